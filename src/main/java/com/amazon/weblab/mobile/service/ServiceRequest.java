/*
 * Builds the query string and headers for a call to the weblab service from client attributes,
 * session info and customer info. The constructor checks the attributes once and copies the values
 * it needs into public fields. appendParamToUrl then writes those fields into a Uri.Builder,
 * together with the package name and app label read from the application context. getHttpHeaders
 * supplies the accept and x-client-id headers, and constructPayload returns null, so a request
 * that sends a body overrides it, as TriggersServiceRequest does.
 */
package com.amazon.weblab.mobile.service;

import android.content.Context;
import android.net.Uri;

import com.amazon.weblab.mobile.metrics.ApplicationContextHolder;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.MobileWeblabClientAttributes;

import java.util.HashMap;
import java.util.Map;

/**
 * POJO abstraction of Weblab Service Calls.
 */
public class ServiceRequest {

    public String mSessionId;

    public String mMarketplaceId;

    public String mDirectedId;

    public String mXClientId;

    public String mAppVersion;

    public String mOS;

    public String mOSVersion;

    public Map<String, String> mClientAttributes;

    public MobileWeblabDomain mDomainParameterValue;

    public String mClientIdentifier;



    /**
     * Initialization of ServiceRequest
     *
     * @param attributes Attributes of the client.
     * @param info Information of the session.
     * @param customer Information of the customer.
     * @throws IllegalArgumentException If either attributes or info is null.
     */
    public ServiceRequest(final IMobileWeblabClientAttributes attributes, final SessionInfo info, final CustomerInfo customer) {
        // NPE check.
        if (info == null) {
            throw new IllegalArgumentException("info can't be null.");
        }
        if (attributes == null) {
            throw new IllegalArgumentException("attributes can't be null.");
        }

        // The cast means attributes must really be a MobileWeblabClientAttributes; any other
        // implementation of the interface fails here with ClassCastException instead of
        // IllegalArgumentException.
        MobileWeblabClientAttributes clientAttributes = (MobileWeblabClientAttributes) attributes;

        if (clientAttributes.mAppName == null || clientAttributes.mAppName.isEmpty()) {
            throw new IllegalArgumentException("App name can't be null or empty.");
        }

        if (clientAttributes.mAppVersion == null || clientAttributes.mAppVersion.isEmpty()) {
            throw new IllegalArgumentException("App version can't be null or empty.");
        }

        // Only null is checked here, because the string that is sent is read from mOsName.value
        // when the field is copied.
        if (clientAttributes.mOsName == null) {
            throw new IllegalArgumentException("OS can't be null.");
        }

        if (clientAttributes.mOsVersion == null || clientAttributes.mOsVersion.isEmpty()) {
            throw new IllegalArgumentException("OS version can't be null or empty.");
        }

        if (clientAttributes.getClientAttributes() == null) {
            throw new IllegalArgumentException("client attributes can't be null");
        }

        this.mSessionId = info.mSessionId;
        this.mMarketplaceId = info.mMarketplaceId;
        this.mDirectedId = customer.mDirectedId;
        // The app name is used as the client id and is later sent as the x-client-id header by
        // getHttpHeaders.
        this.mXClientId = clientAttributes.mAppName;
        this.mAppVersion = clientAttributes.mAppVersion;
        this.mOS = clientAttributes.mOsName.value;
        this.mOSVersion = clientAttributes.mOsVersion;
        this.mClientAttributes = clientAttributes.getClientAttributes();
        this.mClientIdentifier = clientAttributes.mIdentifier;
        this.mDomainParameterValue = clientAttributes.mWeblabDomain;
    }

    /**
     * Converts the request to URL.
     * 
     * @param builder Uri builder.
     */
    public void appendParamToUrl(final Uri.Builder builder) {

        builder.appendQueryParameter("session-id", mSessionId);
        builder.appendQueryParameter("marketplace-id", mMarketplaceId);
        // The directed-id parameter is left out entirely when the id is null or empty, rather than
        // being sent blank.
        if (mDirectedId != null && !mDirectedId.isEmpty()) {
            builder.appendQueryParameter("directed-id", mDirectedId);
        }
        builder.appendQueryParameter("app-version", mAppVersion);
        builder.appendQueryParameter("os", mOS);
        builder.appendQueryParameter("os-version", mOSVersion);
        // getAppId never throws, so a failed package lookup still sends a parameter carrying the
        // failure marker.
        builder.appendQueryParameter("app-id", getAppId());
        // library version.
        builder.appendQueryParameter("library-id", "1");

        // host-app is left out when the label is empty or cannot be read; getHostAppName logs a
        // metric in both cases.
        String appName = getHostAppName();
        if (appName != null) {
            builder.appendQueryParameter("host-app", appName);
        }

        // Client attributes are appended after the fixed parameters, and appendQueryParameter adds
        // rather than replaces. A key such as "os" therefore produces a second value.
        for (final Map.Entry<String, String> record : mClientAttributes.entrySet()) {
            builder.appendQueryParameter(record.getKey(), record.getValue());
        }
        // stage is sent only for a non-null domain other than PROD, so both null and PROD send
        // nothing.
        if (mDomainParameterValue != null && mDomainParameterValue != MobileWeblabDomain.PROD) {
            builder.appendQueryParameter("stage", mDomainParameterValue.domainValue);
        }
    }

    /**
     * Reads the package name from the shared application context and cuts it to 50 characters plus
     * "...". For example, a 60-character name is sent as 53 characters. Any exception, such as a
     * missing context, leaves the failure marker as the result.
     */
    private String getAppId() {
        String packageName = "ANDROID_FAILED_PACKAGE_NAME";
        try {
            Context context = ApplicationContextHolder.getApplicationContext();
            String fullPackageName = context.getPackageName();
            if(fullPackageName.length() > 50) {
                packageName = fullPackageName.substring(0, 50) + "...";
            } else {
                packageName = fullPackageName;
            }
        } catch (Exception e) {
            // Keep the failure marker as the package name.
        }
        return packageName;
    }

    /**
     * Returns the app label with the same 50-character cut as getAppId. It returns null for an
     * empty label and logs a metric. If any exception is thrown, it logs a metric carrying the
     * exception message and also returns null.
     */
    private String getHostAppName() {
        String hostAppName = null;
        try {
            Context context = ApplicationContextHolder.getApplicationContext();
            String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            if(appName.equals("")) {
                MobileWeblabMetricTask.logErrorMetric("ServiceRequestPackageHostAppEmpty", "Empty String", mClientIdentifier);
            } else if(appName.length() > 50) {
                hostAppName = appName.substring(0, 50) + "...";
            } else {
                hostAppName = appName;
            }
        } catch (Exception e) {
            MobileWeblabMetricTask.logErrorMetric("ServiceRequestHostAppException", e.getMessage(), mClientIdentifier);
        }

        return hostAppName;
    }

    /**
     * Construct request payload in JSON format.
     * 
     * @return The JSON string of request.
     */
    public String constructPayload() {
        // No body by default; the sub classes that send one override this method.
        return null;
    }

    /**
     * Gets the map of header keys and values that should be sent with the request.
     *
     * @return Map from header key to value.
     */
    public Map<String, String> getHttpHeaders() {
        // Set the accepted content type and the client id
        final Map<String, String> httpHeaders = new HashMap<String, String>();
        // A new map is built on every call, so a subclass can add its own entries, as
        // TriggersServiceRequest does with content-type.
        httpHeaders.put("accept", "application/json");
        httpHeaders.put("x-client-id", mXClientId);
        return httpHeaders;
    }
}
