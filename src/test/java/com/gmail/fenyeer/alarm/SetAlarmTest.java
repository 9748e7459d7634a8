/*
 * Drives the SetAlarm preference screen row by row, through the same dialogs and ringtone picker a
 * user sees. After each dialog it checks the row summaries, and after Done it checks the stored
 * alarm and the AlarmManager schedule. tap() and press() idle the main looper, so posted work
 * finishes before each check. The second test deletes the soonest alarm and checks that the
 * schedule moves to the one that remains.
 */
package com.gmail.fenyeer.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.EditTextPreference;

import com.gmail.fenyeer.alarm.db.AlarmBean;
import com.gmail.fenyeer.alarm.db.Alarms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The edit screen: every field of an alarm, its ring, done and delete. */
@RunWith(RobolectricTestRunner.class)
public class SetAlarmTest {

	// Rows of xml/alarm_prefs, in order.
	private static final int ENABLED = 0, TIME = 1, REPEAT = 2, LABEL = 3, RING = 4,
			VIBRATE = 5, LOOP = 6;

	private SetAlarm open(int id) {
		return Robolectric.buildActivity(SetAlarm.class,
				new Intent(Store.context(), SetAlarm.class).putExtra(Alarms.ID, id)).setup().get();
	}

	/** Taps a row of the screen as a user does. */
	private static void tap(SetAlarm screen, int row) {
		// The row index is passed as both the position and the id of the clicked item.
		screen.getListView().performItemClick(null, row, row);
		Store.idle();
	}

	private static void pickRing(SetAlarm screen, Intent data) {
		tap(screen, RING);
		// Takes the picker intent that the screen started for a result, without removing it.
		Intent picker = shadowOf(screen).peekNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		// Hands the result back as if the picker had returned, which runs the screen's
		// onActivityResult.
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, data);
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		Store.idle();
	}

	@Test
	public void editsEveryFieldAndSaves() {
		int id = Store.add(false, 8, 0, 0, 5, "", "default");
		SetAlarm screen = open(id);

		// The alarm was added disabled, so this tap turns it on; the saved alarm checks that.
		tap(screen, ENABLED);
		tap(screen, TIME);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(6, 40);
		press(time, DialogInterface.BUTTON_POSITIVE);
		// The summary is formatted with no repeat days, because the days are not set until the
		// next step.
		assertEquals(Alarms.formatTime(screen, 6, 40, new Alarms.DaysOfWeek()),
				screen.findPreference("time").getSummary());

		tap(screen, REPEAT);
		AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
		// List positions 0 and 4 are Monday and Friday, stored as bits 0 and 4, which code as 17.
		days.getListView().performItemClick(null, 0, 0);
		days.getListView().performItemClick(null, 4, 4);
		press(days, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Mon, Fri", screen.findPreference("repeat").getSummary());

		tap(screen, LABEL);
		EditTextPreference label = (EditTextPreference) screen.findPreference("label");
		label.getEditText().setText("Wake up");
		press((AlertDialog) label.getDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Wake up", label.getSummary());

		pickRing(screen, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI,
				Uri.parse("content://media/internal/audio/media/7")));
		// A pick that returns no uri keeps the ring that was there.
		pickRing(screen, new Intent());

		// Store.add set vibrate to true, so this tap turns it off.
		tap(screen, VIBRATE);
		tap(screen, LOOP);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
		Store.idle();
		assertEquals("10 minutes", screen.findPreference("loop").getSummary());

		// Done saves every field, reschedules and finishes the screen.
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.done));
		assertTrue(screen.isFinishing());
		AlarmBean saved = Store.alarm(id);
		assertTrue(saved.isEnabled());
		assertEquals(6, saved.getHour());
		assertEquals(40, saved.getMinutes());
		assertEquals(1 | 1 << 4, saved.getDaysOfWeek().getCoded());
		assertEquals("Wake up", saved.getMessage());
		assertEquals("content://media/internal/audio/media/7", saved.getRing());
		assertFalse(saved.isVibrate());
		assertEquals(10, saved.getLoop());
		// The Monday and Friday repeat days take part in the next-time calculation.
		assertEquals(Store.next(6, 40, 1 | 1 << 4), Store.scheduled().triggerAtTime);
	}

	@Test
	public void deleteKeepsTheOthersScheduled() {
		int kept = Store.add(true, 9, 15, 0, 5, "", "default");
		int gone = Store.add(true, 9, 10, 0, 5, "", "default");
		SetAlarm screen = open(gone);
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.delete_alarm));
		assertTrue(screen.isFinishing());
		assertNull(Store.alarm(gone));
		assertEquals(Store.next(9, 15, 0), Store.scheduled().triggerAtTime);
		// The id in the scheduled intent shows that the entry belongs to the kept alarm.
		assertEquals(kept, shadowOf(Store.scheduled().operation).getSavedIntent()
				.getIntExtra(Alarms.ID, -1));
	}
}
