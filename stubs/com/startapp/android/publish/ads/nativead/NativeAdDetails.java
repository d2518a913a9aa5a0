// Stand-in for the StartApp SDK: no ad network is reachable here, so every load fails through its AdEventListener.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;

// One loaded native ad; none ever loads here, so nothing implements it.
public interface NativeAdDetails {

    String getTitle();

    String getDescription();

    Bitmap getImageBitmap();

    Bitmap getSecondaryImageBitmap();

    void sendClick(Context context);
}
