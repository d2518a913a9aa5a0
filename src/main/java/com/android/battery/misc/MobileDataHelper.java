package com.android.battery.misc;

import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Method;

public class MobileDataHelper {

    /**
     * True when the device has a mobile data network to switch.
     */
    public static boolean CheckData(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null NetworkInfo for TYPE_MOBILE means no mobile network exists; this says nothing
        // about whether data is on.
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null;
    }

    /**
     * Switches mobile data through the hidden ConnectivityManager.setMobileDataEnabled; where the
     * platform lacks it or refuses, nothing changes.
     */
    public static void setMobileDataEnabled(Context context, boolean enabled) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getDeclaredMethod finds the method even though it is hidden from the SDK;
            // setAccessible lets invoke run if it is not public.
            Method setMobileDataEnabled = ConnectivityManager.class
                    .getDeclaredMethod("setMobileDataEnabled", boolean.class);
            setMobileDataEnabled.setAccessible(true);
            setMobileDataEnabled.invoke(connectivityManager, enabled);
        } catch (Exception e) {
            // Any failure, a missing method or a refused permission, is only logged and the state
            // stays as it was.
            e.printStackTrace();
        }
    }
}
