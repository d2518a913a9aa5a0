/*
 * Turns SDK calls into Facebook app events through a single logger created with the given context.
 * Each method builds a fresh Bundle of string parameters and logs one named event.
 */
package io.melvatro.sdk.ads2;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

/**
 * Sends the SDK's page, ad and action events through the Facebook app events logger.
 */
public class AnalyticsTracker {

    private Context context;
    private AppEventsLogger logger;

    public AnalyticsTracker(Context context) {
        this.context = context;
        logger = AppEventsLogger.newLogger(context);
    }

    public void onPageView() {
        Bundle params = new Bundle();
        // The page name is the simple class name of the context held here. An activity context
        // gives that activity's class; an application context gives the application class.
        params.putString("page", context.getClass().getSimpleName());
        logger.logEvent("PageView", params);
    }

    public void onTrack(String network, String format) {
        Bundle params = new Bundle();
        params.putString("network", network);
        params.putString("format", format);
        logger.logEvent("Ads", params);
    }

    public void onSdkTrack(String category, String action) {
        Bundle params = new Bundle();
        params.putString("action", action);
        // The category is used as the event name itself, so each category shows up as its own
        // event, with the action as its only parameter.
        logger.logEvent(category, params);
    }
}
