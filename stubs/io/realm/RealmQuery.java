// Stand-in for Realm Java's io.realm.RealmQuery (see Realm.java): conditions and sort keys over
// one model class; findAll gives results that follow later writes, findFirst the first match.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    final Realm realm;
    final Class<E> clazz;
    final List<Predicate<Object>> conditions = new ArrayList<>();
    final List<Comparator<Object>> order = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    RealmQuery(RealmQuery<E> query) {
        this(query.realm, query.clazz);
        conditions.addAll(query.conditions);
        order.addAll(query.order);
    }

    private RealmQuery<E> where(String fieldName, Predicate<Object> test) {
        Field field = Realm.Store.field(clazz, fieldName);
        conditions.add(row -> test.test(Realm.Store.read(row, field)));
        return this;
    }

    /**
     * A value whose type differs from the field's just compares unequal here, so the row is left
     * out, whereas Realm throws IllegalArgumentException when such a condition is added.
     */
    private static boolean same(Object value, Object wanted) {
        if (value instanceof Number && wanted instanceof Number) {
            return compare(value, (Number) wanted) == 0;
        }
        return Objects.equals(value, wanted);
    }

    private static int compare(Object value, Number wanted) {
        if (value instanceof Double || value instanceof Float || wanted instanceof Double || wanted instanceof Float) {
            return Double.compare(((Number) value).doubleValue(), wanted.doubleValue());
        }
        return Long.compare(((Number) value).longValue(), wanted.longValue());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return where(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        if (casing == Case.INSENSITIVE) {
            return where(fieldName, v -> v == null ? value == null : ((String) v).equalsIgnoreCase(value));
        }
        return equalTo(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return where(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return where(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return where(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return where(fieldName, v -> !Objects.equals(v, value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        return where(fieldName, v -> {
            for (String value : values) {
                if (Objects.equals(v, value)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return where(fieldName, v -> v != null && compare(v, value) <= 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return where(fieldName, v -> v != null && compare(v, value) > 0);
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    /** Null sorts before any value; ties keep the order of the earlier sort keys, then of storing. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field field = Realm.Store.field(clazz, fieldName);
        Comparator<Object> ascending = Comparator.comparing(row -> (Comparable) Realm.Store.read(row, field),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order.add(sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(new RealmQuery<>(this));
    }

    public E findFirst() {
        List<E> rows = rows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    List<E> rows() {
        List<E> rows = new ArrayList<>();
        for (RealmObject row : realm.store.table(clazz)) {
            boolean match = true;
            for (Predicate<Object> condition : conditions) {
                if (!condition.test(row)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                rows.add((E) row);
            }
        }
        if (!order.isEmpty()) {
            Comparator<Object> comparator = order.get(0);
            for (int i = 1; i < order.size(); i++) {
                comparator = comparator.thenComparing(order.get(i));
            }
            rows.sort(comparator);
        }
        return rows;
    }
}
