/*
 * Immutable holder for an app's package name, label, icon and permission strings, all set in the
 * constructor.
 */
package com.android.battery.model;

public class AppPermission {

    private String packageName;
    private String label;
    private String icon;
    private String permission;

    public AppPermission(String packageName, String label, String icon,String permission) {
        this.icon = icon;
        this.packageName = packageName;
        this.label = label;
        this.permission = permission;
    }

    public String getPackage() {

        return packageName;
    }

    public String getIcon() {

        return icon;
    }

    public String getPermisstion() {
        return permission;
    }
}
