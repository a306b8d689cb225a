package com.amazon.aa.productcompass.ui.data.utils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Validator is a fluent builder for running a series of validations.
 */
public final class Validator {

  public static final Logger LOGGER = LogManager.getLogger(Validator.class);

  /**
   * Shared validator instance.
   */
  public static Validator sInstance = new Validator();

  /**
   * @param str input string
   * @param message an error message
   * @return The validator instance to chain more validations
   */
  public Validator notNullOrEmpty(String str, String message) {
    // Rejects both null and "" with the same message; returns this so checks can be chained.
    if (str == null || str.isEmpty()) {
      throw new IllegalArgumentException(message + " cannot be null or empty");
    }
    return this;
  }

  /**
   * Throws if the url does not match the allowed base url pattern.
   */
  public final void validateNonExternalURL(String url) {
    // String.matches must match the whole string, so any path, port or query after the host fails
    // this check. Only http or https on a host under the amazon domain, optionally with aka., and
    // a listed country suffix passes.
    if (!url.matches("^https?:\\/\\/[a-z\\-]+\\.(aka\\.)?amazon\\.(co\\.[a-z]{2}|com\\.[a-z]{2}|com|[a-z]{2})")) {
      final String message = "BaseUrl must not be an external link! inputUrl: " + url;
      LOGGER.error(message);
      throw new IllegalArgumentException(message);
    }
  }
}
