package io.melvatro.sdk.ads2;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.NotificationCompat;

import com.google.gson.Gson;

import io.melvatro.sdk.ResourceIds;
import io.melvatro.sdk.activities.OverlayActivity;
import io.melvatro.sdk.model.AdEntry;
import prefs.store.helper.PrefHelper;

public class NotificationHelper {

    /**
     * Posts the ad under the entry's id; a tap opens OverlayActivity with the entry as JSON, which
     * is also stored under "push_ad_data" for when the extras are missing.
     */
    public static void displayNotification(Context context, AdEntry entry) {
        // The loaded icon bitmap is left out of the JSON: OverlayActivity loads the icon from its URL.
        Bitmap icon = entry.getIconBitmap();
        entry.setIconBitmap(null);
        String adData = new Gson().toJson(entry);
        // Put back so the caller's entry is unchanged and setLargeIcon below still gets the
        // bitmap.
        entry.setIconBitmap(icon);
        PrefHelper.with(context).write("push_ad_data", adData);

        // An empty id uses 1; a later ad with the same id replaces this notification.
        int notificationId = entry.getId().isEmpty() ? 1 : Integer.valueOf(entry.getId());

        Intent intent = new Intent(context, OverlayActivity.class);
        intent.putExtra("push_ad_data", adData);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The id is also the request code, so ads with different ids keep their own PendingIntent;
        // FLAG_UPDATE_CURRENT renews the extras for the same id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = (NotificationCompat.Builder) new NotificationCompat.Builder(context)
                .setSmallIcon(ResourceIds.Drawables.ic_rocket)
                .setLargeIcon(icon)
                .setContentTitle(entry.getTitle())
                .setContentText(entry.getDescription())
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, builder.build());
    }
}
