// Stand-in for Realm 3.x io.realm.RealmConfiguration: names a Realm file in the folder given to
// Realm.init and its schema version.
package io.realm;

import java.io.File;

public class RealmConfiguration {

    private final File file;
    private final long schemaVersion;

    private RealmConfiguration(File file, long schemaVersion) {
        this.file = file;
        this.schemaVersion = schemaVersion;
    }

    File getFile() {
        return file;
    }

    String getPath() {
        return file.getAbsolutePath();
    }

    long getSchemaVersion() {
        return schemaVersion;
    }

    public static class Builder {

        private final File directory;
        private String name = "default.realm";
        private long schemaVersion;

        public Builder() {
            if (Realm.directory == null) {
                throw new IllegalStateException("Call Realm.init(Context) before creating a RealmConfiguration");
            }
            directory = Realm.directory;
        }

        /**
         * Null or empty names pass here, unlike Realm, which throws IllegalArgumentException.
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Negative versions pass here, while Realm throws IllegalArgumentException.
         */
        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(directory, name), schemaVersion);
        }
    }
}
