// Stand-in for the platform's filter panel search event: a field's name and values ("FieldName", "Value").
package kd.bos.form.events;

import java.util.List;
import java.util.Map;

public class FilterContainerSearchClickArgs {
    private final Map<String, List<Object>> currentCommonFilter;

    public FilterContainerSearchClickArgs(Map<String, List<Object>> currentCommonFilter) {
        this.currentCommonFilter = currentCommonFilter;
    }

    public Map<String, List<Object>> getCurrentCommonFilter() {
        return currentCommonFilter;
    }
}
