// Stand-in for the Facebook core SDK: nothing to set up offline; app events go to android.util.Log only.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
