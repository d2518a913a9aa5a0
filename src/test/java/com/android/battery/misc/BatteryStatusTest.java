/*
 * Checks that BatteryStatus formats level, health, voltage and temperature from the sticky
 * battery-changed broadcast that battery() sends; BatteryMonitorTest reuses battery() as well.
 */
package com.android.battery.misc;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.android.battery.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BatteryStatusTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Scale is fixed at 100, so level is already a percent; voltage is fixed at 4150 mV, and
     * temperature is in tenths of a degree.
     */
    static void battery(Context ctx, int level, int health, int temperature, int plugged) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4150)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        // Sticky, so a later registerReceiver with a null receiver returns this intent as the
        // current battery state.
        ctx.sendStickyBroadcast(intent);
    }

    @Test
    public void gettersReadTheBatteryBroadcast() {
        Context ctx = RuntimeEnvironment.getApplication();
        battery(ctx, 5, BatteryManager.BATTERY_HEALTH_GOOD, 376, 0);
        // Level 5 is padded to two digits; 4150 mV shows as 4.2 V with one decimal; 376 tenths, or
        // 37.6 degrees, rounds to 38.
        assertEquals("05 %", BatteryStatus.getPercent(ctx));
        assertEquals("Good", BatteryStatus.getHealth(ctx));
        assertEquals("4.2 V", BatteryStatus.getVol(ctx));
        assertEquals("38 °", BatteryStatus.getTemperature(ctx));

        battery(ctx, 5, BatteryManager.BATTERY_HEALTH_OVERHEAT, 376, 0);
        // Overheat health gives this general text instead of Good.
        assertEquals("Having issues", BatteryStatus.getHealth(ctx));
    }
}
