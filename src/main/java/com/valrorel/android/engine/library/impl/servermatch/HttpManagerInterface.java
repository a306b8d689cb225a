/*
 * Declares a plain holder for a request id, its response text and its round-trip time.
 */
package com.valrorel.android.engine.library.impl.servermatch;

public interface HttpManagerInterface {
    public static class FlowServerResponse {
        public String mId;
        public String mResponse;
        public double mRoundTripTimeInSeconds;
    }
}
