// Stand-in for Fabric (io.a.a.a.c), a crash-reporting service that no registry serves: it takes
// the kits and reports nothing.
package io.a.a.a;

import android.content.Context;

public class c {
    public static void a(Context context, Object... kits) {
    }
}
