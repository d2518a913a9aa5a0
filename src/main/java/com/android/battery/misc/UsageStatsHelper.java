/*
 * Reads per-app foreground time for the last 24 hours from UsageStatsManager and totals it per
 * package as AppUsage objects. printUsageStats calls getUsageToday for the raw daily buckets, then
 * merges them; both methods log to standard output. The app needs usage access, which
 * PermissionHelper.checkOpsPermission reports; without it the query returns nothing.
 */
package com.android.battery.misc;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.android.battery.model.AppUsage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class UsageStatsHelper {
    /**
     * Used only to log the query range.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("M-d-yyyy HH:mm:ss");

    public static List<UsageStats> getUsageToday(Context c) {

        UsageStatsManager mUsageStatsManager = getUsageStatsManager(c);
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        // The range covers the 24 hours up to now, not the calendar day: at 14:00 it starts at
        // 14:00 yesterday.
        calendar.add(Calendar.DATE, -1);
        long startTime =  calendar.getTimeInMillis();

        System.out.println("Range start:" + dateFormat.format(startTime));
        System.out.println("Range end:" + dateFormat.format(endTime));
        // One package can appear in several daily buckets, which printUsageStats adds up.
        return mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, endTime);
    }

    public static List<AppUsage> printUsageStats(Context c) {

        List<AppUsage> SystemUsageStatsList = new ArrayList<AppUsage>();
        // The map finds a package's existing entry, and the list keeps the first-seen order for
        // the result.
        HashMap<String,AppUsage> SystemStatsMap= new HashMap<>();
        List<UsageStats> lists = getUsageToday(c);
        for (UsageStats usageStats : lists) {
            // The cutoff is strict: buckets of 600, 5000 and 3000 ms for one package give one
            // entry of 8000 ms, and a bucket of exactly 1000 ms is dropped.
            long timeUse = usageStats.getTotalTimeInForeground();
            // Drops buckets under one second of foreground time; buckets of one package are
            // added up in one entry.
            if (timeUse > 1000) {
                AppUsage appUsage = SystemStatsMap.get(usageStats.getPackageName());
                if (appUsage != null) {
                    appUsage.setTimeuse(appUsage.getTimeuse() + timeUse);
                    continue;
                }
                appUsage = new AppUsage();
                appUsage.setPackagename(usageStats.getPackageName());
                appUsage.setTimeuse(usageStats.getTotalTimeInForeground());
                SystemUsageStatsList.add(appUsage);
                SystemStatsMap.put(usageStats.getPackageName(), appUsage);
            }

        }
        System.out.println(SystemUsageStatsList);
        return SystemUsageStatsList;

    }


    /**
     * @return The UsageStatsManager for querying app usage stats
     */
    private static UsageStatsManager getUsageStatsManager(Context c) {
        return (UsageStatsManager) c.getSystemService(Context.USAGE_STATS_SERVICE);
    }

}
