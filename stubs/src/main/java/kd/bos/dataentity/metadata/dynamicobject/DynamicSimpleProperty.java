// Stand-in for the platform's simple property metadata: its name.
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;

public class DynamicSimpleProperty implements Serializable {
    private final String name;

    public DynamicSimpleProperty(String name, Class<?> propertyType, Object defaultValue) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
