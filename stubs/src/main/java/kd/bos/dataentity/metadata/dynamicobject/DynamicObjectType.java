// Stand-in for the platform's entity type: a name and the properties registered on it.
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObjectType implements Serializable {
    private final String name;
    private final Map<String, DynamicSimpleProperty> properties = new LinkedHashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void registerSimpleProperty(DynamicSimpleProperty property) {
        properties.put(property.getName(), property);
    }

    public Map<String, DynamicSimpleProperty> getProperties() {
        return properties;
    }
}
