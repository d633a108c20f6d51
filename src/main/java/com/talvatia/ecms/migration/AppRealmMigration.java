/*
 * Realm migration hook that only logs the old and new schema versions and changes no schema.
 */
package com.talvatia.ecms.migration;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class AppRealmMigration implements RealmMigration {

    public static final String TAG = AppRealmMigration.class.getSimpleName();

    public AppRealmMigration() {
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // The returned version is discarded; nothing in this method alters classes or data.
        realm.getVersion();
        Log.i(TAG, "Checking for realm migration updates...");
        Log.i(TAG, "oldVersion: " + oldVersion);
        Log.i(TAG, "newVersion: " + newVersion);
    }
}
