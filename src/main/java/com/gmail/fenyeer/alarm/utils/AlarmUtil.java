/*
 * Wraps AlarmManager for the alert broadcast. Both methods build the same intent (the same action,
 * AlarmReceiver as the target, request code 0), so at most one alert is ever pending, and enabling
 * a new one replaces the old.
 */
package com.gmail.fenyeer.alarm.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.gmail.fenyeer.alarm.AlarmReceiver;
import com.gmail.fenyeer.alarm.db.Alarms;

/**
 * Sets and cancels the one AlarmManager alarm that wakes AlarmReceiver.
 */
public class AlarmUtil {

	/**
	 * Schedules the alert of alarmId at time (milliseconds), replacing any earlier one.
	 */
	public static void enableAlarm(Context context, int alarmId, long time) {
		Intent intent = alertIntent(context);
		intent.putExtra(Alarms.ID, alarmId);
		intent.putExtra(Alarms.TIME, time);
		// FLAG_CANCEL_CURRENT drops the earlier PendingIntent, so the new id and time extras are
		// the ones delivered.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// RTC_WAKEUP reads time as wall-clock milliseconds and wakes the device when it comes.
		alarmManager(context).set(AlarmManager.RTC_WAKEUP, time, sender);
	}

	/**
	 * Cancels the scheduled alert. Extras do not tell PendingIntents apart, so this cancels
	 * whatever alarm was set, whichever id it carried.
	 */
	public static void disableAlarm(Context context, int alarmId) {
		alarmManager(context).cancel(
				PendingIntent.getBroadcast(context, 0, alertIntent(context), 0));
	}

	private static Intent alertIntent(Context context) {
		return new Intent(Alarms.ALARM_ALERT_ACTION).setClass(context, AlarmReceiver.class);
	}

	private static AlarmManager alarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
}
