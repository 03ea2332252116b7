// Stand-in for the platform's query filter: a property, a comparison and a value, with and/or nests, evaluated in memory.
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter implements Serializable {
    private String property;
    private String cp;
    private Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new QFilterNest("and", filter));
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new QFilterNest("or", filter));
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    public void __setProperty(String property) {
        this.property = property;
    }

    public void __setCP(String cp) {
        this.cp = cp;
    }

    public void __setValue(Object value) {
        this.value = value;
    }

    /** The nests of this filter; with includeChildren also the nests of the nested filters, depth first. */
    public List<QFilterNest> getNests(boolean includeChildren) {
        List<QFilterNest> result = new ArrayList<>();
        for (QFilterNest nest : nests) {
            result.add(nest);
            if (includeChildren) {
                result.addAll(nest.getFilter().getNests(true));
            }
        }
        return result;
    }

    /** True when the row passes this filter: its own test, then each nest joined left to right. */
    public boolean test(DynamicObject row) {
        boolean result = testSelf(row);
        for (QFilterNest nest : nests) {
            if ("or".equals(nest.getOp())) {
                result = result || nest.getFilter().test(row);
            } else {
                result = result && nest.getFilter().test(row);
            }
        }
        return result;
    }

    /** As text, e.g. "usestartdate <= 2026-06-29 and (useenddate >= 2026-03-01)". */
    @Override
    public String toString() {
        Object shown = value instanceof Date ? new java.text.SimpleDateFormat("yyyy-MM-dd").format((Date) value) : value;
        StringBuilder text = new StringBuilder(property + " " + cp + " " + shown);
        for (QFilterNest nest : nests) {
            text.append(' ').append(nest.getOp()).append(" (").append(nest.getFilter()).append(')');
        }
        return text.toString();
    }

    public static boolean testAll(DynamicObject row, QFilter... filters) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(row)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean testSelf(DynamicObject row) {
        Object left = isNumber(property) ? new BigDecimal(property.trim()) : row.get(property);
        String op = cp.trim().toLowerCase();
        switch (op) {
            case "in":
                return in(left, value);
            case "not in":
                return !in(left, value);
            case "like":
                return left != null && like(left.toString(), String.valueOf(value));
            default:
                break;
        }
        Integer cmp = compareValues(left, value);
        switch (op) {
            case "=":
                return cmp != null && cmp == 0;
            case ">=":
                return cmp != null && cmp >= 0;
            case "<":
                return cmp != null && cmp < 0;
            case "<=":
                return cmp != null && cmp <= 0;
            // Only in, not in, like, =, >=, < and <= are evaluated here, and any other compare
            // type (such as > or !=) throws, whereas the platform's QFilter accepts those as well.
            default:
                throw new IllegalArgumentException("unsupported compare type " + cp);
        }
    }

    private static boolean in(Object left, Object values) {
        Collection<?> items;
        if (values instanceof Collection) {
            items = (Collection<?>) values;
        } else if (values instanceof Object[]) {
            items = java.util.Arrays.asList((Object[]) values);
        } else {
            items = java.util.Collections.singletonList(values);
        }
        for (Object item : items) {
            Integer cmp = compareValues(left, item);
            if (cmp != null && cmp == 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean like(String text, String pattern) {
        StringBuilder regex = new StringBuilder();
        String[] parts = pattern.split("%", -1);
        for (int i = 0; i < parts.length; i++) {
            regex.append(i > 0 ? ".*" : "").append(Pattern.quote(parts[i]));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(text).matches();
    }

    /** Compares by value: references by id, numbers and numeric strings as numbers, dates as dates. */
    public static Integer compareValues(Object left, Object right) {
        left = unwrap(left);
        right = unwrap(right);
        if (left == null || right == null) {
            return left == right ? 0 : null;
        }
        if ((left instanceof Number || isNumber(left)) && (right instanceof Number || isNumber(right))) {
            return new BigDecimal(left.toString().trim()).compareTo(new BigDecimal(right.toString().trim()));
        }
        if (left instanceof Date && right instanceof Date) {
            return ((Date) left).compareTo((Date) right);
        }
        if (left instanceof Boolean || right instanceof Boolean) {
            return Boolean.valueOf(left.toString()).equals(Boolean.valueOf(right.toString())) ? 0 : 1;
        }
        return left.toString().compareTo(right.toString());
    }

    private static Object unwrap(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    private static boolean isNumber(Object value) {
        return value instanceof String && ((String) value).trim().matches("-?\\d+(\\.\\d+)?");
    }

    public static class QFilterNest implements Serializable {
        private final String op;
        private final QFilter filter;

        QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public String getOp() {
            return op;
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}
