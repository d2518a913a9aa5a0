package com.android.battery.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.android.battery.activity.LockScreenActivity;
import com.android.battery.misc.BatteryMonitor;
import com.android.battery.misc.UsageTimer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import prefs.store.helper.PrefHelper;

/**
 * Runs the battery monitor and the usage timer, and follows the charger: on connect it records
 * the charging state and time and opens the lock screen; on disconnect it clears the state.
 */
public class GetTimeRemainService extends Service {

    /**
     * Registered in onCreate and removed in onDestroy, so charger events are seen only while the
     * service runs.
     */
    private BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                // "ischage" is set here on connect and cleared below on disconnect.
                PrefHelper.with(context).writeBoolean("ischage", true);
                // Shown as is by BatteryInfoFragment as the time of the last charge.
                SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy HH:mm");
                PrefHelper.with(context).write("lastCharging", sdf.format(Calendar.getInstance().getTime()));

                // The lock screen itself applies the "smart_charging" switch.
                Intent lockIntent = new Intent(context, LockScreenActivity.class);
                // Needed to start an activity from a receiver context, which has no task of its
                // own.
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lockIntent);
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                PrefHelper.with(context).writeBoolean("ischage", false);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Both start their loops in the constructor, in place of those of an earlier start.
        new BatteryMonitor(getApplicationContext());
        new UsageTimer(getApplicationContext());

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(powerReceiver);
        super.onDestroy();
    }
}
