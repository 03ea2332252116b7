// Stand-in for the platform's filter parameter: query filters.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * Keeps a copy of the given filters and drops the orderBy argument, unlike the platform's filter
 * parameter, which keeps the sort order.
 */
public class FilterParameter {
    private List<QFilter> qFilters;

    public FilterParameter(List<QFilter> qFilters, String orderBy) {
        this.qFilters = qFilters == null ? new ArrayList<>() : new ArrayList<>(qFilters);
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public void setQFilters(List<QFilter> qFilters) {
        this.qFilters = new ArrayList<>(qFilters);
    }
}
