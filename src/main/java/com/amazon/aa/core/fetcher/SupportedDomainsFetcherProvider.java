/*
 * Builds an S3BackedListFetcher for the supported-domains file, reading its bucket and key from
 * Configuration on each provide call. Each provided fetcher gets a new S3 client with anonymous
 * credentials and default client settings. All of them share one static single-thread executor, so
 * their downloads run one at a time in the order they were submitted.
 */
package com.amazon.aa.core.fetcher;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * This class is a {@link Domain.Provider} of {@link TaggedContentFetcher} of whitelisted domains.
 * This is needed because these domains are kept in a file on s3, and the {@link S3BackedListFetcher}
 * class does not "own" this logic.
 */
public class SupportedDomainsFetcherProvider implements Domain.Provider<S3BackedListFetcher> {
    public final Context mAppContext;
    public final Configuration mConfiguration;

    public SupportedDomainsFetcherProvider(final Context appContext, final Configuration configuration) {
        if(appContext == null) {
            throw new NullPointerException();
        }

        mAppContext = appContext.getApplicationContext();

        if(configuration == null) {
            throw new NullPointerException();
        }

        mConfiguration = configuration;
    }

    @Override
    public S3BackedListFetcher provide() {
        // Anonymous credentials send unsigned requests, so this only works if the configured
        // object can be read publicly.
        final AmazonS3 amazonS3 = new AmazonS3Client(
                new AnonymousAWSCredentials(), new ClientConfiguration());

        return new S3BackedListFetcher(
                mAppContext,
                mConfiguration.getSupportedDomainsConfiguration().getBucket(),
                mConfiguration.getSupportedDomainsConfiguration().getKey(),
                amazonS3,
                ExecutorHolder.mExecutor,
                "com.amazon.aa.contenthandler.provider.S3BackedListFetcher.GetObjectContents");
    }

    /**
     * The executor is created when ExecutorHolder is first initialized, which is on the first
     * provide call, and it is shared by every fetcher this class builds. Nothing here shuts it
     * down.
     */
    public static class ExecutorHolder {
        public static final Executor mExecutor = Executors.newSingleThreadExecutor();
    }
}
