/*
 * Returns true only for a non-null string of one or more characters.
 */
package com.amazon.mls.config.internal.core.util;

public class Strings {
  public static boolean isNotNullOrEmpty(String string) {
    return string != null && string.length() > 0;
  }
}
