/*
 * Stand-in for the Getui push SDK's PushManager (com.igexin.sdk), which cannot be had.
 * Written from the app's one call, PushManager.getInstance().initialize(Context): it records
 * that the service was started and pushes nothing.
 */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private static PushManager instance;

	private Context context;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/** Starts the (absent) push service for the application; no message ever arrives. */
	public void initialize(Context context) {
		this.context = context.getApplicationContext();
		Log.i("PushManager", "push stand-in initialized for " + this.context.getPackageName());
	}
}
