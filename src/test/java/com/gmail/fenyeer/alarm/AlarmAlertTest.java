/*
 * Runs AlarmAlert under Robolectric the way AlarmReceiver opens it, with the alarm id in the
 * Alarms.ID extra, against alarms added through the Store helper. Shadowed MediaPlayer, Vibrator,
 * PowerManager, KeyguardManager and TelephonyManager show what the screen plays, whether it
 * vibrates, which locks it holds, and how it reacts to call states. The before step captures each
 * new player's shadow in player, so player always means the most recently created one. Every alert
 * opened is recorded so that the after step can dismiss those still showing.
 */
package com.gmail.fenyeer.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AnalogClock;
import android.widget.TextView;

import com.gmail.fenyeer.alarm.db.Alarms;
import com.gmail.fenyeer.alarm.db.LazyBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Calendar;

/** The ringing screen, and a phone call while it rings. */
@RunWith(RobolectricTestRunner.class)
public class AlarmAlertTest {

	private final Context context = Store.context();
	private ShadowMediaPlayer player;

	private final List<AlarmAlert> alerts = new ArrayList<AlarmAlert>();
	/**
	 * The data source the bundled sound turns into once the file descriptor transform below is in
	 * place; tests compare player sources with it.
	 */
	private static final DataSource BUNDLED = DataSource.toDataSource("bundled sound");

	@Before
	public void knowEveryMedia() {
		// Every source is known, 1000 ms long and prepared with no delay, so playback never fails
		// for lack of media info.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
		// The bundled sound is the only ring played from a file descriptor.
		DataSource.setFileDescriptorTransform((fd, offset) -> "bundled sound");
	}

	/** An alert left ringing would snooze itself 45 s later, into another test's store. */
	@After
	public void dismissLeftAlerts() {
		for (AlarmAlert alert : alerts) {
			View dismiss = alert.findViewById(R.id.dismiss);
			// An alert with no alarm to show has no dismiss view, so such alerts are skipped.
			if (!alert.isFinishing() && dismiss != null) {
				dismiss.performClick();
			}
		}
	}

	/** An enabled alarm two hours ahead, so that a snooze comes first. */
	private int add(int days, int loop, String alert) {
		Calendar at = Calendar.getInstance();
		// Adding hours rolls past midnight: 23:10 gives 1:10, and only hour and minute are stored,
		// so the alarm is due at 1:10.
		at.add(Calendar.HOUR_OF_DAY, 2);
		return Store.add(true, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), days, loop,
				"work", alert);
	}

	/** Opens the alert as AlarmReceiver does. */
	private ActivityController<AlarmAlert> ring(int id) {
		ActivityController<AlarmAlert> controller = Robolectric.buildActivity(AlarmAlert.class,
				new Intent(context, AlarmAlert.class).putExtra(Alarms.ID, id)).setup();
		alerts.add(controller.get());
		return controller;
	}

	private boolean vibrating() {
		return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	private void callState(int state) {
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(state);
		// Setting the shadow's state alone tells nobody; the broadcast lets
		// PhoneStateBroadcastReceiver read it, and Store.idle runs before the checks.
		context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		Store.idle();
	}

	@Test
	public void greetsRingsIgnoresBackAndSnoozes() {
		// No repeat days, a 5-minute snooze and the bundled sound.
		int id = add(0, 5, "default");
		ActivityController<AlarmAlert> controller = ring(id);
		AlarmAlert alert = controller.get();

		assertEquals("Master,work", ((TextView) alert.findViewById(R.id.info)).getText());
		assertTrue(((ViewGroup) alert.findViewById(R.id.clockView)).getChildAt(0)
				instanceof AnalogClock);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(BUNDLED, player.getDataSource());
		assertTrue(vibrating());

		// A full back press, down and then up, must leave the ringing screen open.
		alert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		alert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(alert.isFinishing());

		// The time before the click and the time after it bound the snooze, which must fall 5
		// minutes (300000 ms) after the click.
		long before = System.currentTimeMillis();
		alert.findViewById(R.id.snooze).performClick();
		assertTrue(alert.isFinishing());
		assertFalse(vibrating());
		LazyBean lazy = Alarms.getNextLazy(context);
		assertEquals(id, lazy.getAlarmId());
		assertTrue(lazy.getLazyTime() >= before + 5 * 60000
				&& lazy.getLazyTime() <= System.currentTimeMillis() + 5 * 60000);
		// The scheduled alert is read only after destroy and must fire at the snooze's time.
		controller.destroy();
		assertEquals(lazy.getLazyTime(), Store.scheduled().triggerAtTime);
	}

	@Test
	public void dismissSwitchesOffOneShotAndDropsSnooze() {
		// No repeat days and a snooze length of 0.
		int once = add(0, 0, "default");
		ActivityController<AlarmAlert> controller = ring(once);
		// No snooze length: no snooze button.
		assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.snooze).getVisibility());
		controller.get().findViewById(R.id.dismiss).performClick();
		assertTrue(controller.get().isFinishing());
		assertFalse(Store.alarm(once).isEnabled());
		controller.destroy();

		// Day code 5 shows as "Mon, Wed" in AlarmClockTest, so 127, with seven low bits set,
		// repeats every day; such an alarm stays on after dismiss.
		int repeating = add(127, 5, "default");
		// A snooze of the repeating alarm, due now, which dismiss must drop.
		Alarms.setLazy(context.getContentResolver(), repeating, System.currentTimeMillis());
		controller = ring(repeating);
		controller.get().findViewById(R.id.dismiss).performClick();
		assertTrue(Store.alarm(repeating).isEnabled());
		assertNull(Alarms.getNextLazy(context));
		controller.destroy();
		// The alert left scheduled belongs to the repeating alarm, read from the Alarms.ID extra
		// of the saved intent.
		assertEquals(repeating, shadowOf(Store.scheduled().operation).getSavedIntent()
				.getIntExtra(Alarms.ID, -1));
	}

	@Test
	public void ringSources() {
		Uri ringtone = Uri.parse("content://media/internal/audio/media/3");
		// player keeps the last shadow created, which is this alert's, so its source can still be
		// read after destroy.
		ring(add(0, 5, ringtone.toString())).destroy();
		assertEquals(DataSource.toDataSource(context, ringtone), player.getDataSource());

		// A ring that cannot be played falls back to the bundled sound.
		Uri broken = Uri.parse("content://media/internal/audio/media/4");
		// Makes setting this source throw an IOException, the failure that must send the alert to
		// the bundled sound.
		ShadowMediaPlayer.addException(DataSource.toDataSource(context, broken),
				new IOException("gone"));
		ActivityController<AlarmAlert> fallback = ring(add(0, 5, broken.toString()));
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(BUNDLED, player.getDataSource());
		fallback.destroy();

		// No ring at all: vibrate, even with vibration off.
		int silent = add(0, 5, null);
		// Stores a null ring and vibrate false through setAlarm, the case under test.
		Alarms.setAlarm(context, silent, true, 8, 0, new Alarms.DaysOfWeek(), false, 5, "", null);
		ring(silent);
		// IDLE means a player was made but never given a source or started.
		assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
		assertTrue(vibrating());
	}

	private static final Uri UNPLAYABLE = Uri.parse("content://media/internal/audio/media/5");

	/** Fails to prepare the unplayable ring and is left in the error state, as a real player is. */
	@Implements(MediaPlayer.class)
	public static class UnplayableRing extends ShadowMediaPlayer {
		@Implementation
		@Override
		protected void prepare() {
			// Only the unplayable source fails; every other source prepares as the stock shadow
			// would.
			if (getDataSource().equals(DataSource.toDataSource(Store.context(), UNPLAYABLE))) {
				// With EMULATE set in the test, later calls on a player left in this state behave
				// as they would on a real player.
				setState(State.ERROR);
				throw new IllegalStateException("Prepare failed");
			}
			super.prepare();
		}
	}

	@Test
	@Config(shadows = UnplayableRing.class)
	public void ringThatFailsToPrepareFallsBackToTheBundledSound() {
		// Replaces the before step's create listener so that each new player also emulates
		// invalid-state calls.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
			player = shadow;
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		});
		ring(add(0, 5, UNPLAYABLE.toString()));
		// STARTED on the bundled source shows the fallback ran after prepare failed.
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(BUNDLED, player.getDataSource());
	}

	/** Destroyed by the system while ringing, or with no alarm to show. */
	@Test
	public void destroyStopsTheRingAndReleasesTheLocks() {
		KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		ring(add(0, 5, "default")).destroy();
		// END is the state a player reaches once released.
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
		assertFalse(vibrating());
		// getLatestWakeLock is the most recently made wake lock, which must no longer be held.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());

		// 99 is an id not added in this test, so the alert has no alarm; its wake lock must still
		// be released.
		ring(99).destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void callPausesTheRing() {
		ActivityController<AlarmAlert> controller = ring(add(0, 5, "default"));
		// Off hook, a call in progress, leaves the ring playing; only an incoming ring pauses it,
		// and idle resumes it.
		callState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		callState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		callState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

		controller.destroy();
		// A call after destroy must not reach the destroyed alert; the test passes if nothing
		// throws.
		callState(TelephonyManager.CALL_STATE_RINGING);
	}

	@Test
	public void unknownAlarmShowsNothing() {
		// With no such alarm the screen shows no views and the player is never given a source.
		ActivityController<AlarmAlert> controller = ring(99);
		assertNull(controller.get().findViewById(R.id.info));
		assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
		controller.destroy();
	}

	@Test
	public void timerSnoozesOrDismissesByItself() throws Exception {
		int snoozing = add(0, 5, "default");
		int once = add(0, 0, "default");
		AlarmAlert snoozed = ring(snoozing).get();
		AlarmAlert dismissed = ring(once).get();
		// Waits in real time: at 44 s both alerts still ring, and by 46 s the 45 s timer has
		// snoozed the one with a snooze length and dismissed the one without.
		Thread.sleep(44 * 1000);
		assertFalse(snoozed.isFinishing());
		Thread.sleep(2 * 1000);
		assertTrue(snoozed.isFinishing());
		assertEquals(snoozing, Alarms.getNextLazy(context).getAlarmId());
		assertTrue(dismissed.isFinishing());
		assertFalse(Store.alarm(once).isEnabled());
	}
}
