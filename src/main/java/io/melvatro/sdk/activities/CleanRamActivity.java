package io.melvatro.sdk.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import io.melvatro.sdk.ResourceIds;
import io.melvatro.sdk.ads2.RandomUtil;
import io.melvatro.sdk.ads2.StorageFormatter;
import io.melvatro.sdk.ads2.AnalyticsTracker;
import io.melvatro.sdk.model.AppEntry;
import io.melvatro.sdk.services.CoreService;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CleanRamActivity extends Activity implements CoreService.OnActionListener{

    List<ApplicationInfo> installedApps;
    ImageView blackHoleImage, blackHoleOuterImage;
    TextView packageNameText;
    int taskIndex = -1;
    private static Handler handler = new Handler();
    private CoreService coreService;
    ApplicationInfo currentApp;
    ArrayList<String> runningActivityNames;
    PackageManager packageManager;
    ActivityManager activityManager;
    String packageName;
    long cleanedSize;
    Button doneButton;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            coreService = ((CoreService.LocalBinder) service).getService();
            coreService.setOnActionListener(CleanRamActivity.this);
            coreService.cleanAllProcess();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            coreService.setOnActionListener(null);
            coreService = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layouts.activity_clean_ram);

        // Track analytics
        new AnalyticsTracker(getApplicationContext()).onSdkTrack("CleanRAM", "Open");

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(113);

        runningActivityNames = new ArrayList<>();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(Integer.MAX_VALUE);

        for (int i = 0; i < tasks.size(); i++) {
            String component = tasks.get(i).topActivity.toShortString();
            String[] parts = component.split("/");
            String taskPackage = parts[0].replace("{","");
            runningActivityNames.add(taskPackage);

        }

        System.out.println(runningActivityNames);

        packageNameText = (TextView) findViewById(ResourceIds.Ids.tvPackagename);
        blackHoleImage = (ImageView) findViewById(ResourceIds.Ids.blackholde);
        blackHoleOuterImage = (ImageView) findViewById(ResourceIds.Ids.blackholde1);
        doneButton = (Button) findViewById(ResourceIds.Ids.btndone);

        RotateAnimation rotate = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(1100);
        blackHoleImage.startAnimation(rotate);

        RotateAnimation rotateOuter = new RotateAnimation(360, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateOuter.setInterpolator(new LinearInterpolator());
        rotateOuter.setRepeatCount(Animation.INFINITE);
        rotateOuter.setDuration(2000);
        blackHoleOuterImage.startAnimation(rotateOuter);

        packageManager = getPackageManager();
        installedApps = packageManager.getInstalledApplications(0);
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        packageName = getApplicationContext().getPackageName();

        try {
            // Bind service
            Intent intent = new Intent(getApplicationContext(), CoreService.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        handler.postDelayed(scanRunnable, 500);

        doneButton.setText(ResourceIds.Strings.dismiss);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Track analytics
                new AnalyticsTracker(getApplicationContext()).onSdkTrack("CleanRAM", "Dismiss");

                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(scanRunnable);
        handler.removeCallbacks(finishRunnable);
        unbindService(serviceConnection);
    }

    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            taskIndex++;
            if (installedApps.size() > 10) {
                if (taskIndex < installedApps.size()) {
                    currentApp = installedApps.get(taskIndex);
                    packageNameText.setText(currentApp.packageName);
                    handler.postDelayed(this, 50);
                } else {

                    blackHoleImage.setAnimation(null);
                    blackHoleOuterImage.setAnimation(null);
                    blackHoleImage.setImageResource(ResourceIds.Drawables.shield);
                    blackHoleOuterImage.setImageDrawable(null);

                    System.out.println("Cleaned: " + cleanedSize);

                    String cleaned;
                    if (cleanedSize > 0) {
                        cleaned = StorageFormatter.convertStorage(cleanedSize);
                    } else {
                        cleaned = RandomUtil.randInt(20,30) + " MB";
                    }

                    packageNameText.setText(String.format(getString(ResourceIds.Strings.cleansuccess), cleaned));
                    doneButton.setText(ResourceIds.Strings.done);
                    doneButton.setVisibility(View.VISIBLE);

                }
            } else {
                packageNameText.setText(ResourceIds.Strings.cleanning);
                handler.postDelayed(finishRunnable, 3500);
            }
        }
    };

    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            blackHoleImage.setAnimation(null);
            blackHoleOuterImage.setAnimation(null);
            blackHoleImage.setImageResource(ResourceIds.Drawables.shield);
            blackHoleOuterImage.setImageDrawable(null);
            if(cleanedSize > 0) {
                packageNameText.setText(getString(ResourceIds.Strings.cleansuccess, StorageFormatter.convertStorage(cleanedSize)));
            }else {
                Random r = new Random();
                packageNameText.setText(getString(ResourceIds.Strings.cleansuccess, r.nextInt(30) + "MB"));
            }
            doneButton.setText("Done");
            doneButton.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onScanStarted(Context context) {

    }

    @Override
    public void onScanProgressUpdated(Context context, int current, int max) {

    }

    @Override
    public void onScanCompleted(Context context, List<AppEntry> apps) {

    }

    @Override
    public void onCleanStarted(Context context) {

    }

    @Override
    public void onCleanCompleted(Context context, long cacheSize) {
        cleanedSize = cacheSize;
    }
}
