// Stand-in for Realm (io.realm): its published AAR carries only Android native code, which this
// JVM cannot load. Objects live in memory for the process; see n, RealmQuery and w.
package io.realm;

import android.content.Context;

public class Realm {
    private static RealmConfiguration defaultConfiguration;

    /** Starts an empty store. */
    public static void init(Context context) {
        n.clear();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }
}
