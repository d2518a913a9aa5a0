/*
 * Builds the battery home screen: warning status, help dialogs, an optimize button, and the stored
 * last-charge and battery-use figures. onCreateView inflates the layout, bindViews looks up the
 * text views, and updateViews reads the brightness setting and preferences and wires every click
 * handler. The warning help dialog toggles the "warning_temp" preference and the status label
 * together. The auto-start dialog replaces this fragment with AppTabsFragment in content_main.
 */
package com.android.battery.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.battery.activity.OptimizeActivity;
import com.infosec.battery.asus.R;

import prefs.store.helper.PrefHelper;

public class BatteryInfoFragment extends Fragment {

    private TextView lastChargeText, lastUseText;
    private TextView warningStatus;
    private TextView warningHelp;
    private TextView autoStartHelp;
    private View rootView;
    /**
     * Screen brightness as a percentage. It stays 100 before scaling if the system setting cannot
     * be read.
     */
    int brightness = 100;
    /**
     * Set once the stored time figures are first written, so later updateViews calls on the same
     * instance skip that block.
     */
    boolean dataLoaded = false;

    public BatteryInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home_info, container, false);

        // initialize views
        bindViews(rootView);
        // Must run after bindViews, because it writes to the fields that call fills.
        updateViews();

        return rootView;
    }

    private void updateViews() {

        try {
            // The system value is on a 0 to 255 scale. On SettingNotFoundException the previous
            // value is kept.
            brightness = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {

            e.printStackTrace();
        }

        // Integer scaling to 0..100. For example, 128 gives 12800 / 255 = 50, and the fallback 100
        // gives 39.
        brightness = (brightness * 100) / 255;

        // The temperature warning counts as on when the preference has never been written.
        Boolean isOn = PrefHelper.with(getActivity()).readBoolean("warning_temp", true);
        if (isOn)
            warningStatus.setText(getString(R.string.warning_status_on));
        else
            warningStatus.setText(getString(R.string.warning_status_off));


        // When "temp_warn_tip" is true, the help link is hidden instead of wired.
        if (!PrefHelper.with(getContext()).readBoolean("temp_warn_tip", false)) {
            warningHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.help_title))
                            .setMessage(getString(R.string.warning_help_message))
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    // The preference is read when the dialog opens, so the negative button offers
                    // the opposite of the current state. Choosing it updates the preference and
                    // the status label in one step.
                    if (PrefHelper.with(getActivity()).readBoolean("warning_temp", true))
                        builder.setNegativeButton(getString(R.string.turnOffWarning), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                PrefHelper.with(getActivity()).writeBoolean("warning_temp", false);
                                warningStatus.setText(getString(R.string.warning_status_off));
                            }
                        });
                    else
                        builder.setNegativeButton(getString(R.string.turnOnWarning), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                PrefHelper.with(getActivity()).writeBoolean("warning_temp", true);
                                warningStatus.setText(getString(R.string.warning_status_on));
                            }
                        });


                    builder.show();
                }
            });
        } else {
            warningHelp.setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.btnOptimize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), OptimizeActivity.class));
            }
        });

        autoStartHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.help_title))
                        .setMessage(getString(R.string.auto_start_help))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.auto_start_setting), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    showAppsPage();
                }
            }).show();
            }
        });

        // The stored value counts seconds. For example, 3725 splits into 1 hour, 2 minutes and 5
        // seconds and prints as 01:02:05, while 0 prints N/A. If the stored value cannot be
        // parsed, the exception is swallowed and the "0h 0m 0s" placeholder stays.
        if (!dataLoaded) {
            try {
                lastUseText.setText("0h 0m 0s");
                // stored battery usage time is in seconds
                int secondTime = Integer.parseInt(PrefHelper.with(getActivity()).read("timeUsingBatery"));
                int hours = secondTime / 3600;
                int minutes = (secondTime % 3600) / 60;
                int seconds = secondTime % 60;

                if (hours == 0 && minutes == 0 && seconds == 0)
                    lastUseText.setText("N/A");
                    else
                lastUseText.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));


            } catch (Exception e) {
            }
            // The last-charge text is shown exactly as stored, with no parsing or formatting.
            lastChargeText.setText(PrefHelper.with(getActivity()).read("lastCharging"));
            dataLoaded = true;
        }


    }


    /**
     * The new fragment is not added to the back stack. AppTabsFragment's back handler later swaps
     * this screen back in.
     */
    private void showAppsPage() {
        AppTabsFragment fragment = new AppTabsFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    /**
     * Must run before updateViews, which dereferences all five fields.
     */
    private void bindViews(View rootView) {

        warningStatus = (TextView) rootView.findViewById(R.id.warn_status);
        warningHelp = (TextView) rootView.findViewById(R.id.warn_help);
        autoStartHelp = (TextView) rootView.findViewById(R.id.auto_start_help);
        lastChargeText = (TextView) rootView.findViewById(R.id.tvLastCharge);
        lastUseText = (TextView) rootView.findViewById(R.id.tvLastUse);

    }

}
