package com.obnotix.reporter.core.provider.model;

/**
 * Crash event record handed out by CrashEventProvider.
 */
public class CrashEventData {
}
