// Test rows: builds a row (or an entry row) from key/value pairs, "yyyy-..." strings as dates, and saves rows in the in-memory store.
package kd.wtc.wtss.formplugin.web;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.DataModel;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class TestRows {
    private TestRows() {
    }

    public static DynamicObject row(String entity, Object... pairs) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject row = helper.generateEmptyDynamicObject();
        set(row, pairs);
        helper.saveOne(row);
        return row;
    }

    public static void entry(DynamicObject row, String entry, Object... pairs) {
        set(row.getDynamicObjectCollection(entry).addNew(), pairs);
    }

    private static void set(DynamicObject row, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            row.set((String) pairs[i], value instanceof String && ((String) value).matches("\\d{4}-.*") ? DataModel.toDate(value) : value);
        }
    }
}
