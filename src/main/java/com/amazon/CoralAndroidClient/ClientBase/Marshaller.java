/*
 * Turns one typed client input into a ClientRequest, with T fixing the accepted input type.
 */
package com.amazon.CoralAndroidClient.ClientBase;

public interface Marshaller<T extends ClientInput> {
    public ClientRequest marshal(T input);
}
