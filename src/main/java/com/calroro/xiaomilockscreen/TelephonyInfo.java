/*
 * Wraps TelephonyManager to report per-slot device identifiers, SIM readiness and the number of
 * phone slots.
 */
package com.calroro.xiaomilockscreen;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyInfo {

    private final TelephonyManager telephonyManager;

    private TelephonyInfo(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Builds a new wrapper on every call, and nothing is cached.
     */
    public static TelephonyInfo getInstance(Context context) {
        return new TelephonyInfo(context);
    }

    /**
     * getImei returns the device identifier of the slot. A null identifier, or a SecurityException
     * when the permission is missing, both become "", so callers never get null.
     */
    private String getDeviceId(int slot) {
        try {
            String id = telephonyManager.getImei(slot);
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getImsiSIM1() {
        // Despite the method name, this returns getDeviceId for slot 0, and getImsiSIM2 does the
        // same for slot 1.
        return getDeviceId(0);
    }

    public String getImsiSIM2() {
        return getDeviceId(1);
    }

    public boolean isSIM1Ready() {
        // Slot 0 counts as ready only in SIM_STATE_READY. Absent, locked or unknown states all
        // give false.
        return telephonyManager.getSimState(0) == TelephonyManager.SIM_STATE_READY;
    }

    public boolean isSIM2Ready() {
        return telephonyManager.getSimState(1) == TelephonyManager.SIM_STATE_READY;
    }

    public boolean isDualSIM() {
        // A count of 2 or more counts as dual SIM.
        return telephonyManager.getPhoneCount() > 1;
    }
}
