package com.a9.pisa;

import android.content.Context;
import android.util.Log;

import com.a9.pisa.gson.GsonRequest;
import com.a9.pisa.logging.PISALog;
import com.a9.pisa.search.PISASearchModifiedRequest;
import com.a9.pisa.search.PISASearchModifiedResponse;
import com.a9.pisa.subscriber.PISAResultSubscriber;
import com.a9.pisa.util.Expirable;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;

/**
 * Process-wide holder for the endpoint, credentials, the shared Volley queue and one cached auth
 * token; all of it is static, so every instance shares the same state.
 */
public class PISAManager {
	private static String sBaseUrl = "https://search-frontend.example";

	private static String sApplication = "";
	private static String sUsername = "";
	private static String sSecret = "";

	private static AuthToken sAuthToken = null;

	private static PISAManager sInstance = null;
	private static RequestQueue sRequestQueue = null;

	private PISAManager(Context context) {
		// The context is only used on the first getInstance call; creating the manager replaces
		// any queue set earlier and stops that earlier queue.
		PISAManager.setCustomRequestQueue(Volley.newRequestQueue(context));
	}

	/**
	 * The previous queue is stopped before it is swapped out, so requests still waiting on it are
	 * no longer dispatched.
	 */
	public static void setCustomRequestQueue(RequestQueue requestQueue) {
		if (null != sRequestQueue) {
			sRequestQueue.stop();
		}
		sRequestQueue = requestQueue;
	}

	public static PISAManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PISAManager(context);
		}
		return sInstance;
	}

	private String getQueryUrl(PISARequest request) {
		return getAuthUrl(request.getUrlPath(), request.getUrlQuery());
	}

	/**
	 * A null response, or a status of "FAILURE" in any letter case, counts as an error; the server
	 * message is logged only when one is present.
	 */
	private boolean didErr(PISAResponse response) {
		if (response == null) {
			return true;
		}
		if ("FAILURE".equalsIgnoreCase(response.getStatus())) {
			if (response.getMessage() != null) PISALog.e("PisaManager", response.getMessage());
			return true;
		}
		return false;
	}

	/**
	 * A null subscriber is only logged, because there is no one to tell. A null request is
	 * reported to the subscriber. Exceptions thrown while building the request are only logged,
	 * and the subscriber is not called.
	 */
	private <RequestType extends PISARequest, ResponseType extends PISAResponse> void sendPisaRequest(
			final PISAResultSubscriber<ResponseType> subscriber,
			RequestType request,
			final Class<ResponseType> clazz) {
		if (subscriber == null) {
			PISALog.e("PisaManager", "Null subscriber given.");
			return;
		}
		if (request == null) {
			PISALog.e("PisaManager", "Null request given.");
			subscriber.onError(new Exception("Null request given."));
			return;
		}
		try {
			String url = getQueryUrl(request);
			Log.d("PisaManager", "NetworkRequest: " + url);
			// Read once, before queuing, so the query_metadata value is fixed at send time.
			final Map<String,String> postParams = request.getPostParameters();

			sRequestQueue.add(new GsonRequest<ResponseType>(
					Request.Method.POST,
					url,
					clazz,
                    null,
					new Response.Listener<ResponseType>() {
						@Override
						public void onResponse(ResponseType response) {
							if (didErr(response)) {
								// For FAILURE responses the exception message is the response
								// code, not the logged message.
								subscriber.onError(new Exception(response == null ? "Null response" : response.getCode()));
								return;
							}

							Log.d("WaitingForResponse",subscriber.getClass().getSimpleName());
							subscriber.onCompleted(response);
						}

					},
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							subscriber.onError(new Exception(error.getMessage()));
						}
					}
					) {
				@Override
				protected Map<String, String> getParams(){
					// An empty map falls back to Volley's default parameters, the same as a null
					// one.
					if (postParams != null && postParams.size() > 0) {
						return postParams;
					}
					return super.getParams();
				}
			});
	        return;
	    } catch (Exception e) {
	    	PISALog.e("PisaManager", e.toString());
	    }
	}

	// end sendPisaRequest

	public void sendSearchModifiedRequest(PISAResultSubscriber<PISASearchModifiedResponse> subscriber, PISASearchModifiedRequest request) {
		sendPisaRequest(subscriber, request, PISASearchModifiedResponse.class);
	}

	// = = = = = = =
	// = Auth stuff
	// = = = = = = =

	String getAuthUrl(String path, String encodedUrlQuery) {
		// The fresh timestamp is ignored while a cached token is still valid.
		String token = genAuthToken(getTimestampInEpochSeconds());
		// append to the query string's encodedUrlQuery
		StringBuilder sb = new StringBuilder(sBaseUrl);
		sb.append("/pisa").append(path).append("?");
		// The auth parameters always start with "&", so they are appended directly after the
		// caller's query, even when that query is empty.
		sb.append(encodedUrlQuery == null ? "" : encodedUrlQuery);
		sb.append(String.format("&application=%s&username=%s&authtoken=%s", getApplication(), getUsername(), token));
		return sb.toString();
	}

	private String genAuthToken(String timestamp) {
		// A new token is built only when none exists or it is older than 15 minutes. The
		// credential setters clear the cache, so a change is picked up on the next request.
		if (sAuthToken == null || sAuthToken.isExpired()) {
			String key = getSecret();

			StringBuilder sb = new StringBuilder();
			sb.append(key);
			sb.append(getUsername());
			sb.append(getApplication());
			sb.append(timestamp);

			// The result is 128 uppercase hex characters followed by "&ts=<seconds>". The hash
			// input is secret + username + application + timestamp joined with no separators.
			String authToken = getSHA512FromString(sb.toString()) + "&ts=" + timestamp;
			sAuthToken = new AuthToken(authToken);
		}

		return sAuthToken.getToken();
	}

	/**
	 * Current time in epoch seconds, plus a random offset of 0 to 4 seconds
	 */
    private String getTimestampInEpochSeconds() {
        long unixTime = System.currentTimeMillis() / 1000L;
        // Math.random() is below 1, so the offset is 0 to 4 inclusive.
        int random = (int) (Math.random() * 5);
        unixTime += random;
        return unixTime + "";
    }

	private String getSHA512FromString(String in) {
		String out = null;
		try {
			MessageDigest mDigest = MessageDigest.getInstance("SHA-512");
			byte[] result = mDigest.digest(in.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < result.length; i++) {
				// Adding 0x100 forces three hex digits, and substring(1) keeps two with a leading
				// zero. For example, 0x0a becomes "10a", then "0a", then "0A".
				sb.append(Integer.toString((result[i] & 0xff) + 0x100, 16).substring(1).toUpperCase(Locale.US));
			}
			out = sb.toString();
		} catch (Exception e) {
			out = in;
		}
		return out;
	}

    /** Getters and Setters **/

	private String getUsername() {
		return sUsername;
	}

	public static String getApplication() {
		return sApplication;
	}

	private String getSecret() {
		return sSecret;
	}

	public static void setUsername(String username) {
		sUsername = username;
		sAuthToken = null;
	}

	public static void setApplication(String app) {
		sApplication = app;
		sAuthToken = null;
	}

	public static void setSecret(String secret) {
		sSecret = secret;
		sAuthToken = null;
	}

	/**
	 * The base URL is not part of the hash, so the cached token stays valid after a change.
	 */
	public static void setFrontendURL(String url) {
		sBaseUrl = url;
	}

	private class AuthToken extends Expirable {
		private String authToken;

		public AuthToken(String authToken) {
			// 15 minutes
			super(900000);
			this.authToken = authToken;
		}

		public String getToken() {
			return authToken;
		}
	}
}
