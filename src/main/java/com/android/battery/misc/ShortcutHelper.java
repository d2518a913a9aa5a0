/*
 * Adds a home-screen shortcut to SavingModeActivity through a launcher broadcast, then calls
 * ShortcutCreator.clean with CleanRamActivity.
 */
package com.android.battery.misc;

import android.content.Context;
import android.content.Intent;

import com.android.battery.activity.CleanRamActivity;
import com.android.battery.activity.SavingModeActivity;
import com.infosec.battery.asus.R;
import io.melvatro.sdk.ads2.ShortcutCreator;

public class ShortcutHelper {

    Context context;

    public ShortcutHelper(Context mainActivity) {
        this.context = mainActivity;
    }

    public void SavingShortcut(){
        Intent shortcutIntent = new Intent(context,SavingModeActivity.class);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.save_mode_quick));
        // Setting "duplicate" to false asks the launcher not to add a second copy of an existing
        // shortcut.
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_savemode));
        // The install action takes the target intent, name and icon as extras; sendBroadcast
        // returns no result, so success is not known here.
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        context.sendBroadcast(intent);

        // Runs after the broadcast whatever its outcome.
        new ShortcutCreator(context).clean(CleanRamActivity.class);
    }
}
