package com.amazon.mls.config.internal.core.logcat;

import android.annotation.SuppressLint;
import android.util.Log;

/**
 * Sends this library's logcat output through the {@link Log} class under a single tag.
 */
@SuppressLint("LogConditional")
@SuppressWarnings("PMD.LoggerIsNotStaticFinal")
public class LogcatProxy {
  private static final String LOG_TAG = "MobileLoggingSuite";

  /**
   * Logs a message meant for automation tests.
   *
   * @param msg The message to log.
   */
  public static void logForAutomation(String msg) {
    // Goes through the same debug-level path as every other log call, under the shared tag.
    LogcatProxy.log(msg);
  }

  public static void log(String msg) {
    Log.d(LOG_TAG, msg);
  }

  public static void log(String msg, Throwable throwable) {
    Log.d(LOG_TAG, msg, throwable);
  }

  /**
   * Any level other than ERROR, WARN or DEBUG, INFO included, is logged at info level.
   */
  public static void log(LogLevel level, String msg) {
    switch (level) {
      case ERROR:
        Log.e(LOG_TAG, msg);
        return;
      case WARN:
        Log.w(LOG_TAG, msg);
        return;
      case DEBUG:
        Log.d(LOG_TAG, msg);
        return;
      default:
        Log.i(LOG_TAG, msg);
    }
  }

  /**
   * Same level mapping as the two-argument overload, with the throwable's stack trace attached.
   */
  public static void log(LogLevel level, String msg, Throwable throwable) {
    switch (level) {
      case ERROR:
        Log.e(LOG_TAG, msg, throwable);
        return;
      case WARN:
        Log.w(LOG_TAG, msg, throwable);
        return;
      case DEBUG:
        Log.d(LOG_TAG, msg, throwable);
        return;
      default:
        Log.i(LOG_TAG, msg, throwable);
    }
  }
}
