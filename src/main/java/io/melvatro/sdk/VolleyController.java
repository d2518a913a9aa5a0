package io.melvatro.sdk;

import android.support.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;

import io.melvatro.sdk.ads2.ConfigManager;
import io.melvatro.sdk.ads2.NetworkUtil;
import io.melvatro.sdk.ads2.ServiceUtil;
import io.melvatro.sdk.services.RunService;

public class VolleyController extends MultiDexApplication{

    public static final String TAG = VolleyController.class.getSimpleName();

    private static VolleyController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;
        ServiceUtil.startService(this, RunService.class);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        if(NetworkUtil.checkNetworkAvailable(this)){
            ConfigManager configManager = new ConfigManager(getApplicationContext());
            configManager.InitializeSDK();
        }else
        {
            ConfigManager configManager = new ConfigManager(getApplicationContext());
            configManager.DefaultConfig();
        }
    }
}
