package io.config;

/**
 * The config's source section, held by CachedConfig.
 */
public class ConfigSource {
}
