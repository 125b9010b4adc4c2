package com.obvovo.xyykp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Their prefixes 46000, 46001 and 46003 give simType 1, 2 and 3 in getSMSType.
	 */
	static final String MOBILE = "460000123456789", UNICOM = "460010123456789", TELECOM = "460030123456789";

	@Before
	public void notBusy() {
		// isSDKBuyBusy is static, so a test that leaves it true would block purchases in later
		// tests.
		MainActivity.isSDKBuyBusy = false;
	}

	static void setIMSI(String imsi) {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
	}

	static ActivityController<MainActivity> start(String imsi) {
		setIMSI(imsi);
		// setup runs create, start and resume, so the start-up messages are already logged when
		// this returns.
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	// What SDKManager received, as the UnityPlayer stand-in logged it
	static List<String> received() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Unity")) {
			messages.add(log.msg.replace("SDKManager/", ""));
		}
		return messages;
	}

	static String last() {
		List<String> messages = received();
		// Throws IndexOutOfBoundsException if nothing was received.
		return messages.get(messages.size() - 1);
	}

	static void buy(MainActivity activity, String item, String config) {
		activity.UnityBuy(item, config);
		// Idling runs work posted to the main thread, so the answer and toast exist before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startSendsLoginVersionAndHelp() {
		start(MOBILE);
		assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
		List<String> messages = received();
		// The three start-up messages come in this order; the help text ends with the version
		// name.
		assertEquals("CooperateWithAndroidLogin: true", messages.get(0));
		assertEquals("CooperateWithAndroidGetVersion: 12", messages.get(1));
		assertTrue(messages.get(2).startsWith("CooperateWithAndroidHelpInfo: "));
		assertTrue(messages.get(2).endsWith("v1.2.0"));
	}

	@Test
	public void buyAnswersUnpaid() {
		buy(start(UNICOM).get(), "coin_big", "0,0,0");
		assertEquals("CooperateWithAndroidBuy: coin_big,false", last());
		assertFalse(MainActivity.isSDKBuyBusy);
	}

	@Test
	public void exitGame() {
		start(MOBILE).get().UnityExitGame();
		assertEquals("CooperateWithAndroidExit: True", last());
	}

	@Test
	public void simTypeFromIMSIPrefix() {
		// getSMSType reads the IMSI on every call, so each setIMSI below changes its answer.
		MainActivity activity = start(null).get();
		String[] prefixes = { "46000", "46002", "46007", "46001", "46006", "46003", "46005", "31026" };
		// Expected simType for the prefix at the same index; 31026 matches no operator and gives
		// 0.
		int[] types = { 1, 1, 1, 2, 2, 3, 3, 0 };
		for (int i = 0; i < prefixes.length; i++) {
			setIMSI(prefixes[i] + "0123456789");
			assertEquals(prefixes[i], types[i], activity.getSMSType(activity));
		}
		setIMSI("");
		assertEquals(0, activity.getSMSType(activity));
		setIMSI(null);
		assertEquals(0, activity.getSMSType(activity));
	}

	@Test
	public void eachOperatorReachesItsOwnSDK() {
		buy(start(MOBILE).get(), "coin_small", "0,0,0");
		assertEquals("CooperateWithAndroidBuy: coin_small,false", last());
		assertEquals("购买道具：[001] 失败！", ShadowToast.getTextOfLatestToast());

		buy(start(TELECOM).get(), "coin_big", "0,0,0");
		assertEquals("CooperateWithAndroidBuy: coin_big,false", last());
		assertEquals("支付失败 错误代码:-1", ShadowToast.getTextOfLatestToast());

		// With no IMSI the purchase still takes the China Mobile path: the toast names its billing
		// index 003.
		buy(start(null).get(), "unlock_all", "0,0,0");
		assertEquals("CooperateWithAndroidBuy: unlock_all,false", last());
		assertEquals("购买道具：[003] 失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidAnswersReportTrueAndFreeTheNextPurchase() {
		MainActivity activity = start(MOBILE).get();
		MainActivity.isSDKBuyBusy = true;
		// Result 1 with billing index 002 maps back to coin_big through PayCode.
		activity.yidongPayCallback.onResult(1, "002", "0");
		assertEquals("CooperateWithAndroidBuy: coin_big,true", last());
		assertFalse(MainActivity.isSDKBuyBusy);

		// Result 1 with "10" as the third argument still reports paid, but toasts a timeout.
		activity.yidongPayCallback.onResult(1, "003", "10");
		assertEquals("CooperateWithAndroidBuy: unlock_all,true", last());
		assertEquals("短信计费超时", ShadowToast.getTextOfLatestToast());

		MainActivity.isSDKBuyBusy = true;
		activity.liantongPayCallback.PayResult("140901000004", 1, 0, "");
		assertEquals("CooperateWithAndroidBuy: revive,true", last());
		assertFalse(MainActivity.isSDKBuyBusy);

		MainActivity.isSDKBuyBusy = true;
		Map<String, String> params = new HashMap<>();
		// A Telecom success is identified only by its toolsAlias entry.
		params.put("toolsAlias", "TOOL1");
		activity.dianxinPayCallback.paySuccess(params);
		assertEquals("CooperateWithAndroidBuy: coin_small,true", last());
		assertFalse(MainActivity.isSDKBuyBusy);
	}

	@Test
	public void unknownUnicomResultLeavesThePurchasePending() {
		MainActivity activity = start(UNICOM).get();
		MainActivity.isSDKBuyBusy = true;
		// Result 4 is neither paid nor failed: nothing beyond the three start-up messages is sent
		// and the flag stays set.
		activity.liantongPayCallback.PayResult("140901000001", 4, 0, "");
		assertEquals(3, received().size());
		assertTrue(MainActivity.isSDKBuyBusy);
	}

	@Test
	public void buyGuardsCallNoSDK() {
		MainActivity activity = start(TELECOM).get();
		// revive has no Telecom code, so the buy answers false without an SDK call or toast.
		buy(activity, "revive", "0,0,0");
		assertEquals("CooperateWithAndroidBuy: revive,false", last());
		assertEquals(0, ShadowToast.shownToastCount());

		buy(activity, "coin_small", "0,0,1");
		activity.UnityBuy("coin_small");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("服务器正在升级中，请稍候购买", ShadowToast.getTextOfLatestToast());

		// While busy, a buy sends nothing and shows no toast; the four messages are the start-up
		// three plus revive's answer.
		MainActivity.isSDKBuyBusy = true;
		buy(activity, "coin_small", "0,0,0");
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(4, received().size());
	}

	@Test
	public void onlyUnicomHearsPauseAndResume() {
		start(MOBILE).pause().resume();
		assertTrue(ShadowLog.getLogsForTag("Unicom").isEmpty());
		// setup already resumed once, so the Unicom log holds onResume, onPause, onResume.
		start(UNICOM).pause().resume();
		assertEquals(3, ShadowLog.getLogsForTag("Unicom").size());
		assertEquals("onPause", ShadowLog.getLogsForTag("Unicom").get(1).msg);
	}
}
