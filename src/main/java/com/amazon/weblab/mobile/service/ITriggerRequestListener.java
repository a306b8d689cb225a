package com.amazon.weblab.mobile.service;

/**
 * Told by the {@link ServiceProxy} when a trigger comes back with another allocation.
 */
public interface ITriggerRequestListener {
}
