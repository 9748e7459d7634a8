/*
 * Checks the list screen against alarms put in the store beforehand with Store.add: what each row
 * shows, what its checkbox stores and schedules, that the list is read again on resume, and which
 * screens the row, add and settings actions start. Rows are built by calling the adapter's getView
 * directly, so no layout pass is needed.
 */
package com.gmail.fenyeer.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.gmail.fenyeer.alarm.db.Alarms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** The main screen: list, switch, open, add, settings. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View row(AlarmClock screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.alarms_list);
		// Passing null as the recycled view makes the adapter inflate a new row, so each call
		// shows the item now at that position.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listsAndSwitchesAlarms() {
		int once = Store.add(true, 7, 5, 0, 5, "work", "default");
		Store.add(false, 21, 30, 5, 5, "gym", "default");
		ActivityController<AlarmClock> controller = Robolectric.buildActivity(AlarmClock.class)
				.setup();
		AlarmClock screen = controller.get();

		assertEquals(2, ((ListView) screen.findViewById(R.id.alarms_list)).getCount());
		View first = row(screen, 0);
		assertEquals("7:05 AM", text(first, R.id.timeDisplay));
		assertEquals("", text(first, R.id.daysOfWeek));
		assertEquals("work", text(first, R.id.label));
		assertTrue(((CheckBox) first.findViewById(R.id.alarmButton)).isChecked());
		View second = row(screen, 1);
		assertEquals("9:30 PM", text(second, R.id.timeDisplay));
		assertEquals("Mon, Wed", text(second, R.id.daysOfWeek));
		assertEquals("gym", text(second, R.id.label));
		assertFalse(((CheckBox) second.findViewById(R.id.alarmButton)).isChecked());

		// The click flips the checkbox before the listener runs, so the alarm is stored switched
		// off; with the other alarm off too, nothing is scheduled.
		first.findViewById(R.id.alarmButton).performClick();
		assertFalse(Store.alarm(once).isEnabled());
		assertNull(Store.scheduled());
		// A new row view is fetched after the refresh; clicking it switches the alarm back on, and
		// the alert is scheduled at Store.next for 7:05 with no days.
		row(screen, 0).findViewById(R.id.alarmButton).performClick();
		assertTrue(Store.alarm(once).isEnabled());
		assertEquals(Store.next(7, 5, 0), Store.scheduled().triggerAtTime);

		// The list is read again when the screen comes back.
		Store.add(false, 9, 0, 0, 5, "new", "default");
		controller.pause().resume();
		assertEquals(3, ((ListView) screen.findViewById(R.id.alarms_list)).getCount());
	}

	@Test
	public void opensEditAddAndSettings() {
		int id = Store.add(false, 7, 5, 0, 5, "work", "default");
		AlarmClock screen = Robolectric.setupActivity(AlarmClock.class);

		ListView list = (ListView) screen.findViewById(R.id.alarms_list);
		// The item click listener takes the id from the alarms list at position 0, not from the id
		// passed here.
		list.performItemClick(row(screen, 0), 0, id);
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals(SetAlarm.class.getName(), edit.getComponent().getClassName());
		assertEquals(id, edit.getIntExtra(Alarms.ID, -1));

		// add_alarm inserts a row before opening the editor, so the store holds two rows and the
		// new one has the default hour, 8.
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.add_alarm));
		Intent added = shadowOf(screen).getNextStartedActivity();
		assertEquals(SetAlarm.class.getName(), added.getComponent().getClassName());
		int newId = added.getIntExtra(Alarms.ID, -1);
		assertEquals(2, Store.alarms().size());
		assertEquals(8, Store.alarm(newId).getHour());

		screen.onOptionsItemSelected(new RoboMenuItem(R.id.setting));
		assertEquals(ConfigActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
