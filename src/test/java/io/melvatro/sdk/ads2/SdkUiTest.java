/*
 * Runs Robolectric UI tests against the backend server. They cover the feedback dialog saving a
 * Feedback row, the rate dialog's start counter, the native ad slot in the optimize layout, and
 * the Ad view's timed reloads. They also check that the overlay tracks an ad once per showing. Ad
 * activity is counted from the "AppEventsLogger" log tag, where the stub logger writes "name
 * params" lines. Preferences persist across starts within a test, so call order matters.
 */
package io.melvatro.sdk.ads2;

import android.app.Activity;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.NavigationView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.battery.TestBackend;
import com.android.battery.activity.MainActivity;
import com.google.android.gms.ads.NativeExpressAdView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import io.melvatro.sdk.R;
import io.melvatro.sdk.activities.OverlayActivity;
import io.melvatro.sdk.views.Ad;
import parse.server.ParseStandInServer;
import prefs.store.helper.PrefHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkUiTest {

    private static ParseStandInServer server;

    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    /**
     * Returns the first Feedback row whose message field equals the text, or null. Other tests may
     * add rows too, so matching by message avoids relying on position.
     */
    private static JSONObject feedback(String message) {
        for (JSONObject row : server.rows("Feedback")) {
            if (message.equals(row.optString("message"))) return row;
        }
        return null;
    }

    @Test
    public void feedbackRefusesEmptyMessageAndSavesRow() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The row count is taken before sending so the test can prove exactly one new row was
        // added.
        int before = server.rows("Feedback").size();

        ((EditText) dialog.findViewById(R.id.txtEmail)).setText("me@example.com");
        // Only the email is filled in, so sending must be refused with a toast while the dialog
        // stays open.
        dialog.findViewById(R.id.btnSend).performClick();
        assertEquals("Please input message!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.txtContent)).setText("Runs hot when charging");
        dialog.findViewById(R.id.btnSend).performClick();
        assertFalse(dialog.isShowing());
        // The row reaches the server after the dialog closes, so the test polls for it before
        // checking fields.
        AdLoaderTest.await(200, () -> feedback("Runs hot when charging") != null);
        JSONObject row = feedback("Runs hot when charging");
        assertEquals(before + 1, server.rows("Feedback").size());
        assertEquals("me@example.com", row.getString("email"));
        assertEquals("com.infosec.battery.asus", row.getString("package"));
        assertEquals("1.0", row.getString("appVersion"));
        assertEquals(Build.VERSION.RELEASE, row.getString("androidVersion"));
        assertEquals(Build.BRAND, row.getString("brand"));
        assertEquals(Build.MODEL, row.getString("model"));
    }

    /** Starts MainActivity and returns the rate dialog it showed, or null. */
    private static Dialog start() {
        // The dialogs already shown are counted first, so only dialogs opened by this start are
        // searched. The first one holding btnRate is returned.
        int before = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (Dialog dialog : shown.subList(before, shown.size())) {
            if (dialog.findViewById(R.id.btnRate) != null) return dialog;
        }
        return null;
    }

    @Test
    public void rateDialogShowsOnFourthStartUntilRatedOrFeedback() {
        PrefHelper prefs = PrefHelper.with(RuntimeEnvironment.getApplication());
        // openRate defaults to 3 and drops by one on each start without a dialog: 3 to 2, then 1,
        // then 0. The fourth start is the one that shows the rate dialog.
        for (int left = 2; left >= 0; left--) {
            assertNull(start());
            assertEquals(left, prefs.readInt("openRate", 3));
        }
        Dialog rate = start();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.btnRate).performClick();
        assertTrue(prefs.readBoolean("rate"));
        assertFalse(rate.isShowing());
        // Once rate is true, no later start shows the dialog.
        assertNull(start());

        // Clearing the flag lets the dialog appear again, so the feedback path can be tested.
        prefs.writeBoolean("rate", false);
        rate = start();
        // The feedback link also sets rate, and it opens the feedback dialog, which has
        // txtContent.
        rate.findViewById(R.id.txtFeedback).performClick();
        assertTrue(prefs.readBoolean("rate"));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txtContent));
        assertNull(start());
    }

    @Test
    public void adViewInOptimizePanelRequestsAnAd() {
        Context app = RuntimeEnvironment.getApplication();
        AdLoaderTest.foreground(app, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // Only admob is active, so inflating the layout alone must put a NativeExpressAdView first
        // in adPlace.
        PrefHelper.with(app).write("active_native", "[\"admob\"]");
        View info = LayoutInflater.from(app).inflate(R.layout.layout_info_optimize, null);
        LinearLayout place = (LinearLayout) info.findViewById(R.id.adPlace);
        assertTrue(place.getChildAt(0) instanceof NativeExpressAdView);
    }

    /** App events logged so far whose name starts with the given one. */
    private static int logged(String event) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) {
            // The trailing space makes the match exact for the event name, so "Ads" does not count
            // longer names that start with it.
            if (item.msg.startsWith(event + " ")) n++;
        }
        return n;
    }

    @Test
    public void adReloadsOnlyWhileOnItsWindow() {
        Context app = RuntimeEnvironment.getApplication();
        AdLoaderTest.foreground(app, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        PrefHelper.with(app).write("active_native", "[\"admob\"]");
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // With adDelay 1000, the counts fit one event on attach plus one every 1000 ms. Over 2500
        // ms that gives events at 0, 1000 and 2000, which makes 3.
        Ad ad = new Ad(screen.get(), Robolectric.buildAttributeSet().addAttribute(R.attr.adDelay, "1000").build());
        screen.get().setContentView(ad);
        ShadowLooper looper = shadowOf(app.getMainLooper());
        looper.idleFor(Duration.ofMillis(2500));
        assertEquals(3, logged("Ads"));
        ((ViewGroup) ad.getParent()).removeView(ad);
        // Once detached from its window, the view must log nothing for 5 s.
        looper.idleFor(Duration.ofSeconds(5));
        assertEquals(3, logged("Ads"));
        screen.get().setContentView(ad);
        // Reattaching starts again: events at 0 and 1000 ms within 1500 ms raise the count from 3
        // to 5.
        looper.idleFor(Duration.ofMillis(1500));
        assertEquals(5, logged("Ads"));
        // Destroying the hosting activity must also stop reloads.
        screen.pause().stop().destroy();
        looper.idleFor(Duration.ofSeconds(5));
        assertEquals(5, logged("Ads"));
    }

    @Test
    public void overlayTracksItsAdOncePerShowing() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), OverlayActivity.class).putExtra("push_ad_data",
                "{\"id\":\"7\",\"title\":\"Chess\",\"description\":\"d\",\"link\":\"market://details?id=x\"}");
        ActivityController<OverlayActivity> overlay = Robolectric.buildActivity(OverlayActivity.class, push).setup();
        // A pause and resume of the same overlay must not log a second Monad event.
        overlay.pause().resume();
        assertEquals(1, logged("Monad"));
    }
}
