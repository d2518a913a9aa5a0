/*
 * Drives the auto-start screen of MainActivity under Robolectric, with three boot-completed
 * receivers registered in the shadow package manager before each test. openAutoStart builds the
 * activity and picks the auto-start entry from the navigation drawer. fragment then finds a tab
 * page only as a child of AppTabsFragment, and list forces a layout so that rows exist to read.
 * The tests check three things: how receivers split into the popular and system tabs, that
 * disabling without root only toasts a failure and leaves the switches on, and that the pages come
 * back after leaving and re-entering the screen.
 */
package com.android.battery.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.android.battery.TestBackend;
import com.android.battery.activity.MainActivity;
import com.infosec.battery.asus.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoStartTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        // Runs once for the class, before any test builds an activity.
        TestBackend.start();
    }

    @Before
    public void bootReceivers() {
        // Runs before each test, so every test sees the same three receivers: two in com.pop.one
        // and one in com.sys.one flagged as a system app.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        receiver(pm, "com.pop.one", "BootA", "Pop One", 0);
        receiver(pm, "com.pop.one", "BootB", "Pop One", 0);
        receiver(pm, "com.sys.one", "Boot", "Sys One", ApplicationInfo.FLAG_SYSTEM);
    }

    /**
     * Installs pkg with the given ApplicationInfo flags and adds a ResolveInfo that answers
     * ACTION_BOOT_COMPLETED; calling it twice for one package, as for com.pop.one, installs the
     * package again and adds a second receiver under it.
     */
    private static void receiver(ShadowPackageManager pm, String pkg, String name, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        pm.installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.nonLocalizedLabel = label;
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = pkg;
        // The receiver class name is the package plus name, for example com.pop.one.BootA, so the
        // two receivers of one package stay distinct.
        resolve.activityInfo.name = pkg + "." + name;
        // Shares the installed package's ApplicationInfo, so FLAG_SYSTEM set above is visible from
        // the ResolveInfo as well.
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_BOOT_COMPLETED), resolve);
    }

    private AppCompatActivity openAutoStart() {
        // setup() runs the activity through create, start and resume, so the drawer menu exists
        // before it is used.
        AppCompatActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_auto_start, 0);
        // Runs the work the menu action posted to the main looper; without it the tab pages would
        // not be attached yet.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The tab page shown inside the auto-start screen. */
    private static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> type) {
        // Fails if the page sits directly in the activity's fragment manager, so the lookup also
        // proves the pages live as children of AppTabsFragment; the first matching child page is
        // returned.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) throw new AssertionError(type.getSimpleName() + " outside its screen");
            if (f instanceof AppTabsFragment) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(page)) return type.cast(page);
                }
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Waits for the root commands' thread, then runs what it posted to the UI thread. */
    private static void awaitToasts(int count) throws InterruptedException {
        // Polls at most 200 times with 25 ms sleeps, about 5 s, and stops early once count toasts
        // have been shown; it does not fail by itself, so callers assert the count afterwards.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() < count; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static RecyclerView list(Fragment fragment) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.rvApp);
        // An exact 1080 by 1920 measure and layout makes the RecyclerView bind its rows; before
        // that getChildAt returns null and label or enable would fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String label(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvAutoStartLabel)).getText().toString();
    }

    private static Switch enable(RecyclerView list, int row) {
        return (Switch) list.getChildAt(row).findViewById(R.id.swAutoStartEnable);
    }

    @Test
    public void listsSplitPopularAndSystemBootApps() {
        AppCompatActivity activity = openAutoStart();
        PopularAppFragment popular = fragment(activity, PopularAppFragment.class);
        RecyclerView popularList = list(popular);
        // Both com.pop.one receivers appear as one row, so the count is 1 rather than 2, and the
        // system package is not in this tab.
        assertEquals(1, popularList.getAdapter().getItemCount());
        assertEquals("Pop One", label(popularList, 0));
        assertTrue(enable(popularList, 0).isChecked());
        // The button text reports one app, matching the single row above.
        assertEquals("Disable 1 apps", ((TextView) popular.getView().findViewById(R.id.btnDisable)).getText().toString());

        RecyclerView systemList = list(fragment(activity, SystemAppFragment.class));
        assertEquals(1, systemList.getAdapter().getItemCount());
        assertEquals("Sys One", label(systemList, 0));
    }

    @Test
    public void disableWithoutRootReportsFailureAndKeepsEntriesEnabled() throws Exception {
        AppCompatActivity activity = openAutoStart();
        String failure = activity.getString(R.string.sms_allow_to_obtain_root_privileges);
        PopularAppFragment popular = fragment(activity, PopularAppFragment.class);
        int toasts = ShadowToast.shownToastCount();
        popular.getView().findViewById(R.id.btnDisable).performClick();
        // Checked right after the click: the failure toast arrives only after the command's thread
        // posts back to the main looper.
        assertEquals(toasts, ShadowToast.shownToastCount()); // the click does not wait for su
        awaitToasts(toasts + 1);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(failure, ShadowToast.getTextOfLatestToast());
        RecyclerView popularList = list(popular);
        // Rebinds the rows so the switch shows the data after the failed command, not a stale
        // view.
        popularList.getAdapter().notifyDataSetChanged();
        assertTrue(enable(list(popular), 0).isChecked());

        RecyclerView systemList = list(fragment(activity, SystemAppFragment.class));
        // Unlike the disable button, the switch shows its failure toast before the click returns,
        // which the next line checks without waiting.
        enable(systemList, 0).performClick();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals(failure, ShadowToast.getTextOfLatestToast());
        // Lets any posted rebind run before the switch is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(enable(list(fragment(activity, SystemAppFragment.class)), 0).isChecked());
    }

    @Test
    public void theTabPagesGoAndComeBackWithTheirScreen() {
        AppCompatActivity activity = openAutoStart();
        // Leaves the auto-start screen; the idle below runs that change before the drawer opens
        // the screen again.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_auto_start, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Re-entering must show the popular page with its rows again, so the child pages are
        // recreated along with their parent screen.
        assertEquals("Pop One", label(list(fragment(activity, PopularAppFragment.class)), 0));
    }
}
