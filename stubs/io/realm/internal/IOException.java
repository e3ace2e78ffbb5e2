// Stand-in for Realm 3.x io.realm.internal.IOException: unchecked, thrown when Realm.writeCopyTo fails.
package io.realm.internal;

public class IOException extends RuntimeException {

    public IOException(String message, Throwable cause) {
        super(message, cause);
    }
}
