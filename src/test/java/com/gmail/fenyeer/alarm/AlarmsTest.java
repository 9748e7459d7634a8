/*
 * Checks two rules of Alarms under Robolectric: when an alarm next rings, and how a set of repeat
 * days reads as text. next() passes the hour and minute of a Calendar to Store.next, which asks
 * Alarms.calculateAlarm. Each expected instant is built by Calendar arithmetic from a time a whole
 * number of minutes from now.
 */
package com.gmail.fenyeer.alarm;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.gmail.fenyeer.alarm.db.Alarms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The rules that scheduling and the screens rest on: next alarm time and repeat days. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

	/**
	 * Seconds and milliseconds are cleared because next() passes only the hour and minute, so the
	 * expected instant must fall on a whole minute.
	 */
	private static Calendar minutesFromNow(int minutes) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.MINUTE, minutes);
		return c;
	}

	private static long next(Calendar at, int days) {
		return Store.next(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), days);
	}

	@Test
	public void nextAlarmTime() {
		Calendar later = minutesFromNow(60);
		assertEquals(later.getTimeInMillis(), next(later, 0));

		// A time that has passed today rings tomorrow.
		Calendar earlier = minutesFromNow(-1);
		Calendar tomorrow = (Calendar) earlier.clone();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		assertEquals(tomorrow.getTimeInMillis(), next(earlier, 0));

		// Repeating on one weekday only: the next such day. Monday is bit 0.
		Calendar inTwoDays = (Calendar) later.clone();
		inTwoDays.add(Calendar.DAY_OF_YEAR, 2);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and adding 5 mod 7 turns it into the
		// Monday-first bit: Monday 2 gives 7%7=0, and Sunday 1 gives 6.
		int bit = (inTwoDays.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		assertEquals(inTwoDays.getTimeInMillis(), next(later, 1 << bit));
		// Every day: the next time of day.
		assertEquals(later.getTimeInMillis(), next(later, 127));
	}

	@Test
	public void repeatDaysText() {
		Context context = Store.context();
		assertEquals("Never", new Alarms.DaysOfWeek(0).toString(context, true));
		assertEquals("", new Alarms.DaysOfWeek(0).toString(context, false));
		assertEquals("Every day", new Alarms.DaysOfWeek(127).toString(context, false));
		assertEquals("Sunday", new Alarms.DaysOfWeek(64).toString(context, false));
		// 5 is bits 0 and 2, that is, Monday and Wednesday.
		assertEquals("Mon, Wed", new Alarms.DaysOfWeek(5).toString(context, false));
	}
}
