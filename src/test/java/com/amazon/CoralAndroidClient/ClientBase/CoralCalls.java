package com.amazon.CoralAndroidClient.ClientBase;

import com.amazon.CoralAndroidClient.Exception.ClientException;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** Test helper: Coral calls against the local stand-in server. */
public final class CoralCalls {
    private CoralCalls() {
    }

    /** A client of the given type pointed at the local server's Coral endpoint. */
    public static <T extends ClientBase> T pointed(T client) throws Exception {
        // Starts the server before its address is read for the endpoint.
        LocalServer.start(0);
        client.setEndpoint(LocalServer.baseUrl() + "/coral/test");
        // The 10-second request timeout is shorter than the 15-second wait in call, so the
        // client's own timeout can fire first.
        client.setRequestTimeout(10000);
        return client;
    }

    /** Invokes the operation and returns its output, or the ClientException it ended with. */
    public static Object call(ClientBase client, ClientInput input, Marshaller<?> marshaller, Unmarshaller unmarshaller)
            throws Exception {
        final CompletableFuture<Object> result = new CompletableFuture<>();
        client.invokeAsync(input, marshaller, unmarshaller, handler(result));
        // Throws TimeoutException after 15 seconds if neither handler method ran.
        return result.get(15, TimeUnit.SECONDS);
    }

    /** A handler that completes the future with the output or the exception. */
    public static ResultHandler handler(final CompletableFuture<Object> result) {
        return new ResultHandler() {
            @Override
            public void onSuccess(ClientOutput output) {
                result.complete(output);
            }

            @Override
            public void onException(ClientException exception) {
                // The exception completes the future normally, so get returns it instead of
                // throwing ExecutionException.
                result.complete(exception);
            }
        };
    }
}
