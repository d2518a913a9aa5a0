package io.melvatro.sdk.ads2;

import android.content.Context;

import com.parse.GetCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

import io.melvatro.sdk.R;
import io.melvatro.sdk.model.MonadAd;
import io.melvatro.sdk.model.RemoteConfig;
import prefs.store.helper.PrefHelper;

/**
 * Starts Parse (app id and server URL from the parse_app_id and parse_server_url settings). Online,
 * it also reads this app's "Config" row (appId = this package) and stores what the ad code reads:
 * the admob, facebook and appnext unit ids as admob_*, fb_*, appnext_*, the entries of "other"
 * under their own names, startapp, active_full, active_native and disable_fullscreen. Offline,
 * the readers' defaults stand.
 */
public class ConfigManager {
    private Context context;

    public ConfigManager(Context context) {
        this.context = context;
    }

    /**
     * The answer arrives later in the callback; reads before it see the earlier stored values or
     * the defaults.
     */
    public void InitializeSDK() {
        initParse();
        ParseQuery<RemoteConfig> query = ParseQuery.getQuery(RemoteConfig.class);
        query.whereEqualTo("appId", context.getPackageName());
        query.getFirstInBackground(new GetCallback<RemoteConfig>() {
            @Override
            public void done(RemoteConfig config, ParseException e) {
                // No row or no answer: nothing is stored and the defaults stand.
                if (e != null || config == null) {
                    return;
                }
                PrefHelper prefs = PrefHelper.with(context);
                store(prefs, "admob_", config.getAdmob());
                store(prefs, "fb_", config.getFacebook());
                store(prefs, "appnext_", config.getAppnext());
                // No prefix: entries of "other" share names with startapp and the keys written
                // after them, which win on a clash.
                store(prefs, "", config.getOther());
                if (config.getStartapp() != null) {
                    prefs.write("startapp", config.getStartapp());
                }
                // AdLoader.getRate reads these lists as JSON arrays of network names.
                if (config.getActiveFull() != null) {
                    prefs.write("active_full", new JSONArray(config.getActiveFull()).toString());
                }
                if (config.getActiveNative() != null) {
                    prefs.write("active_native", new JSONArray(config.getActiveNative()).toString());
                }
                if (config.getHideFullScreen() != null) {
                    // Only the exact text "true" disables; any other text stores false.
                    prefs.writeBoolean("disable_fullscreen", config.getHideFullScreen().equals("true"));
                }
            }
        });
    }

    /**
     * Only sets up Parse; nothing is read, so the stored values stay as they are.
     */
    public void DefaultConfig() {
        initParse();
    }

    private void initParse() {
        // Subclasses are registered before Parse.initialize, as Parse requires.
        ParseObject.registerSubclass(RemoteConfig.class);
        ParseObject.registerSubclass(MonadAd.class);
        Parse.initialize(new Parse.Configuration.Builder(context)
                .applicationId(context.getString(R.string.parse_app_id))
                .server(context.getString(R.string.parse_server_url))
                .build());
    }

    /**
     * Stores each entry of the JSON object under prefix + its name, e.g. "banner" of admob as
     * "admob_banner": a JSON boolean as a boolean (readBoolean), anything else as text (read).
     */
    private void store(PrefHelper prefs, String prefix, JSONObject values) {
        if (values == null) {
            return;
        }
        Iterator<String> keys = values.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt keeps the JSON type: only true or false becomes a boolean, a number such as 5 is
            // stored as "5".
            if (values.opt(key) instanceof Boolean) {
                prefs.writeBoolean(prefix + key, values.optBoolean(key));
            } else {
                prefs.write(prefix + key, values.optString(key));
            }
        }
    }
}
