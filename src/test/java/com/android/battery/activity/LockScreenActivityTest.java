/*
 * Checks the lock screen's charging-mode indicators and smart-charging switch against the level in
 * a sticky battery broadcast. Each case sends the broadcast first and then builds the activity, so
 * the level is already in place when the activity reads it. shown reads which of three on/off view
 * pairs is lit. The last case counts the main-looper messages the activity has queued, before and
 * after it is destroyed.
 */
package com.android.battery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;

import com.android.battery.Pending;
import com.android.battery.TestBackend;
import com.infosec.battery.asus.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    /**
     * Paired by index as fast, full and normal: for each mode, the on view is visible exactly when
     * its off view is gone.
     */
    private static final int[] ON = {R.id.fastChargOn, R.id.fullyChargOn, R.id.normalChargOn};
    private static final int[] OFF = {R.id.fastChargOff, R.id.fullyChargOff, R.id.normalChargOff};

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private Activity open(int level) {
        return lockScreen(level).get();
    }

    private ActivityController<LockScreenActivity> lockScreen(int level) {
        // The scale is 100, so the level is also the percentage. Because the broadcast is sticky,
        // it is delivered to the activity when it registers.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        return Robolectric.buildActivity(LockScreenActivity.class).setup();
    }

    // "fast", "full", "normal" for the shown charging mode, "" when none; checks the off views match.
    private static String shown(Activity activity) {
        String[] names = {"fast", "full", "normal"};
        String mode = "";
        for (int i = 0; i < 3; i++) {
            boolean on = activity.findViewById(ON[i]).getVisibility() == View.VISIBLE;
            assertEquals(on, activity.findViewById(OFF[i]).getVisibility() == View.GONE);
            // Names are concatenated, so two lit modes would show as, for example, "fastfull" and
            // fail the check instead of hiding each other.
            if (on) mode += names[i];
        }
        return mode;
    }

    @Test
    public void lowBatteryShowsFastChargingAndSmartSwitchTurnsItOffAndOn() {
        Activity activity = open(30);
        assertEquals("fast", shown(activity));
        // Opening the screen also writes 20 to the system screen brightness.
        assertEquals(20, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));

        Switch smart = (Switch) activity.findViewById(R.id.smartCharging);
        assertTrue(smart.isChecked());
        smart.performClick();
        // The switch persists its state under smart_charging. Switching it off clears every mode,
        // and switching it on brings fast back.
        assertFalse(prefs.getBoolean("smart_charging", true));
        assertEquals("", shown(activity));
        smart.performClick();
        assertTrue(prefs.getBoolean("smart_charging", false));
        assertEquals("fast", shown(activity));
    }

    @Test
    public void levelBoundsPickTheModeAndAStoredOffSwitchShowsNone() {
        // The bounds traced: 80 % picks full and 81 % picks normal, while 30 % picks fast in the
        // first case.
        assertEquals("full", shown(open(80)));
        assertEquals("normal", shown(open(81)));
        // commit writes synchronously, so the next activity reads false for smart_charging.
        prefs.edit().putBoolean("smart_charging", false).commit();
        Activity off = open(81);
        assertEquals("", shown(off));
        assertFalse(((Switch) off.findViewById(R.id.smartCharging)).isChecked());
    }

    @Test
    public void switchingOnAgainKeepsOneFadeAndClosingStopsTheAdAndFadeLoops() throws Exception {
        ActivityController<LockScreenActivity> lock = lockScreen(50);
        Switch smart = (Switch) lock.get().findViewById(R.id.smartCharging);
        // Off and then on again. The second click must not queue a second fade, so only two
        // messages remain.
        smart.performClick();
        smart.performClick();
        assertEquals(2, Pending.of(LockScreenActivity.class)); // the ad reload and one fade
        // Destroying the activity must remove both of its pending looper messages.
        lock.pause().stop().destroy();
        assertEquals(0, Pending.of(LockScreenActivity.class));
    }
}
