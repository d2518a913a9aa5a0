/*
 * Hooks that ad loaders call: showAd receives the container and a package name, and callbackCall
 * receives nothing.
 */
package io.melvatro.sdk.callback;

import android.widget.LinearLayout;

public interface AdCallback {
    public abstract void showAd(LinearLayout llContainerAds, String packageName);
    public abstract void callbackCall();
}
