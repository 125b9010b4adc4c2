/*
 * Hosts the Unity player as this activity's whole content view, created once in onCreate after the
 * base class has run.
 */
package com.obvovo.xyykp;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Starts the Unity engine: its view fills the activity.
 */
public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new UnityPlayer(this));
	}
}
