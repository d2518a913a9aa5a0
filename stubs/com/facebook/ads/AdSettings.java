// Stand-in for the Facebook Audience Network SDK: no ad network is reachable here, so every load fails through its listener.
package com.facebook.ads;

import java.util.Collection;

public class AdSettings {

    // Test devices only change which ads are served; none are served here.
    public static void addTestDevices(Collection<String> deviceIds) {
    }
}
