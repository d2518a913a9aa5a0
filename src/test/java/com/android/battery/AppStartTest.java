/*
 * Launches the app as the home screen would, taking the launcher activity from the package
 * manager, and checks the home screen and navigation drawer. The backend is started once per
 * class. The test then builds the activity, drains the main looper and asserts the home fragment
 * and drawer menu. Last, it walks the visible view tree to print its texts and renders the window
 * into a 1080×1920 PNG.
 */
package com.android.battery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.battery.fragments.BatteryInfoFragment;
import com.infosec.battery.asus.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does: the Application and the launcher activity from the
 * manifest. Prints the screen's visible texts and writes target/home.png (the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Started before any activity is built, so the app finds its backend listening.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void launcherShowsHomeAndDrawer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent, so the test follows whichever activity the
        // manifest marks as launcher instead of a fixed one.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        // Drains work posted during setup, such as fragment commits, before the assertions read
        // the screen.
        shadowOf(activity.getMainLooper()).idle();

        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertTrue(home instanceof BatteryInfoFragment);
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        // The drawer menu must hold exactly seven items, and the chart entry must be visible.
        assertEquals(7, nav.getMenu().size());
        assertTrue(nav.getMenu().findItem(R.id.nav_chart).isVisible());

        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Visible texts:\n" + texts);
        // Measured and laid out at exactly 1080×1920 by hand, so the drawing fills the bitmap of
        // the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Goes to the directory named by the buildDir system property, or to target relative to
        // the working directory if it is unset.
        File png = new File(System.getProperty("buildDir", "target"), "home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A hidden or gone view prunes its whole subtree. Empty texts are skipped as well.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }
}
