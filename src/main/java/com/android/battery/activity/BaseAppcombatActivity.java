/*
 * Starts Facebook app-event session tracking on resume and stops it on pause, for screens built on
 * the support-library AppCompatActivity.
 */
package com.android.battery.activity;

import android.support.v7.app.AppCompatActivity;

import com.facebook.appevents.AppEventsLogger;

public class BaseAppcombatActivity extends AppCompatActivity {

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
