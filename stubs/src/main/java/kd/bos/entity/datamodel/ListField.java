// Stand-in for the platform's list field: a key on the list row and the entity field path it reads.
package kd.bos.entity.datamodel;

public class ListField {
    private final String key;
    private String fieldName;
    private String entityName;

    public ListField(String key) {
        this.key = key;
        this.fieldName = key;
    }

    public String getKey() {
        return key;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
