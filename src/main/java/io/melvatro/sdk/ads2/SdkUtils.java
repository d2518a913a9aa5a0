/*
 * Static helpers for the SDK: opening a web link, a rate-the-app prompt throttled by preferences,
 * reading the advertising ID off the main thread, and telling whether the app is in the
 * foreground. The rate prompt shares the "rate" preference with FeedbackDialog, and once either
 * sets it the prompt does not show again. isBackground is the foreground test that
 * AdLoader.getNative applies before loading a native ad.
 */
package io.melvatro.sdk.ads2;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.List;

import io.melvatro.sdk.R;
import prefs.store.helper.PrefHelper;

public class SdkUtils {

    /**
     * Sends a browsable VIEW intent typed text/html. The NEW_TASK flag lets a non-Activity context
     * start it. A bad URL or a missing handler is printed and ignored.
     */
    public static void openURL(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "text/html");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showRateDialog(final Context context){
        showRateDialog(context, false);
    }

    /**
     * Passing check as true skips the countdown. Otherwise the stored "openRate" counter, 3 when
     * unset, drops by one on each call while it is above zero, and the call returns. With the
     * default, calls one to three store 2, 1 and 0 and show nothing, and the fourth call shows the
     * dialog. Once "rate" is true, nothing shows at all.
     */
    public static void showRateDialog(final Context context, boolean check){
        final Dialog dialog;

        if (!(PrefHelper.with(context).readBoolean("rate"))) {
            if (!check) {
                if (PrefHelper.with(context).readInt("openRate", 3)>0){
                    PrefHelper.with(context).writeInt("openRate", PrefHelper.with(context).readInt("openRate", 3)-1);
                    return;
                }
            }

            try {
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_shutdown);
                if (!dialog.isShowing())
                    dialog.show();

                final TextView btnRate = (TextView) dialog.findViewById(R.id.btnRate);
                final TextView btnExit = (TextView) dialog.findViewById(R.id.btnExit);
                final TextView txtFeedback = (TextView) dialog.findViewById(R.id.txtFeedback);
                btnRate.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Rating sets "rate" before the store is launched, so the prompt does not
                        // return even when no store app opens.
                        new AnalyticsTracker(context).onSdkTrack("StarRating", "Open");
                        PrefHelper.with(context).writeBoolean("rate", true);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The market: URI needs an app that handles it; with none, nothing opens.
                        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(context, context.getString(R.string.sms_thank_you_for_your_rating), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                txtFeedback.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Choosing feedback also sets "rate" and dismisses this dialog before the
                        // feedback form opens.
                        PrefHelper.with(context).writeBoolean("rate", true);
                        dialog.dismiss();
                        new FeedbackDialog(context).show();
                    }
                });
                btnExit.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Exit leaves "rate" unset and the counter at zero, so the next unchecked
                        // call shows the prompt again.
                        dialog.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the lookup on a background thread (Play services refuse the main thread and answer on
     * it, so it must not wait) and keeps the ID it finds: a call returns the ID of the last
     * finished lookup, null before the first or without Play services.
     */
    public static String getAvertisingID(final Context context){
        // The one-element array lets the runnable store its result. The method returns the stored
        // preference instead and never reads the array.
        final String[] id = {null};
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    id[0] = adInfo != null ? adInfo.getId() : null;
                    // A null info object stores null under "advertising_id". If the lookup throws,
                    // the caught exception leaves the stored value as it was.
                    PrefHelper.with(context).write("advertising_id", id[0]);
                } catch (IOException e) {
                } catch (GooglePlayServicesNotAvailableException e){
                } catch (GooglePlayServicesRepairableException e){
                }
            }
        });
        return PrefHelper.with(context).read("advertising_id", null);
    }

    /**
     * Starts from true and clears it only when this app's package is found in the foreground.
     */
    public static boolean isBackground(Context context) {
        boolean isBkg = true;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Above API 20, scans the running processes for one with foreground importance whose
        // package list includes this app. On API 20 and below, it compares the top activity of the
        // most recent task instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            for (RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String pkgName : appProcess.pkgList) {
                        if (pkgName.equals(context.getPackageName())) {
                            isBkg = false;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfo = mActivityManager.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isBkg = false;
            }
        }

        return isBkg;
    }

}
