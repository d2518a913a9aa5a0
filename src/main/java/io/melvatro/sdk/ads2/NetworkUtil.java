/*
 * Checks whether the device has a usable network.
 */
package io.melvatro.sdk.ads2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a network connection is up.
 */
public class NetworkUtil {

    public static boolean checkNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns false when there is no active network at all, or when one exists but is not yet
        // connected.
        return info != null && info.isConnected();
    }
}
