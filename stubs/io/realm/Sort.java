// Stand-in for Realm 3.x io.realm.Sort: the order of RealmQuery.findAllSorted.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
