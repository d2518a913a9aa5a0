/*
 * Watches battery state on a single static Handler shared by every instance. The constructor loads
 * thresholds and flags from PrefHelper, clears whatever the handler had queued, and starts up to
 * three self-reposting Runnables. warningTask reads the battery temperature every ten minutes and
 * starts WarningActivity with a level extra. fullPowerTask polls the charge percentage and hands
 * off to BatteryStatus at 100. powerUseTask calls Calcu_Power_Use each second to estimate
 * remaining charge and write timing values back to preferences.
 */
package com.android.battery.misc;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.battery.activity.WarningActivity;
import com.android.battery.model.BatteryThresholds;

import prefs.store.helper.PrefHelper;
import device.battery.info.BatteryInfo;

import java.lang.reflect.Constructor;
import java.text.DecimalFormat;

public class BatteryMonitor {

    private Context context;
    /**
     * Created at class load, so it binds to the Looper of the thread that first loads
     * BatteryMonitor, and all three tasks run on that thread.
     */
    private static Handler handler = new Handler();
    /**
     * These defaults are replaced in the constructor by preference values, whose own defaults come
     * from BatteryThresholds.
     */
    private Integer level1Temp = 40;
    private Integer level2Temp = 50;
    private Integer level3Temp = 55;
    private Boolean warningEnabled = true;
    private Boolean autoShutdown = true;

    /**
     * Suppresses temperature warnings while the "isWarning" preference is true; warningTask
     * rereads it on every run, so it can change without building a new monitor.
     */
    private Boolean isWarning = false;
    private Boolean showFullPower = true;


    public BatteryMonitor(Context mContext){

        this.context = mContext;

        warningEnabled = PrefHelper.with(mContext).readBoolean("warning_temp", true);
        autoShutdown = PrefHelper.with(mContext).readBoolean("auto_shutdown", true);
        level1Temp = PrefHelper.with(mContext).readInt("warning_level1", BatteryThresholds.normalTemp);
        level2Temp = PrefHelper.with(mContext).readInt("warning_level2", BatteryThresholds.warnTemp);
        level3Temp = PrefHelper.with(mContext).readInt("warning_level3", BatteryThresholds.criticalTemp);

        isWarning = PrefHelper.with(mContext).readBoolean("isWarning", false);
        showFullPower = PrefHelper.with(mContext).readBoolean("showIsFullPower", true);


        System.out.println("Active:" + warningEnabled);
        System.out.println("Shutdown:" + autoShutdown);
        System.out.println("Level1:" + level1Temp);
        System.out.println("Level2:" + level2Temp);
        System.out.println("Level3:" + level3Temp);
        System.out.println("isShow:" + isWarning);


        // Instance field initializers, including timeLeft = 0 further down, run before this body,
        // so the stored "timeleft" value, or 300 if absent, is the one that sticks.
        timeLeft = PrefHelper.with(mContext).readInt("timeleft", 300);

        // Schedules three loops: power use every second after 5 s, full-charge polling after 5 s,
        // and the temperature check at once if enabled. They replace the loops of any earlier
        // monitor on the shared handler.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(powerUseTask, 5000);

        if(showFullPower){
            handler.postDelayed(fullPowerTask, 5000);
        }

        if(warningEnabled)
            handler.postDelayed(warningTask, 0);
    }

    /**
     * The three bands are half-open: with thresholds 40, 50 and 55, a reading of 52 gives
     * "level2", 55 or more gives "level3", and anything under 40 starts nothing. A warning can
     * start again on every run while isWarning stays false.
     */
    private Runnable warningTask = new Runnable() {
        @Override
        public void run() {

            isWarning = PrefHelper.with(context).readBoolean("isWarning", false);
            System.out.println("Show: " + isWarning);
            if (!isWarning) {
                BatteryInfo batteryInfo = new BatteryInfo(context);
                float temperature = batteryInfo.getBatteryTemperature();
                System.out.println("Temp: " + temperature);

                if ((temperature >= level1Temp) && (temperature < level2Temp)) {

                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    Intent intent = new Intent(context, WarningActivity.class);
                    intent.putExtra("action", "level1");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                } else if ((temperature >= level2Temp) && (temperature < level3Temp)) {

                    Intent intent = new Intent(context, WarningActivity.class);
                    intent.putExtra("action", "level2");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                } else if (temperature >= level3Temp) {
                    Intent intent = new Intent(context, WarningActivity.class);
                    intent.putExtra("action", "level3");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
            // Reposts itself every 600000 ms, ten minutes, whether or not a warning was started.
            handler.postDelayed(this, 10000 * 60);
        }
    };


    /**
     * Starts as "0", which never equals String.valueOf of a double such as "0.0", so the first
     * Calcu_Power_Use call always takes the else branch.
     */
    String lastPower = "0";
    int timeLeft = 0;
    private double batteryPercentage;
    private String percentText;
    private Runnable fullPowerTask = new Runnable() {
        @Override
        public void run() {
            if(showFullPower) {
                // Parses the text up to the first space of getPercent's result as an integer;
                // below 100 it polls again in 5 s, and at 100 or more it drops to once a minute.
                if (Integer.parseInt(BatteryStatus.getPercent(context).split(" ")[0]) < 100) {
                    handler.postDelayed(this, 5000);
                } else {
                    // At 100% it notifies while plugged in; fullBatteryNotification rereads "showIsFullPower".
                    BatteryStatus.fullBatteryNotification(context);
                    handler.postDelayed(this, 1000 * 60);
                }

            }
        }
    };
    /**
     * Runs Calcu_Power_Use about once a second, so timeLeft roughly counts seconds spent at one
     * charge value.
     */
    private Runnable powerUseTask = new Runnable() {
        @Override
        public void run() {
            Calcu_Power_Use();
            handler.postDelayed(this, 1000);
        }
    };


    /**
     * Estimates charge as PowerProfile's "battery.capacity" times the percentage, so a capacity of
     * 4000 at 50% gives sPower 2000.0. While sPower repeats, timeLeft counts calls. When it
     * changes and "ischage" is false, the count goes to "timeleft", the rounded percentage times
     * the count goes to "timeremain" (50% held for 120 calls gives 6000), and counting restarts.
     * While "ischage" is true, neither lastPower nor timeLeft moves.
     */
    public void Calcu_Power_Use() {

        Object mPowerProfile = null;
        // PowerProfile is a hidden framework class, reached by reflection
        final String CLASS_NAME = "com.android.internal.os.PowerProfile";

        try {
            Class [] parmTypes={Context.class};
            Class powerProfile = Class.forName(CLASS_NAME);
            Constructor cons = powerProfile.getConstructor(parmTypes);
            // If any reflective step fails, mPowerProfile stays null, the invoke below throws, and
            // the second catch skips the whole update for this tick.
            mPowerProfile = cons.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            BatteryInfo batteryInfo = new BatteryInfo(context);
            batteryPercentage = batteryInfo.getBatteryPercentage();

            // Pattern "00" rounds to a whole number with at least two digits, so 7.6 becomes "08",
            // and parseDouble below turns it back into 8.
            DecimalFormat df = new DecimalFormat("00");
            double sPower = 0;
            sPower = (((Double)Class.forName(CLASS_NAME)
                    .getMethod("getAveragePower", String.class)
                    .invoke(mPowerProfile, "battery.capacity"))
                    .doubleValue()) * batteryPercentage / 100;

            // Compares the string forms of the doubles, so any change in the last digits counts as
            // a new value.
            if(lastPower.equals(String.valueOf(sPower))) {
                timeLeft++;
            } else {
                if(!PrefHelper.with(context).readBoolean("ischage", false)) {

                    PrefHelper.with(context).writeInt("timeleft", timeLeft);

                    lastPower = String.valueOf(sPower);
                    percentText = df.format(batteryPercentage);
                    int remain = (int) (Double.parseDouble(percentText) * timeLeft);
                    PrefHelper.with(context).writeFloat("timeremain", remain);
                    timeLeft = 0;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
