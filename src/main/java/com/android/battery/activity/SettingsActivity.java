/*
 * Shows three switches, each tied to one stored boolean setting. A switch starts from the stored
 * value, or from its default when nothing is stored yet, and each toggle writes the new value at
 * once. No save step is needed.
 */
package com.android.battery.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import prefs.store.helper.PrefHelper;

import com.infosec.battery.asus.R;

/**
 * Switches for the stored settings: temperature warning, full-charge notice, auto shutdown.
 */
public class SettingsActivity extends BaseAppcombatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Defaults are those the readers (BatteryMonitor, BatteryStatus, MainActivity) use.
        bindSwitch(R.id.swWarningTemp, "warning_temp", true);
        bindSwitch(R.id.swShowFullPower, "showIsFullPower", true);
        bindSwitch(R.id.swAutoShutdown, "auto_shutdown", true);
    }

    /**
     * The switch is set checked before its listener is attached, so showing the stored value never
     * triggers a write. The key is final so the anonymous listener can capture it.
     */
    private void bindSwitch(int id, final String key, boolean defValue) {
        Switch setting = (Switch) findViewById(id);
        setting.setChecked(PrefHelper.with(this).readBoolean(key, defValue));
        setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This writes on every change. A reader that checks the key later sees the switch
                // state straight away.
                PrefHelper.with(getApplicationContext()).writeBoolean(key, isChecked);
            }
        });
    }
}
