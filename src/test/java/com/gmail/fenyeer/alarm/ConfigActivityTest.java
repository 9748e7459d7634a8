/*
 * Drives the nickname preference of ConfigActivity through its dialog, as a user would. It checks
 * that the stored nickname is cut to 15 characters, that it survives reopening the screen, and
 * that AlarmAlert shows it. It also checks that an empty entry falls back to the default.
 */
package com.gmail.fenyeer.alarm;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.widget.TextView;

import com.gmail.fenyeer.alarm.db.Alarms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The nickname setting and the greeting that uses it. */
@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

	/**
	 * Shared by nickname() and enter(), so enter() always acts on the screen that nickname()
	 * opened last.
	 */
	private static ConfigActivity screen;

	private static EditTextPreference nickname() {
		screen = Robolectric.setupActivity(ConfigActivity.class);
		return (EditTextPreference) screen.findPreference("nickname");
	}

	/** Types a name into the nickname dialog of the screen last opened and presses OK. */
	private static void enter(EditTextPreference nickname, String name) {
		// Row 0 is taken to be the nickname preference, and clicking it opens its dialog.
		screen.getListView().performItemClick(null, 0, 0);
		nickname.getEditText().setText(name);
		((AlertDialog) nickname.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		// Runs the work posted to the main looper, so the saved value and summary are in place
		// before the asserts.
		Store.idle();
	}

	@Test
	public void nicknameSetCappedAndGreeted() {
		EditTextPreference nickname = nickname();
		assertEquals("Master", nickname.getText());
		assertEquals("Master", nickname.getSummary());

		enter(nickname, "Alexander the Great");
		// The 19 characters typed are kept as their first 15.
		assertEquals("Alexander the G", nickname.getSummary());
		// A fresh screen reads the value back from storage, which proves that it persisted.
		nickname = nickname();
		assertEquals("Alexander the G", nickname.getText());
		assertEquals("Alexander the G", nickname.getSummary());

		int id = Store.add(true, 7, 0, 0, 5, "up", "default");
		AlarmAlert alert = Robolectric.buildActivity(AlarmAlert.class,
				new Intent(Store.context(), AlarmAlert.class).putExtra(Alarms.ID, id)).setup().get();
		// The info line joins the nickname and the alarm label with a comma.
		assertEquals("Alexander the G,up", ((TextView) alert.findViewById(R.id.info)).getText());
		// Closed, so that its 45 s timer has nothing left to do.
		alert.findViewById(R.id.dismiss).performClick();

		// Uses the screen opened at the second nickname() call.
		enter(nickname, "");
		assertEquals("Master", nickname().getSummary());
	}
}
