/*
 * Realm migration hook whose migrate method makes no schema changes for any old or new version.
 */
package com.obmero.personalstats.app;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

class PersonalStatsMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
