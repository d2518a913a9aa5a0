/*
 * Covers three more screens: today's top apps by usage, the settings switches and the battery
 * warning. Usage buckets and the usage-stats app op are seeded through shadows before the activity
 * is built, so its first query sees them. The settings and warning cases use the default
 * preferences and a sticky battery broadcast.
 */
package com.android.battery.activity;

import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.battery.TestBackend;
import com.infosec.battery.asus.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * One hour in milliseconds; all usage times below are built from it.
     */
    private static final long HOUR = 3600000L;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void usageAccess(int mode) throws Exception {
        Context app = app();
        // The uid comes from the package manager, so the op matches the app's own entry.
        int uid = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).uid;
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, app.getPackageName(), mode);
    }

    /**
     * Adds one daily bucket that starts at first, ends half an hour later and holds the given
     * foreground time.
     */
    private static void used(String pkg, long first, long foreground) {
        UsageStatsManager usm = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(first).setLastTimeStamp(first + HOUR / 2)
                .setTotalTimeInForeground(foreground).build());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void topAppsListsTodaysUsageByShare() throws Exception {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();
        String own = app().getPackageName();
        // Traced: maps has two buckets today, 1 h + 0.5 h = 01:30:00, and the own app has
        // 00:30:00. Out of 2 h in all, that gives 75% and 25%. tiny, the bucket 72 h back and the
        // weekly bucket add no row, which leaves two.
        used("com.example.maps", now - 3 * HOUR, HOUR);
        used("com.example.maps", now - 2 * HOUR, HOUR / 2);
        used(own, now - 5 * HOUR, HOUR / 2);
        used("com.example.tiny", now - HOUR, 900);
        used("com.example.old", now - 72 * HOUR, 5 * HOUR);
        // the week's bucket is not today's use
        shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_WEEKLY, UsageStatsBuilder.newBuilder().setPackageName("com.example.week")
                        .setFirstTimeStamp(now - 2 * HOUR).setLastTimeStamp(now - HOUR).setTotalTimeInForeground(HOUR).build());

        TopAppUserBatteryActivity activity = Robolectric.buildActivity(TopAppUserBatteryActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lvTopApp);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("com.example.maps", text(first, R.id.tvAppname));
        assertEquals("01:30:00", text(first, R.id.tvpackage));
        assertEquals("75%", text(first, R.id.usebatery));
        View second = list.getAdapter().getView(1, null, list);
        // The own package is listed under the app's name rather than its package name.
        assertEquals(activity.getString(R.string.app_name), text(second, R.id.tvAppname));
        assertEquals("00:30:00", text(second, R.id.tvpackage));
        assertEquals("25%", text(second, R.id.usebatery));
    }

    @Test
    public void topAppsWithoutUsageAccessOpensItsSettings() throws Exception {
        // MODE_DEFAULT counts as no usage access here, so the screen opens the usage-access
        // settings and finishes.
        usageAccess(AppOpsManager.MODE_DEFAULT);
        TopAppUserBatteryActivity activity = Robolectric.buildActivity(TopAppUserBatteryActivity.class).setup().get();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsSwitchesWriteTheirKeys() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        // auto_shutdown is stored false first. The other two keys are unset, and their switches
        // start checked.
        prefs.edit().putBoolean("auto_shutdown", false).commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch warning = (Switch) activity.findViewById(R.id.swWarningTemp);
        Switch fullPower = (Switch) activity.findViewById(R.id.swShowFullPower);
        Switch shutdown = (Switch) activity.findViewById(R.id.swAutoShutdown);
        assertTrue(warning.isChecked() && fullPower.isChecked());
        assertFalse(shutdown.isChecked());

        // One click each flips all three, so every stored value is the opposite of its starting
        // state.
        warning.performClick();
        fullPower.performClick();
        shutdown.performClick();
        assertFalse(prefs.getBoolean("warning_temp", true));
        assertFalse(prefs.getBoolean("showIsFullPower", true));
        assertTrue(prefs.getBoolean("auto_shutdown", false));
    }

    private static WarningActivity warning(String level) {
        // The level is passed in the action extra as level1 to level3, and each picks its own
        // message.
        Intent intent = new Intent(app(), WarningActivity.class).putExtra("action", level);
        return Robolectric.buildActivity(WarningActivity.class, intent).setup().get();
    }

    @Test
    public void warningShowsLevelAndTemperatureAndCanStop() {
        // 452 tenths of a degree shows as 45.2°C on every level.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 452));
        int[] messages = {R.string.warning_dialog_level1, R.string.warning_dialog_level2, R.string.warning_dialog_level3};
        for (int i = 0; i < 3; i++) {
            WarningActivity activity = warning("level" + (i + 1));
            assertEquals(app().getString(messages[i]), text(activity.getWindow().getDecorView(), R.id.tvWarningMessage));
            assertEquals("45.2°C", text(activity.getWindow().getDecorView(), R.id.tvWarningTemp));
        }

        WarningActivity closed = warning("level1");
        // Close finishes the screen without setting isWarning.
        closed.findViewById(R.id.btnCloseWarning).performClick();
        assertTrue(closed.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("isWarning", false));

        WarningActivity stopped = warning("level2");
        // Stop finishes the screen and stores isWarning as true.
        stopped.findViewById(R.id.btnStopWarning).performClick();
        assertTrue(stopped.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("isWarning", false));
    }
}
