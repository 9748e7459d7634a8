package com.gmail.fenyeer.alarm.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.gmail.fenyeer.alarm.R;
import com.gmail.fenyeer.alarm.utils.AlarmUtil;

import java.util.Calendar;

public class Alarms {

	private static final String M12 = "h:mm aa";
	private static final String M24 = "k:mm";

	public static final String ALARM_ALERT_ACTION = "com.example.alarm.action.ALARM_ALERT";

	public static final String ID = "alarm_id";

	public static final String TIME = "alarm_time";

	public static final String LABEL = "alarm_label";

	public static class AlarmColumns implements BaseColumns
	{
		public static final Uri CONTENT_URI = Uri.parse("content://com.example.alarm/alarm");

		public static final String DEFAULT_SORT_ORDER = "_id ASC";

		public static final String _ID = "_id";
		public static final String HOUR = "hour";
		public static final String MINUTES = "minutes";
		public static final String DAYS_OF_WEEK = "daysofweek";
		public static final String ENABLED = "enabled";

		public static final String VIBRATE = "vibrate";

		public static final String MESSAGE = "message";

		public static final String LOOP = "loop";

		public static final String ALERT = "alert";// 铃声选择 ,ringtone文件名、

		public static final String ALARM_TIME = "alarmtime";

		/**
		 * The index constants below must match the position of each name in this array; reordering
		 * one without the other makes every reader pick the wrong column.
		 */
		public static final String[] ALARM_QUERY_COLUMNS = { _ID, HOUR, MINUTES, DAYS_OF_WEEK, ALARM_TIME, ENABLED,VIBRATE,LOOP,MESSAGE, ALERT };

		public final static int ALARM_ID_INDEX = 0;

		public final static int ALARM_HOUR_INDEX = 1;

		public final static int ALARM_MINUTES_INDEX = 2;

		public final static int ALARM_DAYS_OF_WEEK_INDEX = 3;

		public final static int ALARM_TIME_INDEX = 4;

		public final static int ALARM_ENABLED_INDEX = 5;

		public final static int ALARM_VIBRATE_INDEX = 6;

		public final static int ALARM_LOOP_INDEX = 7;
		
		public final static int ALARM_MESSAGE_INDEX = 8;

		public final static int ALARM_ALERT_INDEX = 9;
	}

	/**
	 * Creates a new alarm with default values.
	 */
	public static synchronized Uri addAlarm(ContentResolver resolver) {
		// Only hour, vibrate and loop are given here; every other column takes whatever value the
		// provider fills in.
		ContentValues values = new ContentValues();
		// Set defaults for the alarm
		values.put(AlarmColumns.HOUR, 8);

		values.put(AlarmColumns.VIBRATE, 1);
		values.put(AlarmColumns.LOOP, 5);

		return resolver.insert(AlarmColumns.CONTENT_URI, values);
	}

	/**
	 * Removes an existing alarm for ID alarm .
	 */
	public static synchronized void deleteAlarm(Context context, int alarmId) {
		ContentResolver contentResolver = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(AlarmColumns.CONTENT_URI, alarmId);

		// The row is deleted before the alarm is disabled, so the count of enabled alarms used by
		// the status bar check no longer includes it.
		deleteAlarm(contentResolver, uri);
		disableAlarm(context, alarmId);
	}

	/**
	 * Removes the row at the given uri.
	 */
	private synchronized static void deleteAlarm(ContentResolver contentResolver, Uri uri) {
		contentResolver.delete(uri, "", null);
	}

	/* ------------------------Lazy related--------------------- */

	public static class LazyColumns implements BaseColumns
	{
		public static final Uri CONTENT_URI = Uri.parse("content://com.example.alarm/lazy");

		public static final String DEFAULT_SORT_ORDER = "_id ASC";

		public static final String _ID = "_id";
		public static final String ALARM_ID = "alarmid";

		public static final String LAZY_TIME = "lazytime";

		/**
		 * The index constants below must follow the order of this array.
		 */
		public static final String[] LAZY_QUERY_COLUMNS = { _ID, ALARM_ID, LAZY_TIME };

		public final static int LAZY_ID_INDEX = 0;
		public final static int LAZY_ALARMID_INDEX = 1;
		public final static int LAZY_TIME_INDEX = 2;
	}

	/**
	 * Creates or updates the lazy entry of an alarm in db .
	 */
	public synchronized static Uri setLazy(ContentResolver resolver, int alarmID, long lazyTime) {

		ContentValues values = new ContentValues();
		values.put("alarmid", alarmID);
		values.put("lazytime", lazyTime);

		// 如果已存在该闹的记录则更新，否则新建
		Uri uri = null;
		String[] project = new String[] { LazyColumns._ID };

		// Keeps one lazy row per alarm: an existing row for this alarm is updated, otherwise a new
		// one is inserted.
		String where = LazyColumns.ALARM_ID + "=" + alarmID;

		Cursor cursor = resolver.query(LazyColumns.CONTENT_URI, project, where, null, null);
		if (cursor.moveToFirst()) {
			if (cursor.getCount() > 0) {

				int id = cursor.getInt(0);
				uri = Uri.withAppendedPath(LazyColumns.CONTENT_URI, Integer.toString(id));

				resolver.update(uri, values, null, null);
			}
		} else {
			uri = resolver.insert(LazyColumns.CONTENT_URI, values);
		}

		cursor.close();

		return uri;

	}

	/**
	 * 根据懒出来的ID 删除
	 * @param context
	 * @param lazyID
	 */
	public synchronized static void deleteLazyWithID(Context context, int lazyID) {
		ContentResolver contentResolver = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(LazyColumns.CONTENT_URI, lazyID);

		// The private row delete works for any row uri, including lazy rows.
		deleteAlarm(contentResolver, uri);
	}

	/**
	 * Deletes all lazy entries in db .
	 */
	public synchronized static void clearLazy(Context context) {
		ContentResolver contentResolver = context.getContentResolver();

		// A null selection removes every row of the lazy table.
		contentResolver.delete(LazyColumns.CONTENT_URI, null, null);
		
	}
	
	
	/**
	 * 根据闹出的ID 删除
	 */
	public synchronized static int deleteLazyWithAlarmID(Context context, int alarmID) {
		
		ContentResolver contentResolver = context.getContentResolver();

		// Returns the number of rows removed; setAlarm relies on a count above 0 to know that a
		// lazy entry existed.
		return contentResolver.delete(LazyColumns.CONTENT_URI, LazyColumns.ALARM_ID + "=" + alarmID, null);

	}
	
	/**
	 * 获取锁定时距离当前最近的项
	 */
	public synchronized static LazyBean getNextLazy(Context context) {

		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(LazyColumns.CONTENT_URI, LazyColumns.LAZY_QUERY_COLUMNS, null, null, LazyColumns.DEFAULT_SORT_ORDER);

		long nextL = Long.MAX_VALUE;
		LazyBean tmpLazy = null;

		if (cursor.moveToFirst()) {
			do {
				int lazyID = cursor.getInt(LazyColumns.LAZY_ID_INDEX);
				int lazyAlarmID = cursor.getInt(LazyColumns.LAZY_ALARMID_INDEX);
				long lazyTime = cursor.getLong(LazyColumns.LAZY_TIME_INDEX);

				// The strict comparison keeps the first row on a tie, which is the lowest _id
				// because of the sort order. An empty table returns null.
				if (nextL > lazyTime) {
					nextL = lazyTime;
					tmpLazy = new LazyBean(lazyID, lazyAlarmID, lazyTime);
				}

			} while (cursor.moveToNext());
		}

		cursor.close();

		return tmpLazy;

	}

	/**
	 * 获取所有闹列表
	 */
	public static synchronized Cursor getAlarmsCursor(ContentResolver resolver) {
		return resolver.query(AlarmColumns.CONTENT_URI, AlarmColumns.ALARM_QUERY_COLUMNS, // projection
				null, // selection
				null, // selectionArgs
				AlarmColumns.DEFAULT_SORT_ORDER);
	}

	
	/*
	 * Reports every alarm row of the cursor to alarmSettings.
	 */
	private synchronized static void getAlarms(AlarmSettings alarmSettings, Cursor cur) {
		
		if (cur.moveToFirst()) {
			do {
				int id = cur.getInt(AlarmColumns.ALARM_ID_INDEX);
				int hour = cur.getInt(AlarmColumns.ALARM_HOUR_INDEX);
				int minutes = cur.getInt(AlarmColumns.ALARM_MINUTES_INDEX);
				int daysOfWeek = cur.getInt(AlarmColumns.ALARM_DAYS_OF_WEEK_INDEX);
				boolean enabled = (cur.getInt(AlarmColumns.ALARM_ENABLED_INDEX) == 1);
				 
				boolean vibrate=(cur.getInt(AlarmColumns.ALARM_VIBRATE_INDEX)==1);
				int loop = cur.getInt(AlarmColumns.ALARM_LOOP_INDEX);

				final String message = cur.getString(AlarmColumns.ALARM_MESSAGE_INDEX);

				final String alert = cur.getString(AlarmColumns.ALARM_ALERT_INDEX);

				alarmSettings.reportAlarm(id, enabled, hour, minutes, new DaysOfWeek(daysOfWeek), vibrate,loop, message, alert);
			} while (cur.moveToNext());
		}
	
	}
	
	/**
	 * Reports all alarms to alarmSettings.
	 */
	public synchronized static void getAlarms(ContentResolver contentResolver, AlarmSettings alarmSettings) {
		Cursor cur = getAlarmsCursor(contentResolver);
		getAlarms(alarmSettings, cur);
		cur.close();
	}

	/**
	 * Reports the alarm with the given id to alarmSetting.
	 */
	public synchronized static void getAlarm(ContentResolver contentResolver, AlarmSettings alarmSetting, int alarmId) {
		Cursor cursor = contentResolver.query(ContentUris.withAppendedId(AlarmColumns.CONTENT_URI, alarmId), AlarmColumns.ALARM_QUERY_COLUMNS, null, null, AlarmColumns.DEFAULT_SORT_ORDER);
		
		getAlarms(alarmSetting, cursor);
		cursor.close();
	}

	/**
	 * update alarm information .
	 */
	public synchronized static void setAlarm(Context context, int id, boolean enabled, int hour, int minutes,
			DaysOfWeek daysOfWeek, boolean vibrate, int loop, String message, String alert) {

		ContentValues values = new ContentValues(9);
		ContentResolver resolver = context.getContentResolver();

		// The next trigger time is stored with the row and recomputed on every update, so it
		// always follows the hour, minutes and days passed in.
		long time = calculateAlarm(hour, minutes, daysOfWeek).getTimeInMillis();
		
			
		// If a lazy entry existed for this alarm and the alarm does not repeat, it is switched off
		// and a toast shows its message.
		if (deleteLazyWithAlarmID(context, id) > 0) { // 锁定表存在 对于 不重复的在此移动
			if (daysOfWeek.getCoded() == 0) {
				enabled = false;
				
				String formatText=context.getText(R.string.close_alarm_message).toString();
				
				String closeMessage = String.format(formatText, message);
				
				Toast toast = Toast.makeText(context, closeMessage, Toast.LENGTH_LONG);
				toast.show();
			}
		}
		
		values.put(AlarmColumns.ENABLED, enabled ? 1 : 0);
		values.put(AlarmColumns.HOUR, hour);
		values.put(AlarmColumns.MINUTES, minutes);
		values.put(AlarmColumns.ALARM_TIME, time);
		values.put(AlarmColumns.DAYS_OF_WEEK, daysOfWeek.getCoded());
		values.put(AlarmColumns.VIBRATE, vibrate ? 1 : 0);
		values.put(AlarmColumns.LOOP, loop);

		values.put(AlarmColumns.MESSAGE, message);

		values.put(AlarmColumns.ALERT, alert);

		resolver.update(ContentUris.withAppendedId(AlarmColumns.CONTENT_URI, id), values, null, null);
		// Runs after the update so the scheduler sees the new row.
		setNextAlert(context);
	}

	
	/*------------------------------------ alarms specific implementation */
	

	/**
	 * 根据激活状态开启或关闭某闹
	 */
	public synchronized static void operationAlarms(Context context, int alarmId, long time, boolean enable) {

		if (enable) {
			enableAlarm(context, alarmId, time);
		} else {
			disableAlarm(context, alarmId);
		}
	}

	/**
	 * 开启某闹
	 */
	public synchronized static void enableAlarm(Context context, int alarmId, long time) {
		AlarmUtil.enableAlarm(context, alarmId, time);
		setStatusBarIcon(context, true);

	}

	/**
	 * 关闭某闹
	 */
	public synchronized static void disableAlarm(Context context, int alarmId) {
		AlarmUtil.disableAlarm(context, alarmId);
		setStatusBarIcon(context, false);

	}

	/**
	 * Given all alarms and lazy entries, schedules the one with the soonest time.
	 */
	public static void setNextAlert(final Context context) {

		/* 先 Content Provider 的ID ,下一闹的时间，前缀消息 */
		AlarmCalculator ac = calculateNextAlert(context);
		int nextId = ac.getIndex();
		long nextAlarmTime = ac.getAlert();

		LazyBean nextLazy = getNextLazy(context);

		// The lazy entry wins only if strictly earlier; on a tie the regular alarm is scheduled.
		if (nextLazy!=null && nextLazy.getLazyTime() < nextAlarmTime ) { // 两则取最早的一个
			
			operationAlarms(context, nextLazy.getAlarmId(), nextLazy.getLazyTime(), true);

		} else {
			if (nextAlarmTime < Long.MAX_VALUE) { // 下一个有效闹铃号
				operationAlarms(context, nextId, nextAlarmTime, true);
			} else { // 没有一个合适的闹铃
				
				// With no enabled alarm nextId is still -1 and nextAlarmTime is Long.MAX_VALUE.
				operationAlarms(context, nextId, nextAlarmTime, false);
			}
		}

	}

	/**
	 * 迭代遍历找到 下一个闹铃的时间
	 */
	public static AlarmCalculator calculateNextAlert(final Context context) {
		ContentResolver contentResolver = context.getContentResolver();

		AlarmCalculator alarmCalc = new AlarmCalculator();
		getAlarms(contentResolver, alarmCalc);

		return alarmCalc;
	}

	/**
	 * Broadcasts the alarm state for the status bar icon; when hiding, only
	 * if no alarm is enabled any more.
	 * 
	 * @param context
	 * @param show
	 */
	private static void setStatusBarIcon(Context context, boolean show) {

		// Hiding is skipped while any alarm is still enabled, so one disabled alarm does not clear
		// the indicator for the others.
		if (!show) {
			int nCount = calculatorActivateAlarm(context);
			if (nCount > 0) {// 有一个闹活跃，不关闭闹
				return;
			}
		}

		Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED"); // 修改系统广播
		alarmChanged.putExtra("alarmSet", show);
		context.sendBroadcast(alarmChanged);

	}

	/**
	 * 计算激活闹的个数
	 */
	private static int calculatorActivateAlarm(Context context) {
		int nCount = 0;

		ContentResolver contentResolver = context.getContentResolver();

		String where = AlarmColumns.ENABLED + " = 1"; // 激活
		String[] projection = { AlarmColumns.ENABLED };

		Cursor cursor = contentResolver.query(AlarmColumns.CONTENT_URI, projection, where, null, null);

		if (cursor.moveToFirst()) {
			// Left at 0 for an empty result.
			nCount = cursor.getCount();
		}
		cursor.close();

		return nCount;

	}

	/**
	 * Finds the enabled alarm with the soonest time.
	 */
	public static class AlarmCalculator implements AlarmSettings {
		private long mMinAlert = Long.MAX_VALUE;
		private int mMinIdx = -1;
		private String mLabel;
		private int mLoop = -1;

		public long getAlert() {
			return mMinAlert;
		}

		public int getIndex() {
			return mMinIdx;
		}

		public String getLabel() {
			return mLabel;
		}

		public int getLoop() {
			return mLoop;
		}

		@Override
		public void reportAlarm(int idx, boolean enabled, int hour, int minutes, final DaysOfWeek daysOfWeek,
				boolean vibrate,
				int loop, String label, String alert) {

			if (enabled) {

				// Disabled alarms are ignored. The strict comparison keeps the first reported
				// alarm on a tie, the lowest _id in the default order.
				long alertTime = Alarms.calculateAlarm(hour, minutes, daysOfWeek).getTimeInMillis();

				if (alertTime < mMinAlert) {
					mMinIdx = idx;
					mMinAlert = alertTime;
					mLabel = label;
					mLoop = loop;
				}
			}

		}

	}

	/**
	 * Days of week for an alarm entry; 采用掩码获取 bit 0 - 周一, bit 6 - 周天，
	 * 初始为全0,显示为never,全1,表示每天
	 */
	public static class DaysOfWeek {

		int mDays;

		/**
		 * DaysOfWeek constructor
		 */
		public DaysOfWeek() { // 构造函数
			mDays = 0;
		}

		public DaysOfWeek(int days) {
			mDays = days;
		}

		/**
		 * Returns the selected days of week as readable text.
		 * 
		 * @return the selected days of week as readable text.
		 */
		public String toString(Context context, boolean showNever) {
			StringBuilder ret = new StringBuilder();

			// no days
			if (mDays == 0) { // 失效的闹
				// 127 is all seven day bits set, Monday to Sunday.
				return showNever ? context.getText(R.string.never).toString() : "";
			} else if (mDays == 127) {

				return context.getText(R.string.every_day).toString();
			}

			// count selected days
			int dayCount = 0, days = mDays;
			while (days > 0) {
				if ((days & 1) == 1)
					dayCount++;
				days >>= 1;
			}

			// short or long form?
			CharSequence[] days_of_week = context.getResources().getTextArray(
					(dayCount > 1) ? R.array.days_of_week_short : R.array.days_of_week);

			// selected days
			for (int i = 0; i < 7; i++) {
				// Days are appended Monday first, with the separator only between days. Example:
				// mDays = 5 sets bits 0 and 2, giving Monday and Wednesday in short form.
				if ((mDays & (1 << i)) != 0) {
					ret.append(days_of_week[i]);
					dayCount -= 1;
					if (dayCount > 0)
						ret.append(context.getText(R.string.day_concat));
				}
			}
			return ret.toString();
		}

		/**
		 * 
		 * day in weekday, value between 0 and 6
		 * 
		 * @return true if the alarm is set for that day, false otherwise.
		 */
		public boolean isSet(int day) { // 是否包含[0,6]中所示的日
			return ((mDays & (1 << day)) > 0);
		}

		/**
		 * Sets the specified day of the week. true to set the alarm on that
		 * day, false to remove it.
		 */
		public void set(int day, boolean set) { // 某日置位或清除
			if (set)
				mDays |= (1 << day);
			else
				mDays &= ~(1 << day);
		}

		/**
		 * Copies the days of the week from another instance.
		 */
		public void set(DaysOfWeek dow) {
			mDays = dow.mDays;
		}

		/**
		 * Returns the days of the week encoded in an integer
		 */
		public int getCoded() { // 编码
			return mDays;
		}

		/**
		 * 对比是否一样
		 */
		public boolean equals(DaysOfWeek dow) {
			return mDays == dow.mDays;
		}

		public boolean[] getBooleanArray() {

			boolean[] ret = new boolean[7];
			for (int i = 0; i < 7; i++) {
				ret[i] = isSet(i);
			}
			return ret;

		}

		public void setCoded(int nCoded) {
			mDays = nCoded;
		}

		public boolean isRepeatSet() { // 设置了闹天，除了NEVER选中都为真
			return mDays != 0;
		}

		public boolean isEveryDaySet() {
			// 127 is binary 1111111, one bit for each day.
			return mDays == 127; // 1111111,全部位有效
		}

		/**
		 * returns number of days from today until next alarm. calendar to find
		 * out the next alarm time.
		 * 
		 * @return number of days from today until next alarm.
		 */
		public int getNextAlarm(java.util.Calendar c) {
			if (mDays == 0) {
				// -1 marks a one-shot alarm; calculateAlarm then adds no days.
				return -1;
			}

			// 0 (Mon) - 6 (Sun)
			int today = (c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;

			int day = 0;
			int dayCount = 0;
			// Returns 0 when the calendar day itself is set, otherwise the number of days to the
			// next set day, at most 6.
			for (; dayCount < 7; dayCount++) {
				day = (today + dayCount) % 7;
				if ((mDays & (1 << day)) > 0) {
					break;
				}
			}
			return dayCount;
		}

	}

	public static java.util.Calendar calculateAlarm(int hour, int minutes, DaysOfWeek daysOfWeek) {

		// start with now
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis()); // 采用当前时刻创建
		int nowHour = c.get(java.util.Calendar.HOUR_OF_DAY);
		int nowMinute = c.get(java.util.Calendar.MINUTE);

		// if current date.time is as late as the alarm will be triggered,
		// begin with tomorrow
		if (hour < nowHour || hour == nowHour && minutes <= nowMinute) {

			c.add(java.util.Calendar.DAY_OF_YEAR, 1);
		}

		c.set(java.util.Calendar.HOUR_OF_DAY, hour);
		c.set(java.util.Calendar.MINUTE, minutes);
		c.set(java.util.Calendar.SECOND, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);

		// if date time is on an alarm day, use that day.
		int addDays = daysOfWeek.getNextAlarm(c);
		if (addDays > 0)
			c.add(java.util.Calendar.DAY_OF_WEEK, addDays);
		return c;
	}

	public static String formatTime(final Context context, int hour, int minute, DaysOfWeek daysOfWeek) {
		java.util.Calendar c = calculateAlarm(hour, minute, daysOfWeek);
		return formatTime(context, c);
	}

	/*
	 * Format a time according to the local conventions.
	 */
	public static String formatTime(final Context context, final java.util.Calendar c) {
		String format = get24HourMode(context) ? M24 : M12;
		// A null calendar gives an empty string.
		return c == null ? "" : (String) DateFormat.format(format, c);
	}

	/**
	 * Shared by all classes to get the default
	 */
	public static boolean get24HourMode(final Context context) {
		return android.text.format.DateFormat.is24HourFormat(context);
	}

	/**
	 * This interface should be used to get the alarms set.
	 */
	public interface AlarmSettings {// 提供抽象接口 实现数据弹出到视图
		void reportAlarm(int idx, boolean enabled, int hour, int minute, DaysOfWeek daysOfWeek, boolean vibrate,
				int loop, String label, String alert);

	}
}
