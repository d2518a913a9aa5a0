/*
 * Handles the two special permissions the battery tools depend on: writing system settings, which
 * the settings writes in ChargeModes and ProfileManager need, and usage access, which
 * UsageStatsHelper needs. requestWritePermissions asks for write access in the way the Android
 * version requires, and canWriteSettings checks it. checkOpsPermission checks usage access through
 * AppOpsManager. None of these methods waits for the user's answer.
 */
package com.android.battery.misc;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;

public class PermissionHelper {
    public static void requestWritePermissions(View view, final Activity activity) {

        // WRITE_SETTINGS is a special permission: from Android 6.0 on no runtime request grants
        // it, only the system's settings screen for this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.WRITE_SETTINGS)) {
            // The view serves only as the anchor for the Snackbar.
            Snackbar.make(view, "Write setting permissions are needed to demonstrate access.",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_SETTINGS}, 0);
                        }
                    })
                    .show();
        } else {
            // The request uses code 0; the result arrives in the activity's
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_SETTINGS}, 0);
        }
    }
    /**
     * From Android 6.0 on only Settings.System.canWrite tells whether WRITE_SETTINGS is allowed.
     */
    public static boolean canWriteSettings(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.System.canWrite(context)
                : ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkOpsPermission(Context context) {
        // Stays false if the app's own package cannot be looked up.
        boolean results = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts, so the
            // default, ignored and errored modes all give false.
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            results = (mode == AppOpsManager.MODE_ALLOWED);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return results;
    }
}
