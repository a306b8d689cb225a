package com.amazon.aa.core.common.logging;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;

/**
 * Static logging front end; every message goes out under one fixed tag, with the calling class
 * named inside the message text.
 */
public class Log {

    /** The tag used for Android logger. */
    private static final String TAG = "AmazonAssistant";

    /**
     * The lowest logging level.
     */
    public static int LOG_LEVEL = android.util.Log.INFO;

    /**
     * Contains the appenders. When adding a new appender, add it to the list in
     * the initializer.
     */
    public static final List<IAppender> APPENDERS = new ArrayList<IAppender>(){
        {
            // Double-brace initialisation creates an anonymous ArrayList subclass so the default
            // appender is present before any log call.
            add(new AndroidLogAppender());
        }
    };

    /**
     * Builds the message to deliver to the appropriate logger. Format is
     * [<tag>] <message>
     *
     * @param type the tag. If null, "Unknown" is used.
     * @param args the components of the message.
     * @return the built message.
     */
    public static String buildMessage(final Class<?> type, final Object... args) {
        // A null type yields "[Unknown] " instead of throwing.
        final StringBuilder sb = new StringBuilder("[")
                .append(type == null ? "Unknown" : type.getSimpleName())
                .append("] ");
        // Arguments are comma-joined with no spaces and null shown as "null"; for example type Foo
        // with args "a", null, 3 gives "[Foo] a,null,3".
        return sb.append(
            Joiner.on(',')
                .useForNull("null")
                .join(args)
        ).toString();
    }

    /**
     * Logs the given message under the error channels of each appender defined
     * for this framework.
     *
     * @param type   the tag.
     * @param args   the message arguments (String is the primary one).
     */
    public static void e(final Class<?> type, final Object... args) {
        // The message is built before any level check, so string work is done on every call.
        log(android.util.Log.ERROR, TAG, buildMessage(type, args));
    }

    /**
     * Logs the given message under the warning channels of each appender defined
     * for this framework.
     *
     * @param type   the tag.
     * @param args   the message arguments (String is the primary one).
     */
    public static void w(final Class<?> type, final Object... args) {
        log(android.util.Log.WARN, TAG, buildMessage(type, args));
    }

    /**
     * Logs the given message under the info channels of each appender defined
     * for this framework.
     *
     * @param type   the tag.
     * @param args   the message arguments (String is the primary one).
     */
    public static void i(final Class<?> type, final Object... args) {
        log(android.util.Log.INFO, TAG, buildMessage(type, args));
    }

    /**
     * Debug logging; disabled, so this does nothing.
     *
     * @param type   the tag.
     * @param args   the message arguments (String is the primary one).
     */
    public static void d(final Class<?> type, final Object... args) {
    }

    /**
     * Verbose logging; disabled, so this does nothing.
     *
     * @param type   the tag.
     * @param args   the message arguments (String is the primary one).
     */
    public static void v(final Class<?> type, final Object... args) {
    }

    /**
     * Sends the given message to each logging appender, with the given priority.
     *
     * @param level   the priority, defined as constants in {@link android.util.Log},
     *                e.g {@link android.util.Log#INFO}
     * @param tag     always set to AmazonAssistant
     * @param message the message to log.
     */
    public static void log(final int level,
            final String tag,
            final String message) {
        // Each appender is cast to AndroidLogAppender, so adding any other IAppender
        // implementation fails here with ClassCastException.
        for (final AndroidLogAppender appender : (List<AndroidLogAppender>) (List) APPENDERS) {
            appender.log(level, tag, message);
        }
    }
}
