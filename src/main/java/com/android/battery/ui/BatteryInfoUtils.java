package com.android.battery.ui;

import android.content.Context;

import device.battery.info.BatteryInfo;

public class BatteryInfoUtils {

    /**
     * Design capacity in mAh as integer text, from the hidden PowerProfile (as BatteryMonitor
     * reads it); "0" when reflection fails.
     */
    public static String getBatteryCapacity(Context context) {
        final String CLASS_NAME = "com.android.internal.os.PowerProfile";
        double capacity = 0;
        try {
            Class powerProfile = Class.forName(CLASS_NAME);
            Object mPowerProfile = powerProfile.getConstructor(Context.class).newInstance(context);
            // "battery.capacity" is the design capacity in mAh from the device's power profile.
            capacity = ((Double) powerProfile.getMethod("getAveragePower", String.class)
                    .invoke(mPowerProfile, "battery.capacity")).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cast truncates, so 3000.7 gives "3000"; a failed reflection leaves 0 and gives "0".
        return String.valueOf((int) capacity);
    }

    /**
     * Charge level in percent as integer text.
     */
    public static String getLevelBatery(Context context) {
        return String.valueOf(new BatteryInfo(context).getBatteryPercentage());
    }
}
