/*
 * After the Unicom wrapper's own setup runs, loads the native library megjb.
 */
package com.obvovo.xyykp;

import com.unicom.shield.UnicomApplicationWrapper;

public class MainApplication extends UnicomApplicationWrapper {
	@Override
	public void onCreate() {
		super.onCreate();
		System.loadLibrary("megjb");
	}
}
