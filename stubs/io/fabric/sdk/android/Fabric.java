/*
 * Error messages always reach android.util.Log, unfiltered.
 */
package io.fabric.sdk.android;

import android.util.Log;

/**
 * Stand-in for Fabric's entry point, reduced to its logger, which writes to android.util.Log.
 */
public final class Fabric {
    private static final Logger logger = new Logger();

    public static Logger getLogger() {
        return logger;
    }

    public static final class Logger {
        /** Logs at error level. */
        public void e(String tag, String message) {
            Log.e(tag, message);
        }
    }
}
