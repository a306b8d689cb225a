/*
 * Marker interface with no methods; the loggers here take it and buffer it.
 */
package com.amazon.mls.api.events;

public interface Event {

}
