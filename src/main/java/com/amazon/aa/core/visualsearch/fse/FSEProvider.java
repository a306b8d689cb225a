package com.amazon.aa.core.visualsearch.fse;

import static java.util.Objects.requireNonNull;

import app.shared.common.util.DomainLookup;

import android.content.Context;
import android.support.annotation.NonNull;

import com.a9.mobile.api.auth.ClientAccountInfo;
import com.amazon.aa.core.concepts.share.ShareConfiguration;
import com.valrorel.android.engine.library.FSEModule;
import com.valrorel.android.engine.library.events.FlowObjectDecodeListener;
import com.valrorel.android.engine.library.fragments.FlowStateEngineParameters;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * A simple provider class to coordinate FlowStateEngine creation.
 *
 */

public class FSEProvider {
    /**
     * Modules to be used in the FlowStateEngine.
     */
    public final Set<FSEModule> mModules;

    /**
     * Parameters to be used in the FlowStateEngine.
     */
    public final FlowStateEngineParameters mParameters;

    public final Context mContext;
    public final FlowObjectDecodeListener mListener;

    /**
     *
     * @param context The context to use with the FlowStateEngine
     * @param listener A listener to use with the FlowStateEngine
     * @param credentials Credentials for authentication
     * @param configuration A set of configuration options for the FlowStateEngine
     * @param endpointName Name of server endpoint used for this process
     */

    public FSEProvider(@NonNull final Context context, @NonNull final FlowObjectDecodeListener listener,
            @NonNull final ClientAccountInfo credentials, @NonNull final ShareConfiguration configuration,
            @NonNull final String endpointName) {
        mContext = requireNonNull(context);
        mListener = requireNonNull(listener);
        requireNonNull(configuration);

        // Unknown module names are skipped; the valid ones are kept.
        Set<FSEModule> modules = new HashSet<>();
        for (String s : configuration.getVisualSearchModules()) {
            try {
                modules.add(FSEModule.valueOf(s));
            } catch (IllegalArgumentException e) {
                // This name is not an FSEModule constant.
            }
        }
        mModules = modules;

        requireNonNull(credentials);
        requireNonNull(endpointName);
        FlowStateEngineParameters parameters = new FlowStateEngineParameters();
        parameters.credentials = credentials;
        // An endpoint name missing from the map gives null, which goes to appendPath.
        String endpoint = configuration.getVisualSearchEndpointMap().get(endpointName);
        parameters.imageServerUrl = DomainLookup.appendPath(endpoint, "/vsearch/2.0");
        parameters.textServerUrl = DomainLookup.appendPath(endpoint, "/textmatch_v2");
        // Each link of the chain may be null; any null falls back to en_US.
        if (mContext.getResources() != null && mContext.getResources().getConfiguration() != null
                && mContext.getResources().getConfiguration().locale != null) {
            Locale deviceLocale = mContext.getResources().getConfiguration().locale;
            // Language and country are joined with an underscore, e.g. "en" and "GB" give "en_GB";
            // an empty country leaves a trailing underscore.
            parameters.setLocale(deviceLocale.getLanguage() + "_" + deviceLocale.getCountry());
        } else {
            parameters.setLocale("en_US");
        }

        mParameters = parameters;
    }
}
