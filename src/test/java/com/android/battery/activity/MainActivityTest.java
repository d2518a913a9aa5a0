/*
 * Drives the main screen through its drawer, back button and home views, checking which activity,
 * fragment, toast or dialog each action brings up. start builds the activity and drains the
 * looper. pick opens the drawer without animation, fires a menu item and runs frames until the
 * drawer has closed. next takes the next recorded started intent off Robolectric's queue, so each
 * call consumes one start.
 */
package com.android.battery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.android.battery.TestBackend;
import com.android.battery.fragments.AppTabsFragment;
import com.android.battery.fragments.BatteryInfoFragment;
import com.infosec.battery.asus.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void pick(MainActivity activity, int id) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is fully open before the item fires.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        settle(drawer);
        // Picking any item must also close the drawer.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    // DrawerLayout slides in computeScroll, which Robolectric's frames never call: run it per frame.
    private static void settle(DrawerLayout drawer) {
        // Sixty 16 ms frames, 960 ms of clock in all, give the close slide time to finish.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    private static Intent next(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity activity = start();
        // Drops the intent, if any, that startup queued, so the reads below see only the drawer's
        // starts.
        next(activity);

        pick(activity, R.id.nav_chart);
        assertEquals(TopAppUserBatteryActivity.class.getName(), next(activity).getComponent().getClassName());
        pick(activity, R.id.nav_setting);
        assertEquals(SettingsActivity.class.getName(), next(activity).getComponent().getClassName());

        pick(activity, R.id.nav_auto_start);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof AppTabsFragment);
        pick(activity, R.id.nav_home);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof BatteryInfoFragment);

        pick(activity, R.id.nav_rate);
        Intent rate = next(activity);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());
        assertEquals(activity.getString(R.string.sms_thank_you_for_your_rating), ShadowToast.getTextOfLatestToast());

        pick(activity, R.id.nav_shortcut);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals(activity.getString(R.string.shortcut_help_message),
                ((TextView) help.findViewById(android.R.id.message)).getText().toString());

        pick(activity, R.id.nav_feedback);
        Dialog feedback = ShadowDialog.getLatestDialog();
        // The feedback dialog must be a new one, not the help dialog left over as the latest.
        assertTrue(feedback != help && feedback.isShowing());
        assertNotNull(feedback.findViewById(R.id.txtContent));
    }

    @Test
    public void backClosesDrawerThenAsksTwiceBeforeExit() {
        MainActivity activity = start();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // Toast count taken before any back press, so the later checks are relative to it.
        int toasts = ShadowToast.shownToastCount();

        // With the drawer open, back only closes it and shows no toast.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(toasts, ShadowToast.shownToastCount());

        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // After 2100 ms the next press warns again instead of exiting, and after 1500 ms it exits.
        // The exit window therefore lies between those two waits.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        // Two toasts so far, one per warning press, and the activity is still running.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(1500));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Requires the home fragment to be back and the first back press to only warn. The 2100 ms
     * idle afterwards lets the window lapse, so the next check starts fresh.
     */
    private static void assertBackAsksBeforeExit(MainActivity activity) {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof BatteryInfoFragment);
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    @Test
    public void leavingAutoStartBringsBackTheTwoPressExit() {
        MainActivity activity = start();
        pick(activity, R.id.nav_auto_start);
        // Back from the auto-start fragment returns home. The idle lets the return finish before
        // the check.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertBackAsksBeforeExit(activity);

        // Second route: leaving through the drawer's home item must restore the same two-press
        // exit.
        pick(activity, R.id.nav_auto_start);
        pick(activity, R.id.nav_home);
        assertBackAsksBeforeExit(activity);
    }

    @Test
    public void homeShowsTheWarningOnByDefaultAndOffersToTurnItOff() {
        MainActivity activity = start();
        assertEquals(activity.getString(R.string.warning_status_on),
                ((TextView) activity.findViewById(R.id.warn_status)).getText().toString());
        activity.findViewById(R.id.warn_help).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        // button2 is the dialog's negative button, which must offer to turn the warning off.
        assertEquals(activity.getString(R.string.turnOffWarning),
                ((TextView) help.findViewById(android.R.id.button2)).getText().toString());
    }

    @Test
    public void homeOptimizeButtonOpensOptimize() {
        MainActivity activity = start();
        next(activity);
        activity.findViewById(R.id.btnOptimize).performClick();
        assertEquals(OptimizeActivity.class.getName(), next(activity).getComponent().getClassName());
    }
}
