/*
 * Follows the optimize flow from the home button through the scan screen, with running services
 * and battery state faked in shadows. The service list and a sticky battery broadcast are set
 * first. The scan screen is then built from the intent the home button started, and the main clock
 * is advanced in steps to watch the package name, the stored score and the battery panel change. A
 * second screen, opened after a score is stored, shows that score without scanning.
 */
package com.android.battery.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.android.battery.TestBackend;
import com.infosec.battery.asus.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptimizeActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Only the component name is set; all other fields keep their defaults.
     */
    private static ActivityManager.RunningServiceInfo service(String pkg, String cls) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(pkg, cls);
        return info;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void scanShowsEachServicePackageThenStoresAndLaterShowsTheScore() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        services.add(service("com.a", "S1"));
        // Four services from three packages. The own package must not show, and com.a, which has
        // two services, shows once.
        services.add(service(app.getPackageName(), "Own"));
        services.add(service("com.a", "S2"));
        services.add(service("com.b", "S"));
        shadowOf(am).setServices(services);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 415));

        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnOptimize).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(OptimizeActivity.class.getName(), open.getComponent().getClassName());

        // The scan rings spin forever; a paused Choreographer keeps their frames from moving the clock.
        ShadowChoreographer.setPaused(true);
        Activity scan = Robolectric.buildActivity(OptimizeActivity.class, open).setup().get();
        assertEquals("com.a", text(scan, R.id.tbPackage));
        // The shadow records the package last passed to killBackgroundProcesses, which is already
        // com.b when the screen opens.
        assertEquals("com.b", shadowOf(am).getBackgroundPackage());
        // Each package stays on screen for about 150 ms: com.a, then com.b, and then the line is
        // hidden.
        advance(150);
        assertEquals("com.b", text(scan, R.id.tbPackage));
        advance(150);
        assertEquals(View.GONE, scan.findViewById(R.id.tbPackage).getVisibility());
        // The score is stored under Is_SaveMode as a decimal string between 0 and 59, and the
        // title quotes that same string.
        String score = prefs.getString("Is_SaveMode", "");
        int value = Integer.parseInt(score);
        assertTrue(value >= 0 && value < 60);
        assertEquals(scan.getString(R.string.str_success, score), text(scan, R.id.titlescandetail));
        // After a further 4 s, the battery panel shows 41.5°C together with the hot warning.
        advance(4000);
        assertEquals("41.5°C", text(scan, R.id.tvTempBattery));
        assertEquals(scan.getString(R.string.warninghot), text(scan, R.id.tbHealthBattery));

        // commit writes synchronously, so the next screen reads this score and shows it with the
        // package line already hidden.
        prefs.edit().putString("Is_SaveMode", "42").commit();
        Activity later = Robolectric.buildActivity(OptimizeActivity.class).setup().get();
        advance(100); // past the first screen's pending frame, which holds the queue while paused
        assertEquals(View.GONE, later.findViewById(R.id.tbPackage).getVisibility());
        assertEquals(later.getString(R.string.str_success, "42"), text(later, R.id.titlescandetail));
        assertEquals("41.5°C", text(later, R.id.tvTempBattery));
    }
}
