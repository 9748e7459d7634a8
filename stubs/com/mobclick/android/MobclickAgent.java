/*
 * Stand-in for the outside usage-statistics SDK that no registry serves. The screens report
 * their resume and pause here; nothing is recorded or sent anywhere.
 */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
