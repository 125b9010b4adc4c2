// Stand-in for China Mobile's billing SDK: it bills nothing, and every purchase answers unpaid.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;

public class GameInterface {
	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	/**
	 * Empty here; the real SDK initialises billing for the app.
	 */
	public static void initializeApp(Activity activity) {
	}

	public static void doBilling(Context context, boolean isRepeated, boolean useSms, String billingIndex, String cpParam, IPayCallback callback) {
		callback.onResult(2, billingIndex, null); // 2: failed
	}
}
