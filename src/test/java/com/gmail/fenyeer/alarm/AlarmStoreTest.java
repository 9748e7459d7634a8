/*
 * Exercises AlarmProvider only through Alarms' static calls and reads the results back with the
 * Store helper. It covers adding, changing and deleting alarm rows, and the lazy rows that hold
 * snoozes.
 */
package com.gmail.fenyeer.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import com.gmail.fenyeer.alarm.db.AlarmBean;
import com.gmail.fenyeer.alarm.db.Alarms;
import com.gmail.fenyeer.alarm.db.LazyBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The provider behind content://com.example.alarm, through Alarms' own calls. */
@RunWith(RobolectricTestRunner.class)
public class AlarmStoreTest {

	private final Context context = Store.context();
	private final ContentResolver resolver = context.getContentResolver();

	@Test
	public void addChangeAndDeleteAlarm() {
		Uri uri = Alarms.addAlarm(resolver);
		int id = (int) ContentUris.parseId(uri);
		// addAlarm returns the table uri with the new id appended, the form from which AlarmClock
		// parses the id.
		assertEquals(Alarms.AlarmColumns.CONTENT_URI + "/" + id, uri.toString());

		// The new row is the only one, so get(0) is the alarm just added, with addAlarm's
		// defaults.
		AlarmBean added = Store.alarms().get(0);
		assertEquals(id, added.getAlarmId());
		assertEquals(8, added.getHour());
		assertEquals(0, added.getMinutes());
		assertEquals(0, added.getDaysOfWeek().getCoded());
		assertFalse(added.isEnabled());
		assertTrue(added.isVibrate());
		assertEquals(5, added.getLoop());
		assertEquals("", added.getMessage());
		assertEquals("default", added.getRing());

		int other = (int) ContentUris.parseId(Alarms.addAlarm(resolver));
		// The row uri changes just that row; SetAlarmTest reads every field back.
		Alarms.setAlarm(context, id, true, 6, 45, new Alarms.DaysOfWeek(3), false, 10, "up", "");
		assertEquals(6, Store.alarm(id).getHour());
		assertEquals(8, Store.alarm(other).getHour());

		Alarms.deleteAlarm(context, other);
		assertEquals(1, Store.alarms().size());
		assertEquals(id, Store.alarms().get(0).getAlarmId());
	}

	@Test
	public void lazyRows() {
		// setLazy returns the lazy row's uri; its id comes back later as getLazyId.
		Uri first = Alarms.setLazy(resolver, 1, 5000L);
		// A second snooze of the same alarm updates its row.
		assertEquals(first, Alarms.setLazy(resolver, 1, 3000L));
		Alarms.setLazy(resolver, 2, 4000L);

		// The earliest lazytime wins: alarm 1's 3000 beats alarm 2's 4000, and the update kept
		// alarm 1's first row.
		LazyBean next = Alarms.getNextLazy(context);
		assertEquals(1, next.getAlarmId());
		assertEquals(3000L, next.getLazyTime());
		assertEquals(ContentUris.parseId(first), next.getLazyId());

		// Returns the number of rows removed: 1, then 0 once none is left.
		assertEquals(1, Alarms.deleteLazyWithAlarmID(context, 1));
		assertEquals(0, Alarms.deleteLazyWithAlarmID(context, 1));
		assertEquals(2, Alarms.getNextLazy(context).getAlarmId());

		Alarms.setLazy(resolver, 3, 9000L);
		// clearLazy empties the table, so getNextLazy then gives null.
		Alarms.clearLazy(context);
		assertNull(Alarms.getNextLazy(context));
	}
}
