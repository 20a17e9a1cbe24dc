// Stand-in for Realm's RealmQuery (io.realm): equality conditions on Java field names, all of which must
// hold; not() negates the next condition. Results are the stored objects themselves.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private final List<Boolean> negated = new ArrayList<>();
    private boolean negateNext;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return condition(field, value, false);
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return condition(field, value, false);
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return condition(field, value, false);
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return condition(field, value, false);
    }

    public RealmQuery<E> notEqualTo(String field, String value) {
        return condition(field, value, true);
    }

    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, evaluate());
    }

    public E findFirst() {
        List<E> found = evaluate();
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * A value of the wrong type for the field, such as text for a number field, is not rejected
     * with IllegalArgumentException as Realm does; a non-null value of that kind simply never
     * equals the stored value.
     */
    private RealmQuery<E> condition(String field, Object value, boolean notEqual) {
        Field f = Realm.fields(clazz).get(field);
        if (f == null) {
            throw new IllegalArgumentException("Invalid query: field '" + field + "' not found in class " + clazz.getSimpleName());
        }
        fields.add(f);
        values.add(value);
        negated.add(notEqual != negateNext);
        negateNext = false;
        return this;
    }

    List<E> evaluate() {
        List<E> found = new ArrayList<>();
        synchronized (realm.store) {
            for (RealmObject o : realm.store.table(clazz)) {
                boolean match = true;
                for (int i = 0; i < fields.size() && match; i++) {
                    match = Objects.equals(Realm.get(fields.get(i), o), values.get(i)) != negated.get(i);
                }
                if (match) {
                    found.add(clazz.cast(o));
                }
            }
        }
        return found;
    }
}
