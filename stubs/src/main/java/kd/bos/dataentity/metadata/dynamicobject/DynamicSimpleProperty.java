// Stand-in for the platform's simple property metadata: a name, a value type and a default.
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;

public class DynamicSimpleProperty implements Serializable {
    private final String name;
    private final Class<?> propertyType;
    private final Object defaultValue;

    public DynamicSimpleProperty(String name, Class<?> propertyType, Object defaultValue) {
        this.name = name;
        this.propertyType = propertyType;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public Class<?> getPropertyType() {
        return propertyType;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }
}
