/*
 * Mutable record of an installed app with public fields, ordered by package name and then by
 * newest install first.
 */
package io.melvatro.sdk.model;

import android.graphics.drawable.Drawable;

public class AppEntry implements Comparable<AppEntry>{
    public String title;
    public Drawable icon;
    public String packageName;
    public boolean selected;
    public long installTime;
    public int count;
    public int rank;
    public boolean enabled = true;

    public AppEntry(){}

    public AppEntry(String packageName, int count, int rank){
        this.packageName = packageName;
        this.count = count;
        this.rank = rank;
    }

    /**
     * For the same package, installTimes 100 and 200 give 1 for the entry with 100, so the later
     * install sorts first. packageName must be non-null on both entries. count, rank, selected and
     * enabled do not affect the order.
     */
    @Override
    public int compareTo(AppEntry rhs) {
        return packageName.compareTo(rhs.packageName) != 0 ? packageName.compareTo(rhs.packageName) : installTime < rhs.installTime ? 1 :
                installTime == rhs.installTime ? 0 : -1;
    }
}
