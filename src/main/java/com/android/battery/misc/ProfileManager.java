/*
 * Applies four power profiles, from Default with full connectivity to Pro with the radios off, a
 * silent ringer and a dim screen. Each profile turns Wi-Fi and Bluetooth off or back on through
 * ConnectivityToggler, so turning a radio on only brings back one that an earlier call turned off.
 * It then writes screen timeout and brightness. The settings writes are not caught here, so the
 * caller needs write-settings access first.
 */
package com.android.battery.misc;

import android.content.Context;
import android.media.AudioManager;

public class ProfileManager {
	/**
	 * Passed to each ConnectivityToggler and used for settings and the audio service.
	 */
	Context context;

	public ProfileManager(Context context) {
		this.context = context;
	}

	/**
	 * Sets a 30-second timeout and brightness 200 on the 0–255 scale.
	 */
	public void Default() {
		new ConnectivityToggler(context).Bluetooth(true);
		new ConnectivityToggler(context).Wifi(true);
		android.provider.Settings.System.putInt(context.getContentResolver(),
				android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		android.provider.Settings.System.putInt(context.getApplicationContext()
				.getContentResolver(),
				android.provider.Settings.System.SCREEN_BRIGHTNESS, 200);
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Default also sets the ringer to vibrate; leaving silent mode needs do-not-disturb
		// access too.
		try {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same radios and timeout as Default but brightness 144, and leaves the ringer mode
	 * unchanged.
	 */
	public void Standard() {
		new ConnectivityToggler(context).Bluetooth(true);
		new ConnectivityToggler(context).Wifi(true);
		android.provider.Settings.System.putInt(context.getContentResolver(),
				android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		android.provider.Settings.System.putInt(context.getApplicationContext()
				.getContentResolver(),
				android.provider.Settings.System.SCREEN_BRIGHTNESS, 144);
	}

	/**
	 * Turns Bluetooth off but lets Wi-Fi be restored, and sets vibrate, a 30-second timeout and
	 * brightness 104.
	 */
	public void Smart() {
		new ConnectivityToggler(context).Bluetooth(false);
		new ConnectivityToggler(context).Wifi(true);
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		try {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		android.provider.Settings.System.putInt(context.getContentResolver(),
				android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		android.provider.Settings.System.putInt(context.getApplicationContext()
				.getContentResolver(),
				android.provider.Settings.System.SCREEN_BRIGHTNESS, 104);
	}

	/**
	 * Turns both radios off and sets a 15-second timeout and brightness 25.
	 */
	public void Pro() {
		new ConnectivityToggler(context).Bluetooth(false);
		new ConnectivityToggler(context).Wifi(false);
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Silent mode needs do-not-disturb access from Android 7.0 on; without it the ringer
		// stays as it is and the rest of the profile still applies.
		try {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		android.provider.Settings.System.putInt(context.getContentResolver(),
				android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 15000);
		android.provider.Settings.System.putInt(context.getApplicationContext()
				.getContentResolver(),
				android.provider.Settings.System.SCREEN_BRIGHTNESS, 25);

	}

}
