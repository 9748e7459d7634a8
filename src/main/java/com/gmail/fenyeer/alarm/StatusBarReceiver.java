/*
 * Shows or removes an ongoing status-bar notification depending on the boolean "alarmSet" extra of
 * each received broadcast. onReceive stores the NotificationManager in a field before either
 * helper runs, and both helpers use it. Both helpers use R.drawable.list_icon as the notification
 * id, so they address the same entry.
 */
package com.gmail.fenyeer.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StatusBarReceiver extends BroadcastReceiver {

    /**
     * onReceive never checks the action, so any broadcast that reaches this receiver is handled
     * the same way.
     */
    public static final String STATUS_BAR_ACTION = "com.gmail.fenyeer.alarm.action.STATUS_BAR";

    private NotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A missing "alarmSet" extra reads as false, so the notification is cleared.
        boolean enable = intent.getBooleanExtra("alarmSet", false);
        if (enable) {
            showNotification(context);
        }else  {
            clearNotification(context);
        }
    }

    private void showNotification(Context context) {
        Intent notifyIntent = new Intent(context, AlarmClock.class);

        // FLAG_CANCEL_CURRENT discards any matching earlier PendingIntent, so each show gets a
        // fresh one that opens AlarmClock.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                0,
                notifyIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        Notification notification = new Notification();
        // The ongoing flag keeps the entry from being swept away by clear-all.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.list_icon;
        notification.tickerText = context.getText(R.string.open_alarm);
        notification.setLatestEventInfo(context, context.getText(R.string.app_name),
                context.getText(R.string.open_alarm), contentIntent);
        mNotificationManager.notify(R.drawable.list_icon, notification);
    }

    private void clearNotification(Context context) {
        // This id matches the one passed to notify in showNotification.
        mNotificationManager.cancel(R.drawable.list_icon);
    }
}
