/*
 * Runs a one-time scan screen: on a first visit it collects the packages of running services, asks
 * the system to kill each one's background processes, and steps a label through those packages
 * every 150 ms before storing a random score. Later visits skip straight to showing the stored
 * score. The preference "Is_SaveMode" is the shared state: empty means no scan has run yet, and
 * scanTask both reads it to pick its branch and writes it when the list runs out. onCreate posts
 * scanTask, animStartTask and infoTask on the static handler, with the latter two delayed 4 s on a
 * first visit, and onDestroy removes all three.
 */
package com.android.battery.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import prefs.store.helper.PrefHelper;

import com.android.battery.adapter.AppServiceAdapter;
import com.android.battery.model.PackageHolder;
import com.android.battery.ui.BatteryInfoUtils;
import com.android.battery.ui.RotateAnimations;
import com.infosec.battery.asus.R;

import io.melvatro.sdk.ads2.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OptimizeActivity extends BaseActivity {


    /**
     * Packages shown in the grid and stepped through by scanTask; built only in onCreate's
     * first-scan branch, so it stays null on later visits.
     */
    ArrayList<PackageHolder> appInfos;

    private GridView appGrid;

    private FrameLayout headerFrame;

    private FrameLayout logoFrame;

    private LinearLayout rootLayout;

    private LinearLayout infoLayout;

    private ImageView ring1;

    private ImageView ring2;

    private ImageView scanIcon;

    private ImageView miniIcon;

    private TextView packageNameText;

    private TextView titleText;

    private ScrollView infoScroll;


    /**
     * Static handler shared by every instance; an activity removes its runnables when destroyed.
     */
    private static Handler uiHandler = new Handler();
    /**
     * Fades in the grid and slides in the info panel once the 4 s scan delay has passed; posted
     * only on the first-scan path.
     */
    private Runnable animStartTask = new Runnable() {
        @Override
        public void run() {
            Animation gridFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            appGrid.startAnimation(gridFadeIn);
            Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);
            infoLayout.startAnimation(slideIn);

        }
    };
    /**
     * Replaces the info panel with the battery details layout, stops the spinning rings, fills in
     * temperature, capacity, estimated remaining charge and a health label, then resizes the
     * header and logo. The findViewById lookups below only work because the inflated layout is
     * added first.
     */
    private Runnable infoTask = new Runnable() {
        @Override
        public void run() {
            infoLayout.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View infoView = inflater.inflate(R.layout.layout_info_optimize, null);
            infoLayout.addView(infoView);

            // Clearing the animations stops the rotations started in onCreate; ring2 keeps its
            // drawable while ring1 and the scan icon lose theirs.
            ring1.setAnimation(null);
            ring2.setAnimation(null);
            scanIcon.setAnimation(null);
            scanIcon.setImageDrawable(null);
            ring1.setImageDrawable(null);

            ((TextView) findViewById(R.id.tvTempBattery)).setText(batteryTemperature(getApplicationContext()));

            ((TextView) findViewById(R.id.tvFullBattery)).setText(BatteryInfoUtils.getBatteryCapacity(getApplicationContext()) + " mah");
            TextView calculateNowBattery = (TextView) findViewById(R.id.tvNowBattery);
            String levelCurrent = BatteryInfoUtils.getLevelBatery(getApplicationContext());
            // Remaining charge is level percent times capacity divided by 100 in integer math,
            // e.g. level 80 and capacity 4000 give 320000 / 100 = 3200 mah; Integer.parseInt
            // throws NumberFormatException if either string is not a whole number.
            int fullCurrent = Integer.parseInt(BatteryInfoUtils.getBatteryCapacity(getApplicationContext()));
            String nowCurrent = String.valueOf((Integer.parseInt(levelCurrent) * fullCurrent) / 100);

            calculateNowBattery.setText(nowCurrent + " mah");


            TextView healthBattery = (TextView) findViewById(R.id.tbHealthBattery);
            // Strips the suffix added by batteryTemperature to get a number back, e.g. "41.2°C"
            // becomes 41.2, which reaches the 40 degree threshold and shows the hot warning.
            float temp = Float.parseFloat(batteryTemperature(getApplicationContext()).replace("°C", ""));
            if (temp >= 40)
                healthBattery.setText(getString(R.string.warninghot));
            else
                healthBattery.setText(getString(R.string.good));


            // Sizes go through convertDpToPixel so the 110 dp header and 50 dp logo keep the same
            // physical size on every screen density.
            float height = convertDpToPixel(110, getApplicationContext());
            headerFrame.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) height
            ));


            logoFrame.setLayoutParams(new LinearLayout.LayoutParams(
                    (int) convertDpToPixel(50, getApplicationContext()),
                    (int) convertDpToPixel(50, getApplicationContext())
            ));


        }
    };

    ActivityManager activityManager;
    /**
     * Distinct package names of running services, excluding this app's own package; feeds
     * appInfos.
     */
    ArrayList<String> runningPackages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize);
        initViews();

        new AnalyticsTracker(this).onPageView();
        // An empty stored value counts as "not scanned yet"; the score is written as a decimal
        // string from 0 to 59.
        if (PrefHelper.with(getApplicationContext()).read("Is_SaveMode").isEmpty()) {
            runningPackages = new ArrayList<>();
            appInfos = new ArrayList<>();
            activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> services = activityManager
                    .getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
                // Linear search for a duplicate, so n services cost up to about n²/2 string
                // comparisons; an exception inside the check is swallowed and leaves has
                // unchanged.
                boolean has = false;
                for (int i = 0; i < runningPackages.size(); i++) {
                    try {
                        if (runningServiceInfo.service.getPackageName().equals(runningPackages.get(i)))
                            has = true;
                    } catch (Exception ex) {

                    }

                }
                if (has == false && !runningServiceInfo.service.getPackageName()
                        .equals(getApplicationContext().getPackageName()))
                    runningPackages.add(runningServiceInfo.service.getPackageName());

                // The kill request runs for every service, duplicates and this app's own package
                // included, and any exception is ignored so one failure does not stop the loop.
                try {
                    activityManager.killBackgroundProcesses(runningServiceInfo.service
                            .getPackageName());
                } catch (Exception ex) {
                }

            }


            // Wraps each collected name in the same order, so scanTask shows packages in discovery
            // order.
            for (int i = 0; i < runningPackages.size(); i++) {
                PackageHolder info = new PackageHolder();
                info.setPackage(runningPackages.get(i));
                appInfos.add(info);

            }


            AppServiceAdapter gridAdapter = new AppServiceAdapter(getApplicationContext(), R.layout.layout_appservice, appInfos);
            appGrid.setAdapter(gridAdapter);
            appGrid.setNumColumns(6);

            // scan1 is shared by ring1 and the scan icon so they turn together; ring2 gets the
            // animation built with the false flag.
            RotateAnimation scan1 = RotateAnimations.animRotate(500, true);
            RotateAnimation scan2 = RotateAnimations.animRotate(500, false);

            ring1.startAnimation(scan1);
            ring2.startAnimation(scan2);
            scanIcon.startAnimation(scan1);

            // scanTask starts at once and ticks every 150 ms while the grid animation and info
            // panel wait 4000 ms; with 30 packages the last name shows at 4350 ms and the score is
            // stored at 4500 ms, after the info panel has already appeared.
            uiHandler.postDelayed(scanTask, 0);
            uiHandler.postDelayed(animStartTask, 4000);
            uiHandler.postDelayed(infoTask, 4000);

        } else {
            // appInfos is never built on this path. scanTask does not touch it here because a
            // score is stored.
            uiHandler.postDelayed(scanTask, 0);
            // Both run at once here: scanTask takes its stored-score branch and infoTask shows the
            // battery details with no delay, so the grid never gets an adapter.
            uiHandler.postDelayed(infoTask, 0);
        }
    }

    /**
     * Binds every view field by id and wires the back button to finish(); must run after
     * setContentView, otherwise the lookups return null.
     */
    private void initViews() {
        appGrid = (GridView) findViewById(R.id.grAppBackground);
        headerFrame = (FrameLayout) findViewById(R.id.grHeader);
        logoFrame = (FrameLayout) findViewById(R.id.grLogo);
        rootLayout = (LinearLayout) findViewById(R.id.activity_optimize);
        infoLayout = (LinearLayout) findViewById(R.id.layout_info);
        ring1 = (ImageView) findViewById(R.id.vong1);
        ring2 = (ImageView) findViewById(R.id.vong2);
        scanIcon = (ImageView) findViewById(R.id.scan);
        miniIcon = (ImageView) findViewById(R.id.miniIcon);
        packageNameText = (TextView) findViewById(R.id.tbPackage);
        titleText = (TextView) findViewById(R.id.titlescandetail);
        infoScroll = (ScrollView) findViewById(R.id.scroll_info);
        backButton = (ImageView) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline, e.g. 110 dp on a 480 dpi screen is 110 * 3 =
     * 330 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }


    /**
     * Registering a null receiver returns the last sticky battery broadcast without subscribing;
     * its temperature extra is in tenths of a degree Celsius, so 315 becomes "31.5°C", and a
     * missing extra gives "0.0°C".
     */
    public static String batteryTemperature(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        float temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;

        return String.valueOf(temperature) + "°C";

    }

    /**
     * Read, then incremented, so the first tick shows element 0.
     */
    int scanIndex = 0;
    /**
     * Each tick shows the package at scanIndex and reschedules itself 150 ms later; running past
     * the end throws, and the catch ends the loop simply by not reposting. With an empty list the
     * very first tick throws, so the score is stored immediately.
     */
    private Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            if (PrefHelper.with(getApplicationContext()).read("Is_SaveMode").isEmpty()) {
                try {
                    packageNameText.setText(appInfos.get(scanIndex).getPackage());
                    scanIndex++;
                    uiHandler.postDelayed(this, 150);
                } catch (Exception ex) {
                    // Reaching the end of the list finishes the scan and stores a score
                    packageNameText.setVisibility(View.GONE);
                    Random rand = new Random();
                    // nextInt(60) yields 0 to 59; it is written as a string, so every later visit
                    // takes the stored-score branch both in onCreate and here.
                    int score = rand.nextInt(60);
                    titleText.setText(String.format(getString(R.string.str_success), String.valueOf(score)));
                    titleText.setTextSize(14);
                    titleText.setMaxLines(2);
                    PrefHelper.with(getApplicationContext()).write("Is_SaveMode", String.valueOf(score));


                }

            } else {
                // Stored-score branch: no ticking, the saved string is formatted straight into the
                // success text.
                packageNameText.setVisibility(View.GONE);

                titleText.setText(String.format(getString(R.string.str_success), PrefHelper.with(getApplicationContext()).read("Is_SaveMode")));
                titleText.setTextSize(14);
                titleText.setMaxLines(2);
            }
        }
    };


    private ImageView backButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all three runnables from the shared handler keeps pending ticks and delayed
        // tasks from touching this activity's views after it is destroyed.
        uiHandler.removeCallbacks(scanTask);
        uiHandler.removeCallbacks(animStartTask);
        uiHandler.removeCallbacks(infoTask);
    }
}
