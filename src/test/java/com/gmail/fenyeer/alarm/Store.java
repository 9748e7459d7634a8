/*
 * Gives the tests one path into the alarm data and the schedule. Alarms are added and read only
 * through Alarms, the same calls the screens make, and AlarmManager is inspected through
 * Robolectric's shadow. idle() runs the main looper's pending work, so effects that Alarms posts
 * are visible before a test checks them.
 */
package com.gmail.fenyeer.alarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentUris;
import android.content.Context;
import android.os.Looper;

import com.gmail.fenyeer.alarm.db.AlarmBean;
import com.gmail.fenyeer.alarm.db.Alarms;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** Test helper: fills and reads the alarm store through Alarms, and looks at AlarmManager. */
final class Store {

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Adds an alarm the way the main screen does, then stores its fields as the edit screen does. */
	static int add(boolean enabled, int hour, int minutes, int days, int loop, String message,
			String alert) {
		// addAlarm returns the uri of the new row, and its last path segment is the id.
		int id = (int) ContentUris.parseId(Alarms.addAlarm(context().getContentResolver()));
		Alarms.setAlarm(context(), id, enabled, hour, minutes, new Alarms.DaysOfWeek(days), true,
				loop, message, alert);
		// Lets the schedule and notification updates triggered by setAlarm finish before the id is
		// returned.
		idle();
		return id;
	}

	static List<AlarmBean> alarms() {
		final List<AlarmBean> alarms = new ArrayList<AlarmBean>();
		// Collects every row that getAlarms reports through the callback.
		Alarms.getAlarms(context().getContentResolver(), new Alarms.AlarmSettings() {
			@Override
			public void reportAlarm(int idx, boolean enabled, int hour, int minute,
					Alarms.DaysOfWeek daysOfWeek, boolean vibrate, int loop, String label,
					String alert) {
				alarms.add(new AlarmBean(idx, enabled, hour, minute, daysOfWeek, vibrate, loop,
						label, alert));
			}
		});
		return alarms;
	}

	/**
	 * Searches linearly through all alarms and returns null when the id is absent, for example
	 * after a delete.
	 */
	static AlarmBean alarm(int id) {
		for (AlarmBean alarm : alarms()) {
			if (alarm.getAlarmId() == id) {
				return alarm;
			}
		}
		return null;
	}

	/** The AlarmManager alarm that is set, or null. */
	static ShadowAlarmManager.ScheduledAlarm scheduled() {
		// Peeks without removing, so a test can call this repeatedly.
		return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE))
				.peekNextScheduledAlarm();
	}

	/**
	 * Gives the instant that Alarms itself computes, so expected times match the code's own rule.
	 */
	static long next(int hour, int minutes, int days) {
		return Alarms.calculateAlarm(hour, minutes, new Alarms.DaysOfWeek(days)).getTimeInMillis();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
