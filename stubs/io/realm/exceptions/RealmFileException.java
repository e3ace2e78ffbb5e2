// Stand-in for Realm 3.x io.realm.exceptions.RealmFileException: a Realm file can't be opened or read.
package io.realm.exceptions;

public class RealmFileException extends RuntimeException {

    public RealmFileException(String message, Throwable cause) {
        super(message, cause);
    }
}
