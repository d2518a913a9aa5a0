package io.config;

/**
 * The config's body section, held by CachedConfig.
 */
public class ConfigBody {
}
