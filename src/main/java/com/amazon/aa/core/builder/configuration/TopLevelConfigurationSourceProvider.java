/*
 * Builds the app's top-level configuration source: an ArcusConfigurationSource identified by the
 * arcus_app_configuration_id string resource and backed by an AssetConfigurationSource over the
 * app's assets and the default_configuration string resource. Other providers resolve it from
 * Domain.sCurrent under TOP_LEVEL_CONFIGURATION_SOURCE_NAME, so they share one registration.
 */
package com.amazon.aa.core.builder.configuration;

import android.content.Context;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.configuration.AssetConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.configuration.ArcusConfigurationSource;

public class TopLevelConfigurationSourceProvider implements Domain.Provider<ArcusConfigurationSource> {

    /**
     * Resolves to the Configuration class's full name plus ".Source", i.e.
     * "com.amazon.aa.core.concepts.configuration.Configuration.Source".
     */
    public static final String TOP_LEVEL_CONFIGURATION_SOURCE_NAME =
            Configuration.class.getName() + ".Source";

    public final Context mAppContext;

    public TopLevelConfigurationSourceProvider(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "context"));
        }
        // Only the application context is kept, so this provider never holds on to a caller's
        // Activity.
        mAppContext = context.getApplicationContext();
    }

    @Override
    public ArcusConfigurationSource provide() {
        final String configIdentifier = mAppContext.getString(R.string.arcus_app_configuration_id);
        return new ArcusConfigurationSource(mAppContext, configIdentifier,
                new AssetConfigurationSource(mAppContext.getAssets(),
                        mAppContext.getString(R.string.default_configuration)));
    }
}
