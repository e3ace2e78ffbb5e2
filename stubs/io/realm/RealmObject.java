// Stand-in for Realm 3.x io.realm.RealmObject: base of the model classes; a managed object knows its
// Realm.
package io.realm;

public abstract class RealmObject {

    Realm realm;

    public final void deleteFromRealm() {
        // Realm throws IllegalArgumentException here instead.
        if (realm == null) {
            throw new IllegalStateException("Object is not managed by Realm");
        }
        realm.delete(this);
    }
}
