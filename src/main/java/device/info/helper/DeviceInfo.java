/*
 * Returns build constants straight from android.os.Build. No context or state is used.
 */
package device.info.helper;

import android.content.Context;
import android.os.Build;

/**
 * The device's Android version, brand and model.
 */
public class DeviceInfo {

    public DeviceInfo(Context context) {
    }

    public String getBuildVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    public String getBuildBrand() {
        return Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL;
    }
}
