/*
 * Supplies crash event data on request to the caller.
 */
package com.obnotix.reporter.core.provider;

import com.obnotix.reporter.core.provider.model.CrashEventData;

public interface CrashEventProvider {
    CrashEventData getCrashEventData();
}
