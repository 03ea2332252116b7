package kd.bos.orm.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class QFilterTest {
    private static DynamicObject row(String entity, Object... pairs) {
        DynamicObject row = new DynamicObject(new DynamicObjectType(entity));
        for (int i = 0; i < pairs.length; i += 2) {
            row.set((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    private static boolean test(DynamicObject row, String property, String cp, Object value) {
        return new QFilter(property, cp, value).test(row);
    }

    @Test
    public void likeMatchesPercentAtEitherEndAndInTheMiddle() {
        DynamicObject row = row("p", "name", "annual leave", "empty", null);
        assertTrue(test(row, "name", "like", "%leave"));
        assertTrue(test(row, "name", "like", "annual%"));
        assertTrue(test(row, "name", "like", "ann%ave"));
        assertFalse(test(row, "name", "like", "leave%"));
        assertFalse(test(row, "name", "like", "annual"));
        assertTrue(test(row, "name", "like", "%%"));
        assertFalse(test(row, "empty", "like", "%%"));
        assertFalse(test(row, "name", "like", "%a.n%"));
    }

    @Test
    public void nestsJoinLeftToRightAndNestedFiltersGroup() {
        DynamicObject row = row("p", "a", 1L, "b", 2L, "c", 3L);
        // (a = 1 or b = 9) and c = 9: false; read as a = 1 or (b = 9 and c = 9) it would be true
        assertFalse(new QFilter("a", "=", 1).or("b", "=", 9).and("c", "=", 9).test(row));
        assertTrue(new QFilter("a", "=", 9).and("b", "=", 9).or("c", "=", 3).test(row));
        assertTrue(new QFilter("a", "=", 1).and(new QFilter("b", "=", 9).or("c", "=", 3)).test(row));
        assertFalse(QFilter.testAll(row, new QFilter("a", "=", 1), new QFilter("b", "=", 9)));
        assertTrue(QFilter.testAll(row, new QFilter("a", "=", 1), null));
    }

    @Test
    public void inAndNotInTakeListsAndArrays() {
        DynamicObject row = row("p", "id", 5L, "type", "A");
        assertTrue(test(row, "id", "in", Arrays.asList(4L, 5L)));
        assertTrue(test(row, "type", "in", new String[] {"A", "B"}));
        assertFalse(test(row, "id", "in", Arrays.asList(1L, 2L)));
        assertTrue(test(row, "id", "not in", Arrays.asList(1L, 2L)));
        assertFalse(test(row, "type", "not in", new Object[] {"A"}));
        assertFalse(test(row, "id", "in", Arrays.asList()));
    }

    @Test
    public void dottedPathWalksReferencesAndMissingReferenceReadsAsNull() {
        DynamicObject org = row("haos_adminorg", "id", 7L, "name", "Sales");
        DynamicObject withOrg = row("p", "org", org);
        DynamicObject without = row("p");
        assertTrue(test(withOrg, "org.name", "=", "Sales"));
        assertTrue(test(withOrg, "org.id", "in", Arrays.asList(7L)));
        assertFalse(test(without, "org.id", "=", 7L));
        assertFalse(test(without, "org.name", "like", "%%"));
        assertTrue(test(without, "org.id", "not in", Arrays.asList(7L)));
        assertTrue(test(without, "org.id", "is null", null));
    }

    @Test
    public void numbersCompareByValueWhateverTheirBoxedType() {
        DynamicObject row = row("p", "id", 5L, "count", 3, "text", "12");
        assertTrue(test(row, "id", "=", 5));
        assertTrue(test(row, "id", "=", "5"));
        assertTrue(test(row, "count", "=", 3L));
        assertTrue(test(row, "id", "in", Arrays.asList(1, 5)));
        assertTrue(test(row, "text", ">", 9L));
        assertTrue(test(row, "id", "<>", 6));
        assertFalse(test(row, "id", ">", 5.0));
    }

    @Test
    public void datesCompareAsDates() {
        long day = 24L * 3600 * 1000;
        DynamicObject row = row("p", "startdate", new Date(10 * day));
        assertTrue(test(row, "startdate", "=", new Date(10 * day)));
        assertTrue(test(row, "startdate", "<", new Date(11 * day)));
        assertTrue(test(row, "startdate", ">=", new java.sql.Timestamp(9 * day)));
        assertFalse(test(row, "startdate", ">", new Date(10 * day)));
    }

    @Test
    public void referenceComparesByItsId() {
        DynamicObject row = row("p", "org", row("haos_adminorg", "id", 7L));
        assertTrue(test(row, "org", "=", 7));
        assertTrue(test(row, "org", "in", Arrays.asList(3L, 7L)));
        assertTrue(test(row, "org", "=", row("haos_adminorg", "id", 7)));
        assertFalse(test(row, "org", "=", 8L));
    }

    @Test
    public void numberLiteralPropertyComparesAsTheLiteral() {
        DynamicObject row = row("p", "usedate", new Date());
        QFilter end = new QFilter("usedate", "<", new Date(0));
        QFilter filter = new QFilter("usedate", ">=", new Date(0)).and(end);
        assertFalse(filter.test(row));
        for (QFilter f : Arrays.asList(filter, end)) {
            f.__setProperty("1");
            f.__setCP("=");
            f.__setValue(1);
        }
        assertTrue(filter.test(row));
        assertFalse(new QFilter("1", "=", 0).test(row));
        assertEquals(1, filter.getNests(true).size());
    }
}
