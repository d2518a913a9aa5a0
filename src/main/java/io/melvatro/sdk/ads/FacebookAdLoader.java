package io.melvatro.sdk.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;

import prefs.store.helper.PrefHelper;

import io.melvatro.sdk.ads2.AdLoader;
import io.melvatro.sdk.ads2.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class FacebookAdLoader {

    private String fullAdId;
    private String bannerAdId;
    private String nativeAdId;

    private NativeAd nativeAd;
    private InterstitialAd fullscreenAd;

    private Context context;
    private  int titleColor, descColor, buttonColor;
    private Boolean fullLoaded = false;

    private AdErrorListener listener;

    public FacebookAdLoader(final Context context, AdErrorListener listener) {
        this.context = context;
        this.fullAdId = PrefHelper.with(context).read("fb_full", "YOUR_FB_FULL_PLACEMENT_ID");
        this.bannerAdId = PrefHelper.with(context).read("fb_banner", "YOUR_FB_BANNER_PLACEMENT_ID");
        this.nativeAdId = PrefHelper.with(context).read("fb_native", "YOUR_FB_NATIVE_PLACEMENT_ID");
        this.listener = listener;
    }

    public void setColorTitle(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setColorDesc(int descColor) {
        this.descColor = descColor;
    }

    public void setColorButtonText(int buttonColor) {
        this.buttonColor = buttonColor;
    }



    public boolean getFullScreen() {
        fullscreenAd = new InterstitialAd(context, fullAdId);
        fullLoaded = false;
        List<String> deviceId = new ArrayList<>();
        deviceId.add(PrefHelper.with(context).read("FACEBOOK_TEST"));
        AdSettings.addTestDevices(deviceId);
        InterstitialAdListener listener = new InterstitialAdListener() {

            @Override
            public void onError(Ad ad, AdError error) {

                System.out.println( error.getErrorMessage());
                System.out.println("ID: "+fullAdId);
                FacebookAdLoader.this.listener.onError("full","facebook");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                fullscreenAd.show();
                AdLoader.onActionAd(context,"open","facebook");
                fullLoaded = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
                System.out.println("Clicked facebook ads");
                AdLoader.onActionAd(context,"click","facebook");

            }
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                new AnalyticsTracker(context).onTrack("facebook","full");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        };

        fullscreenAd.setAdListener(listener);
        fullscreenAd.loadAd();
        return fullLoaded;
    }

    public void getNative(final LinearLayout container,final boolean full ,final io.melvatro.sdk.callback.AdCallback callback) {

        if (context != null) {


            List<String> deviceId = new ArrayList<>();
            deviceId.add(PrefHelper.with(context).read("FACEBOOK_TEST_DEVICE"));
            AdSettings.addTestDevices(deviceId);

            System.out.println("FB Native ID: "+nativeAdId);
            nativeAd = new NativeAd(context, nativeAdId);
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    System.out.println("Ad error"+adError.getErrorMessage());
                    listener.onError("native","facebook");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (ad != nativeAd) {
                        return;
                    }

                    int backgroundColor = 0;
                    try {
                        ColorDrawable viewColor = (ColorDrawable) container.getBackground();
                        if(viewColor != null) {
                            backgroundColor = viewColor.getColor();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    NativeAdViewAttributes config = new NativeAdViewAttributes()
                            .setBackgroundColor(backgroundColor)
                            .setTitleTextColor(titleColor)
                            .setDescriptionTextColor(descColor)
                            .setAutoplay(true)
                            .setButtonBorderColor(buttonColor)
                            .setButtonTextColor(buttonColor);


                    if (full) {
                        View adView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_300, config);
                        nativeAd.registerViewForInteraction(adView);
                        container.addView(adView);
                    }else{

                        View adView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_100, config);
                        container.addView(adView);
                        nativeAd.registerViewForInteraction(adView);
                    }

                    new AnalyticsTracker(context).onTrack("facebook","native");


                    try {
                        callback.showAd(container,"facebook");
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAdClicked(Ad ad) {
                    if(callback != null) {
                        callback.callbackCall();
                    }
                    AdLoader.onActionAd(context,"click","facebook");
                }
            });
            nativeAd.loadAd();
        }
    }
}
