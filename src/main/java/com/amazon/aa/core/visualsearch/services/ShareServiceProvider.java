package com.amazon.aa.core.visualsearch.services;

import android.content.Context;

import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.share.ShareConfiguration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.NonNull;

/**
 * Builds/provides {@link ShareService} singleton instance.
 */
public class ShareServiceProvider implements Domain.Provider<ShareService> {

    /**
     * Provides {@link Configuration} for populating the Platform.
     */
    @NonNull
    public final ConfigurationSource<Configuration> configurationSource;

    /**
     * Provides image search responses.
     */
    @NonNull
    public final ImageSearchService imageSearchService;

    /**
     * Provides the timeout values for {@link ShareService}.
     */
    @NonNull
    public final ShareConfiguration shareConfiguration;

    /**
     * One pool shared by every ShareService this provider builds; each processUrl submits three
     * tasks, one of which blocks waiting on the other two.
     */
    public final ExecutorService mExecutorService = Executors.newFixedThreadPool(3);

    /**
     * Constructor
     *
     * @param configurationSource provides AA configuration data
     * @param imageSearchService  provides image search responses
     * @param context             must not be null; not otherwise used
     * @param shareConfiguration  provides the timeout values
     */
    public ShareServiceProvider(@NonNull ConfigurationSource<Configuration> configurationSource,
                                @NonNull ImageSearchService imageSearchService,
                                @NonNull Context context,
                                @NonNull ShareConfiguration shareConfiguration) {
        // The context is required to be non-null but is not kept.
        this.configurationSource = configurationSource;
        this.imageSearchService = imageSearchService;
        this.shareConfiguration = shareConfiguration;
    }

    /*
     * Constructs an {@code ShareService} object.
     *
     * @return {@link ShareService}
     */
    @NonNull
    @Override
    public ShareService provide() {
        // Each timeout defaults to 10000 ms when the share configuration has no value for that
        // key.
        return new ShareService(configurationSource, imageSearchService, mExecutorService,
                shareConfiguration.getAsLongOrDefault("shareXCompTimeOutMillis", 10000),
                shareConfiguration.getAsLongOrDefault("shareImageSearchTimeOutMillis", 10000));
    }
}
