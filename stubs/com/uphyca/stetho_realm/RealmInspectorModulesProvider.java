// Stand-in for stetho_realm's RealmInspectorModulesProvider: keeps the builder's settings and hands
// on Stetho's default inspector modules (no Realm view in the inspector).
package com.uphyca.stetho_realm;

import android.content.Context;

import com.facebook.stetho.InspectorModulesProvider;
import com.facebook.stetho.Stetho;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;

import java.util.regex.Pattern;

public class RealmInspectorModulesProvider implements InspectorModulesProvider {

    private final Context context;
    private final Pattern databaseNamePattern;
    private final boolean withMetaTables;
    private final long limit;

    private RealmInspectorModulesProvider(Builder builder) {
        context = builder.context;
        databaseNamePattern = builder.databaseNamePattern;
        withMetaTables = builder.withMetaTables;
        limit = builder.limit;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    @Override
    public Iterable<ChromeDevtoolsDomain> get() {
        // The builder's settings are ignored; the library also adds a Realm driver so the
        // inspector can browse Realm files.
        return Stetho.defaultInspectorModulesProvider(context).get();
    }

    public static class Builder {

        private final Context context;
        private Pattern databaseNamePattern;
        private boolean withMetaTables;
        private long limit;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder databaseNamePattern(Pattern databaseNamePattern) {
            this.databaseNamePattern = databaseNamePattern;
            return this;
        }

        public Builder withMetaTables() {
            withMetaTables = true;
            return this;
        }

        public Builder withLimit(long limit) {
            this.limit = limit;
            return this;
        }

        public RealmInspectorModulesProvider build() {
            return new RealmInspectorModulesProvider(this);
        }
    }
}
