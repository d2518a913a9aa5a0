package com.android.battery.misc;

import android.content.Context;
import android.media.AudioManager;

/**
 * Each method applies a whole preset of radios, ringer, timeout and brightness; writes need
 * WRITE_SETTINGS.
 */
public class ProfileManager {
	Context context;

	public ProfileManager(Context context) {
		this.context = context;
	}

	public void Default() {
		// ConnectivityToggler only turns a radio back on if it earlier turned it off itself.
		new ConnectivityToggler(context).Bluetooth(true);
		new ConnectivityToggler(context).Wifi(true);
		android.provider.Settings.System.putInt(context.getContentResolver(),
				android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		android.provider.Settings.System.putInt(context.getApplicationContext()
				.getContentResolver(),
				android.provider.Settings.System.SCREEN_BRIGHTNESS, 200);
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Default also sets the ringer to vibrate.
		audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}

	public void Standard() {
		new ConnectivityToggler(context).Bluetooth(true);
		new ConnectivityToggler(context).Wifi(true);
		android.provider.Settings.System.putInt(context.getContentResolver(),
				android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		android.provider.Settings.System.putInt(context.getApplicationContext()
				.getContentResolver(),
				android.provider.Settings.System.SCREEN_BRIGHTNESS, 144);
	}

	public void Smart() {
		new ConnectivityToggler(context).Bluetooth(false);
		new ConnectivityToggler(context).Wifi(true);
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		android.provider.Settings.System.putInt(context.getContentResolver(),
				android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		android.provider.Settings.System.putInt(context.getApplicationContext()
				.getContentResolver(),
				android.provider.Settings.System.SCREEN_BRIGHTNESS, 104);
	}

	public void Pro() {
		new ConnectivityToggler(context).Bluetooth(false);
		new ConnectivityToggler(context).Wifi(false);
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Silent mode may need notification-policy access on newer Android and then throws.
		audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		android.provider.Settings.System.putInt(context.getContentResolver(),
				android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 15000);
		android.provider.Settings.System.putInt(context.getApplicationContext()
				.getContentResolver(),
				android.provider.Settings.System.SCREEN_BRIGHTNESS, 25);

	}

}
