/*
 * Static helpers that turn any Throwable into text and fall back to the class name when there is
 * no message.
 */
package com.calridor.exceptions;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The helper that turns a Throwable into the strings of a save error reply.
 */
public class ExceptionUtils {

    /**
     * The message, or the class name when there is none.
     */
    public static String getMessage(Throwable e) {
        String message = e.getMessage();
        return message != null ? message : e.getClass().getName();
    }

    /**
     * The printed stack trace. The message, of length msgLength, already sent on its own, is left
     * out when the trace starts with "class: message".
     */
    public static String getStackTrace(Throwable e, int msgLength) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        String trace = writer.toString();
        String head = e.getClass().getName() + ": ";
        // Example: an IOException with the message "bad" prints "java.io.IOException: bad"
        // followed by its frames; cutting 21 + 3 characters and putting the name back leaves
        // "java.io.IOException" and then the frames. The length check keeps the cut inside the
        // trace.
        if (msgLength > 0 && trace.startsWith(head) && trace.length() >= head.length() + msgLength) {
            trace = e.getClass().getName() + trace.substring(head.length() + msgLength);
        }
        return trace;
    }

    public static String getLocalizedMessage(Throwable e) {
        String message = e.getLocalizedMessage();
        return message != null ? message : e.getClass().getName();
    }
}
