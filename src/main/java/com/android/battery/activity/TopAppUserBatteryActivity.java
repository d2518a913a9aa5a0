/*
 * Builds a list of apps ranked by foreground time, after first making sure the app has usage
 * access. The usage buckets are summed per package and sorted with the longest time first. Each
 * package then gets its launcher label and a whole-number percent of all use. These rows go to an
 * AppListAdapter bound to the layout's list view.
 */
package com.android.battery.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ListView;

import com.android.battery.adapter.AppListAdapter;
import com.android.battery.misc.PermissionHelper;
import com.android.battery.misc.UsageStatsHelper;
import com.android.battery.model.AppPermission;
import com.android.battery.model.AppUsage;
import com.infosec.battery.asus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Apps by foreground time over the last day, each with its share of the total. Without usage
 * access it opens the usage-access settings instead.
 */
public class TopAppUserBatteryActivity extends BaseAppcombatActivity {

    private ListView appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check comes before any layout is set. Without access, the usage-access settings open
        // and this screen closes, so the user has to reopen it after granting access.
        if (!PermissionHelper.checkOpsPermission(this)) {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            finish();
            return;
        }
        setContentView(R.layout.activity_top_app_battery);
        appList = (ListView) findViewById(R.id.lvTopApp);
        appList.setAdapter(new AppListAdapter(this, R.layout.layout_items_listapp, loadUsage()));
    }

    /**
     * One row per package: times from several buckets of one package are added up.
     */
    private List<AppPermission> loadUsage() {
        // The insertion order is kept. The sort is stable, so packages with equal times stay in
        // the order they were first seen.
        Map<String, Long> timeByPackage = new LinkedHashMap<>();
        long total = 0;
        for (AppUsage appUsage : UsageStatsHelper.printUsageStats(this)) {
            Long time = timeByPackage.get(appUsage.getPackagename());
            timeByPackage.put(appUsage.getPackagename(),
                    (time == null ? 0 : time) + appUsage.getTimeuse());
            // The total adds up the time of every bucket, so it equals the sum of all package
            // times and is the divisor for each share.
            total += appUsage.getTimeuse();
        }

        List<Map.Entry<String, Long>> entries = new ArrayList<>(timeByPackage.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
                // b is compared with a, which gives a descending order: the longest foreground
                // time comes first.
                return b.getValue().compareTo(a.getValue());
            }
        });

        PackageManager packageManager = getPackageManager();
        List<AppPermission> rows = new ArrayList<>();
        for (Map.Entry<String, Long> entry : entries) {
            String label;
            try {
                // A package that can't be found, for example one uninstalled since, falls back to
                // showing its package name as the label.
                ApplicationInfo ai = packageManager.getApplicationInfo(entry.getKey(), 0);
                label = packageManager.getApplicationLabel(ai).toString();
            } catch (PackageManager.NameNotFoundException e) {
                label = entry.getKey();
            }
            // icon holds the foreground time in ms, permission the share of all use.
            rows.add(new AppPermission(entry.getKey(), label, String.valueOf(entry.getValue()),
                    (entry.getValue() * 100 / total) + "%"));
        }
        // Shares are cut down by integer division. For times 1, 1 and 1, each row shows 33%, so
        // the column can add up to less than 100.
        return rows;
    }
}
