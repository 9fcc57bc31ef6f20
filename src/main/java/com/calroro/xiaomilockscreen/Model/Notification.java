/*
 * Holds one notification for the lock-screen list: the bitmap icon, title, text, posting package
 * and the PendingIntent to fire on tap.
 */
package com.calroro.xiaomilockscreen.Model;

import android.app.PendingIntent;
import android.graphics.Bitmap;

public class Notification {

    public Bitmap icon;
    public String title;
    public String text;
    public int count;
    public String packageName;
    public PendingIntent pendingIntent;

    /**
     * Stores the arguments exactly as given, so null icon or intent values pass straight through.
     */
    public Notification(Bitmap icon, String title, String text, int count, String packageName, PendingIntent pendingIntent) {
        this.icon = icon;
        this.title = title;
        this.text = text;
        this.count = count;
        this.packageName = packageName;
        this.pendingIntent = pendingIntent;
    }
}
