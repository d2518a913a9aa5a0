package io.kit.sdk.core.services.common;

/**
 * Settings handed to a ConfigParser.
 */
public class ParseContext {
}
