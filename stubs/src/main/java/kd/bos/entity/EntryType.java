// Stand-in for the platform's entry (child table) row type.
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntryType extends DynamicObjectType {
    public EntryType(String name) {
        super(name);
    }
}
