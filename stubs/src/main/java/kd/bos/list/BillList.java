// Stand-in for the platform's bill list control: the grid of a list page, with a client query filter.
package kd.bos.list;

import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.form.control.Control;

public class BillList extends Control {
    private FilterParameter clientQueryFilterParameter;

    public FilterParameter getClientQueryFilterParameter() {
        return clientQueryFilterParameter;
    }

    public void setClientQueryFilterParameter(FilterParameter clientQueryFilterParameter) {
        this.clientQueryFilterParameter = clientQueryFilterParameter;
    }

    public ListSelectedRow getCurrentSelectedRowInfo() {
        List<ListSelectedRow> rows = ((IListView) view).getSelectedRows();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
