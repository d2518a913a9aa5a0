/*
 * Reports whether the device screen is on through PowerManager.isScreenOn. AdLoader.getNative
 * checks it and skips native loading while the screen is off.
 */
package io.melvatro.sdk.ads2;

import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;

import device.info.helper.AppDetails;
import device.info.helper.DeviceInfo;

public class ScreenChecker {
    Context context;
    private DeviceInfo deviceInfo;
    private AppDetails appInfo;
    public static final Uri ATTRIBUTION_ID_CONTENT_URI = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");

    public ScreenChecker(Context context) {
        this.context = context;
        deviceInfo = new DeviceInfo(context);
        appInfo = new AppDetails(context);
    }

    /**
     * A new instance is built for each native request, so each call reads the current screen
     * state.
     */
    public boolean checkScreen() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }
}
