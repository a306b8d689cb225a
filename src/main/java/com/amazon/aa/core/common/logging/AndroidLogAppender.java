package com.amazon.aa.core.common.logging;

import java.security.InvalidParameterException;

/**
 * Delegates logging to the Android logger.
 *
 */
public class AndroidLogAppender implements IAppender {

    /**
     * Logs the given message under the given tag and priority.
     *
     * @param level defined as constants in {@link android.util.Log},
     *        e.g {@link android.util.Log#INFO}
     * @param tag the tag.
     * @param message the message to log.
     */
    public void log(final int level, final String tag, final String message) {

        // Tags over 23 characters are rejected up front; the fixed tag AmazonAssistant is 15
        // characters, so calls through Log pass.
        if (tag.length() > 23) {
            throw new InvalidParameterException("The tag can not be longer than 23 characters: " + tag);
        }

        // Only the five levels VERBOSE to ERROR are mapped; ASSERT or any other value falls to the
        // exception below.
        switch (level) {
            case android.util.Log.VERBOSE:
                android.util.Log.v(tag, message);
                break;
            case android.util.Log.DEBUG:
                android.util.Log.d(tag, message);
                break;
            case android.util.Log.INFO:
                android.util.Log.i(tag, message);
                break;
            case android.util.Log.WARN:
                android.util.Log.w(tag, message);
                break;
            case android.util.Log.ERROR:
                android.util.Log.e(tag, message);
                break;
            default:
                throw new IllegalArgumentException("Unsupported log level"
                        + " (must be between " + android.util.Log.VERBOSE
                        + " and " + android.util.Log.ERROR + "): " + level);
        }
    }
}
