// Stand-in for Crashlytics, the Fabric kit the app starts: it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
