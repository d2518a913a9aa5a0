/*
 * Shows AdMob ads: an interstitial through getFullScreen, and a native express view inside a
 * caller's LinearLayout through getNative. Ad unit ids are read from preferences once in the
 * constructor, falling back to placeholder strings, so later preference changes need a new
 * instance. Load failures go to the AdErrorListener with format "full" or "native" and network
 * "admob"; a loaded native ad is reported through AdCallback.showAd.
 */
package io.melvatro.sdk.ads;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import prefs.store.helper.PrefHelper;
import io.melvatro.sdk.ads2.AdLoader;
import io.melvatro.sdk.ads2.AnalyticsTracker;
import io.melvatro.sdk.callback.AdCallback;

public class NativeAdLoader {

    private Context context;
    private AdErrorListener listener;
    private InterstitialAd interstitialAd;
    /**
     * Set only inside the interstitial's onAdLoaded, which runs after getFullScreen has returned.
     */
    private Boolean adShown = false;
    private String fullUnitId, bannerUnitId, nativeBigUnitId, nativeUnitId, nativeSmallUnitId;

    public NativeAdLoader(Context context, AdErrorListener listener) {
        this.context = context;
        this.listener = listener;
        fullUnitId = PrefHelper.with(context).read("admob_full", "YOUR_ADMOB_FULL_UNIT_ID");
        bannerUnitId = PrefHelper.with(context).read("admob_banner", "YOUR_ADMOB_BANNER_UNIT_ID");
        nativeBigUnitId = PrefHelper.with(context).read("admob_native_big", "YOUR_ADMOB_NATIVE_BIG_UNIT_ID");
        nativeUnitId = PrefHelper.with(context).read("admob_native", "YOUR_ADMOB_NATIVE_UNIT_ID");
        nativeSmallUnitId = PrefHelper.with(context).read("admob_native_small", "YOUR_ADMOB_NATIVE_SMALL_UNIT_ID");
    }

    /**
     * Starts an interstitial load and shows it as soon as it loads. The return value is read
     * before this call's ad can load, so it reflects only ads loaded by earlier calls: false on
     * the first call.
     */
    public Boolean getFullScreen() {
        // Create an ad; the listener below shows this one, not a newer one a later call put in the field.
        final InterstitialAd interstitialAd = this.interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(fullUnitId);

        // The request is tracked before loading, whether or not an ad arrives.
        new AnalyticsTracker(context).onTrack("admob", "fullscreen");

        // Marks the emulator, the id stored under "TEST_DEVICE" and the fixed ids listed as test
        // devices.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(PrefHelper.with(context).read("TEST_DEVICE"))
                .addTestDevice("A97CE29F7190E834930F5CA241C1C5D1")
                .addTestDevice("E0BF01C3F851DE83769A854CFDFBF46A")
                .addTestDevice("1BD6FE6E826EB68A9FF892D7C90ACD76")
                .addTestDevice("8EBD07813E67C2814C6CFB8486E748E1")
                .build();

        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                System.out.println("Load success");
                // The ad is shown immediately on load, so there is no separate show step for
                // callers.
                interstitialAd.show();
                adShown = true;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                System.out.println("Load failed");
                System.out.println("Ad ID: " + fullUnitId);
                System.out.println("Error code: " + i);
                // Failures are reported as format "full", network "admob".
                listener.onError("full", "admob");
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
                System.out.println("Ad open");
                // Records an "open" action when the interstitial is displayed.
                AdLoader.onActionAd(context, "open", "admob");
                super.onAdOpened();
            }
        });
        return adShown;
    }

    /**
     * Passes a null callback, so clicks hit the caught exception around callbackCall and a loaded
     * ad triggers no showAd.
     */
    public void getNative(final Boolean size, final LinearLayout container, final int height) {
        getNative(size, container, height, null);
    }

    /**
     * size true uses the native unit with the given height, where 0 becomes 200; false uses the
     * small unit at a fixed height of 100 and ignores height. For example, (true, c, 0) requests a
     * full-width ad 200 high.
     */
    public void getNative(final Boolean size, final LinearLayout container, final int height, final AdCallback callback) {

        // Clearing the container first makes repeated calls replace the ad instead of stacking
        // views.
        container.removeAllViews();

        try {
            int heightPixels = height;
            if (height == 0) {
                heightPixels = 200;
            }
            final NativeExpressAdView adView = new NativeExpressAdView(context);

            if (size) {
                adView.setAdUnitId(nativeUnitId);
                adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, heightPixels));
            } else {
                adView.setAdUnitId(nativeSmallUnitId);
                adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 100));
            }

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            container.addView(adView, lp);

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice(PrefHelper.with(context).read("TEST_DEVICE"))
                    .addTestDevice("8EBD07813E67C2814C6CFB8486E748E1")
                    .addTestDevice("A97CE29F7190E834930F5CA241C1C5D1")
                    .addTestDevice("E43A4D5D40AEB46695610B912C5ADB06")
                    .addTestDevice("AA9B88B116B44640583664205829DF47")
                    .addTestDevice("1BD6FE6E826EB68A9FF892D7C90ACD76")
                    .build();

            // Reports the click and then calls callbackCall; a null callback throws and is caught.
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdLoader.onActionAd(context, "click", "admob");
                    try {
                        callback.callbackCall();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (callback != null) {
                        try {
                            // Success is labelled "google" here, while errors use "admob".
                            callback.showAd(container, "google");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    listener.onError("native", "admob");
                }
            });

            // Loading starts after both listeners are attached, so neither load event is missed.
            adView.loadAd(adRequest);

            // Tracking
            new AnalyticsTracker(context).onTrack("admob", "native");

            // setBackground exists from API 16 (JELLY_BEAN), so older versions keep the
            // container's existing background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                container.setBackground(ContextCompat.getDrawable(context, android.R.color.transparent));
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError("native", "admob");
        }
    }
}
