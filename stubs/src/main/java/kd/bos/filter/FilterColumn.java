// Stand-in for the platform's list filter column: a field, its kind and its default values.
package kd.bos.filter;

import java.util.List;

public class FilterColumn {
    private final String fieldName;
    private final String kind;
    private Object[] defaultValues;

    public FilterColumn(String fieldName, String kind) {
        this.fieldName = fieldName;
        this.kind = kind;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getKind() {
        return kind;
    }

    public Object[] getDefaultValues() {
        return defaultValues;
    }

    public void setDefaultValues(Object... defaultValues) {
        this.defaultValues = defaultValues;
    }

    public void setDefaultValues(List<?> defaultValues) {
        this.defaultValues = defaultValues.toArray();
    }
}
