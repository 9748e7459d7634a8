/*
 * On boot completion, calls Alarms.clearLazy, then reads all stored alarms in ascending _id order
 * and calls Alarms.setNextAlert once for each row whose enabled column is 1. The cursor is closed
 * on both the empty path and the normal path. If no content resolver is available, it only logs an
 * error.
 */
package com.gmail.fenyeer.alarm;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.gmail.fenyeer.alarm.db.Alarms;

public class StartupReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Any other broadcast action is ignored.
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			ContentResolver cr = context.getContentResolver();
			if (cr == null) {
				Log
						.e(
								"AlarmAlert StartupReceiver",
								"AlarmInitReceiver: FAILURE unable to get content resolver.  Alarms inactive.");
			} else {
				Alarms.clearLazy(context);
				Cursor cursor = cr.query(Alarms.AlarmColumns.CONTENT_URI,
						Alarms.AlarmColumns.ALARM_QUERY_COLUMNS, null, null,
						"_id ASC");
				// An empty alarm table closes the cursor and returns without scheduling anything.
				if (!cursor.moveToFirst() || cursor.getCount() <= 0) {
					cursor.close();
					return;
				}
				do {
					// The enabled column counts only when it equals 1.
					boolean m_enabled = cursor.getInt(Alarms.AlarmColumns.ALARM_ENABLED_INDEX) == 1;
					// Reschedule the next alert for every enabled alarm
					if (m_enabled) {
						// Only the context is passed, so no per-row data reaches this call.
						Alarms.setNextAlert(context);
					}
				} while (cursor.moveToNext());
				cursor.close();
			}
			return;
		}
	}
}
