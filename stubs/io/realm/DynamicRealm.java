// Stand-in for Realm 3.x io.realm.DynamicRealm: the Realm handed to a RealmMigration; callers only
// receive it.
package io.realm;

/**
 * No schema or object calls here, unlike Realm's DynamicRealm.
 */
public class DynamicRealm {

    final Realm realm;

    DynamicRealm(Realm realm) {
        this.realm = realm;
    }
}
