package io.config;

import org.json.JSONObject;

/**
 * Converter from {@link ConfigData} to {@link JSONObject}
 */
public interface JsonConverter {

    JSONObject invoke(ConfigData in);

}
