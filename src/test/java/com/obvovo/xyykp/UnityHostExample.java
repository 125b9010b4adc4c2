/*
 * Plays the game host from the console, printing after each step only the log entries and toasts
 * new since the previous print. The two counters persist between print calls to mark where the
 * last output stopped.
 */
package com.obvovo.xyykp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Plays the Unity engine's part: starts the game on a phone with the IMSI -Dimsi, buys each item
 * of -Ditems with -Dconfig, exits, then closes the activity, printing what SDKManager received and
 * each toast shown.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	/**
	 * Count of Unity log entries already printed, used as the start of the next sublist.
	 */
	int received = 0;
	int toasts = 0;

	@Test
	public void play() {
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The default IMSI has the Unicom prefix 46001.
		shadowOf(telephony).setSubscriberId(System.getProperty("imsi", "460010123456789"));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		print();

		MainActivityRemote unity = (MainActivityRemote) UnityPlayer.currentActivity;
		for (String item : System.getProperty("items", "coin_small,revive").split(",")) {
			unity.UnityBuy(item, System.getProperty("config", "0,0,0"));
			shadowOf(Looper.getMainLooper()).idle();
			print();
		}
		unity.UnityExitGame();
		// Closing after exit lets the last print show anything sent during shutdown.
		controller.pause().stop().destroy();
		print();
	}

	// What SDKManager received since the last call, and the toast shown, if any
	void print() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		for (ShadowLog.LogItem log : logs.subList(received, logs.size())) {
			System.out.println(log.msg);
		}
		received = logs.size();
		// Only the latest toast can be read, so a step that shows several prints just the last.
		if (ShadowToast.shownToastCount() > toasts) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		toasts = ShadowToast.shownToastCount();
	}
}
