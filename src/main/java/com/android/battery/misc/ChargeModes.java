/*
 * Applies three charging presets by changing radios, ringer mode, screen timeout and brightness.
 * Each preset runs only before Android 6.0 or when the app may write system settings; otherwise it
 * does nothing. Each change sits in its own try block, so one refused change does not stop the
 * others.
 */
package com.android.battery.misc;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;

public class ChargeModes {
	
	/**
	 * Turns off mobile data, Bluetooth and Wi-Fi, silences the ringer, and sets a 15-second screen
	 * timeout and brightness 20 on the 0–255 scale.
	 */
	public static void FastCharge(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| android.provider.Settings.System.canWrite(context)) {

			// Mobile data is touched only when MobileDataHelper.CheckData returns true.
			if (MobileDataHelper.CheckData(context)) {
				MobileDataHelper.setMobileDataEnabled(context, false);
			}
			try {
				BluetoothAdapter.getDefaultAdapter().disable();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				wifiManager.setWifiEnabled(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				AudioManager audioManager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				android.provider.Settings.System.putInt(context
						.getContentResolver(),
						android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
						15000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				android.provider.Settings.System.putInt(
						context.getApplicationContext().getContentResolver(),
						android.provider.Settings.System.SCREEN_BRIGHTNESS, 20);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Restores the normal ringer, a 60-second timeout and brightness 150, and turns mobile data
	 * back on. Wi-Fi and Bluetooth stay as FastCharge left them.
	 */
	public static void NormalCharge(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| android.provider.Settings.System.canWrite(context)) {

			if (MobileDataHelper.CheckData(context)) {
				MobileDataHelper.setMobileDataEnabled(context, true);
			}
			// Ringer and timeout share one try, so if setting the ringer throws, the timeout is
			// not written either.
			try {
				AudioManager audioManager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				android.provider.Settings.System.putInt(context
						.getContentResolver(),
						android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
						60000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				android.provider.Settings.System.putInt(
						context.getApplicationContext().getContentResolver(),
						android.provider.Settings.System.SCREEN_BRIGHTNESS, 150);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Works like NormalCharge but also turns Wi-Fi on and sets brightness 250; Bluetooth is not
	 * re-enabled.
	 */
	public static void FullCharge(Context context) {
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| android.provider.Settings.System.canWrite(context)) {

			if (MobileDataHelper.CheckData(context)) {
				MobileDataHelper.setMobileDataEnabled(context, true);
			}
			try {
				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				wifiManager.setWifiEnabled(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// As in NormalCharge, a failure on the ringer also skips the timeout write.
			try {
				AudioManager audioManager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				android.provider.Settings.System.putInt(context
						.getContentResolver(),
						android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
						60000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				android.provider.Settings.System.putInt(
						context.getApplicationContext().getContentResolver(),
						android.provider.Settings.System.SCREEN_BRIGHTNESS, 250);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
