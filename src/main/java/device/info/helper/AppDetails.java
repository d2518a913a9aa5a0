/*
 * Reads this app's own package name and installed version name through the given context.
 */
package device.info.helper;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * This app's package name and version name.
 */
public class AppDetails {

    private final Context context;

    public AppDetails(Context context) {
        this.context = context;
    }

    public String getAppVersion() {
        try {
            // The package's own version name comes from the package manager with no extra flags.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string comes back if the package manager can't find this package.
            return "";
        }
    }

    public String getPackageName() {
        return context.getPackageName();
    }
}
