/*
 * Holds the result of a client call as either an output (success) or an exception (failure).
 * mIsSuccess says which one is set, and the other field is null.
 */
package com.amazon.CoralAndroidClient.ClientBase;

import com.amazon.CoralAndroidClient.Exception.CoralException;

public class ClientResponse {

    public final ClientOutput mOutput;
    public final boolean mIsSuccess;
    public final CoralException mCoralException;

    public ClientResponse(ClientOutput output) {
        mCoralException = null;
        mOutput = output;
        mIsSuccess = true;
    }

    public ClientResponse(CoralException coralException) {
        mCoralException = coralException;
        mOutput = null;
        mIsSuccess = false;
    }

}
