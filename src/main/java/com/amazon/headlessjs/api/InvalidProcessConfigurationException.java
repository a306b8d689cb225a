/*
 * Unchecked exception type with no message or extra fields.
 */
package com.amazon.headlessjs.api;

public final class InvalidProcessConfigurationException extends RuntimeException {}
