// Stand-in for Realm 3.x io.realm.RealmQuery: conditions narrow the matching objects at once; the
// find methods hand back the live objects.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final List<E> matches;

    RealmQuery(Realm realm, List<E> source) {
        realm.checkOpen();
        this.realm = realm;
        // The matches are copied once here, so objects added later are missed, while Realm runs
        // the query when a find method is called.
        this.matches = new ArrayList<>(source);
    }

    private RealmQuery<E> filter(String field, Predicate<Object> test) {
        matches.removeIf(o -> !test.test(Realm.getValue(o, field)));
        return this;
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return filter(field, v -> Objects.equals(value, v));
    }

    public RealmQuery<E> between(String field, Date from, Date to) {
        return filter(field, v -> v != null && !((Date) v).before(from) && !((Date) v).after(to));
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, Date value) {
        return filter(field, v -> v != null && !((Date) v).after(value));
    }

    public RealmResults<E> findAll() {
        // This is a fixed copy, unlike Realm's RealmResults, which update themselves as the data
        // changes.
        return new RealmResults<>(realm, new ArrayList<>(matches));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> findAllSorted(String field, Sort sort) {
        Comparator<Comparable> natural = Comparator.nullsFirst(Comparator.<Comparable>naturalOrder());
        Comparator<E> order = Comparator.comparing(o -> (Comparable) Realm.getValue(o, field), natural);
        List<E> sorted = new ArrayList<>(matches);
        sorted.sort(sort == Sort.DESCENDING ? order.reversed() : order);
        return new RealmResults<>(realm, sorted);
    }

    public E findFirst() {
        return matches.isEmpty() ? null : matches.get(0);
    }

    public long count() {
        return matches.size();
    }

    public Date maximumDate(String field) {
        Date max = null;
        for (E o : matches) {
            Date value = (Date) Realm.getValue(o, field);
            if (value != null && (max == null || value.after(max))) {
                max = value;
            }
        }
        return max == null ? null : new Date(max.getTime());
    }
}
