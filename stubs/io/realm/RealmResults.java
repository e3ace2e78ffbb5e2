// Stand-in for Realm 3.x io.realm.RealmResults: the list of live objects a query found.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> items;

    RealmResults(Realm realm, List<E> items) {
        this.realm = realm;
        // The list is kept as given and nothing refreshes it, unlike Realm's auto-updating
        // results.
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, items);
    }

    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        for (E item : items) {
            realm.delete(item);
        }
        boolean deleted = !items.isEmpty();
        items.clear();
        return deleted;
    }
}
