package com.android.battery;

import java.io.IOException;

import parse.server.ParseStandInServer;

/**
 * The Parse stand-in at the URL that the app's settings name (parse_server_url), started once
 * for all tests of this JVM.
 */
public final class TestBackend {

    /**
     * Guarded by the class lock through start.
     */
    private static ParseStandInServer server;

    /**
     * Assigned only after start succeeds, so a failed start is retried on the next call.
     */
    public static synchronized ParseStandInServer start() {
        if (server == null) {
            ParseStandInServer started = new ParseStandInServer();
            try {
                // Must match the port in parse_server_url; if the port is busy, this throws
                // IllegalStateException.
                started.start(1337);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server = started;
        }
        return server;
    }
}
