/*
 * Bridge object exposed to the feedback page's JavaScript: checkConnection reports whether a
 * connected network is active, and getFeedbackDetails turns the runtime's platform info into a
 * JSON array of name/value objects. getPlatformInfo, also called by the activity before it loads
 * the page, waits on the runtime's platform info future and turns failures into null.
 */
package com.amazon.aa.settings.feedback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.JavascriptInterface;

import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.runtime.RuntimeImpl;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the interface handle js inside feedback web view
 */

public class FeedbackWebViewJSHandler {

    /*
     * Precondition: Valid non-null application context
     */
    public final Context mApplicationContext;

    /*
     * Precondition:
     * Valid non-null runtime.
     */
    public final Runtime mRuntime;

    public FeedbackWebViewJSHandler(final Context applicationContext,
                                    final Runtime runtime) {
        mApplicationContext = applicationContext;
        mRuntime = runtime;
    }

    @JavascriptInterface
    public boolean checkConnection(final boolean isFeedbackLoad) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) mApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports connected; getActiveNetworkInfo is
        // called twice, once for the null check and once for isConnected.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Helper methods to get user's current device details.
     * This method will be triggered by user's feedback website
     * and return device details in JSON format.
     */
    @JavascriptInterface
    public String getFeedbackDetails() {
        Log.d(FeedbackWebViewJSHandler.class, "Getting feedback details");
        // The result looks like
        // [{"name":"deviceType","value":...},{"name":"deviceSerialNumber","value":...},...] with
        // the four pairs in the order added below.
        final JSONArray subTags = new JSONArray();
        final PlatformInfo platformInfo = getPlatformInfo();
        if (platformInfo == null) {
            // The page receives null instead of a JSON string whenever platform info is
            // unavailable.
            return null;
        } else {
            addNameValuePair(subTags, "deviceType", platformInfo.deviceType.name());
            addNameValuePair(subTags, "deviceSerialNumber", platformInfo.deviceSerialNumber);

            addNameValuePair(subTags, "appVersion", platformInfo.version.toString());

            addNameValuePair(subTags, "osVersion", platformInfo.operatingSystem);

            Log.d(FeedbackWebViewJSHandler.class, "Device details is: " + subTags.toString());

            return subTags.toString();
        }
    }

    public PlatformInfo getPlatformInfo() {
        try {
            // The runtime must be a RuntimeImpl or the cast throws ClassCastException; get()
            // blocks the calling thread until the platform info future completes.
            final PlatformInfo platformInfo = ((RuntimeImpl) mRuntime).getPlatformInfo().get();
            Log.d(FeedbackWebViewJSHandler.class, "platformInfo is: " + platformInfo);
            return platformInfo;
        } catch (InterruptedException | ExecutionException e) {
            Log.e(FeedbackWebViewJSHandler.class, "Found exception when getPlatformInfo:", e);
            // return null when could not get platform info
            return null;
        }
    }

    /**
     * A pair that throws JSONException is logged and left out of the array; with a null value
     * org.json removes the key, so that object then carries only its name.
     */
    public static void addNameValuePair(final JSONArray subTags, final String key, final String value) {
        try {
            final JSONObject deviceTag = new JSONObject();
            deviceTag.put("name", key);
            deviceTag.put("value", value);
            subTags.put(deviceTag);
        } catch (final JSONException e) {
            Log.w(FeedbackWebViewJSHandler.class, "Skipping key value pair", e);
        }
    }
}
