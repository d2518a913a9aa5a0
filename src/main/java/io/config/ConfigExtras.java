package io.config;

/**
 * The config's extras section, held by CachedConfig.
 */
public class ConfigExtras {
}
