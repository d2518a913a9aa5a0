/*
 * Shared static temperature limits and a capacity limit; any code can change them.
 */
package com.android.battery.model;

public class BatteryThresholds {
    public static int normalTemp = 35;
    public static int warnTemp = 45;
    public static int criticalTemp = 50;

    public static int capacityLimit = 100000;
}
