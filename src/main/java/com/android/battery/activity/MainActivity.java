/*
 * Runs the main screen. The toolbar, navigation drawer and a content area hold the battery-info or
 * app-tabs fragment, and other menu items open activities, dialogs or the store page. onCreate
 * also does one-time work. It shows the rate dialog, starts the time-remaining service when the
 * "warning_temp" flag is on, and creates a home-screen shortcut on first launch. Back presses go
 * first to closing the drawer, then to a listener a fragment may register, then to a
 * press-twice-to-exit check.
 */
package com.android.battery.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.battery.fragments.AppTabsFragment;
import com.android.battery.fragments.BatteryInfoFragment;
import com.android.battery.misc.ShortcutHelper;
import com.android.battery.service.GetTimeRemainService;
import com.infosec.battery.asus.R;

import io.melvatro.sdk.ads2.FeedbackDialog;
import io.melvatro.sdk.ads2.SdkUtils;
import io.melvatro.sdk.ads2.ServiceUtil;
import prefs.store.helper.PrefHelper;

public class MainActivity extends BaseAppcombatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * When set, the listener takes back presses instead of the exit check. nav_home and onDestroy
     * clear it.
     */
    protected OnBackPressedListener backPressedListener;
    /**
     * True for 2 s after a first back press. A second press in that window exits.
     */
    boolean exitPending = false;

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.backPressedListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Tints the drawer icon with colorBackground using SRC_ATOP, so only the icon's own pixels
        // take the colour.
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_list);
        upArrow.setColorFilter(getResources().getColor(R.color.colorBackground), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"" + getResources().getColor(R.color.colorTextPrimary) + "\">" + "Battery Saver" + "</font>"));
        getSupportActionBar().show();

        // Puts the battery-info fragment in content_main on every create, before the drawer is
        // wired.
        showHomeFragment();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Syncs the toggle's icon with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // show rating dialog
        SdkUtils.showRateDialog(MainActivity.this);
        // start service
        if (PrefHelper.with(MainActivity.this).readBoolean("warning_temp", true)) {
            ServiceUtil.startService(MainActivity.this, GetTimeRemainService.class);
        }
        // show shortcut
        if (!PrefHelper.with(MainActivity.this).readBoolean("auto_shortcut", false)) {
            // save
            new ShortcutHelper(MainActivity.this).SavingShortcut();
            PrefHelper.with(MainActivity.this).writeBoolean("auto_shortcut", true);
            Toast.makeText(MainActivity.this, getString(R.string.shortcut_create_success), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Order: an open drawer takes the press first, then a registered listener, then the
        // double-press check.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            try {
                if (backPressedListener != null) {
                    backPressedListener.onBackPressed();
                } else {
                    // Example: a press at 0 ms shows the toast and sets exitPending. A press
                    // before 2000 ms exits. After 2000 ms the posted runnable resets the flag and
                    // the cycle starts again.
                    if (exitPending) super.onBackPressed();
                    else {
                        exitPending = true;
                        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exitPending = false;
                            }
                        }, 2000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true but adds no items, so the toolbar shows no overflow entries.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // action_settings is consumed with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            // Clears the listener because the new home fragment replaces whatever fragment
            // registered it.
            backPressedListener = null;
            BatteryInfoFragment fragment = new BatteryInfoFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_main, fragment);
            ft.commit();
        } else if (id == R.id.nav_auto_start) {
            AppTabsFragment fragment = new AppTabsFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_main, fragment);
            ft.commit();
        } else if (id == R.id.nav_chart) {
            Intent intent = new Intent(getApplicationContext(), TopAppUserBatteryActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_setting) {
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_shortcut) {
            // The negative button creates the shortcut now; the positive button only closes the
            // dialog.
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(getString(R.string.help_title))
                    .setMessage(getString(R.string.shortcut_help_message))
                    .setCancelable(true)
                    .setNegativeButton(getString(R.string.create_shortcut_now), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new ShortcutHelper(MainActivity.this).SavingShortcut();
                            Toast.makeText(getApplicationContext(), getString(R.string.shortcut_create_success), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();

        } else if (id == R.id.nav_rate) {
            // Opens this app's store page through a market: URI. With no app to handle it, the
            // exception is logged and no thank-you toast appears.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
            try {
                startActivity(intent);
                Toast.makeText(this, getString(R.string.sms_thank_you_for_your_rating), Toast.LENGTH_SHORT).show();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.nav_feedback) {
            new FeedbackDialog(MainActivity.this).show();
        }

        // The drawer closes after every item, unknown ids included, and returning true marks the
        // item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Does the same fragment swap as nav_home but leaves backPressedListener as it is.
     */
    private void showHomeFragment() {
        BatteryInfoFragment fragment = new BatteryInfoFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    /**
     * A fragment implements this and calls setOnBackPressedListener to handle back presses.
     */
    public interface OnBackPressedListener {
        void onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Drops the listener before teardown so the activity no longer refers to a fragment.
        this.backPressedListener = null;
        super.onDestroy();
    }


}
