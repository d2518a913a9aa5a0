package io.config;

import io.kit.sdk.core.services.common.ParseContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converter from json to {@link CachedConfig}
 */
public interface ConfigParser {

    CachedConfig buildFromJson(ParseContext settings, JSONObject json) throws JSONException;

}
