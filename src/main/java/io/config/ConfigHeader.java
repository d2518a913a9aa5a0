package io.config;

/**
 * The config's header section, held by CachedConfig.
 */
public class ConfigHeader {
}
