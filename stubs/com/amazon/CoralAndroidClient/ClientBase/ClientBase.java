/*
 * Stand-in for the Coral RPC client library (com.amazon.CoralAndroidClient), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.CoralAndroidClient.ClientBase;

import com.amazon.CoralAndroidClient.Connector.TransmissionFilter;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.NativeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A service client. invokeAsync marshals the input, lets the filters add headers, POSTs the values as
 * JSON to the endpoint with the operation's full name in the X-Amz-Target header, and hands the reply
 * to the unmarshaller: a 2xx body as the output, any other as the service's exception.
 */
public class ClientBase {
    /** The header that names the operation. */
    public static final String TARGET_HEADER = "X-Amz-Target";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        final Thread thread = new Thread(runnable, "CoralClient");
        thread.setDaemon(true);
        return thread;
    });

    public final List<TransmissionFilter> mTransmissionFilters = new CopyOnWriteArrayList<>();

    private volatile URL mEndpoint;
    private volatile int mRequestTimeout;

    public void setEndpoint(String uri) throws NativeException {
        try {
            mEndpoint = new URL(uri);
        } catch (MalformedURLException | NullPointerException e) {
            throw new NativeException(e);
        }
    }

    /** @param timeout milliseconds; 0 waits without limit */
    public void setRequestTimeout(int timeout) {
        mRequestTimeout = timeout;
    }

    public void addTransmissionFilter(TransmissionFilter filter) {
        mTransmissionFilters.add(filter);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void invokeAsync(final ClientInput input, final Marshaller marshaller,
                            final Unmarshaller unmarshaller, final ResultHandler handler) {
        EXECUTOR.execute(() -> {
            final ClientResponse response;
            final ClientRequest request;
            try {
                request = marshaller.marshal(input);
                for (TransmissionFilter filter : mTransmissionFilters) {
                    filter.beforeSend(request);
                }
                final HttpURLConnection connection = post(request);
                final int status = connection.getResponseCode();
                if (status >= 200 && status < 300) {
                    response = new ClientResponse(unmarshaller.UnmarshalOutput(read(connection.getInputStream())));
                } else {
                    final CoralException error = unmarshaller.UnmarshalException(read(connection.getErrorStream()));
                    response = new ClientResponse(error);
                }
                connection.disconnect();
            } catch (Throwable t) {
                handler.onException(new ClientException(t));
                return;
            }
            for (TransmissionFilter filter : mTransmissionFilters) {
                filter.afterSend(request, response);
            }
            if (response.mIsSuccess) {
                handler.onSuccess(response.mOutput);
            } else {
                handler.onException(response.mCoralException);
            }
        });
    }

    private HttpURLConnection post(ClientRequest request) throws IOException {
        if (mEndpoint == null) {
            throw new IOException("No endpoint set");
        }
        final byte[] body = request.mInput.toJson().toString().getBytes(StandardCharsets.UTF_8);
        final HttpURLConnection connection = (HttpURLConnection) mEndpoint.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(mRequestTimeout);
        connection.setReadTimeout(mRequestTimeout);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        connection.setRequestProperty(TARGET_HEADER, request.mOperation);
        for (Map.Entry<String, String> header : request.mHeaders.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        connection.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        return connection;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString("UTF-8");
        }
    }
}
