// Stand-in for the platform's filter panel set-up: its common and fast filter columns.
package kd.bos.form.events;

import java.util.List;

import kd.bos.filter.FilterColumn;

public class FilterContainerInitEvent {
    private final List<FilterColumn> commonFilterColumns;
    private final List<FilterColumn> fastFilterColumns;

    public FilterContainerInitEvent(List<FilterColumn> commonFilterColumns, List<FilterColumn> fastFilterColumns) {
        this.commonFilterColumns = commonFilterColumns;
        this.fastFilterColumns = fastFilterColumns;
    }

    public List<FilterColumn> getCommonFilterColumns() {
        return commonFilterColumns;
    }

    public List<FilterColumn> getFastFilterColumns() {
        return fastFilterColumns;
    }
}
