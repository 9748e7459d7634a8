/*
 * Shows every stored alarm in a list that refresh rebuilds. refresh empties the shared alarms
 * list, asks Alarms.getAlarms to read the rows, and gets each row back through reportAlarm, which
 * appends an AlarmBean; the adapter is then told to redraw. refresh runs on every onResume, so
 * edits made on SetAlarm show once it returns. Tapping a row or adding one opens SetAlarm with the
 * row id in the Alarms.ID extra. A row's checkbox writes the whole alarm back with only the
 * enabled flag changed.
 */
package com.gmail.fenyeer.alarm;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.gmail.fenyeer.alarm.db.AlarmBean;
import com.gmail.fenyeer.alarm.db.Alarms;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

/**
 * The main screen: lists every alarm, switches one on or off, opens one to edit, adds one and
 * opens the settings.
 */
public class AlarmClock extends Activity implements Alarms.AlarmSettings {

	/**
	 * Backs the adapter directly and is filled through reportAlarm, so the rows keep the order in
	 * which getAlarms reports them.
	 */
	private final ArrayList<AlarmBean> alarms = new ArrayList<AlarmBean>();
	private ArrayAdapter<AlarmBean> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_clock);

		adapter = new ArrayAdapter<AlarmBean>(this, R.layout.alarm_time, alarms) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row view when the list offers one; bindAlarm sets every field
				// and replaces the click listener, so nothing from the row's earlier alarm is left
				// behind.
				View view = convertView != null ? convertView : getLayoutInflater().inflate(
						R.layout.alarm_time, parent, false);
				bindAlarm(view, getItem(position));
				return view;
			}
		};
		ListView list = (ListView) findViewById(R.id.alarms_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the alarms list itself, which is the adapter's own backing
				// list, so both always agree.
				editAlarm(alarms.get(position).getAlarmId());
			}
		});
	}

	private void bindAlarm(View view, final AlarmBean alarm) {
		((TextView) view.findViewById(R.id.timeDisplay)).setText(Alarms.formatTime(this,
				alarm.getHour(), alarm.getMinutes(), alarm.getDaysOfWeek()));
		((TextView) view.findViewById(R.id.daysOfWeek)).setText(alarm.getDaysOfWeek().toString(
				this, false));
		((TextView) view.findViewById(R.id.label)).setText(alarm.getMessage());
		CheckBox button = (CheckBox) view.findViewById(R.id.alarmButton);
		button.setChecked(alarm.isEnabled());
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setAlarm stores the row and schedules the next alert.
				Alarms.setAlarm(AlarmClock.this, alarm.getAlarmId(), ((CheckBox) v).isChecked(),
						alarm.getHour(), alarm.getMinutes(), alarm.getDaysOfWeek(),
						alarm.isVibrate(), alarm.getLoop(), alarm.getMessage(), alarm.getRing());
				// Rereads the store so the row shows what was just written.
				refresh();
			}
		});
	}

	private void refresh() {
		// Must come before the read, because reportAlarm only appends; without it each refresh
		// would list every alarm again.
		alarms.clear();
		// Each row comes back through this activity's reportAlarm; the adapter is notified only
		// after this call returns.
		Alarms.getAlarms(getContentResolver(), this);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void reportAlarm(int idx, boolean enabled, int hour, int minutes,
			Alarms.DaysOfWeek daysOfWeek, boolean vibrate, int loop, String message,
			String alert) {
		alarms.add(new AlarmBean(idx, enabled, hour, minutes, daysOfWeek, vibrate, loop,
				message, alert));
	}

	private void editAlarm(int alarmId) {
		Intent intent = new Intent(this, SetAlarm.class);
		intent.putExtra(Alarms.ID, alarmId);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.alarm_clock_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.add_alarm:
			// addAlarm inserts a row with default values and returns its row uri, whose last
			// segment is the new id. For example, .../alarm/7 opens SetAlarm on alarm 7.
			editAlarm((int) ContentUris.parseId(Alarms.addAlarm(getContentResolver())));
			return true;
		case R.id.setting:
			startActivity(new Intent(this, ConfigActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Read again whenever the screen comes back, e.g. from the edit screen.
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
