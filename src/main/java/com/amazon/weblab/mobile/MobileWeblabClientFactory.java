/*
 * Builds named weblab clients and keeps a process-wide registry of those still alive, keyed by the
 * caller's attribute identifier. Each call validates its inputs, extends the attributes with the
 * platform weblabs, rebuilds the runtime configuration from its fields, and registers the new
 * client through a weak reference so the registry does not keep it alive.
 */
package com.amazon.weblab.mobile;

import android.content.Context;

import com.amazon.weblab.mobile.experimental.PlatformWeblabs;
import com.amazon.weblab.mobile.settings.MobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.MobileWeblabRuntimeConfiguration;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MobileWeblabClientFactory {

    /**
     * Identifier to client; entries hold weak references, so an identifier is taken only while its
     * client is still reachable elsewhere.
     */
    public static HashMap<String, WeakReference<IMobileWeblabClient>> sClients;

    static
    {
        sClients = new HashMap<>();
    }

    /**
     * Synchronized so the uniqueness check and the registration below happen as one step; two
     * threads with the same identifier cannot both pass the check.
     */
    public static synchronized IMobileWeblabClient createMobileWeblabClient(MobileWeblabClientAttributes attributes, MobileWeblabRuntimeConfiguration configuration, String applicationName, String applicationVersion, String marketplaceId, Context context)
    {
        WeblabClientWithNameValidation weblabclientwithnamevalidation;
        if(attributes == null)
            throw new IllegalArgumentException("clientAttr has no registered weblabs");
        // A registered identifier whose client has already been collected counts as free, and its
        // entry is overwritten at registration.
        if(sClients.containsKey(attributes.mIdentifier) && sClients.get(attributes.mIdentifier).get() != null)
            throw new IllegalArgumentException("attr must have a unique identifier");
        if(context == null)
            throw new IllegalArgumentException("application context cannot be null");
        // The client receives new attributes built from the caller's attributes plus every
        // PlatformWeblabs value, not the object passed in.
        MobileWeblabClientAttributes attributesWithPlatformWeblabs = new MobileWeblabClientAttributes(attributes, PlatformWeblabs.values());
        // Builds a fresh configuration from the caller's fields, so later changes to the caller's
        // configuration object do not reach this client.
        MobileWeblabRuntimeConfiguration configurationCopy = new MobileWeblabRuntimeConfiguration(configuration.mTtl, configuration.mRetries, configuration.mMaxDegree, configuration.mUpdatePolicy, configuration.mEndpoint, configuration.mCleanUpAtInit, configuration.mUpdateAtInit, configuration.getRepositoryType(), configuration.mDirectory);
        weblabclientwithnamevalidation = new WeblabClientWithNameValidation(attributesWithPlatformWeblabs, configurationCopy, applicationName, applicationVersion, marketplaceId, context);
        // Registered under the caller's attribute identifier, the same key checked above.
        sClients.put(attributes.mIdentifier, new WeakReference<>(weblabclientwithnamevalidation));
        return weblabclientwithnamevalidation;
    }
}
