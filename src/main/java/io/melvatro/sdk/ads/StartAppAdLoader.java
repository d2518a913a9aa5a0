/*
 * Shows StartApp ads: an interstitial through getFullScreen, and a native ad rendered into the
 * same ResourceIds layouts that MonadAdLoader uses. The constructor initialises the SDK with an
 * app id from preferences and turns off the splash and automatic interstitials; getFullScreen
 * turns the automatic interstitials back on. getNative requests five native ads, picks one at
 * random and styles it with the colour fields, which must be set beforehand. Failures go to the
 * AdErrorListener with network "startapp".
 */
package io.melvatro.sdk.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import prefs.store.helper.PrefHelper;
import io.melvatro.sdk.ResourceIds;
import io.melvatro.sdk.ads2.AdLoader;
import io.melvatro.sdk.ads2.AnalyticsTracker;
import io.melvatro.sdk.callback.AdCallback;

import java.util.ArrayList;
import java.util.Random;

public class StartAppAdLoader {

    private Context context;
    private AdErrorListener listener;
    private ImageView imageView, bigImageView;
    private String startAppId;
    private FrameLayout adView, containerView;
    private TextView titleView, descView;
    private Boolean adShown = false;
    private TextView installButton;
    /**
     * Initialised to null here; getNative works with a local pick instead.
     */
    private NativeAdDetails nativeDetails = null;
    /**
     * Default 0 is transparent, so title, description and button border stay invisible unless the
     * setters run before getNative.
     */
    private int titleColor, descColor, buttonTextColor;

    public void setColorTitle(int color) {
        titleColor = color;
    }

    public void setColorDesc(int color) {
        descColor = color;
    }

    public void setColorButtonText(int color) {
        buttonTextColor = color;
    }

    /**
     * Reads the app id once, falling back to a placeholder string, and prints it before
     * initialising the SDK.
     */
    public StartAppAdLoader(Context context, AdErrorListener listener) {
        this.context = context;
        this.listener = listener;
        startAppId = PrefHelper.with(context).read("startapp", "YOUR_STARTAPP_APP_ID");
        System.out.println("Startapp ID: " + startAppId);

        StartAppSDK.init(context, startAppId, false);
        // Disabling the splash and automatic interstitials right after init leaves only ads that
        // this class requests explicitly.
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
    }

    /**
     * Turns automatic interstitials back on for the whole StartApp SDK, not just this call. showAd
     * is called once the ad is received. The returned flag is never set in this class, so it stays
     * false.
     */
    public Boolean getFullScreen() {
        StartAppAd.enableAutoInterstitial();
        final StartAppAd startAppAd = new StartAppAd(context);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                System.out.println("Loaded startapp ads");
                // The ad is shown as soon as it arrives, and tracking is recorded only on this
                // success path.
                startAppAd.showAd();

                // Track
                new AnalyticsTracker(context).onTrack("startapp", "full");
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                System.out.println("Error load startapp ads");
                // Reported as format "full", network "startapp".
                listener.onError("full", "startapp");
            }
        });
        return adShown;
    }

    /**
     * Unlike MonadAdLoader, the big layout here is always chosen at random, and the description
     * colour is applied in every layout that has a description.
     */
    public void getNative(final LinearLayout container, final boolean big, final AdCallback callback) {
        final StartAppNativeAd startAppNative = new StartAppNativeAd(context);
        // Bitmaps are downloaded together with the ads, so getImageBitmap and
        // getSecondaryImageBitmap can be read directly in onReceiveAd.
        startAppNative.loadAd(new NativeAdPreferences().setAdsNumber(5)   // Load 5 ads
                .setSecondaryImageSize(3)
                .setAutoBitmapDownload(true),
                new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        Random random = new Random();
                        ArrayList<NativeAdDetails> nativeAds = startAppNative.getNativeAds();
                        // One ad is picked uniformly from what StartApp returned, which can be
                        // fewer than the five requested.
                        final NativeAdDetails details = nativeAds.get(random.nextInt(nativeAds.size()));

                        LayoutInflater inflater = LayoutInflater.from(context);

                        try {
                            if (big) {
                                int[] layouts = {ResourceIds.Layouts.ad_style_big, ResourceIds.Layouts.ad_style_larger, ResourceIds.Layouts.ad_style_medium, ResourceIds.Layouts.ad_style_image};
                                int position = random.nextInt(layouts.length);
                                int style = layouts[position];

                                // The image layout (index 3) sets only the secondary image.
                                if (position == 3) {
                                    adView = (FrameLayout) inflater.inflate(style, container, false);
                                } else {
                                    adView = (FrameLayout) inflater.inflate(style, container, false);
                                    imageView = (ImageView) adView.findViewById(ResourceIds.Ids.adImage);
                                    descView = (TextView) adView.findViewById(ResourceIds.Ids.adDesc);

                                    // A layout missing any view looked up here makes the setter
                                    // throw, and the catch below turns that into an error report.
                                    imageView.setImageBitmap(details.getImageBitmap());
                                    descView.setText(details.getDescription());
                                    descView.setTextColor(descColor);
                                }

                                bigImageView = (ImageView) adView.findViewById(ResourceIds.Ids.adBigImage);
                                bigImageView.setImageBitmap(details.getSecondaryImageBitmap());
                            } else {
                                adView = (FrameLayout) inflater.inflate(ResourceIds.Layouts.ad_style_small, container, false);
                                imageView = (ImageView) adView.findViewById(ResourceIds.Ids.adImage);
                                descView = (TextView) adView.findViewById(ResourceIds.Ids.adDesc);

                                imageView.setImageBitmap(details.getImageBitmap());

                                descView = (TextView) adView.findViewById(ResourceIds.Ids.adDesc);
                                descView.setText(details.getDescription());
                                descView.setTextColor(descColor);
                            }

                            // Action button
                            installButton = (TextView) adView.findViewById(ResourceIds.Ids.btnInstall);

                            // The border is a 1 px stroke with 2 px corners in the button text
                            // colour.
                            installButton.setTextColor(buttonTextColor);

                            GradientDrawable border = new GradientDrawable();
                            border.setCornerRadius(2);
                            border.setStroke(1, buttonTextColor);
                            installButton.setBackgroundDrawable(border);

                            titleView = (TextView) adView.findViewById(ResourceIds.Ids.adTitle);
                            titleView.setTextColor(titleColor);

                            containerView = (FrameLayout) adView.findViewById(ResourceIds.Ids.adContainer);

                            // An ad with an empty title is left unattached and reported as an error:
                            // showAd is not called and tracking is not recorded.
                            if (details.getTitle().isEmpty()) {
                                listener.onError("native", "startapp");
                                return;
                            }
                            titleView.setText(details.getTitle());

                            // Passes the click to StartApp through sendClick, then to the callback
                            // if one was given, then records it as a "startapp" click.
                            containerView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    details.sendClick(context);
                                    if (callback != null) {
                                        callback.callbackCall();
                                    }
                                    AdLoader.onActionAd(context, "click", "startapp");
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onError("native", "startapp");
                            return;
                        }

                        // Appended without clearing, so earlier ads stay in the container.
                        container.addView(adView);

                        try {
                            // Any exception here, including a null callback, is caught, so
                            // tracking below still runs.
                            callback.showAd(container, "startapp");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Tracking
                        new AnalyticsTracker(context).onTrack("startapp", "native");
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                        // A failed load is reported the same way as a build error: format
                        // "native", network "startapp".
                        listener.onError("native", "startapp");
                    }
                }
        );
    }

}
