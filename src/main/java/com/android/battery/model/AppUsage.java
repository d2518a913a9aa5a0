/*
 * Holds a package name and its summed foreground time in milliseconds, as
 * UsageStatsHelper.printUsageStats fills them; the boxed time is null until set.
 */
package com.android.battery.model;

public class AppUsage {
    public String packageName;
    public Long timeUse;

    public void setPackagename(String packagename) {
        this.packageName = packagename;
    }

    public String getPackagename() {
        return packageName;
    }

    public void setTimeuse(Long timeuse) {
        this.timeUse = timeuse;
    }

    public Long getTimeuse() {
        return timeUse;
    }
}
