/*
 * Turns Wi-Fi and Bluetooth off and back on while recording in preferences whether this class was
 * the one that turned them off. Passing false disables a radio and sets its default_ flag. Passing
 * true re-enables the radio only if that flag is set, then clears the flag and sets the matching
 * auto_ flag. A radio is restored only by a call with false followed by a call with true.
 */
package com.android.battery.misc;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import prefs.store.helper.PrefHelper;

public class ConnectivityToggler {
	/**
	 * Used for preferences and system services on every call.
	 */
	Context context;

	public ConnectivityToggler(Context context) {
		this.context = context;
	}

	public void Wifi(boolean value) {

		 try {
    			ConnectivityManager manager = (ConnectivityManager) context
    					.getSystemService(Context.CONNECTIVITY_SERVICE);
    			NetworkInfo info = manager
    					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// Only Wi-Fi that was connected is turned off, and that is recorded so it can be
			// restored once.
			if (!value) {
				// A null NetworkInfo throws here and is caught below, leaving Wi-Fi unchanged.
				if (info.isConnected()) {
					PrefHelper.with(context).writeBoolean("default_wifi", true);
					wifiManager.setWifiEnabled(false);
				}
			} else if (PrefHelper.with(context).readBoolean(
					"default_wifi", false)) {
				PrefHelper.with(context).writeBoolean("default_wifi", false);
				PrefHelper.with(context).writeBoolean("auto_wifi", true);
				wifiManager.setWifiEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void Bluetooth(boolean value) {

		try {
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			// On a device without Bluetooth the adapter is null and nothing happens.
			if (mBluetoothAdapter != null) {
				if (value) {
					boolean isDefault = PrefHelper.with(context).readBoolean(
							"default_bluetooth", false);
					if (isDefault) {
						PrefHelper.with(context).writeBoolean(
								"default_bluetooth", false);
						PrefHelper.with(context).writeBoolean(
								"auto_bluetooth", true);
						mBluetoothAdapter.enable();
					}
				} else {
					// Unlike Wi-Fi, Bluetooth is recorded whenever it is on, whether or not it is
					// connected.
					if (mBluetoothAdapter.isEnabled()) {
						PrefHelper.with(context).writeBoolean(
								"default_bluetooth", true);
						mBluetoothAdapter.disable();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
