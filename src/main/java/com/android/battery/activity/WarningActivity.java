/*
 * Shows one of three temperature warning texts together with the current battery temperature. It
 * gives two ways out: close this warning only, or stop all later warnings.
 */
package com.android.battery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import prefs.store.helper.PrefHelper;

import device.battery.info.BatteryInfo;

import com.infosec.battery.asus.R;

/**
 * Temperature warning started by BatteryMonitor with extra "action" = level1, level2 or level3.
 */
public class WarningActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog_warning);

        // A missing or unknown action falls through to the level1 text.
        String action = getIntent().getStringExtra("action");
        int message;
        if ("level3".equals(action)) {
            message = R.string.warning_dialog_level3;
        } else if ("level2".equals(action)) {
            message = R.string.warning_dialog_level2;
        } else {
            message = R.string.warning_dialog_level1;
        }
        ((TextView) findViewById(R.id.tvWarningMessage)).setText(getString(message));
        ((TextView) findViewById(R.id.tvWarningTemp)).setText(getString(R.string.warning_dialog_temp,
                new BatteryInfo(this).getBatteryTemperature()));

        ((Button) findViewById(R.id.btnCloseWarning)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing changes no setting, so later warnings can still appear.
                finish();
            }
        });
        // BatteryMonitor shows no more warnings once "isWarning" is stored true.
        ((Button) findViewById(R.id.btnStopWarning)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefHelper.with(getApplicationContext()).writeBoolean("isWarning", true);
                finish();
            }
        });
    }
}
