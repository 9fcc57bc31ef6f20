/*
 * Holds the account that sends recovery mail and reads the owner's saved recovery address from the
 * default shared preferences.
 */
package com.calroro.xiaomilockscreen;

import android.content.Context;
import android.preference.PreferenceManager;

public class Constants {

    // The account that sends the recovery mail: set it before building (see README).
    public static final String EMAIl = "lockscreen.recovery@gmail.com";
    public static final String PASS = "app-password";

    public static String getUserEmail(Context context) {
        // Gives an empty string when nothing is saved under "user_email". LockServiceTest expects
        // Emergency to stay hidden in that case.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("user_email", "");
    }
}
