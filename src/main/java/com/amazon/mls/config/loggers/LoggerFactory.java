/*
 * Declares an empty interface; implementing it requires no methods.
 */
package com.amazon.mls.config.loggers;

public interface LoggerFactory {
}
