// Stand-in for Realm's query: conditions joined by AND, or() and groups, run over a source list
// each time a result is read.
package io.realm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {
    private interface Condition {
        boolean test(Object row);
    }

    private final List<?> source;
    /** Conditions, "OR", "(" and ")" in the order they were added. */
    private final List<Object> terms = new ArrayList<>();

    RealmQuery(List<?> source) {
        this.source = source;
    }

    public RealmQuery<E> equalTo(final String column, final String value) {
        // An unknown column throws only when a row is tested, so never over an empty source,
        // unlike Realm, which throws as the condition is added.
        terms.add((Condition) row -> Objects.equals(value, Columns.value(row, column)));
        return this;
    }

    public RealmQuery<E> equalTo(final String column, final int value) {
        // A long field yields a Long, which never equals this Integer, so only int fields can
        // match, unlike Realm, where this condition also works on long fields.
        terms.add((Condition) row -> Integer.valueOf(value).equals(Columns.value(row, column)));
        return this;
    }

    public RealmQuery<E> notEqualTo(final String column, final String value) {
        terms.add((Condition) row -> !Objects.equals(value, Columns.value(row, column)));
        return this;
    }

    public RealmQuery<E> contains(final String column, final String value, final Case matchCase) {
        terms.add((Condition) row -> {
            Object actual = Columns.value(row, column);
            if (actual == null || value == null) {
                return false;
            }
            return matchCase == Case.INSENSITIVE
                    ? actual.toString().toLowerCase().contains(value.toLowerCase())
                    : actual.toString().contains(value);
        });
        return this;
    }

    public RealmQuery<E> beginGroup() {
        terms.add("(");
        return this;
    }

    public RealmQuery<E> endGroup() {
        terms.add(")");
        return this;
    }

    public RealmQuery<E> or() {
        terms.add("OR");
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return run().size();
    }

    public Number max(String column) {
        Number max = null;
        for (E row : run()) {
            Number value = (Number) Columns.value(row, column);
            if (value != null && (max == null || value.doubleValue() > max.doubleValue())) {
                max = value;
            }
        }
        return max;
    }

    @SuppressWarnings("unchecked")
    List<E> run() {
        List<E> rows = new ArrayList<>();
        for (Object row : new ArrayList<>(source)) {
            Iterator<Object> it = terms.iterator();
            if (!it.hasNext() || or(it, row)) {
                rows.add((E) row);
            }
        }
        return rows;
    }

    void removeFromSource(List<E> rows) {
        source.removeAll(rows);
    }

    /** or := and ("OR" and)* ; and := factor factor* ; factor := condition | "(" or ")" */
    private boolean or(Iterator<Object> it, Object row) {
        boolean result = false;
        boolean current = true;
        while (it.hasNext()) {
            Object term = it.next();
            if (")".equals(term)) {
                break;
            } else if ("OR".equals(term)) {
                result |= current;
                current = true;
            } else if ("(".equals(term)) {
                current &= or(it, row);
            } else {
                current &= ((Condition) term).test(row);
            }
        }
        return result | current;
    }
}
