/*
 * Starts a service by its class with an explicit intent that carries no extras.
 */
package io.melvatro.sdk.ads2;

import android.content.Context;
import android.content.Intent;

public class ServiceUtil {

    public static void startService(Context context, Class<?> cls) {
        context.startService(new Intent(context, cls));
    }
}
