/*
 * Mutable holder for one alarm. It is built in one go from reportAlarm's arguments, changed field
 * by field in SetAlarm, and written back whole with Alarms.setAlarm.
 */
package com.gmail.fenyeer.alarm.db;

/**
 * Holds one row of the alarm table, as Alarms.AlarmSettings.reportAlarm hands it over. loop is
 * the snooze length in minutes, 0 for none; ring is the alert column, "default" for the bundled
 * sound or a ringtone uri.
 */
public class AlarmBean {

	/**
	 * Takes the values as given, with no range checks; daysOfWeek is kept as the same object.
	 */
	public AlarmBean(int alarmId, boolean enabled, int hour, int minutes,
			Alarms.DaysOfWeek daysOfWeek, boolean vibrate, int loop, String message,
			String ring) {
		this.alarmId = alarmId;
		this.enabled = enabled;
		this.hour = hour;
		this.minutes = minutes;
		this.daysOfWeek = daysOfWeek;
		this.vibrate = vibrate;
		this.loop = loop;
		this.message = message;
		this.ring = ring;
	}

	/**
	 * Has no setter, so a bean stays tied to the row it was read from.
	 */
	private int alarmId;

	private boolean enabled;

	/**
	 * When set from SetAlarm, this is the time picker's hourOfDay, 0 to 23.
	 */
	private int hour;

	private int minutes;

	/**
	 * Has no setter: callers change the returned object itself, as SetAlarm's day dialog does.
	 */
	private Alarms.DaysOfWeek daysOfWeek;

	private boolean vibrate;

	private int loop;

	private String message;

	private String ring;

	public int getAlarmId() {
		return alarmId;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public Alarms.DaysOfWeek getDaysOfWeek() {
		return daysOfWeek;
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	public int getLoop() {
		return loop;
	}

	public void setLoop(int loop) {
		this.loop = loop;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getRing() {
		return ring;
	}

	public void setRing(String ring) {
		this.ring = ring;
	}
}
