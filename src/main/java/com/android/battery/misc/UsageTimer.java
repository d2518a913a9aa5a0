package com.android.battery.misc;

import android.content.Context;
import android.os.Handler;

import prefs.store.helper.PrefHelper;

public class UsageTimer {
	Context context;
	int timeUsed = 0;
	/**
	 * Static handler made on the constructing thread; that thread needs a Looper.
	 */
	private static Handler handler = new Handler();

	public UsageTimer(Context context) {
		this.context = context;
		timeUsed = 0;
		// Each instance's ticker replaces the one before on the shared handler.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(ticker, 0);
	}

	// Counts elapsed seconds and stores the total every second
	private Runnable ticker = new Runnable() {
		public void run() {
			timeUsed = timeUsed + 1;
			PrefHelper.with(context).write("timeUsingBatery",
					String.valueOf(timeUsed));
			// Reposts itself every 1000 ms, so the stored count is seconds since start.
			handler.postDelayed(this, 1000);
		}
	};
}
