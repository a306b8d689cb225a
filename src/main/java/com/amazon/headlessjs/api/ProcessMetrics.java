package com.amazon.headlessjs.api;

/**
 * Has no members; implementors provide the data.
 */
public interface ProcessMetrics {

    /**
     * Empty marker interface; it adds no callbacks.
     */
    public interface Listener {}

}
