// Stand-in for Crashlytics (not served): no crash-report service here, so it writes to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";
    private static String userIdentifier;

    public static void logException(Throwable throwable) {
        Log.e(TAG, "user " + userIdentifier, throwable);
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        Log.i(TAG, "user " + identifier);
    }
}
