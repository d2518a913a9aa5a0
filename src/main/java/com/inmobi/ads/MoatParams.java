/*
 * Holds Moat viewability settings read from an ad response and turns them into tracker key/value
 * parameters. parse scans a JSON array for the first "moat" object and copies its fields.
 * buildParamMap then builds numbered level and slicer entries into a map cached on the instance.
 * toString serializes the main settings for logging.
 */
package com.inmobi.ads;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.inmobi.commons.core.utilities.Logger;

/*
This class holds the parameters needed for Moat Viewability Tracker integration.
 */

final class MoatParams {

    /**
     * Tag that every log line from this class is written under.
     */
    private static final String TAG = MoatParams.class.getSimpleName();

    private boolean enabled;
    private String partnerCode;
    private JSONArray clientLevels;
    private JSONArray clientSlicers;
    private boolean instrumentVideo;
    /**
     * Cache that buildParamMap fills; once it is non-empty, later calls return it unchanged.
     */
    private HashMap<String, String> params = new HashMap<String, String>();

    /* Package private getters for the members */
    boolean isEnabled() {
        return enabled;
    }

    String getPartnerCode() {
        return partnerCode;
    }

    /**
     * Returns the cached map itself, not a copy. Its key names come from the adtype of the first
     * call that fills it, and later adtypes are ignored. For example, clientLevels ["a","b"] with
     * a non-video adtype gives moatClientLevel1=a and moatClientLevel2=b. If reading an element
     * throws, the entries already added stay and no more are added.
     */
    HashMap<String, String> buildParamMap(String adtype) {
        try {
            if (params.isEmpty()) {
                // A null adtype counts as non-video.
                boolean isVideo = adtype != null && adtype.contains(
                        "VIDEO");
                if (clientLevels != null) {
                    final int levelCount = clientLevels.length();
                    for (int index = 0; index < levelCount; index++) {
                        // Keys are numbered from 1, so index 0 becomes level1 or moatClientLevel1.
                        params.put((isVideo ? "level" : "moatClientLevel")
                                + (index + 1), clientLevels.getString(index));
                    }
                }
                if (clientSlicers != null) {
                    final int slicerCount = clientSlicers.length();
                    for (int index = 0; index < slicerCount; index++) {
                        params.put((isVideo ? "slicer" : "moatClientSlicer")
                                + (index + 1), clientSlicers.getString(index));
                    }
                }
            }

        } catch (Exception e) {

            Logger.log(Logger.LogLevel.INTERNAL, TAG,
                    "Exception while parsing map details for Moat : " + e.getMessage());
        }

        return params;
    }

    @Override
    public String toString() {
        final JSONObject json = new JSONObject();
        try {
            // enabled is stored as the string "true" or "false", not as a JSON boolean;
            // instrumentVideo and the cached map are not written.
            json.put("enabled", Boolean.toString(enabled));
            json.put("partnerCode", partnerCode);
            json.put("clientLevels", clientLevels);
            json.put("clientSlicers", clientSlicers);
        } catch (JSONException jex) {

            Logger.log(Logger.LogLevel.INTERNAL, TAG,
                    "Exception while converting MoatParams toString : " + jex
                            .getMessage());
        }
        return json.toString();

    }

    /**
     * Returns a new instance of {@link MoatParams} built from the first element of the array
     * that holds a "moat" object, or null if there is none or it cannot be parsed.
     */
    static MoatParams parse(final JSONArray jsonArray) {
        MoatParams moatParams = null;
        if (jsonArray == null) {
            return null;
        }
        try {

            JSONObject moatRootJson = null;

            int jsonLength = jsonArray.length();
            // Only the first element that has a "moat" key is used. A non-object element throws,
            // and the caught exception makes parse return null.
            for (int idx = 0; idx < jsonLength; idx++) {
                JSONObject json = jsonArray.getJSONObject(idx);
                if (json.has("moat")) {
                    moatRootJson = json.getJSONObject("moat");
                    break;
                }
            }

            if (moatRootJson != null) {
                MoatParams parsed = new MoatParams();
                // enabled is required, so if it is missing, getBoolean throws and parse returns
                // null. The other keys are optional: partnerCode defaults to null, and the arrays
                // are null when absent.
                parsed.enabled = moatRootJson.getBoolean("enabled");
                parsed.instrumentVideo = moatRootJson.optBoolean("instrumentVideo", false);
                parsed.partnerCode = moatRootJson.optString("partnerCode", null);
                parsed.clientLevels = moatRootJson.optJSONArray("clientLevels");
                parsed.clientSlicers = moatRootJson.optJSONArray("clientSlicers");
                moatParams = parsed;

            }
        } catch (JSONException jex) {

            Logger.log(Logger.LogLevel.INTERNAL, TAG,
                    "Exception while parsing MoatParams from response : " + jex
                            .getMessage());
        }
        return moatParams;
    }
}
