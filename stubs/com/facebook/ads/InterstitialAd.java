// Stand-in for the Facebook Audience Network SDK: no ad network is reachable here, so every load fails through its listener.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;

    /**
     * The placement id is ignored here; the real class requests ads with it.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(InterstitialAd.this, AdError.NETWORK_ERROR);
                }
            }
        });
    }

    // Nothing is ever loaded, so there is nothing to show.
    public boolean show() {
        return false;
    }
}
