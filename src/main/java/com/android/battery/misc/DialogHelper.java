/*
 * Builds a non-cancelable, untitled Dialog on the given Activity with the custom_dialog_warning
 * layout and keeps it in the dialog field.
 */
package com.android.battery.misc;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.infosec.battery.asus.R;

public class DialogHelper {

    Dialog dialog;
    public void showDialog(Activity activity, View v){
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_warning);
    }
}
