package com.amazon.weblab.mobile.service;

import android.net.Uri;

import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Client used to send the HTTP requests to the service. This class will be
 * instantiated by and used by {@link ServiceProxy} only.
 */
public class ServiceClient {
  /**
   * One charset both encodes request bodies and decodes response and error bodies.
   */
  public static final Charset CHARSET_UTF_8 = Charset.forName("UTF-8");

  public int mMaxNumOfRetries = 0;
  public String mWeblabClientIdentifier;

  /**
   * Constructor of {@link ServiceClient}. The {@link ServiceClient} will be
   * used by {@link ServiceProxy} only.
   * 
   * @param retries
   *          - maximum retry performed by the client, cannot be less than 0.
   * @param weblabClientIdentifier
   *          - the identifier for the client factory.
   * @throws IllegalArgumentException
   *           : Thrown when retries is less than 0 or weblabClientIdentifier
   *           is null or empty.
   */
  public ServiceClient(int retries, String weblabClientIdentifier) {
    if (retries < 0) {
      throw new IllegalArgumentException("maxNumOfRetries can't be less than 0.");
    }

    if (weblabClientIdentifier == null || weblabClientIdentifier.isEmpty()) {
      throw new IllegalArgumentException("weblabClientIdentifier can't be null nor empty");
    }

    mMaxNumOfRetries = retries;
    mWeblabClientIdentifier = weblabClientIdentifier;
  }

  /**
   * Sends a request to service.
   * 
   * @param basePath
   *          - The base URL of the endpoint, can't be null or empty.
   * @param request
   *          - An IServiceRequest containing all parameters needed for the
   *          request
   * @return The ServiceResponse returned by the service server
   * @throws ThrottledServiceCallException
   *           when request is being throttled
   * @throws InternalServerErrorException
   *           when 5xx error is returned by the service.
   * @throws IOException
   *           when exceeded the max retries set in the constructor, or an
   *           unsupported status code is returned from the service.
   * @throws IllegalArgumentException
   *           when request is null, or basePath is null or empty.
   */
  public ServiceResponse invoke(String basePath, ServiceRequest request) throws InternalServerErrorException,
      ThrottledServiceCallException, IOException {
    if (basePath == null || basePath.isEmpty()) {
      throw new IllegalArgumentException("basePath can't be null.");
    }

    if (request == null) {
      throw new IllegalArgumentException("request can't be null.");
    }

    // A base path with a scheme (the local stand-in server's) keeps it; a bare authority goes
    // over https.
    Uri.Builder uriBuilder = basePath.contains("://") ? Uri.parse(basePath).buildUpon()
        : new Uri.Builder().scheme("https").encodedAuthority(basePath);
    request.appendParamToUrl(uriBuilder);
    // The length covers the whole URL: scheme, authority, path and query parameters.
    final int requestLen = uriBuilder.toString().length();

    // Upper bound on the request line length.
    if (requestLen >= 8190) {
      // Thrown before any connection is opened. 8189 characters pass and 8190 are rejected.
      throw new UriTooLongException("Request line too long", requestLen);
    }

    URL url = new URL(uriBuilder.toString());
    int i = 0;

    // Makes mMaxNumOfRetries + 1 attempts in all. For example, retries = 2 gives attempts i = 0, 1
    // and 2.
    for (; i <= mMaxNumOfRetries; i++) {
      // A new connection is opened on each attempt because an HttpURLConnection serves a single
      // request.
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();

      try {
        // Set before the request's own headers, so a request header with the same name replaces
        // it.
        conn.setRequestProperty("Cache-Control", "no-cache");

        for (Map.Entry<String, String> header : request.getHttpHeaders().entrySet()) {
          conn.setRequestProperty(header.getKey(), header.getValue());
        }

        String payload = request.constructPayload();

        // A null payload sends no body. Output is enabled only when there is a body to write.
        if (payload != null) {
          byte[] payloadAsBytes = payload.getBytes(CHARSET_UTF_8);

          if (request instanceof AssignmentsServiceRequest) {
            MobileWeblabMetricTask.logMetric("MwacServiceClientPayloadSize",
                                       mWeblabClientIdentifier,
                                       payloadAsBytes.length);
          }

          conn.setDoOutput(true);
          conn.getOutputStream().write(payloadAsBytes);
        }

        // This is where the request is actually sent. Any status not handled below ends in the
        // generic IOException.
        int code = conn.getResponseCode();

        if (code == 204) {
          return new ServiceResponse();
        }

        if (code == 200) {
          return createResponse(conn);
        }

        // UriTooLongException is not an IOException, so the catch below does not retry it. The
        // finally block still releases the connection.
        if (code == 414) {
          MobileWeblabMetricTask.logMetric("ServiceClientInvokeReqTooLongServiceResp",
                                     mWeblabClientIdentifier);
          throw new UriTooLongException("Request too long", requestLen);
        }

        if (code == 429) {
          throw new ThrottledServiceCallException("Request was throttled");
        }

        if (code >= 500 && code <= 599) {
          String responseMsg = "Unknown";

          if (conn.getErrorStream() != null) {
            responseMsg = readPayload(conn.getErrorStream());
          }

          MobileWeblabMetricTask.logErrorMetric("ServiceClientInternalServiceError",
                                          responseMsg,
                                          mWeblabClientIdentifier);

          throw new InternalServerErrorException(String.format("Service doesn't respond OK or No Content. " +
                                                               "Response message: %s. Detail: %s",
                                                               conn.getResponseMessage(),
                                                               responseMsg));
        }

        String responseMsg = "Unknown";

        if (conn.getErrorStream() != null) {
          responseMsg = readPayload(conn.getErrorStream());
        }

        MobileWeblabMetricTask.logErrorMetric("ServiceClientInvokeFailure",
                                        responseMsg,
                                        mWeblabClientIdentifier);

        // This IOException is caught below, so an unexpected status is retried like a connection
        // failure.
        throw new IOException(String.format(
                              "Service doesn't respond OK or No Content. Response message: %s. Detail: %s",
                              conn.getResponseMessage(),
                              responseMsg));
      } catch (IOException e) {
        // On the last attempt the original exception is rethrown. On earlier attempts it is
        // swallowed and the loop tries again.
        if (i >= mMaxNumOfRetries) {
          MobileWeblabMetricTask.logErrorMetric("ServiceClientInvokeMaxRetriesReachedFailure",
                                          e.getMessage(),
                                          mWeblabClientIdentifier);
          throw e;
        }
      } catch (ArrayIndexOutOfBoundsException e) {
        MobileWeblabMetricTask.logErrorMetric("ServiceClientOkHttpException",
                                        e.getMessage(),
                                        mWeblabClientIdentifier);
        throw new IOException("OkHttp client threw an ArrayIndexOutOfBoundsException", e);
      } finally {
        if (conn != null) {
          try {
            // Each stream is closed in its own try, so a failure on one still lets the others
            // close and disconnect run.
            if (conn.getOutputStream() != null) {
              conn.getOutputStream().close();
            }
          } catch (IOException | RuntimeException eIO) {
            // A request without a body has no output stream to close; depending on the
            // platform's connection asking for it throws either way.
          }

          try {
            if (conn.getInputStream() != null) {
              conn.getInputStream().close();
            }
          } catch (IOException | RuntimeException eIO) {
            // After that, some connections throw here too.
          }

          try {
            if (conn.getErrorStream() != null) {
              conn.getErrorStream().close();
            }
          } catch (IOException eIO) {
            // Do Nothing
          }

          conn.disconnect();
        }
      }

      // Reached only after an IOException was swallowed, so this counts retries rather than
      // attempts.
      MobileWeblabMetricTask.logMetric("ServiceClientInvokeRetries", mWeblabClientIdentifier);
    }

    throw new IOException("Exceeds max number of retries.");
  }

  /**
   * The body is read before the headers. The null key, which carries the status line, is skipped
   * because the case-insensitive comparator cannot take a null key.
   */
  public final ServiceResponse createResponse(HttpURLConnection conn) throws IOException {
    String payload = readPayload(conn.getInputStream());
    // Header names are case-insensitive, as the platform's connection reports them; other
    // connections keep the server's spelling ("Content-type").
    final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    for (final Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
      if (header.getKey() != null) {
        headers.put(header.getKey(), header.getValue());
      }
    }
    return new ServiceResponse(headers, payload, mWeblabClientIdentifier);
  }

  /**
   * Reads the whole stream as UTF-8 and closes it, even when reading fails. An empty stream gives
   * "".
   */
  public final String readPayload(InputStream stream) throws IOException {
    StringBuilder sb = new StringBuilder();

    BufferedReader reader =
        new BufferedReader(new InputStreamReader(stream, CHARSET_UTF_8));
    try {
      final int bufSize = 1024;
      char[] chars = new char[bufSize];

      int numchars = 0;
      do {
        numchars = reader.read(chars);
        // read returns -1 at end of stream. It cannot return 0 here because the buffer is never
        // empty.
        if (numchars <= 0) {
          break;
        }
        sb.append(chars, 0, numchars);
      } while (numchars > 0);
    } finally {
      reader.close();
    }

    return sb.toString();
  }
}
