// Stand-in for the InMobi SDK's logger (used by MoatParams): messages go to android.util.Log.
package com.inmobi.commons.core.utilities;

import android.util.Log;

public final class Logger {

    public enum LogLevel {
        INTERNAL
    }

    public static void log(LogLevel level, String tag, String message) {
        Log.d(tag, message);
    }
}
