/*
 * Static wrappers around the default shared preferences. setDemo writes the "demo" flag
 * asynchronously with apply(), and the getters read the vibrate, sound and passcode switches and
 * the stored password.
 */
package com.calroro.xiaomilockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setDemo(Context context, boolean demo) {
        preferences(context).edit().putBoolean("demo", demo).apply();
    }

    /**
     * All three switches default to false, so on a fresh install there is no vibration, no sound
     * and no PIN pad.
     */
    public static boolean getVibrate(Context context) {
        return preferences(context).getBoolean("vibrate", false);
    }

    public static boolean getSound(Context context) {
        return preferences(context).getBoolean("sound", false);
    }

    public static boolean getPasscode(Context context) {
        return preferences(context).getBoolean("passcode", false);
    }

    public static String getPassword(Context context) {
        // An empty string is returned when no password has been saved.
        return preferences(context).getString("password", "");
    }
}
