package io.config;

/**
 * Config data that a JsonConverter turns into JSON.
 */
public class ConfigData {
}
