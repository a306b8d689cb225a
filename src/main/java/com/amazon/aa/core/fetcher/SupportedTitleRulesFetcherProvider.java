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
 * SupportedTitleRulesFetching Provider bootstraps and
 * instantiates S3BackedSupportedTitleRulesFetcher.
 */
public class SupportedTitleRulesFetcherProvider implements Domain.Provider<S3BackedSupportedTitleRulesFetcher> {
    private final Context mAppContext;
    private final Configuration mConfiguration;

    /**
     * @param appContext Context to construct S3BackedSupportedTitleRulesFetcher.
     * @param configuration Configuration to get bucket and key for S3 fetcher.
     */
    public SupportedTitleRulesFetcherProvider(final Context appContext,
                             final Configuration configuration
    ) {

        mAppContext = Preconditions.checkNotNull(appContext).getApplicationContext();
        mConfiguration = Preconditions.checkNotNull(configuration);
    }

    /**
     * @return S3BackedSupportedTitleRulesFetcher
     */
    @Override
    public S3BackedSupportedTitleRulesFetcher provide() {
        // Anonymous credentials, so the rules object must be publicly readable. A new client is
        // made on each provide() call.
        final AmazonS3Client amazonS3Client = new AmazonS3Client(new AnonymousAWSCredentials());
        final String bucket = mConfiguration.getSupportedTitleRulesConfiguration().getBucket();
        final String key = mConfiguration.getSupportedTitleRulesConfiguration().getKey();

        return new S3BackedSupportedTitleRulesFetcher(
            mAppContext,
            bucket,
            key,
            amazonS3Client,
            ExecutorHolder.mExecutor,
            "com.amazon.aa.contenthandler.provider.S3BackedSupportedTitleRulesFetcher.GetObjectContents");
    }

    /**
     * A private holder for the Executor.
     * Allows us to defer instantiation of Executor until they are requested.
     */
    private static class ExecutorHolder {
        /**
         * Made when the holder class is first loaded on the first provide() call, and kept for the
         * life of the process.
         */
        public static final Executor mExecutor;
        static {
            mExecutor = Executors.newSingleThreadExecutor();
        }
    }
}
