/*
 * Picks an ad network at random from a JSON list kept in preferences and asks that network's
 * loader for a full-screen or native ad, trying another network when the loader reports an error.
 * getRate does the choosing: it reads the list under a key, drops the networks named in a
 * comma-separated skip string, and draws one of the rest or returns a default. Each network branch
 * builds an error listener whose skip string names the networks before it in a fixed order, and
 * each listener re-enters the same method. In both chains the last default is "monad", whose
 * listener is empty and ends the chain. Native loading also needs the network up, the screen on, a
 * layout and the app in the foreground.
 */
package io.melvatro.sdk.ads2;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

import io.melvatro.sdk.R;
import io.melvatro.sdk.ads.AdErrorListener;
import io.melvatro.sdk.ads.AppnextAdLoader;
import io.melvatro.sdk.ads.FacebookAdLoader;
import io.melvatro.sdk.ads.MonadAdLoader;
import io.melvatro.sdk.ads.NativeAdLoader;
import io.melvatro.sdk.ads.StartAppAdLoader;
import io.melvatro.sdk.callback.AdCallback;
import prefs.store.helper.PrefHelper;

/**
 * Every member is static, so the class keeps no instance state. The only state carried between
 * calls is what PrefHelper stores.
 */
public class AdLoader {

    /**
     * Draws from the whole "active_full" list with nothing skipped. An empty or unparsable list
     * gives "admob", which the final else branch loads through NativeAdLoader.
     */
    public static void getAdvertiseFullScreen(final Context context) {
        String active = getRate(context, "active_full", null, "admob");
        getAdvertiseFullScreen(context, active);
    }

    /**
     * Does nothing when "disable_fullscreen" is true or there is no network, and in that case no
     * listener exists, so no fallback follows. type must be non-null. Any value other than the
     * four named networks, "admob" included, takes the NativeAdLoader branch. Every retry comes
     * back through this method, so the preference and network checks run again before each
     * fallback.
     */
    public static void getAdvertiseFullScreen(final Context context, String type) {
        if (!PrefHelper.with(context).readBoolean("disable_fullscreen", false)) {
            if (NetworkUtil.checkNetworkAvailable(context)) {
                System.out.println("Loading ads ....: " + type);

                if (type.equals("facebook")) {
                    AdErrorListener adError = new AdErrorListener() {
                        @Override
                        public void onError(String format, String network) {
                            // Fallbacks read "active_full" too, with the failed networks skipped.
                            String active = getRate(context, "active_full", "admob,facebook", "appnext");
                            getAdvertiseFullScreen(context, active);
                        }
                    };

                    FacebookAdLoader load = new FacebookAdLoader(context, adError);
                    load.getFullScreen();

                } else if (type.equals("appnext")) {
                    AdErrorListener adError = new AdErrorListener() {
                        @Override
                        public void onError(String format, String network) {
                            // After an Appnext failure the skip set is the three networks before
                            // it in the chain, whichever were actually tried. For example, the
                            // list ["appnext","startapp"] leaves ["startapp"], and an empty
                            // remainder gives the default "startapp" anyway.
                            String active = getRate(context, "active_full", "admob,facebook,appnext", "startapp");
                            getAdvertiseFullScreen(context, active);
                        }
                    };

                    AppnextAdLoader load = new AppnextAdLoader(context, adError);
                    load.getFullScreen();

                } else if (type.equals("startapp")) {
                    AdErrorListener adError = new AdErrorListener() {
                        @Override
                        public void onError(String format, String network) {
                            // All four earlier networks are skipped, so only "monad" or a name
                            // outside those four can be drawn. An empty remainder also yields
                            // "monad".
                            String active = getRate(context, "active_full", "admob,facebook,appnext,startapp", "monad");
                            getAdvertiseFullScreen(context, active);
                        }
                    };

                    StartAppAdLoader load = new StartAppAdLoader(context, adError);
                    load.getFullScreen();

                } else if (type.equals("monad")) {
                    // The Monad listener is empty. A Monad failure ends the full-screen chain with
                    // no further attempt and nothing passed back to the caller.
                    AdErrorListener adError = new AdErrorListener() {
                        @Override
                        public void onError(String format, String network) {

                        }
                    };

                    MonadAdLoader load = new MonadAdLoader(context, adError);
                    load.getFullScreen();
                } else {
                    AdErrorListener adError = new AdErrorListener() {
                        @Override
                        public void onError(String format, String network) {
                            // The AdMob branch skips only "admob" when picking its fallback and
                            // defaults to "facebook". For example, the stored list
                            // ["facebook","admob"] leaves ["facebook"], so Facebook is tried next.
                            String active = getRate(context, "active_full", "admob", "facebook");
                            getAdvertiseFullScreen(context, active);
                        }
                    };

                    NativeAdLoader load = new NativeAdLoader(context, adError);
                    load.getFullScreen();
                }
            }
        }
    }


    /**
     * Nothing is skipped; an empty or unreadable list falls back to "admob".
     */
    public static void getNative(final Context context, final LinearLayout layout, final Boolean autoShow, final AdCallback callback, Map<String, Integer> colors) {
        String active = getRate(context, "active_native", null, "admob");
        getNative(context, layout, active, autoShow, callback, colors);
    }

    /**
     * Returns quietly when "disable_native" is "true", when there is no network, when the screen
     * is off, when layout is null or while the app is in the background, and then no loader or
     * callback is reached. type must be non-null for the switch, and any unknown value, "admob"
     * included, falls to the AdMob default. callback goes to every loader except the AdMob one.
     */
    public static void getNative(final Context context, final LinearLayout layout, String type, final Boolean autoShow, final AdCallback callback, Map<String, Integer> colorMap) {
        if (!PrefHelper.with(context).read("disable_native").equals("true")) {
            if (NetworkUtil.checkNetworkAvailable(context)) {
                ScreenChecker screen = new ScreenChecker(context);
                if (screen.checkScreen()) {
                    if (layout != null) {
                        if (!SdkUtils.isBackground(context)) {
                            // Clearing the layout here means each attempt, fallbacks included,
                            // starts from an empty container instead of adding beside what a
                            // failed network left.
                            layout.removeAllViews();

                            // without caller colors, fall back to the SDK's default ad colors
                            final Map<String, Integer> colors = colorMap != null ? colorMap : new HashMap<String, Integer>();
                            // A caller's map is used as given and must hold "title", "desc" and
                            // "button", because each branch below unboxes them with intValue().
                            // The defaults are filled only into the new map. colors is final, so
                            // every retry listener hands the same map on.
                            if (colorMap == null) {
                                try {
                                    colors.put("title", context.getResources().getColor(R.color.ad_title));
                                    colors.put("desc", context.getResources().getColor(R.color.ad_desc));
                                    colors.put("button", context.getResources().getColor(R.color.ad_button));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Each case pairs a loader with an error listener that calls this
                            // method again with the same layout, autoShow, callback and colors,
                            // and with a network drawn from "active_native".
                            switch (type) {
                                case "startapp":
                                    final StartAppAdLoader startapp;
                                    AdErrorListener startappError = new AdErrorListener() {
                                        @Override
                                        public void onError(String format, String network) {
                                            // A Startapp failure skips the four earlier networks,
                                            // so the draw can only land on "monad" or a name
                                            // outside them. An empty remainder defaults to
                                            // "monad".
                                            String active = getRate(context, "active_native", "admob,facebook,appnext,startapp", "monad");
                                            getNative(context, layout, active, autoShow, callback, colors);
                                        }
                                    };
                                    startapp = new StartAppAdLoader(context, startappError);
                                    if (colors != null) {
                                        startapp.setColorTitle(colors.get("title").intValue());
                                        startapp.setColorDesc(colors.get("desc").intValue());
                                        startapp.setColorButtonText(colors.get("button").intValue());
                                    }
                                    startapp.getNative(layout, autoShow, callback);

                                    break;
                                case "appnext":
                                    final AppnextAdLoader appnext;
                                    AdErrorListener appnextError = new AdErrorListener() {
                                        @Override
                                        public void onError(String format, String network) {
                                            // An Appnext failure skips "admob", "facebook" and
                                            // "appnext". For example, ["appnext","startapp"]
                                            // leaves ["startapp"], and an empty remainder goes to
                                            // "monad".
                                            String active = getRate(context, "active_native", "admob,facebook,appnext", "monad");
                                            getNative(context, layout, active, autoShow, callback, colors);
                                        }
                                    };
                                    appnext = new AppnextAdLoader(context, appnextError);
                                    if (colors != null) {
                                        appnext.setColorTitle(colors.get("title").intValue());
                                        appnext.setColorDesc(colors.get("desc").intValue());
                                        appnext.setColorButtonText(colors.get("button").intValue());
                                    }
                                    // Appnext fills the native slot through its banner call, with
                                    // the same layout, autoShow and callback.
                                    appnext.getBanner(layout, autoShow, callback);

                                    break;
                                case "facebook":
                                    final FacebookAdLoader facebook;
                                    AdErrorListener facebookError = new AdErrorListener() {
                                        @Override
                                        public void onError(String format, String network) {
                                            // A Facebook failure skips "admob" and "facebook". For
                                            // example, the list ["facebook","admob","startapp"]
                                            // leaves ["startapp"], and an empty remainder defaults
                                            // to "monad".
                                            String active = getRate(context, "active_native", "admob,facebook", "monad");
                                            getNative(context, layout, active, autoShow, callback, colors);
                                        }
                                    };

                                    facebook = new FacebookAdLoader(context, facebookError);
                                    if (colors != null) {
                                        facebook.setColorTitle(colors.get("title").intValue());
                                        facebook.setColorDesc(colors.get("desc").intValue());
                                        facebook.setColorButtonText(colors.get("button").intValue());
                                    }
                                    facebook.getNative(layout, autoShow, callback);
                                    break;

                                case "monad":
                                    final MonadAdLoader monad;
                                    // The empty listener ends the native chain when Monad fails,
                                    // and the layout stays cleared.
                                    AdErrorListener monadError = new AdErrorListener() {
                                        @Override
                                        public void onError(String format, String network) {
                                        }
                                    };

                                    monad = new MonadAdLoader(context, monadError);
                                    if (colors != null) {
                                        monad.setColorTitle(colors.get("title").intValue());
                                        monad.setColorDesc(colors.get("desc").intValue());
                                        monad.setColorButtonText(colors.get("button").intValue());
                                    }
                                    // Monad, like Appnext, fills the native slot through its
                                    // banner call.
                                    monad.getBanner(layout, autoShow, callback);
                                    break;
                                default:
                                    final NativeAdLoader admob;
                                    AdErrorListener admobError = new AdErrorListener() {
                                        @Override
                                        public void onError(String format, String network) {
                                            // An AdMob failure skips only "admob" and defaults to
                                            // "facebook", the same first step as the full-screen
                                            // chain.
                                            String active = getRate(context, "active_native", "admob", "facebook");
                                            getNative(context, layout, active, autoShow, callback, colors);
                                        }
                                    };

                                    admob = new NativeAdLoader(context, admobError);
                                    // The AdMob loader receives no callback and no colors, and it
                                    // takes autoShow before the layout, unlike the other loaders.
                                    admob.getNative(autoShow, layout, 250);
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the action under "ad_" + param, so param "123" stores true under "ad_123". It then
     * reports action and param to AnalyticsTracker.
     */
    public static void onActionAd(final Context context, String param, String action) {
        PrefHelper.with(context).writeBoolean("ad_" + param, true);
        new AnalyticsTracker(context).onSdkTrack(action, param);
    }

    /**
     * Returns one entry drawn at random from the JSON array stored under key, after removing
     * entries that exactly match an item of valueSkip split on commas. Items are not trimmed, so
     * "admob, facebook" would skip " facebook" but not "facebook". With no stored value, the
     * built-in list string is parsed instead. An empty remainder or a parse error returns
     * valueDefault. For example, stored ["facebook","admob","appnext"] with skip "admob,facebook"
     * leaves ["appnext"], which is then returned every time.
     */
    public static String getRate(Context context, String key, String valueSkip, String valueDefault) {
        List<String> skipList = null;
        List<String> list = new ArrayList<>();

        // A null valueSkip leaves skipList null, and the loop's second branch then keeps every
        // entry.
        if(valueSkip != null){
            skipList = Arrays.asList(valueSkip.split(","));
        }

        String string = PrefHelper.with(context).read(key, "[facebook, admob]");
        System.out.println("Find rate: " + string);

        try {
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (skipList != null && !skipList.contains(jsonArray.getString(i))) {
                    list.add(jsonArray.getString(i));
                } else if (skipList == null) {
                    list.add(jsonArray.getString(i));
                }
            }
            System.out.println("Skip ad: " + valueSkip);
            System.out.println("After Skip: " + list);
            if (list.size() == 0) return valueDefault;

            // The index runs from 0 to size-1, so each remaining entry is equally likely. A name
            // listed twice in the stored array has twice the odds.
            String active = list.get(new Random().nextInt(list.size()));

            System.out.println("Active Ad: " + active);
            return active;

        } catch (NullPointerException e) {
            e.printStackTrace();
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return valueDefault;
    }
}
