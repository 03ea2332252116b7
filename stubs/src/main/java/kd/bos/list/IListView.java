// Stand-in for the platform's list view: a form view showing a page of an entity's rows.
package kd.bos.list;

import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    ListModel getListModel();

    List<ListSelectedRow> getSelectedRows();

    Object getFocusRowPkId();

    void refresh();
}
