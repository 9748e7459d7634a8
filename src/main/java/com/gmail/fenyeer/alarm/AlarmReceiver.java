/*
 * Handles the alarm broadcast. It drops any broadcast with no alarm id or more than 30 minutes
 * late, and otherwise opens AlarmAlert for that id.
 */
package com.gmail.fenyeer.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {

	// 容错30分钟 (in seconds)
	private static final int STALE_WINDOW = 30 * 60;

	@Override
	public void onReceive(Context context, Intent intent) {
		long now = System.currentTimeMillis();
		int id = intent.getIntExtra("alarm_id", -1);
		long alarmTime = intent.getLongExtra("alarm_time", 0);
		//判断时间是否合适
		if (now > alarmTime + STALE_WINDOW * 1000L || id < 0) {
			Log.i(AlarmReceiver.class.toString(), "Alarm's time failed");
			return;
		}

		Intent showAlarm = new Intent(context, AlarmAlert.class);

		// Play the alarm alert and vibrate the device.
		showAlarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		showAlarm.putExtra("alarm_id", id);
		context.startActivity(showAlarm);
		

	}
}
