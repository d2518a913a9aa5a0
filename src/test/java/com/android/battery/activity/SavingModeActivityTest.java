/*
 * Checks the saving-mode screen's quick switch and profile radios against the write-settings
 * permission recorded in AppOpsManager. With the permission allowed, the quick switch and the
 * chosen profile write brightness and screen timeout and switch Bluetooth and Wi-Fi. Turning quick
 * mode off restores them. Without the permission, the choice is only stored and the system
 * permission screen is requested. Reopening the screen confirms that the radio and switch states
 * are read back from preferences.
 */
package com.android.battery.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.Switch;

import com.android.battery.TestBackend;
import com.android.battery.misc.ProfileManager;
import com.infosec.battery.asus.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavingModeActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final ContentResolver resolver = app.getContentResolver();

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** What the system's "modify system settings" screen for this app records. */
    private void writeSettings(int mode) {
        // Sets the write-settings app op for this app's uid and package to the given mode.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    private Activity open() {
        return Robolectric.buildActivity(SavingModeActivity.class).setup().get();
    }

    @Test
    public void quickModeAppliesChosenProfileWhenWriteSettingsAllowed() {
        writeSettings(AppOpsManager.MODE_ALLOWED);
        // Bluetooth on and Wi-Fi on and connected, so the profile has radios to turn off and later
        // restore.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Activity activity = open();
        // While quick mode is off, clicking the pro group stores no type and writes no brightness;
        // -1 means the setting was never written.
        activity.findViewById(R.id.gr_pro).performClick();
        assertFalse(prefs.contains("typeSaveMode"));
        assertEquals(-1, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));

        // Turning quick mode on writes a brightness of 144 at once.
        activity.findViewById(R.id.swSaveModeQuick).performClick();
        assertTrue(prefs.getBoolean("isSaveModeQuick", false));
        assertEquals(144, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));

        // The pro radio is stored as 2 and applied: brightness 25, a 15000 ms screen timeout,
        // Bluetooth and Wi-Fi off. No permission screen opens, since the op is allowed.
        activity.findViewById(R.id.rdSaveModePro).performClick();
        assertEquals(2, prefs.getInt("typeSaveMode", -1));
        assertEquals(25, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(15000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(wifi.isWifiEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Turning quick mode off restores a brightness of 200 and turns both radios back on.
        activity.findViewById(R.id.swSaveModeQuick).performClick();
        assertFalse(prefs.getBoolean("isSaveModeQuick", true));
        assertEquals(200, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(wifi.isWifiEnabled());

        // A fresh screen reads the pro choice and quick-off back from preferences.
        Activity again = open();
        assertTrue(((RadioButton) again.findViewById(R.id.rdSaveModePro)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.swSaveModeQuick)).isChecked());

        // Radios restored once stay as the user sets them later.
        wifi.setWifiEnabled(false);
        BluetoothAdapter.getDefaultAdapter().disable();
        new ProfileManager(app).Default();
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void withoutWriteSettingsTheChoiceIsStoredAndThePermissionRequested() {
        // MODE_ERRORED denies the op, so the screen sees no write-settings permission.
        writeSettings(AppOpsManager.MODE_ERRORED);
        Activity activity = open();
        activity.findViewById(R.id.swSaveModeQuick).performClick();
        assertTrue(prefs.getBoolean("isSaveModeQuick", false));
        // The request opens the system write-settings screen with this package's URI.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.getAction());
        assertEquals("package:" + app.getPackageName(), request.getDataString());

        // The smart group is stored as 1 but still writes no brightness without the permission.
        activity.findViewById(R.id.gr_smart).performClick();
        assertEquals(1, prefs.getInt("typeSaveMode", -1));
        assertEquals(-1, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
    }
}
