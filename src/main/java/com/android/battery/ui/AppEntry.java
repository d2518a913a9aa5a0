/*
 * One row of the boot-start list that AutoStartApps.fetchAutoApps builds: label, icon, system-app
 * flag, enabled flag and the receivers behind the row. The flags and the icon describe only the
 * first receiver in the group.
 */
package com.android.battery.ui;

import android.graphics.drawable.Drawable;

public class AppEntry {
	private String label;
    private Drawable icon;
    public boolean system;
    public boolean enable;
    private String packageReceiver;

    public String getLabel() {
		return label;
	}
    
    public void setLabel(String label) {
		this.label = label;
	}
    
    public Drawable getIcon() {
		return icon;
	}
    
    public void setIcon(Drawable icon) {
		this.icon = icon;
	}
    
    public boolean isSystem() {
		return system;
	}
    
    public void setSystem(boolean system) {
		this.system = system;
	}
    
    public boolean isEnable() {
		return enable;
	}
    
    public void setEnable(boolean enable) {
		this.enable = enable;
	}
    
    /**
     * Receivers as package/class pairs joined by ';'.
     */
    public String getPackageReceiver() {
		return packageReceiver;
	}
    
    public void setPackageReceiver(String packageReceiver) {
		this.packageReceiver = packageReceiver;
	}
}
