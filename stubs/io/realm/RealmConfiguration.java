// Stand-in for Realm's RealmConfiguration (io.realm): names the store (path under the files dir),
// its schema version and migration.
package io.realm;

import java.io.File;

/**
 * Building before Realm.init fails with NullPointerException on the context, where Realm's Builder
 * throws IllegalStateException.
 */
public class RealmConfiguration {
    final String name;
    final String path;
    final long schemaVersion;
    final RealmMigration migration;

    private RealmConfiguration(Builder b) {
        name = b.name;
        path = new File(Realm.context.getFilesDir(), b.name).getAbsolutePath();
        schemaVersion = b.schemaVersion;
        migration = b.migration;
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
