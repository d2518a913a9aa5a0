/*
 * Queues a runnable onto the main thread's looper.
 */
package io.melvatro.sdk.ads2;

import android.os.Handler;
import android.os.Looper;

public class UiHelper {

    public static void runOnUiThread(Runnable runnable) {
        // This always posts to the queue, so even a call from the main thread runs the runnable
        // later, not at once.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
