/*
 * Starts Facebook app-event session tracking when any subclass screen resumes and stops it when
 * that screen pauses.
 */
package com.android.battery.activity;

import android.app.Activity;

import com.facebook.appevents.AppEventsLogger;

public class BaseActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }
}
