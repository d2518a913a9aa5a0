/*
 * Starts GetTimeRemainService and sends power-connected and power-disconnected broadcasts. It then
 * checks the charging flag and the last-charging time the service stores in preferences, and that
 * connecting, but not disconnecting, opens LockScreenActivity as a new task.
 */
package com.android.battery.service;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.battery.TestBackend;
import com.android.battery.activity.LockScreenActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;

import prefs.store.helper.PrefHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GetTimeRemainServiceTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void chargerStateFollowedAndLockScreenOpensOnConnect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        PrefHelper prefs = PrefHelper.with(app);
        Robolectric.buildService(GetTimeRemainService.class).create();
        looper.idle();
        // Drains any activities the service start launched, so the next getNextStartedActivity
        // returns only what the broadcast causes.
        while (shadowOf(app).getNextStartedActivity() != null) { }

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        looper.idle();
        assertTrue(prefs.readBoolean("ischage"));
        // lastCharging is stored as text with minute precision, so it is parsed back and allowed
        // to be up to two minutes from now.
        long charged = new SimpleDateFormat("MMMM dd, yyyy HH:mm").parse(prefs.read("lastCharging")).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - charged) < 120000);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        // The activity is started from outside any activity, which needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        looper.idle();
        // The default of true makes this fail if the key were simply missing, so disconnecting
        // must write false.
        assertFalse(prefs.readBoolean("ischage", true));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
