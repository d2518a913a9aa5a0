package io.config;

/**
 * The config's meta section, held by CachedConfig.
 */
public class ConfigMeta {
}
