// Stand-in for the host platform: a filter evaluated in memory against DynamicObject rows.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String field;

    private final String cp;

    private final Object value;

    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String field, String cp, Object value) {
        this.field = field;
        this.cp = cp == null ? "=" : cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter and(String field, String cp, Object value) {
        return and(new QFilter(field, cp, value));
    }

    public boolean test(DynamicObject row) {
        if (!testOwn(row)) {
            return false;
        }
        for (QFilter filter : ands) {
            if (!filter.test(row)) {
                return false;
            }
        }
        return true;
    }

    private boolean testOwn(DynamicObject row) {
        Object actual = normalise(row == null ? null : row.get(field));
        Object expected = normalise(value);
        switch (cp) {
            case "=":
                return same(actual, expected);
            case "!=":
                return !same(actual, expected);
            case "in":
                return inValues(actual);
            case "<":
                return ordered(actual, expected) && compare(actual, expected) < 0;
            case "<=":
                return ordered(actual, expected) && compare(actual, expected) <= 0;
            case ">":
                return ordered(actual, expected) && compare(actual, expected) > 0;
            case ">=":
                return ordered(actual, expected) && compare(actual, expected) >= 0;
            // Only =, !=, in and the four orderings are evaluated in this stub, and any other
            // compare type such as like or not in throws, unlike the platform's QFilter, which
            // accepts those types.
            default:
                throw new IllegalArgumentException("unsupported compare type: " + cp);
        }
    }

    private boolean inValues(Object actual) {
        for (Object candidate : candidates()) {
            if (same(actual, normalise(candidate))) {
                return true;
            }
        }
        return false;
    }

    private List<Object> candidates() {
        List<Object> list = new ArrayList<>();
        if (value instanceof Collection) {
            list.addAll((Collection<?>) value);
        } else if (value instanceof Object[]) {
            list.addAll(Arrays.asList((Object[]) value));
        } else {
            list.add(value);
        }
        return list;
    }

    private static Object normalise(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getLong("id");
        }
        return v;
    }

    private static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return toDecimal((Number) a).compareTo(toDecimal((Number) b)) == 0;
        }
        return Objects.equals(a, b);
    }

    // A missing side makes every ordering test false
    private static boolean ordered(Object a, Object b) {
        return a != null && b != null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return toDecimal((Number) a).compareTo(toDecimal((Number) b));
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static BigDecimal toDecimal(Number n) {
        return n instanceof Double || n instanceof Float ? BigDecimal.valueOf(n.doubleValue()) : BigDecimal.valueOf(n.longValue());
    }
}
