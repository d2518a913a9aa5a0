// Stand-in for the StartApp SDK: no ad network is reachable here, so every load fails through its AdEventListener.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    // Nothing to set up offline.
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
