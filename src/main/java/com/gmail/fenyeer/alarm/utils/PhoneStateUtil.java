/*
 * Keeps one static PhoneListener and forwards each call state to it, dropping states while none is
 * registered; both methods lock the class, so registering and forwarding never overlap.
 */
package com.gmail.fenyeer.alarm.utils;

import com.gmail.fenyeer.alarm.PhoneListener;

/**
 * Hands the call states that PhoneStateBroadcastReceiver reads to the registered PhoneListener.
 */
public class PhoneStateUtil {

	private static PhoneListener listener;

	/**
	 * Registers the listener; null clears it.
	 */
	public static synchronized void setPhoneListener(PhoneListener phoneListener) {
		listener = phoneListener;
	}

	public static synchronized void phoneStateChange(int phoneState) {
		if (listener != null) {
			listener.phoneStateChange(phoneState);
		}
	}
}
