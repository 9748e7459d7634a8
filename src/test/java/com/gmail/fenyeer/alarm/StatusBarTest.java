/*
 * Checks the ongoing notification that Alarms posts while any alarm is enabled: its icon, flags,
 * texts and the screen it opens. It also checks that the notification stays up until the last
 * enabled alarm is switched off.
 */
package com.gmail.fenyeer.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.gmail.fenyeer.alarm.db.Alarms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ongoing notification while an alarm is on. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarTest {

	private final Context context = Store.context();

	private Notification shown() {
		// The notification is looked up with R.drawable.list_icon as its id.
		return shadowOf((NotificationManager) context.getSystemService(
				Context.NOTIFICATION_SERVICE)).getNotification(R.drawable.list_icon);
	}

	private void switchOff(int id) {
		// Rewrites the alarm as disabled; the other fields are fixed values that the checks
		// ignore.
		Alarms.setAlarm(context, id, false, 7, 0, new Alarms.DaysOfWeek(), true, 5, "", "default");
		Store.idle();
	}

	@Test
	public void shownWhileAnAlarmIsOn() {
		int first = Store.add(true, 7, 0, 0, 5, "", "default");
		Notification notification = shown();
		assertEquals(R.drawable.list_icon, notification.icon);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals("Alarm Clock", shadowOf(notification).getContentTitle());
		assertEquals(context.getText(R.string.open_alarm), shadowOf(notification).getContentText());
		assertEquals(AlarmClock.class.getName(), shadowOf(notification.contentIntent)
				.getSavedIntent().getComponent().getClassName());

		int second = Store.add(true, 8, 0, 0, 5, "", "default");
		switchOff(first);
		// One alarm is still on, so the notification remains.
		assertNotNull(shown());
		switchOff(second);
		assertNull(shown());
	}
}
