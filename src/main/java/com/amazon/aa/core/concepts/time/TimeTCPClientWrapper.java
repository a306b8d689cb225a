package com.amazon.aa.core.concepts.time;

import org.apache.commons.net.time.TimeTCPClient;

/**
 * A class to handle basic interaction with TimeTCPClient instances.
 *
 */
public class TimeTCPClientWrapper {

    /**
     * TimeTCPClient instance used for interacting with the time server.
     */
    public final TimeTCPClient mTimeTCPClient;

    /**
     * Initializes the TimeTCPClientWrapper.
     */
    public TimeTCPClientWrapper() {
        // Each wrapper owns its own client, and the connection is not opened here.
        mTimeTCPClient = new TimeTCPClient();
    }
}
