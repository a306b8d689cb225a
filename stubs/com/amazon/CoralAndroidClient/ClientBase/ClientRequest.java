/*
 * Stand-in for the Coral RPC client library (com.amazon.CoralAndroidClient), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.CoralAndroidClient.ClientBase;

import com.amazon.CoralAndroidClient.Model.StructureValue;

import java.util.LinkedHashMap;
import java.util.Map;

/** One call: the operation's full name, its input values and the headers the filters add. */
public class ClientRequest {
    public final String mOperation;
    public final StructureValue mInput;
    public final Map<String, String> mHeaders = new LinkedHashMap<>();

    public ClientRequest(String operation, StructureValue input) {
        mOperation = operation;
        mInput = input;
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }
}
