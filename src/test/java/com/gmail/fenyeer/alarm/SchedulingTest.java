/*
 * Exercises how Alarms picks the one AlarmManager entry: the soonest enabled alarm, unless a
 * snooze comes sooner. It follows that entry's broadcast through AlarmReceiver to AlarmAlert, and
 * checks that late or id-less broadcasts open nothing. It also contrasts a time-change broadcast,
 * which keeps a snooze, with boot, which clears snoozes and reschedules.
 */
package com.gmail.fenyeer.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.gmail.fenyeer.alarm.db.Alarms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Scheduling with AlarmManager, the alert broadcast to AlarmReceiver, and boot. */
@RunWith(RobolectricTestRunner.class)
public class SchedulingTest {

	private final Application app = (Application) Store.context();

	@Test
	public void soonestEnabledAlarmOrSnoozeIsScheduled() {
		int late = Store.add(true, 23, 59, 0, 5, "late", "default");
		int early = Store.add(true, 0, 1, 0, 5, "early", "default");
		Store.add(false, 0, 0, 0, 5, "off", "default");
		// The disabled "off" alarm is left out, so only the earlier of the two enabled alarms
		// counts.
		long first = Math.min(Store.next(23, 59, 0), Store.next(0, 1, 0));
		assertEquals(first, Store.scheduled().triggerAtTime);
		// Only one AlarmManager entry is kept at a time.
		assertEquals(1, shadowOf(app.getSystemService(android.app.AlarmManager.class))
				.getScheduledAlarms().size());

		// A snooze earlier than every alarm is scheduled instead.
		long snooze = System.currentTimeMillis() + 60000;
		// Records a snooze for "late" one minute ahead; setNextAlert then recomputes the schedule
		// with it included.
		Alarms.setLazy(app.getContentResolver(), late, snooze);
		Alarms.setNextAlert(app);
		assertEquals(snooze, Store.scheduled().triggerAtTime);
		// Removing the snooze leaves only alarms for the steps that follow.
		Alarms.clearLazy(app);

		Alarms.setAlarm(app, late, false, 23, 59, new Alarms.DaysOfWeek(0), true, 5, "", "");
		Alarms.setAlarm(app, early, false, 0, 1, new Alarms.DaysOfWeek(0), true, 5, "", "");
		// With every alarm disabled and no snooze, nothing remains scheduled.
		assertNull(Store.scheduled());
	}

	@Test
	public void scheduledBroadcastOpensAlertAndStaleOneIsDropped() throws Exception {
		int id = Store.add(true, 7, 30, 0, 5, "", "default");
		ShadowAlarmManager.ScheduledAlarm alarm = Store.scheduled();
		// Fires the PendingIntent just as AlarmManager would when the time comes.
		alarm.operation.send();
		Store.idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmAlert.class.getName(), started.getComponent().getClassName());
		assertEquals(id, started.getIntExtra(Alarms.ID, -1));

		// A broadcast timed 31 minutes ago and one with no alarm id must both start no activity.
		long late = System.currentTimeMillis() - 31 * 60 * 1000L;
		app.sendBroadcast(new Intent(Alarms.ALARM_ALERT_ACTION).putExtra(Alarms.ID, id)
				.putExtra(Alarms.TIME, late));
		app.sendBroadcast(new Intent(Alarms.ALARM_ALERT_ACTION).putExtra(Alarms.TIME,
				System.currentTimeMillis()));
		Store.idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void bootClearsSnoozesAndReschedules() {
		int id = Store.add(true, 7, 30, 0, 5, "", "default");
		Alarms.setLazy(app.getContentResolver(), id, System.currentTimeMillis() + 60000);
		Alarms.setNextAlert(app);

		// Called directly, so the snooze can be checked right after a time change.
		new StartupReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
		assertEquals(id, Alarms.getNextLazy(app).getAlarmId());

		// Sent as a broadcast, so the manifest-registered receiver handles it after idle().
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Store.idle();
		assertNull(Alarms.getNextLazy(app));
		assertEquals(Store.next(7, 30, 0), Store.scheduled().triggerAtTime);
	}
}
