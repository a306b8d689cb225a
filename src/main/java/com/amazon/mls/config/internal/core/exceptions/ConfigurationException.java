package com.amazon.mls.config.internal.core.exceptions;

/**
 * A setting that MLS cannot use.
 */
public class ConfigurationException extends RuntimeException {
    public ConfigurationException(final String message) {
        super(message);
    }

    public ConfigurationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
