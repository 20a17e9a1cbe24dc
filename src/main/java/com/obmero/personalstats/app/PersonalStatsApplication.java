/*
 * Initialises Realm at process start and makes every default instance use schema version 0 with
 * PersonalStatsMigration.
 */
package com.obmero.personalstats.app;

import android.app.Application;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class PersonalStatsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(0)
                .migration(new PersonalStatsMigration())
                .build());
    }
}
