// Stand-in for Google Mobile Ads: no ad network is reachable here, so every load fails through its AdListener.
package com.google.android.gms.ads;

public final class AdSize {

    public static final int FULL_WIDTH = -1;

    // The size of an ad to serve; none is served here, so it is not kept.
    public AdSize(int width, int height) {
    }
}
