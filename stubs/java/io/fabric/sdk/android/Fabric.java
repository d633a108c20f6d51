// Stand-in for Fabric, a crash-reporting service that no registry serves: it takes the kits and
// reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * Returns nothing and starts no kit, unlike Fabric, whose with initializes the given kits and
     * returns the Fabric instance.
     */
    public static void with(Context context, Object... kits) {
    }
}
