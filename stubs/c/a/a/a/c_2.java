package c.a.a.a;

import android.util.Log;

/**
 * Stand-in for Fabric's entry point, reduced to its logger, which writes to android.util.Log.
 */
public final class c_2 {
    private static final Logger a = new Logger();

    public static Logger f() {
        return a;
    }

    public static final class Logger {
        /** Logs at error level. */
        public void e(String tag, String message) {
            Log.e(tag, message);
        }
    }
}
