/*
 * Forwards call-state changes to PhoneStateUtil, which passes them on to the registered
 * PhoneListener. It reads the current state from TelephonyManager rather than from the intent, and
 * forwards only RINGING and IDLE, so OFFHOOK is ignored.
 */
package com.gmail.fenyeer.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.gmail.fenyeer.alarm.utils.PhoneStateUtil;

public class PhoneStateBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (manager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
			PhoneStateUtil.phoneStateChange(TelephonyManager.CALL_STATE_RINGING);
		} else if (manager.getCallState() == TelephonyManager.CALL_STATE_IDLE){
			PhoneStateUtil.phoneStateChange(TelephonyManager.CALL_STATE_IDLE);
		}

	}

}
