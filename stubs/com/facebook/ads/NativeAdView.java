// Stand-in for the Facebook Audience Network SDK: no ad network is reachable here, so every load fails through its listener.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    public enum Type {
        HEIGHT_100,
        HEIGHT_300
    }

    // Only called for a loaded ad, and none ever loads: an empty view.
    public static View render(Context context, NativeAd nativeAd, Type type, NativeAdViewAttributes attributes) {
        return new View(context);
    }
}
