// Stand-in for China Unicom's billing SDK: it bills nothing, every purchase answers unpaid, and
// pause and resume are written to android.util.Log under the tag "Unicom".
package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Utils {
	public interface UnipayPayResultListener {
		void PayResult(String paycode, int resultCode, int payCode, String result);
	}

	private static final Utils instance = new Utils();

	public static Utils getInstances() {
		return instance;
	}

	/**
	 * Ignores both arguments here; the real SDK prepares payment in this call.
	 */
	public void initPayContext(Activity activity, UnipayPayResultListener listener) {
	}

	public void pay(Context context, String paycode, UnipayPayResultListener listener) {
		listener.PayResult(paycode, 2, 0, "unpaid"); // 2: failed
	}

	public void onPause(Context context) {
		Log.i("Unicom", "onPause");
	}

	public void onResume(Context context) {
		Log.i("Unicom", "onResume");
	}
}
