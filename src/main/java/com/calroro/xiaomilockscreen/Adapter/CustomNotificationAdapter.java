/*
 * Lays out one row per notification in a list: a recycled row is reused when the list passes one
 * in, otherwise notification_row is inflated, and the row's icon, title and text views are then
 * filled from the Notification at that position.
 */
package com.calroro.xiaomilockscreen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.xiaomilockscreen.Model.Notification;
import com.calroro.xiaomilockscreen.R;

import java.util.ArrayList;

public class CustomNotificationAdapter extends ArrayAdapter<Notification> {

    /**
     * The list passed in becomes the adapter's backing list, so later add and remove calls on the
     * adapter change it.
     */
    public CustomNotificationAdapter(Context context, ArrayList<Notification> notifications) {
        super(context, R.layout.notification_row, notifications);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated only when the list has no row to recycle. Passing false leaves
        // attaching the row to the list.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.notification_row, parent, false);
        }
        // Every field is set on every call, so a recycled row never keeps the icon or text of the
        // item it showed before.
        Notification notification = getItem(position);
        ((ImageView) convertView.findViewById(R.id.notification_icon)).setImageBitmap(notification.icon);
        ((TextView) convertView.findViewById(R.id.notification_title)).setText(notification.title);
        ((TextView) convertView.findViewById(R.id.notification_text)).setText(notification.text);
        return convertView;
    }
}
