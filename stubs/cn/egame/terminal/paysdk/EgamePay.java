// Stand-in for China Telecom's billing SDK: it bills nothing, and every purchase answers unpaid.
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

public class EgamePay {
	/**
	 * Does nothing here; the real init sets up the SDK.
	 */
	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		listener.payFailed(params, -1);
	}
}
