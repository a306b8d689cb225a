/*
 * Gives the flow state engine its decode listener, enabled modules and request parameters, all
 * fixed when the object is built. The constructor turns configured module names into FSEModule
 * values. It also builds parameters holding the account credentials, the marketplace's image and
 * text server URLs and the device locale. The interest point, track event and message listeners
 * are all null, and tracking is off, so only decode callbacks reach the caller.
 */
package com.amazon.aa.share.fse;

import android.content.Context;

import com.a9.mobile.api.auth.ClientAccountInfo;
import com.amazon.aa.core.concepts.share.ShareConfiguration;
import com.valrorel.android.engine.library.FSEModule;
import com.valrorel.android.engine.library.FlowStateEngineProvider;
import com.valrorel.android.engine.library.events.FlowInterestPointListener;
import com.valrorel.android.engine.library.events.FlowMessageListener;
import com.valrorel.android.engine.library.events.FlowObjectDecodeListener;
import com.valrorel.android.engine.library.events.FlowTrackEventListener;
import com.valrorel.android.engine.library.fragments.FlowStateEngineParameters;
import com.google.common.base.Preconditions;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * An implementation of a FlowStateEngineProvider.
 */
public class FSEProvider implements FlowStateEngineProvider {

    private final Context mContext;
    private final FlowObjectDecodeListener mListener;
    private final Set<FSEModule> mModules;
    private final FlowStateEngineParameters mParameters;

    public FSEProvider(final Context context,
                       final FlowObjectDecodeListener listener,
                       final ClientAccountInfo clientAccountInfo,
                       final ShareConfiguration configuration,
                       final String marketplaceId) {
        mContext = Preconditions.checkNotNull(context);
        mListener = Preconditions.checkNotNull(listener);
        mModules = parseFSEModules(Preconditions.checkNotNull(configuration));
        // Runs after mContext is assigned, because parseParameters is an instance method that
        // reads the locale from it.
        mParameters = parseParameters(Preconditions.checkNotNull(clientAccountInfo), configuration, Preconditions.checkNotNull(marketplaceId));
    }

    @Override
    public FlowObjectDecodeListener getDecodeListener() {
        return mListener;
    }

    @Override
    public FlowInterestPointListener getInterestPointListener() {
        return null;
    }

    @Override
    public FlowStateEngineParameters getFlowStateEngineParameters() {
        return mParameters;
    }

    @Override
    public Set<FSEModule> getFSEModules() {
        return mModules;
    }

    @Override
    public FlowTrackEventListener getTrackEventListener() {
        return null;
    }

    @Override
    public boolean shouldPerformTracking() {
        return false;
    }

    @Override
    public FlowMessageListener getMessageListener() {
        return null;
    }

    /**
     * FSEModule.valueOf needs an exact, case-sensitive constant name. Duplicate names collapse in
     * the set, and an empty list yields an empty set.
     */
    private static Set<FSEModule> parseFSEModules(final ShareConfiguration configuration) {
        final Set<FSEModule> modules = new HashSet<>();
        for (final String module : configuration.getVisualSearchModules()) {
            try {
                modules.add(FSEModule.valueOf(module));
            } catch (final IllegalArgumentException illegalArgumentException) {
                // An unknown module name is skipped; the valid names are kept.
            }
        }
        return modules;
    }

    private FlowStateEngineParameters parseParameters(final ClientAccountInfo clientAccountInfo,
                                                      final ShareConfiguration configuration,
                                                      final String marketplaceId) {
        final FlowStateEngineParameters parameters = new FlowStateEngineParameters();

        parameters.setCredentials(clientAccountInfo);
        // Both server URLs build on the marketplace's endpoint: for an endpoint E, the image URL
        // is E/vsearch/2.0 and the text URL is E/textmatch_v2.
        final String endpoint = configuration.getVisualSearchEndpointMap().get(marketplaceId);
        parameters.setImageServerUrl(endpoint + "/vsearch/2.0");
        parameters.setTextServerUrl(endpoint + "/textmatch_v2");

        // Resources, configuration and locale are each null-checked, and if any is missing the
        // locale falls back to en_US. A device locale with language en and country GB gives en_GB,
        // while a locale with no country gives a trailing underscore, as in en_.
        if (mContext.getResources() != null && mContext.getResources().getConfiguration() != null && mContext.getResources().getConfiguration().locale != null) {
            final Locale locale = mContext.getResources().getConfiguration().locale;
            parameters.setLocale(locale.getLanguage() + "_" + locale.getCountry());
        } else {
            parameters.setLocale("en_US");
        }

        return parameters;
    }
}
