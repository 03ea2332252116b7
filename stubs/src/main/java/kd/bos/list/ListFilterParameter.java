// Stand-in for the platform's list filter parameter: filters an opener adds to a list's query.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.filter.FilterParameter;
import kd.bos.orm.query.QFilter;

public class ListFilterParameter extends FilterParameter {
    public ListFilterParameter() {
        super(new ArrayList<>(), null);
    }

    public ListFilterParameter(List<QFilter> qFilters, String orderBy) {
        super(qFilters, orderBy);
    }

    /** Adds a filter (all filters apply together). */
    public void setFilter(QFilter filter) {
        getQFilters().add(filter);
    }
}
