/*
 * Callback through which call-state changes reach the alarm alert.
 */
package com.gmail.fenyeer.alarm;

public interface PhoneListener {
	
	void phoneStateChange(int phoneState);
}
