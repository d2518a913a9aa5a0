/*
 * Kills the background processes of other apps and adds up the memory they held, reporting the
 * start and the byte total to one registered listener. A client binds, gets this instance from
 * LocalBinder.getService, sets a listener with setOnActionListener, then calls cleanAllProcess.
 * The AsyncTask does the reading and killing off the main thread and hands the total back on it.
 * The listener field is shared by both ends of the task and may be null, so it is checked before
 * each callback.
 */
package io.melvatro.sdk.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Debug;
import android.os.IBinder;

import java.util.List;

import io.melvatro.sdk.model.AppEntry;

/**
 * Bound service that kills other apps' background processes and reports the memory they held.
 */
public class CoreService extends Service {

    /**
     * Handed to each binding client; getService returns this very instance, which the client then
     * calls directly.
     */
    private final IBinder binder = new LocalBinder();
    private OnActionListener listener;

    public class LocalBinder extends Binder {
        public CoreService getService() {
            return CoreService.this;
        }
    }

    /**
     * Callbacks for a scan and for a clean. cleanAllProcess fires onCleanStarted before the work
     * and onCleanCompleted after it, passing the freed bytes as the long.
     */
    public interface OnActionListener {
        void onScanStarted(Context context);

        void onScanProgressUpdated(Context context, int current, int max);

        void onScanCompleted(Context context, List<AppEntry> apps);

        void onCleanStarted(Context context);

        void onCleanCompleted(Context context, long cacheSize);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * Kills in the background; the listener hears of the start and of the bytes freed on the
     * main thread.
     */
    public void cleanAllProcess() {
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected void onPreExecute() {
                if (listener != null) {
                    listener.onCleanStarted(CoreService.this);
                }
            }

            @Override
            protected Long doInBackground(Void... params) {
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                long memory = 0;
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        // Only processes less important than a service and not named after this
                        // package are counted and killed. For example, a cached process passes,
                        // while a foreground or service process does not.
                        if (info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                                && !info.processName.equals(getPackageName())) {
                            // Memory is read before the kill. One process can carry several
                            // packages, and each of them is asked to be killed.
                            Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{info.pid});
                            // total PSS is in kilobytes
                            memory += memoryInfo[0].getTotalPss() * 1024L;
                            for (String pkg : info.pkgList) {
                                activityManager.killBackgroundProcesses(pkg);
                            }
                        }
                    }
                }
                // Sum in bytes: a process whose total PSS is 2048 adds 2048 × 1024 = 2,097,152,
                // and the 1024L keeps the product in long arithmetic.
                return memory;
            }

            @Override
            protected void onPostExecute(Long memory) {
                // Runs on the main thread. The field is read again here, so the listener set at
                // this moment hears the result, even if it changed while the task ran.
                if (listener != null) {
                    listener.onCleanCompleted(CoreService.this, memory);
                }
            }
        }.execute();
    }
}
