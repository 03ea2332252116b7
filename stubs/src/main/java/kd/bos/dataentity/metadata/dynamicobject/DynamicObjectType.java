// Stand-in for the platform's entity type: its name (a row takes any property, so a registered one is not kept).
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;

public class DynamicObjectType implements Serializable {
    private final String name;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void registerSimpleProperty(DynamicSimpleProperty property) {
    }
}
