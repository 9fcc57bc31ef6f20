/*
 * Stand-in for the Crashlytics crash-report service, which no registry serves: the one member that
 * LockService calls, logging the exception on the device instead of reporting it.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
