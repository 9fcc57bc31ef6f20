/*
 * Turns each posted notification into a "Msg" intent and sends it with LocalBroadcastManager.
 */
package com.calroro.xiaomilockscreen;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

/** Hands each notification posted on the phone to LockService as the local broadcast "Msg". */
public class NotificationService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        Intent msg = new Intent("Msg");
        msg.putExtra("package", sbn.getPackageName());
        // A missing title becomes "" instead of null. String.valueOf turns the CharSequence into a
        // plain String, so any styling is dropped.
        msg.putExtra("title", String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE, "")));
        msg.putExtra("text", String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT, "")));
        // largeIcon and contentIntent can be null; the extra then holds null.
        msg.putExtra("icon", notification.largeIcon);
        msg.putExtra("pendingIntent", notification.contentIntent);
        // A local broadcast reaches only receivers registered in this process at that moment, and
        // nothing is queued. A notification posted while none is listening is dropped, as
        // LockServiceTest's destroy test relies on.
        LocalBroadcastManager.getInstance(this).sendBroadcast(msg);
    }
}
