package device.battery.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery readings taken from the sticky ACTION_BATTERY_CHANGED broadcast.
 */
public class BatteryInfo {

    private final Intent battery;

    public BatteryInfo(Context context) {
        // A null receiver only reads the sticky intent and registers nothing; every reading comes
        // from this one snapshot.
        battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private int extra(String name, int defValue) {
        // With no sticky broadcast every reading gives its default.
        return battery == null ? defValue : battery.getIntExtra(name, defValue);
    }

    /** Charge level in percent. */
    public int getBatteryPercentage() {
        int scale = extra(BatteryManager.EXTRA_SCALE, 100);
        // Level 45 of scale 50 gives 90; a zero or negative scale gives 0.
        return scale <= 0 ? 0 : extra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
    }

    /** Temperature in °C (the broadcast gives tenths of a degree). */
    public float getBatteryTemperature() {
        // 365 gives 36.5.
        return extra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    /** 1 when the health is good, else 0. */
    public int getBatteryHealth() {
        return extra(BatteryManager.EXTRA_HEALTH, 0) == BatteryManager.BATTERY_HEALTH_GOOD ? 1 : 0;
    }

    /** Voltage in millivolts. */
    public int getBatteryVoltage() {
        return extra(BatteryManager.EXTRA_VOLTAGE, 0);
    }
}
