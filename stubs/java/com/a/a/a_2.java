// Stand-in for Crashlytics (com.a.a.a_2), the Fabric kit the app starts: it reports nothing.
package com.a.a;

public class a_2 {
}
