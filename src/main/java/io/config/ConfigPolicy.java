package io.config;

/**
 * The config's policy section, held by CachedConfig.
 */
public class ConfigPolicy {
}
