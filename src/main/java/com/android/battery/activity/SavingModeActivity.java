/*
 * Lets the user pick one of three power-saving profiles and turn a quick-apply switch on or off,
 * keeping both in preferences: "typeSaveMode" as 0, 1 or 2 and "isSaveModeQuick" as a boolean.
 * initViews restores those values into the controls before setupListeners attaches any handler, so
 * restoring state does not fire the switch listener. Every action that applies a profile first
 * checks permission to write system settings and, when it is missing, requests it instead of
 * applying. onRequestPermissionsResult only reports the outcome for request code 0 and applies
 * nothing itself.
 */
package com.android.battery.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;

import prefs.store.helper.PrefHelper;

import com.android.battery.misc.PermissionHelper;
import com.android.battery.misc.ProfileManager;
import com.infosec.battery.asus.R;

import io.melvatro.sdk.ads2.AnalyticsTracker;

public class SavingModeActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private Switch quickSwitch;
    private RadioButton standardRadio, smartRadio, proRadio;
    private ImageView closeButton;
    private LinearLayout standardLayout, smartLayout, proLayout;
    private View rootView;
    /**
     * Holds this activity for PermissionHelper calls made inside anonymous listeners, where this
     * refers to the listener object.
     */
    private Activity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_mode);
        activity = this;
        initViews();
        setupListeners();
        new AnalyticsTracker(this).onPageView();
    }


    private void initViews() {
        quickSwitch = (Switch) findViewById(R.id.swSaveModeQuick);
        standardRadio = (RadioButton) findViewById(R.id.rdSaveModeStandar);
        smartRadio = (RadioButton) findViewById(R.id.rdSaveModeSmart);
        proRadio = (RadioButton) findViewById(R.id.rdSaveModePro);
        rootView = findViewById(R.id.activity_save_mode);
        // The stored mode defaults to 0; a value outside 0 to 2 matches no case and leaves all
        // three radios unchecked.
        int saveMode = PrefHelper.with(getApplicationContext()).readInt("typeSaveMode", 0);
        switch (saveMode) {
            case 0: {
                standardRadio.setChecked(true);
                break;
            }
            case 1: {
                smartRadio.setChecked(true);
                break;
            }
            case 2: {
                proRadio.setChecked(true);
                break;
            }
        }
        // The switch is set here, before setupListeners runs, so restoring it does not trigger its
        // listener and re-apply a profile on every launch.
        boolean isSaveModeQuick = PrefHelper.with(getApplicationContext()).readBoolean("isSaveModeQuick", false);
        if (isSaveModeQuick) {
            quickSwitch.setChecked(true);
        } else
            quickSwitch.setChecked(false);

        closeButton = (ImageView) findViewById(R.id.closeDialog);
        standardLayout = (LinearLayout) findViewById(R.id.gr_standard);
        smartLayout = (LinearLayout) findViewById(R.id.gr_smart);
        proLayout = (LinearLayout) findViewById(R.id.gr_pro);


    }

    /**
     * Checks the radio for mode and clears the other two, fills the chosen row with the primary
     * background colour and resets the other two to the white border. default covers mode 0 and
     * any other value, so e.g. 7 highlights the standard row. setBackground needs API 16, so on
     * older devices the unselected rows keep whatever background they had before.
     */
    private void updateModeSelection(int mode) {
        switch (mode) {
            default: {
                smartRadio.setChecked(false);
                proRadio.setChecked(false);
                standardRadio.setChecked(true);
                standardLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBackgroundPrimary));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    smartLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_border_white));
                    proLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_border_white));
                }
                break;
            }
            case 1: {
                standardRadio.setChecked(false);
                proRadio.setChecked(false);
                smartRadio.setChecked(true);
                smartLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBackgroundPrimary));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    standardLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_border_white));
                    proLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_border_white));
                }
                break;
            }
            case 2: {
                standardRadio.setChecked(false);
                smartRadio.setChecked(false);
                proRadio.setChecked(true);
                proLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBackgroundPrimary));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    standardLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_border_white));
                    smartLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_border_white));
                }
                break;
            }

        }
    }

    private void setupListeners() {

        // Int the layout from default select.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Initial highlighting is done only on API 16 or later; older devices rely on the
            // radios checked in initViews.
            updateModeSelection(PrefHelper.with(getApplicationContext()).readInt("typeSaveMode", 0));
        }

        //Set the onChacked listener in the switch
        quickSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch state is saved before any permission check, so it stays on even when
                // the profile could not be applied yet.
                PrefHelper.with(getApplicationContext()).writeBoolean("isSaveModeQuick", isChecked);
                if (isChecked) {
                    // Turning the switch on applies the profile matching the stored mode, e.g. 1
                    // calls Smart(); a stored value outside 0 to 2 applies nothing.
                    switch (PrefHelper.with(getApplicationContext()).readInt("typeSaveMode", 0)) {
                        case 0: {
                            if (!PermissionHelper.canWriteSettings(SavingModeActivity.this)) {
                                PermissionHelper.requestWritePermissions(rootView, activity);
                            } else
                                new ProfileManager(getApplicationContext()).Standard();
                            break;
                        }
                        case 1: {
                            if (!PermissionHelper.canWriteSettings(SavingModeActivity.this)) {
                                PermissionHelper.requestWritePermissions(rootView, activity);
                            } else
                                new ProfileManager(getApplicationContext()).Smart();
                            break;
                        }
                        case 2: {
                            if (!PermissionHelper.canWriteSettings(SavingModeActivity.this)) {
                                PermissionHelper.requestWritePermissions(rootView, activity);
                            } else
                                new ProfileManager(getApplicationContext()).Pro();
                            break;
                        }
                    }

                } else {
                    // Turning the switch off applies the Default profile, behind the same
                    // permission gate.
                    if (!PermissionHelper.canWriteSettings(SavingModeActivity.this)) {
                        PermissionHelper.requestWritePermissions(rootView, activity);
                    } else
                        new ProfileManager(getApplicationContext()).Default();
                }

            }
        });

        standardRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With quick mode off, a click only moves the highlight and does not store the
                // mode, so the next launch shows the previously saved mode. With it on, the mode
                // is stored even when a permission request takes the place of applying the
                // profile.
                boolean isSaveModeQuick = PrefHelper.with(getApplicationContext()).readBoolean("isSaveModeQuick", false);
                if (isSaveModeQuick) {
                    if (!PermissionHelper.canWriteSettings(SavingModeActivity.this)) {
                        PermissionHelper.requestWritePermissions(rootView, activity);
                    } else
                        new ProfileManager(getApplicationContext()).Standard();
                    PrefHelper.with(getApplicationContext()).writeInt("typeSaveMode", 0);
                }
                updateModeSelection(0);
            }
        });
        // Clicking the whole row behaves exactly like clicking its radio button.
        standardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSaveModeQuick = PrefHelper.with(getApplicationContext()).readBoolean("isSaveModeQuick", false);
                if (isSaveModeQuick) {
                    if (!PermissionHelper.canWriteSettings(SavingModeActivity.this)) {
                        PermissionHelper.requestWritePermissions(rootView, activity);
                    } else
                        new ProfileManager(getApplicationContext()).Standard();
                    PrefHelper.with(getApplicationContext()).writeInt("typeSaveMode", 0);
                }
                updateModeSelection(0);
            }
        });

        // Same flow as the standard handlers, with mode 1 and the Smart profile.
        smartRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSaveModeQuick = PrefHelper.with(getApplicationContext()).readBoolean("isSaveModeQuick", false);
                if (isSaveModeQuick) {
                    if (!PermissionHelper.canWriteSettings(SavingModeActivity.this)) {
                        PermissionHelper.requestWritePermissions(rootView, activity);
                    } else
                        new ProfileManager(getApplicationContext()).Smart();
                    PrefHelper.with(getApplicationContext()).writeInt("typeSaveMode", 1);
                }
                updateModeSelection(1);

            }
        });

        smartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSaveModeQuick = PrefHelper.with(getApplicationContext()).readBoolean("isSaveModeQuick", false);
                if (isSaveModeQuick) {
                    if (!PermissionHelper.canWriteSettings(SavingModeActivity.this)) {
                        PermissionHelper.requestWritePermissions(rootView, activity);
                    } else
                        new ProfileManager(getApplicationContext()).Smart();
                    PrefHelper.with(getApplicationContext()).writeInt("typeSaveMode", 1);
                }
                updateModeSelection(1);


            }
        });


        // Same flow as the standard handlers, with mode 2 and the Pro profile.
        proRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSaveModeQuick = PrefHelper.with(getApplicationContext()).readBoolean("isSaveModeQuick", false);
                if (isSaveModeQuick) {
                    if (!PermissionHelper.canWriteSettings(SavingModeActivity.this)) {
                        PermissionHelper.requestWritePermissions(rootView, activity);
                    } else
                        new ProfileManager(getApplicationContext()).Pro();
                    PrefHelper.with(getApplicationContext()).writeInt("typeSaveMode", 2);
                }
                updateModeSelection(2);

            }
        });
        proLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSaveModeQuick = PrefHelper.with(getApplicationContext()).readBoolean("isSaveModeQuick", false);
                if (isSaveModeQuick) {
                    if (!PermissionHelper.canWriteSettings(SavingModeActivity.this)) {
                        PermissionHelper.requestWritePermissions(rootView, activity);
                    } else
                        new ProfileManager(getApplicationContext()).Pro();
                    PrefHelper.with(getApplicationContext()).writeInt("typeSaveMode", 2);
                }
                updateModeSelection(2);
            }
        });

        // Closing reverts nothing; every choice was already written to preferences when it was
        // made.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 0 is handled here; any other code is passed to the default handler.
        if (requestCode != 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Counts as granted only when exactly one result came back and it is a grant; an empty
        // array, as from an interrupted request, takes the else branch. No profile is applied
        // here, so the user must toggle or click again after granting.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Snackbar.make(rootView, "Write setting Permission has been granted. Preview can now be opened."
                    , Snackbar.LENGTH_SHORT).show();

        } else {
            // A denial is only printed to standard output; nothing appears in the UI.
            System.out.println("Permissions were not granted.");
        }

    }

}
