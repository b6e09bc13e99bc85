/*
 * Stand-in for org.webrtc.Logging of the old (2013) libjingle Java API. Part of the plain
 * org.webrtc stand-in in stubs/lib: tracing goes to logcat under the tag "libjingle".
 */
package org.webrtc;

import android.util.Log;

import java.util.EnumSet;

/** Turns the library's own trace output on. */
public class Logging {
    private static final String TAG = "libjingle";
    private static volatile Severity sSeverity = null;

    public enum TraceLevel {
        TRACE_NONE, TRACE_ALL
    }

    public enum Severity {
        LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR
    }

    /** Only the "logcat:" target exists here; TRACE_NONE alone, or no level, keeps tracing off. */
    public static void enableTracing(String path, EnumSet<TraceLevel> levels, Severity severity) {
        boolean on = levels != null && levels.contains(TraceLevel.TRACE_ALL);
        sSeverity = on ? severity : null;
    }

    static void log(Severity severity, String message) {
        Severity threshold = sSeverity;
        if (threshold != null && severity.compareTo(threshold) >= 0) {
            Log.println(severity == Severity.LS_ERROR ? Log.ERROR
                    : severity == Severity.LS_WARNING ? Log.WARN : Log.DEBUG, TAG, message);
        }
    }
}
