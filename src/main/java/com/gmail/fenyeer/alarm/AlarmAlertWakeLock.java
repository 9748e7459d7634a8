/*
 * Keeps one process-wide wake lock. acquire creates and takes it only while none is held. release
 * drops it and clears the field, so the next acquire builds a fresh one.
 */
package com.gmail.fenyeer.alarm;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds the wake lock that keeps the screen on while AlarmAlert shows a firing alarm.
 */
public class AlarmAlertWakeLock {

	private static PowerManager.WakeLock sWakeLock;

	public static synchronized void acquire(Context context) {
		// A second acquire before release is ignored, so one release always ends the lock.
		if (sWakeLock != null) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
				"AlarmClock:AlarmAlert");
		sWakeLock.acquire();
	}

	public static synchronized void release() {
		if (sWakeLock != null) {
			sWakeLock.release();
			sWakeLock = null;
		}
	}
}
