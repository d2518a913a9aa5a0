/*
 * Checks that SystemToggles.setWifi turns the shadow WifiManager state both on and off.
 */
package com.android.battery.ui;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.android.battery.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SystemTogglesTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void setWifiFollowsStatus() {
        Context ctx = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        // Starts from off, so the first call must turn Wi-Fi on and the second must turn it off
        // again.
        wifi.setWifiEnabled(false);
        SystemToggles.setWifi(ctx, true);
        assertTrue(wifi.isWifiEnabled());
        SystemToggles.setWifi(ctx, false);
        assertFalse(wifi.isWifiEnabled());
    }
}
