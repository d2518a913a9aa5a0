/*
 * Builds the list of apps that listen for the boot-completed broadcast, including receivers that
 * are currently disabled. fetchAutoApps queries the package manager and walks the receivers in the
 * order returned. It folds consecutive receivers that share a label into one AppEntry, whose
 * receiver string joins package/class pairs with semicolons. Each entry's icon, system flag and
 * enabled state come from the first receiver in its group.
 */
package com.android.battery.misc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.android.battery.ui.AppEntry;

import java.util.ArrayList;
import java.util.List;

public class AutoStartApps {

	public static List<AppEntry> fetchAutoApps(Context context) {
		List<AppEntry> autoRunReceiver = new ArrayList<AppEntry>();

		PackageManager pm = context.getPackageManager();  
		boolean appSystem;
		
		Intent intent=new Intent(Intent.ACTION_BOOT_COMPLETED);
		List<ResolveInfo> autoStart = pm.queryBroadcastReceivers(intent, PackageManager.GET_DISABLED_COMPONENTS);
		
		// An empty query result gives an empty list; this guard keeps get(0) from running on an
		// empty list.
		if(autoStart.size()>0) {
			// Receivers with the same label are grouped into one entry
			String appName = autoStart.get(0).loadLabel(pm).toString();
			String appReceiver = autoStart.get(0).activityInfo.packageName+"/"+autoStart.get(0).activityInfo.name;
			Drawable appIcon= autoStart.get(0).loadIcon(pm);
			boolean appEnable = true;
			// Both the default state and an explicit enable count as enabled; only an explicit
			// disable reads as off.
			if (pm.getComponentEnabledSetting(new ComponentName(autoStart.get(0).activityInfo.packageName,autoStart.get(0).activityInfo.name))!= PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
				appEnable = true;
			}else {
				appEnable = false;
			}
			appSystem = (autoStart.get(0).activityInfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM) != 0;
			for (int i = 1; i < autoStart.size(); i++) { 
				AppEntry entry = new AppEntry();
				// Only the label of the group being built is compared, so receivers labelled A, A,
				// B, A give three entries: A with two receivers, B, then A again with one.
				if (appName.equals(autoStart.get(i).loadLabel(pm).toString())) {
					appReceiver=appReceiver+";"+autoStart.get(i).activityInfo.packageName+"/"+autoStart.get(i).activityInfo.name;
				} else {
					entry.setLabel(appName); 
					entry.setSystem(appSystem);
					entry.setEnable(appEnable);
					entry.setIcon(appIcon);
					entry.setPackageReceiver(appReceiver); 
					autoRunReceiver.add(entry);
					appName = autoStart.get(i).loadLabel(pm).toString();
					appReceiver = autoStart.get(i).activityInfo.packageName+"/"+autoStart.get(i).activityInfo.name;
					appIcon= autoStart.get(i).loadIcon(pm);
					if (pm.getComponentEnabledSetting(new ComponentName(autoStart.get(i).activityInfo.packageName,autoStart.get(i).activityInfo.name))!= PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
						appEnable = true;
					}else {
						appEnable = false;
					}
					appSystem = (autoStart.get(i).activityInfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM) != 0;
				}
			};
			// The last group is added after the loop, because the loop only emits a group when a
			// new label starts.
			AppEntry entry = new AppEntry();
			entry.setLabel(appName); 
			entry.setSystem(appSystem);
			entry.setEnable(appEnable);
			entry.setIcon(appIcon);
			entry.setPackageReceiver(appReceiver); 
			autoRunReceiver.add(entry);
		}
		return autoRunReceiver;
	}


}
