// Stand-in for the HR platform's data service: reads and writes one entity's rows in the in-memory store.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    /**
     * Rows live only in this in-memory map, one list per entity name. The platform's helper reads
     * and writes the database instead.
     */
    private static final Map<String, List<DynamicObject>> STORE = new HashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(100000L);
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public static HRBaseServiceHelper create(String entityName) {
        return new HRBaseServiceHelper(entityName);
    }

    /** Empties the whole store (a new scenario or test). */
    public static void clearAll() {
        STORE.clear();
    }

    public List<DynamicObject> rows() {
        return STORE.computeIfAbsent(entityName, k -> new ArrayList<>());
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(new DynamicObjectType(entityName));
    }

    public DynamicObject queryOne(Object pk) {
        return queryOne("id", pk);
    }

    public DynamicObject queryOne(QFilter[] filters) {
        return queryOne("id", filters);
    }

    public DynamicObject queryOne(String fields, Object pk) {
        return queryOne(fields, new QFilter[] {new QFilter("id", "=", pk)});
    }

    public DynamicObject queryOne(String fields, QFilter[] filters) {
        DynamicObject[] found = query(fields, filters);
        return found.length == 0 ? null : found[0];
    }

    /**
     * The fields argument is ignored, so whole rows come back. The platform's helper loads only
     * the named fields.
     */
    public DynamicObject[] query(String fields, QFilter[] filters) {
        return query(fields, filters, null);
    }

    /** The rows that pass every filter, sorted by "field [asc|desc], ..." when an order is given. */
    public DynamicObject[] query(String fields, QFilter[] filters, String orderBy) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject row : rows()) {
            if (QFilter.testAll(row, filters)) {
                found.add(row);
            }
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            found.sort(comparator(orderBy));
        }
        return found.toArray(new DynamicObject[0]);
    }

    public DynamicObject[] queryOriginalArray(String fields, QFilter[] filters) {
        return query(fields, filters);
    }

    public boolean isExists(QFilter[] filters) {
        return query("id", filters).length > 0;
    }

    public Object saveOne(DynamicObject row) {
        if (row.getPkValue() == null || row.getLong("id") == 0L) {
            row.set("id", NEXT_ID.incrementAndGet());
        }
        if (!rows().contains(row)) {
            rows().removeIf(old -> old.getLong("id") == row.getLong("id"));
            rows().add(row);
        }
        return row.getPkValue();
    }

    public void deleteByFilter(QFilter[] filters) {
        rows().removeIf(row -> QFilter.testAll(row, filters));
    }

    private static Comparator<DynamicObject> comparator(String orderBy) {
        Comparator<DynamicObject> result = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            String field = words[0];
            Comparator<DynamicObject> one = (a, b) -> {
                Integer cmp = QFilter.compareValues(a.get(field), b.get(field));
                return cmp == null ? (a.get(field) == null ? -1 : 1) : cmp;
            };
            if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
                one = one.reversed();
            }
            result = result == null ? one : result.thenComparing(one);
        }
        return result;
    }
}
