// Stand-in for the StartApp SDK: no ad network is reachable here, so every load fails through its AdEventListener.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
