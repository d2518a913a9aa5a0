package io.melvatro.sdk.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import io.melvatro.sdk.ads.AppnextAdLoader;
import io.melvatro.sdk.ads2.AdLoader;

/**
 * On each unlock of the device shows a full-screen ad and posts an ad notification.
 */
public class RunService extends Service {

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only fires while the service is
     * alive.
     */
    private BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both loaders are given the application context, not the service or the receiver's
            // context.
            AdLoader.getAdvertiseFullScreen(getApplicationContext());
            // showNotification never reports to the error listener.
            new AppnextAdLoader(getApplicationContext(), null).showNotification();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // ACTION_USER_PRESENT is broadcast once the keyguard is dismissed, so this runs on every
        // unlock.
        registerReceiver(unlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only works when started.
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(unlockReceiver);
        super.onDestroy();
    }
}
