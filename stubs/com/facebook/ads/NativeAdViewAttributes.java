// Stand-in for the Facebook Audience Network SDK: no ad network is reachable here, so every load fails through its listener.
package com.facebook.ads;

// Styling for a rendered ad; none is ever rendered, so the values are not kept.
public class NativeAdViewAttributes {

    public NativeAdViewAttributes setBackgroundColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setTitleTextColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setDescriptionTextColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setButtonBorderColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setButtonTextColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setAutoplay(boolean autoplay) {
        return this;
    }
}
