/*
 * Shows the full-screen alert for an alarm that is going off. onCreate holds a wake lock, disables
 * the keyguard, starts a 45-second timer and calls Alarms.getAlarm, passing itself as the
 * AlarmSettings. The alarm's row then arrives through reportAlarm, so alarmBean stays null until
 * that callback runs. Snooze (lazyAlarm), dismiss (closeAlarm) and the timer all stop the sound,
 * release the locks, clear islive and finish. onDestroy repeats that cleanup and schedules the
 * next alert, and phone state changes pause or resume the ring through PhoneListener.
 */
package com.gmail.fenyeer.alarm;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gmail.fenyeer.alarm.db.AlarmBean;
import com.gmail.fenyeer.alarm.db.Alarms;
import com.gmail.fenyeer.alarm.utils.PhoneStateUtil;
import com.mobclick.android.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class AlarmAlert extends Activity implements Alarms.AlarmSettings,PhoneListener {

	/**
	 * The pattern is 500 ms off, then 500 ms on. Because vibrate is called with repeat index 0, it
	 * keeps cycling until cancel() is called.
	 */
	private static final long[] sVibratePattern = new long[] { 500, 500 };
	private int alarmId;
	/**
	 * MediaPlayer volume runs from 0 to 1, so this is one eighth of full. It is applied only when
	 * a call is already active as the ring starts.
	 */
	private final static float IN_CALL_VOLUME = 0.125f;

	private MediaPlayer mMediaPlayer;
	private Vibrator vibrator;
	private KeyguardManager.KeyguardLock mKeyguardLock;
	private KeyguardManager mKeyguardManager;

	private AlarmBean alarmBean;
	/**
	 * The timer acts 45,000 ms after onCreate and either snoozes or dismisses the alarm.
	 */
	private final static int alarmDur = 45 * 1000;
	private Timer alarmTimer;
	/**
	 * Set true in onCreate and false once the alert is snoozed or dismissed. The timer task checks
	 * it so that it does nothing after the user has already acted.
	 */
	private boolean islive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		AlarmAlertWakeLock.acquire(this);
		// Show as a small dimmed system alert window above other apps
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		lp.token = null;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		islive = true;
		// Falls back to -1 when the extra is missing. AlarmReceiver only starts this activity with
		// an id of 0 or more.
		alarmId = getIntent().getIntExtra("alarm_id", -1);

		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		disableKeyguard();

		mMediaPlayer = new MediaPlayer();
		// After a playback error the player is released and set to null, so stopRing and
		// phoneStateChange skip it from then on.
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mp.stop();
				mp.release();
				mMediaPlayer = null;
				return true;
			}
		});

		alarmTimer = new Timer();
		// Snooze or dismiss automatically when nobody reacts in time
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// alarmBean is still null if the alarm row has not been reported within the 45
				// seconds, and in that case the task does nothing.
				if (islive && alarmBean != null) {
					// For example, loop 10 snoozes the alarm for 10 minutes, while loop 0
					// dismisses it.
					if (alarmBean.getLoop() > 0) {
						lazyAlarm();
					} else {
						closeAlarm();
					}
				}
			}
		};
		alarmTimer.schedule(task, alarmDur);
		// Calls pause and resume the ring while this alert is shown.
		PhoneStateUtil.setPhoneListener(this);
		// 设置监听
		Alarms.getAlarm(getContentResolver(), this, alarmId);

	}

	@Override
	public void reportAlarm(int idx, boolean enabled, int hour, int minutes,
			Alarms.DaysOfWeek daysOfWeek, boolean vibrate, int loop, String message,
			String alert) {

		alarmBean = new AlarmBean(idx, enabled, hour, minutes, daysOfWeek,
				vibrate, loop, message, alert);

		// playRing, vibrator and updateLayout all read alarmBean, so it must be assigned before
		// they run.
		playRing();
		vibrator();
		this.updateLayout();
	}

	private void updateLayout() {
		setContentView(R.layout.alarm_alert);
		// 设置昵称
		SharedPreferences settings = getSharedPreferences(
				getPackageName() + "_preferences", Context.MODE_WORLD_READABLE);
		String nickname = settings.getString("nickname", this.getText(
				R.string.default_nickname).toString());

		TextView info = (TextView) this.findViewById(R.id.info);
		info.setText(nickname + "," + alarmBean.getMessage());
		LayoutInflater mFactory = LayoutInflater.from(this);
		LinearLayout clockView = (LinearLayout) findViewById(R.id.clockView);
		View mClock = mFactory.inflate(R.layout.clock, null);
		clockView.addView(mClock);

		// Snooze button
		Button mSnoozeButton = (Button) findViewById(R.id.snooze);
		// Snooze is offered only when loop is above 0, the same test the timer uses to decide
		// between snoozing and dismissing.
		if (alarmBean == null || alarmBean.getLoop() <= 0) {
			mSnoozeButton.setClickable(false);
			mSnoozeButton.setVisibility(View.INVISIBLE);
		} else {
			mSnoozeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lazyAlarm();
				}
			});
		}

		// Dismiss button
		View dismissButton = findViewById(R.id.dismiss);
		dismissButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeAlarm();
			}
		});
	}

	private void playRing() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The volume is lowered only if a call is ringing or in progress when the ring starts.
		// Otherwise the player keeps its default volume.
		if (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
			mMediaPlayer.setVolume(IN_CALL_VOLUME, IN_CALL_VOLUME);
		}

		// 播放铃声
		if (alarmBean.getRing() == null) {
			if (!alarmBean.isVibrate()) {
				vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(sVibratePattern, 0);
			}
		} else {
			try {
				// The value "default" selects the bundled raw tone. Any other value is parsed as a
				// content URI.
				if (alarmBean.getRing().equals("default")) {
					AssetFileDescriptor afd = getResources().openRawResourceFd(
							R.raw.in_call_alarm);
					mMediaPlayer.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
				} else {
					mMediaPlayer.setDataSource(this,
							Uri.parse(alarmBean.getRing()));
				}
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mMediaPlayer.setLooping(true);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
				// 播放默认铃声
				try {
					// A failed prepare leaves the player in its error state; reset takes it back to idle.
					mMediaPlayer.reset();
					AssetFileDescriptor afd = getResources().openRawResourceFd(
							R.raw.in_call_alarm);
					mMediaPlayer.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
					mMediaPlayer.setLooping(true);
					mMediaPlayer.prepare();
					mMediaPlayer.start();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

	}

	private void vibrator() {
		if (alarmBean.isVibrate()) {
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(sVibratePattern, 0);
		}
	}

	/**
	 * Both the timer thread (through lazyAlarm and closeAlarm) and the main thread reach this
	 * method. Setting the player to null makes any later call skip it.
	 */
	private synchronized void stopRing() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

	/**
	 * A one-shot alarm (no repeat days) is saved as disabled with all its other fields unchanged.
	 * When loop is above 0, any pending snooze entry for the alarm is deleted.
	 */
	private void closeAlarm() {

		// 检查下次是否是重复闹钟
		Alarms.DaysOfWeek dayOfweek = alarmBean.getDaysOfWeek();
		boolean isRepeat = dayOfweek.isRepeatSet();
		if (!isRepeat) {
			Alarms.setAlarm(AlarmAlert.this, alarmBean.getAlarmId(), false,
					alarmBean.getHour(), alarmBean.getMinutes(), alarmBean
							.getDaysOfWeek(), alarmBean.isVibrate(), alarmBean
							.getLoop(), alarmBean.getMessage(), alarmBean
							.getRing());
		}
		if (alarmBean.getLoop() > 0) {
			Alarms.deleteLazyWithAlarmID(this, alarmBean.getAlarmId());
		}
		stopRing();
		releaseLocks();
		islive = false;
		finish();
	}

	/**
	 * Example: with loop 5 and a press at 07:00:00, the snooze is stored for now + 300,000 ms,
	 * which is 07:05:00.
	 */
	private void lazyAlarm() {
		Alarms.setLazy(getContentResolver(), alarmBean.getAlarmId(),
				System.currentTimeMillis() + alarmBean.getLoop() * 60 * 1000);
		stopRing();
		releaseLocks();
		islive = false;
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press is consumed, so the alert cannot be left that way. Repeated
		// key events go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The null check makes repeated calls from closeAlarm and then onDestroy a no-op.
	 */
	private synchronized void enableKeyguard() {
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
			mKeyguardLock = null;
		}
	}

	private synchronized void disableKeyguard() {
		// A lock is created only once, however often this is called.
		if (mKeyguardLock == null) {
			mKeyguardLock = mKeyguardManager.newKeyguardLock("AlarmClock");
			mKeyguardLock.disableKeyguard();
		}
	}

	private synchronized void releaseLocks() {
		AlarmAlertWakeLock.release();
		enableKeyguard();
	}

	@Override
	protected void onDestroy() {
		// 设置下次闹钟
		Alarms.setNextAlert(this);
		PhoneStateUtil.setPhoneListener(null);
		// Also when closed by the system rather than by snooze, dismiss or the timer.
		alarmTimer.cancel();
		stopRing();
		releaseLocks();
		super.onDestroy();
	}

	@Override
	public void phoneStateChange(int phoneState) {
		// RINGING pauses the ring and IDLE resumes it with start(). Any other state leaves it
		// unchanged.
		if (phoneState == TelephonyManager.CALL_STATE_RINGING) {
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			}
		} else if (phoneState == TelephonyManager.CALL_STATE_IDLE) {
			if (mMediaPlayer != null){
				mMediaPlayer.start();
			}
		}

	}
	
	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);          //统计时长
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);          //统计时长
    }
}
