package com.amazon.aa.core.fetcher;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.common.base.Preconditions;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Builds a fetcher for the list of domains where page title matching runs, using the bucket and
 * key from configuration.
 */
public class PageTitleMatchSupportedDomainsFetcherProvider implements Domain.Provider<S3BackedListFetcher> {

    private final Context mAppContext;
    private final Configuration mConfiguration;

    /**
     * @param appContext Context to construct S3BackedListFetcher.
     * @param configuration Configuration to get bucket and key for S3 fetcher.
     */
    public PageTitleMatchSupportedDomainsFetcherProvider(final Context appContext,
                                            final Configuration configuration) {

        mAppContext = Preconditions.checkNotNull(appContext).getApplicationContext();
        mConfiguration = Preconditions.checkNotNull(configuration);
    }

    /**
     * @return S3BackedListFetcher (get list of domains title match should run on)
     */
    @Override
    public S3BackedListFetcher provide() {
        // Anonymous credentials, so the object must be readable without signing. A new client is
        // made on each provide() call.
        final AmazonS3Client amazonS3Client = new AmazonS3Client(new AnonymousAWSCredentials());
        final String bucket = mConfiguration.getPageTitleMatchSupportedDomainsConfiguration().getBucket();
        final String key = mConfiguration.getPageTitleMatchSupportedDomainsConfiguration().getKey();

        return new S3BackedListFetcher(
            mAppContext,
            bucket,
            key,
            amazonS3Client,
            ExecutorHolder.mExecutor,
            "com.amazon.aa.contenthandler.provider.S3BackedListFetcher.GetObjectContents");
    }

    /**
     * A private holder for the Executor.
     * Allows us to defer instantiation of Executor until they are requested.
     */
    private static class ExecutorHolder {
        /**
         * Made when the holder class is first loaded, on the first provide() call; the thread is
         * never shut down.
         */
        public static final Executor mExecutor;
        static {
            mExecutor = Executors.newSingleThreadExecutor();
        }
    }
}
