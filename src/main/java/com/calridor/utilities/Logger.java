/*
 * Sends info, debug and error lines to logcat under one fixed tag. The array overloads join the
 * parts first, and String.valueOf turns a null message into the text "null".
 */
package com.calridor.utilities;

import android.util.Log;

/**
 * The editor logger: writes to logcat under one tag. An Object[] message is
 * joined with spaces.
 */
public class Logger {
    private static final String TAG = "Calridor";

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(Object[] message) {
        log(join(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(Object[] message) {
        debug(join(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * Logs the message as an error when the condition does not hold; it does not throw.
     */
    public static void assertTrue(boolean condition, String message) {
        if (!condition) {
            Log.e(TAG, "Assertion failed: " + message);
        }
    }

    private static String join(Object[] parts) {
        if (parts == null) {
            // A null array logs as "null" instead of throwing.
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // append(Object) writes a null part as "null".
            sb.append(part);
        }
        return sb.toString();
    }
}
