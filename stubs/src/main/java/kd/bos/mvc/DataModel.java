// Stand-in for the platform's data model: one row of head fields plus entries, typed by the layout.
package kd.bos.mvc;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class DataModel implements IDataModel {
    private final FormMeta meta;
    private final DynamicObject data;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private final Consumer<PropertyChangedArgs> listener;
    private int initDepth;

    DataModel(FormMeta meta, Consumer<PropertyChangedArgs> listener) {
        this.meta = meta;
        this.listener = listener;
        this.data = new DynamicObject(new DynamicObjectType(meta.id));
    }

    /** Sets the layout's defaults and default entry rows. */
    void createNewData() {
        for (Map.Entry<String, Object> field : meta.obj("fields").entrySet()) {
            data.set(field.getKey(), convert(meta.fieldType(field.getKey()), FormMeta.fieldDefault(field.getValue())));
        }
        for (Map.Entry<String, Object> entry : meta.obj("entries").entrySet()) {
            getEntryEntity(entry.getKey());
            batchCreateNewEntryRow(entry.getKey(), ((JSONObject) entry.getValue()).getIntValue("rows"));
        }
    }

    static Object convert(String type, Object value) {
        if (value == null || type == null) {
            return value;
        }
        if (type.startsWith("basedata:")) {
            if (value instanceof DynamicObject) {
                return value;
            }
            Object id = value instanceof Number || value.toString().isEmpty() ? value : Long.valueOf(value.toString());
            return QFilter.compareValues(id, 0) == 0 ? null : new HRBaseServiceHelper(type.substring(9)).queryOne(id);
        }
        switch (type) {
            case "text":
            case "combo":
                return value instanceof Date ? format((Date) value) : value.toString();
            case "long":
                return value instanceof Number ? ((Number) value).longValue()
                    : value instanceof DynamicObject ? ((DynamicObject) value).getLong("id") : Long.valueOf(value.toString());
            case "decimal":
                return new BigDecimal(value.toString());
            case "date":
                return toDate(value);
            default:
                return value;
        }
    }

    /** A Date, a yyyy-MM-dd[ HH:mm:ss] string, or "today" (the day's start). */
    public static Date toDate(Object value) {
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        String text = value.toString();
        if ("today".equals(text)) {
            Calendar day = Calendar.getInstance();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            return day.getTime();
        }
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String format(Date date) {
        String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        return text.endsWith(" 00:00:00") ? text.substring(0, 10) : text;
    }

    @Override
    public Object getValue(String key) {
        String entry = meta.entryOf(key);
        return entry == null ? data.get(key) : getValue(key, getEntryCurrentRowIndex(entry));
    }

    @Override
    public Object getValue(String key, int row) {
        String entry = meta.entryOf(key);
        return entry == null ? data.get(key) : getEntryRowEntity(entry, row).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        String entry = meta.entryOf(key);
        setValue(key, value, entry == null ? 0 : getEntryCurrentRowIndex(entry));
    }

    @Override
    public void setValue(String key, Object value, int row) {
        String entry = meta.entryOf(key);
        DynamicObject target = entry == null ? data : getEntryRowEntity(entry, row);
        Object oldValue = target.get(key);
        Object newValue = convert(meta.fieldType(key), value);
        target.set(key, newValue);
        Integer cmp = QFilter.compareValues(oldValue, newValue);
        if (initDepth == 0 && (cmp == null || cmp != 0)) {
            listener.accept(new PropertyChangedArgs(new DynamicSimpleProperty(key, Object.class, null),
                new ChangeData(oldValue, newValue)));
        }
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    /**
     * The includeEntries flag is ignored in this stub, so the same object with its entry rows
     * comes back either way; on the platform, the flag says whether entry data is included.
     */
    @Override
    public DynamicObject getDataEntity(boolean includeEntries) {
        return data;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return data.getDynamicObjectCollection(entryKey);
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        return getEntryEntity(entryKey).get(row);
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, 0);
    }

    @Override
    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int count) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        JSONObject spec = meta.obj("entries").getJSONObject(entryKey);
        JSONObject fields = spec == null ? null : spec.getJSONObject("fields");
        int[] created = new int[count];
        for (int i = 0; i < count; i++) {
            DynamicObject row = rows.addNew();
            if (fields != null) {
                for (Map.Entry<String, Object> field : fields.entrySet()) {
                    row.set(field.getKey(), convert(meta.fieldType(field.getKey()), FormMeta.fieldDefault(field.getValue())));
                }
            }
            created[i] = rows.size() - 1;
        }
        return created;
    }

    @Override
    public void deleteEntryRow(String entryKey, int row) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.remove(row);
        if (getEntryCurrentRowIndex(entryKey) >= rows.size()) {
            currentRows.put(entryKey, Math.max(rows.size() - 1, 0));
        }
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        currentRows.remove(entryKey);
    }

    @Override
    public void beginInit() {
        initDepth++;
    }

    @Override
    public void endInit() {
        initDepth--;
    }
}
