// Stand-in for the StartApp SDK: no ad network is reachable here, so every load fails through its AdEventListener.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {

    // Splash and automatic interstitials are ads too; none is shown here, so the switches change nothing.
    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }

    public static void enableAutoInterstitial() {
    }

    public StartAppAd(Context context) {
    }

    public void loadAd(final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToReceiveAd(StartAppAd.this);
            }
        });
    }

    // Nothing is ever loaded, so there is nothing to show.
    public boolean showAd() {
        return false;
    }
}
