/*
 * Reads battery values through BatteryInfo and formats them as display strings, checks whether a
 * charger is plugged in, and posts a battery-full notification with a sound. Each getter creates a
 * fresh BatteryInfo, so values are read at call time. fullBatteryNotification relies on
 * isPowerConnected and a stored preference before it notifies.
 */
package com.android.battery.misc;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.support.v7.app.NotificationCompat;

import com.infosec.battery.asus.R;

import java.text.DecimalFormat;

import prefs.store.helper.PrefHelper;
import device.battery.info.BatteryInfo;
import com.android.battery.ui.NumberFormats;

public class BatteryStatus {
    private final static String tag = BatteryStatus.class.getName();

	/**
	 * Holds the last value read by getHealth; every call overwrites it.
	 */
	private static int healthStatus = 0;

	public static String getHealth(Context context) {
		healthStatus = new BatteryInfo(context).getBatteryHealth();
		String status = "Having issues";
		// Only a reading of 1 counts as good; 0 and any other value give "Having issues".
		switch (healthStatus) {
		case 0:
			status = "Having issues";
			break;
		case 1:
			status = "Good";
			break;
		default:
			status = "Having issues";
			break;
		}
		return status;
	}

	public static String getPercent(Context context) {
		String CurPercent = String.valueOf(new BatteryInfo(context)
				.getBatteryPercentage());
		// The "00" pattern pads to two digits and rounds to a whole number, so 7 gives "07 %" and
		// 100 gives "100 %".
		return NumberFormats.twoDigitFormat.format(Float.valueOf(CurPercent))
				+ " %";
	}

	public static String getTemperature(Context context) {
		String CurTemperature = String.valueOf(new BatteryInfo(context)
				.getBatteryTemperature());
		return NumberFormats.twoDigitFormat.format(Float
				.valueOf(CurTemperature)) + " °";
	}

	public static String getVol(Context context) {
		BatteryInfo batteryInfo = new BatteryInfo(context);
		DecimalFormat df = new DecimalFormat("##.#");
		Float vol = (float) batteryInfo.getBatteryVoltage();
		// Divides by 1000 and keeps at most one decimal, so 4213 gives "4.2 V" and 4000 gives "4
		// V".
		return df.format(vol / 1000) + " V";
	}

	public static boolean isPowerConnected(Context context) {

		// A null receiver returns the last sticky battery broadcast without registering anything.
		Intent intent = context.registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		// Only AC and USB count; any other plug type, or the -1 default when the extra is missing,
		// reads as unplugged.
		boolean isPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC
				|| plugged == BatteryManager.BATTERY_PLUGGED_USB;

		return isPlugged;
	}

	public static void fullBatteryNotification(Context mContext) {
		// Checks only that power is connected and that the preference allows it, not the charge
		// level.
		if (BatteryStatus.isPowerConnected(mContext)) {
			if (PrefHelper.with(mContext).readBoolean("showIsFullPower", true)) {
				System.out.println("Power:"
						+ PrefHelper.with(mContext).readBoolean(
								"showIsFullPower", true));
				Uri uri = Uri.parse("android.resource://"
						+ mContext.getPackageName() + "/raw/ting");
				NotificationCompat.Builder mBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(
						mContext)
						.setSmallIcon(R.drawable.c0).setSound(uri)
						.setContentTitle(mContext.getString(R.string.battery_full))
						.setContentText(mContext.getString(R.string.battery_full_content));

				NotificationManager mNotifyMgr = (NotificationManager) mContext
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// With a fixed id, a later call replaces this notification rather than adding
				// another.
				mNotifyMgr.notify(31, mBuilder.build());
				MediaPlayer mp = MediaPlayer
						.create(mContext.getApplicationContext(), R.raw.ting);
				// The sound plays as well as the notification sound; the player is released after it.
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						player.release();
					}
				});
				mp.start();
			}
		}
	}
}
