/*
 * Mutable holder for one package name, which is null until setPackage is called.
 */
package com.android.battery.model;

public class PackageHolder {
    private String packageName;
    
    public String getPackage() {
        return packageName;
    }
    
    public void setPackage(String packageName) {
        this.packageName = packageName;
    }
}
