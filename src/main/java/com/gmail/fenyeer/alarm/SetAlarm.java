/*
 * Edits one alarm through a preference screen. onCreate finds the preferences by key, registers
 * this activity as their listener, and asks Alarms.getAlarm for the row, which comes back through
 * reportAlarm. reportAlarm builds the alarmBean working copy and fills every preference from it.
 * After that, preference changes, the time picker, the day dialog and the ring picker write only
 * into alarmBean and the summaries. The alarm table changes only when done passes the whole bean
 * to Alarms.setAlarm, or when delete removes the row.
 */
package com.gmail.fenyeer.alarm;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TimePicker;

import com.gmail.fenyeer.alarm.db.AlarmBean;
import com.gmail.fenyeer.alarm.db.Alarms;
import com.mobclick.android.MobclickAgent;

/**
 * Edits one alarm, given by the "alarm_id" extra. The fields are kept in an AlarmBean until done
 * stores them.
 */
public class SetAlarm extends PreferenceActivity implements Alarms.AlarmSettings,
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
		TimePickerDialog.OnTimeSetListener, RingSelectPreference.IRingSelectPriferenceListener {

	/**
	 * Set once by reportAlarm; every listener below reads and changes this one object.
	 */
	private AlarmBean alarmBean;
	private CheckBoxPreference enabledPref;
	private Preference timePref;
	private Preference repeatPref;
	private EditTextPreference labelPref;
	private RingSelectPreference ringPref;
	private CheckBoxPreference vibratePref;
	private ListPreference loopPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.alarm_prefs);

		enabledPref = (CheckBoxPreference) findPreference("enabled");
		timePref = findPreference("time");
		repeatPref = findPreference("repeat");
		labelPref = (EditTextPreference) findPreference("label");
		ringPref = (RingSelectPreference) findPreference("ring");
		vibratePref = (CheckBoxPreference) findPreference("vibrate");
		loopPref = (ListPreference) findPreference("loop");

		enabledPref.setOnPreferenceChangeListener(this);
		labelPref.setOnPreferenceChangeListener(this);
		vibratePref.setOnPreferenceChangeListener(this);
		loopPref.setOnPreferenceChangeListener(this);
		timePref.setOnPreferenceClickListener(this);
		repeatPref.setOnPreferenceClickListener(this);
		ringPref.setListener(this);

		// Without the extra, the id asked for is -1.
		Alarms.getAlarm(getContentResolver(), this, getIntent().getIntExtra(Alarms.ID, -1));
	}

	@Override
	public void reportAlarm(int idx, boolean enabled, int hour, int minutes,
			Alarms.DaysOfWeek daysOfWeek, boolean vibrate, int loop, String message,
			String alert) {
		alarmBean = new AlarmBean(idx, enabled, hour, minutes, daysOfWeek, vibrate, loop,
				message, alert);
		enabledPref.setChecked(enabled);
		labelPref.setText(message);
		labelPref.setSummary(message);
		ringPref.setRingUri(Uri.parse(alert));
		vibratePref.setChecked(vibrate);
		// ListPreference values are strings, so the loop minutes go in as text (5 becomes "5"),
		// and getEntry then gives the matching label for the summary.
		loopPref.setValue(Integer.toString(loop));
		loopPref.setSummary(loopPref.getEntry());
		updateTimeAndDays();
	}

	private void updateTimeAndDays() {
		timePref.setSummary(Alarms.formatTime(this, alarmBean.getHour(), alarmBean.getMinutes(),
				alarmBean.getDaysOfWeek()));
		repeatPref.setSummary(alarmBean.getDaysOfWeek().toString(this, true));
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// newValue's type depends on the preference: Boolean for the two checkboxes, String for
		// the label and the loop list.
		if (preference == enabledPref) {
			alarmBean.setEnabled((Boolean) newValue);
		} else if (preference == vibratePref) {
			alarmBean.setVibrate((Boolean) newValue);
		} else if (preference == labelPref) {
			alarmBean.setMessage((String) newValue);
			labelPref.setSummary((String) newValue);
		} else if (preference == loopPref) {
			alarmBean.setLoop(Integer.parseInt((String) newValue));
			// The label is looked up from newValue rather than getEntry, because the preference
			// still holds the old value while this listener runs.
			loopPref.setSummary(loopPref.getEntries()[loopPref.findIndexOfValue((String) newValue)]);
		}
		// Returning true lets each preference keep the new value too.
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference == timePref) {
			// The picker starts from the bean's time, in the 12- or 24-hour form that
			// Alarms.get24HourMode gives; the chosen time comes back in onTimeSet.
			new TimePickerDialog(this, this, alarmBean.getHour(), alarmBean.getMinutes(),
					Alarms.get24HourMode(this)).show();
		} else {
			// days is the bean's own DaysOfWeek object, not a copy, so each tick changes the alarm
			// at once and closing the dialog any way keeps it.
			final Alarms.DaysOfWeek days = alarmBean.getDaysOfWeek();
			new AlertDialog.Builder(this).setTitle(R.string.period).setMultiChoiceItems(
					R.array.days_of_week, days.getBooleanArray(),
					new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which, boolean isChecked) {
							// which is the row index in R.array.days_of_week and is passed to set
							// as the day index.
							days.set(which, isChecked);
						}
					}).setPositiveButton(android.R.string.ok, null).setOnDismissListener(
					new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Refreshes both summaries however the dialog was closed, by OK or by
							// back.
							updateTimeAndDays();
						}
					}).show();
		}
		return true;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		alarmBean.setHour(hourOfDay);
		alarmBean.setMinutes(minute);
		updateTimeAndDays();
	}

	@Override
	public void onRingChanged(Uri ringUri) {
		alarmBean.setRing(ringUri.toString());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.set_alarm_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.done:
			// Writes every field of the bean back, the enabled flag included, whether or not
			// anything changed.
			Alarms.setAlarm(this, alarmBean.getAlarmId(), alarmBean.isEnabled(),
					alarmBean.getHour(), alarmBean.getMinutes(), alarmBean.getDaysOfWeek(),
					alarmBean.isVibrate(), alarmBean.getLoop(), alarmBean.getMessage(),
					alarmBean.getRing());
			finish();
			return true;
		case R.id.delete_alarm:
			Alarms.deleteAlarm(this, alarmBean.getAlarmId());
			// deleteAlarm cancels whatever alert was set: the alarms that remain get theirs back.
			Alarms.setNextAlert(this);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
