// Stand-in for the platform's list data provider: queries the store for a list page; plug-ins subclass it.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.ListField;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ListDataProvider {
    private List<ListField> listFields = new ArrayList<>();
    private DynamicObjectType entityType;
    private QFilter[] filters;
    private String orderBy;
    private int total;

    public void setListFields(List<ListField> listFields) {
        this.listFields = listFields;
    }

    public DynamicObjectType getEntityType() {
        return entityType;
    }

    /** The host sets the query before each load. */
    void setQuery(String entity, QFilter[] filters, String orderBy) {
        this.entityType = new DynamicObjectType(entity);
        this.filters = filters;
        this.orderBy = orderBy;
    }

    int getTotal() {
        return total;
    }

    /** One page of rows: the id, each list field by its key, a reference also as <field>_id. */
    public DynamicObjectCollection getData(int start, int limit) {
        DynamicObject[] found = new HRBaseServiceHelper(entityType.getName()).query("id", filters, orderBy);
        total = found.length;
        DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(entityType.getName()));
        for (int i = start; i < found.length && i < start + limit; i++) {
            DynamicObject row = rows.addNew();
            row.set("id", found[i].getPkValue());
            for (ListField field : listFields) {
                String root = field.getFieldName().split("\\.")[0];
                Object value = found[i].get(root);
                row.set(root, value);
                if (value instanceof DynamicObject) {
                    row.set(root + "_id", ((DynamicObject) value).getPkValue());
                }
            }
        }
        return rows;
    }
}
