package com.android.battery.misc;

import android.content.Context;

/**
 * Asks for root once per process, so the su prompt comes before the first root command list.
 */
public class RootHelper {

    private static boolean prepared = false;

    public static void prepareRoot(Context context) {
        // Set before the check, so a refused prompt is not asked again in this process.
        if (!prepared) {
            prepared = true;
            ShellUtils.checkRootPermission();
        }
    }
}
