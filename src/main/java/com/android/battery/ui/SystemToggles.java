/*
 * Static helpers that read and set screen brightness, Wi-Fi and Bluetooth directly, without the
 * preference bookkeeping that ConnectivityToggler keeps. Each call acts at once and records
 * nothing.
 */
package com.android.battery.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class SystemToggles {

    public static void setBrightness(Context context, Integer value) {
        try {
            // getInt throws when no brightness value is stored, which skips the write below; the
            // value is written as given, on the 0–255 scale.
            float brightness = android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
            android.provider.Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS,value);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean getWifi(Context c){
        WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * true turns Wi-Fi on and false turns it off.
     */
    public static void setWifi(Context c, boolean status){
        // setWifiEnabled is called only when the state differs, so a call that asks for the
        // current state does nothing.
        if (!status) {
            WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
            if(wifiManager.isWifiEnabled()){
                wifiManager.setWifiEnabled(false);
            }
        } else {
            WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
            if(!wifiManager.isWifiEnabled()){
                wifiManager.setWifiEnabled(true);
            }
        }
    }

    /**
     * Returns false when the adapter is missing or any error occurs, not only when Bluetooth is
     * off.
     */
    public static boolean getBluetooth(Context mContext){
        boolean isBluetooth = false;
        try{
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter.isEnabled()) {
                isBluetooth = true;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return isBluetooth;
    }

    /**
     * enable and disable start the change and return; the adapter reaches its new state later.
     */
    public static void setBluetooth(Context context, boolean status){
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(status) {
            mBluetoothAdapter.enable();
        } else {
            mBluetoothAdapter.disable();
        }
    }
}
