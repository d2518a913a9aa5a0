package io.melvatro.sdk.ads2;

import android.content.Context;
import android.content.Intent;

import io.melvatro.sdk.R;

public class ShortcutCreator {

    private Context context;

    public ShortcutCreator(Context context) {
        this.context = context;
    }

    /**
     * Asks the launcher through the legacy install broadcast to add a "Clean RAM" shortcut that
     * opens the given activity.
     */
    public void clean(Class<?> cls) {
        Intent shortcutIntent = new Intent(context, cls);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.clean_ram));
        // "duplicate" false asks the launcher not to add a second shortcut with the same name.
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_rocket));
        // A launcher that does not handle this broadcast ignores it; no result comes back.
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        context.sendBroadcast(intent);
    }
}
