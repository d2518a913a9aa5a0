/*
 * Starts GetTimeRemainService under Robolectric with sticky battery broadcasts and preference
 * values, then checks what it does over paused main-looper time. The checks cover warning
 * activities at set temperatures, a full-charge notification, a per-second usage counter in
 * preferences, and that a second start does not stack the loops. Each test advances the looper
 * explicitly, so all timing follows idle and idleFor.
 */
package com.android.battery.misc;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.android.battery.Pending;
import com.android.battery.TestBackend;
import com.android.battery.activity.WarningActivity;
import com.android.battery.service.GetTimeRemainService;
import com.infosec.battery.asus.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import prefs.store.helper.PrefHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {

    private Application app;
    private ShadowLooper looper;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        looper = shadowOf(Looper.getMainLooper());
        // Runs anything already queued on the main looper, so each test starts from an idle queue.
        looper.idle();
    }

    /**
     * Sets the temperature in tenths of a degree, at 50% and unplugged, starts the service once
     * and returns the action extra of the next started activity, or null when none was started.
     */
    private String warningAt(int tenths) {
        BatteryStatusTest.battery(app, 50, BatteryManager.BATTERY_HEALTH_GOOD, tenths, 0);
        Robolectric.buildService(GetTimeRemainService.class).create();
        looper.idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getStringExtra("action");
    }

    @Test
    public void temperatureLevelsStartWarning() {
        PrefHelper.with(app).writeInt("warning_level1", 45);
        PrefHelper.with(app).writeInt("warning_level2", 50);
        PrefHelper.with(app).writeInt("warning_level3", 55);
        // 449 is 44.9 degrees, below the level1 value 45, so no warning starts; 450 is exactly
        // 45.0 and already starts level1, so each threshold includes its own value.
        assertNull(warningAt(449));
        assertEquals("level1", warningAt(450));
        assertEquals("level2", warningAt(500));
        assertEquals("level3", warningAt(550));

        Intent warning = new Intent(app, WarningActivity.class).putExtra("action", "level3");
        Robolectric.buildActivity(WarningActivity.class, warning).setup().get()
                .findViewById(R.id.btnStopWarning).performClick();
        // Ten minutes of looper time after the stop button: no further warning activity may be
        // started.
        looper.idleFor(Duration.ofMinutes(10));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void fullBatteryOnPowerNotifies() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        BatteryStatusTest.battery(app, 100, BatteryManager.BATTERY_HEALTH_GOOD, 300,
                BatteryManager.BATTERY_PLUGGED_AC);
        // Robolectric plays no media unless told the sound resource exists
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        PrefHelper.with(app).writeBoolean("showIsFullPower", false);
        Robolectric.buildService(GetTimeRemainService.class).create();
        // Six seconds of looper time let the service's delayed checks run; 31 is the id the
        // full-charge notification is read back under.
        looper.idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(nm).getNotification(31));

        PrefHelper.with(app).writeBoolean("showIsFullPower", true);
        Robolectric.buildService(GetTimeRemainService.class).create();
        looper.idleFor(Duration.ofSeconds(6));
        assertEquals(app.getString(R.string.battery_full),
                shadowOf(shadowOf(nm).getNotification(31)).getContentTitle());
    }

    @Test
    public void usageTimerStoresSecondsCount() {
        Robolectric.buildService(GetTimeRemainService.class).create();
        looper.idle();
        // The count is read back as a string, so the test compares text, not numbers.
        assertEquals("1", PrefHelper.with(app).read("timeUsingBatery"));
        // one tick at start, then one a second
        looper.idleFor(Duration.ofSeconds(60));
        assertEquals("61", PrefHelper.with(app).read("timeUsingBatery"));
    }

    @Test
    public void aNewStartReplacesTheMonitorAndTimerLoops() throws Exception {
        Robolectric.buildService(GetTimeRemainService.class).create();
        Robolectric.buildService(GetTimeRemainService.class).create();
        // After two starts the test expects three pending BatteryMonitor callbacks and only one
        // UsageTimer, so the second start must not add a second timer loop.
        assertEquals(3, Pending.of(BatteryMonitor.class));
        assertEquals(1, Pending.of(UsageTimer.class));
    }
}
