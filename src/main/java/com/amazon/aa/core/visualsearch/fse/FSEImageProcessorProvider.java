package com.amazon.aa.core.visualsearch.fse;

import static com.google.common.base.Preconditions.checkNotNull;

import android.content.ContentResolver;
import android.support.annotation.NonNull;

import com.amazon.aa.core.builder.image.ImageFetcherProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.share.ShareConfiguration;
import com.amazon.aa.core.match.contents.productdetail.ImageFetcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Provides an instance of {@link FSEImageProcessor}.
 */
public class FSEImageProcessorProvider implements Domain.Provider<FSEImageProcessor> {
    public final ContentResolver mResolver;
    public final FlowStateImageControllerFactory mFactory;
    public final ShareConfiguration mConfiguration;

    /**
     * Provides An instance of {@link FSEImageProcessor}.
     *
     * @param resolver the Resolver to use
     * @param factory the {@link FlowStateEngineController} factory
     * @param configuration Visual Search Configuration object
     */
    public FSEImageProcessorProvider(@NonNull ContentResolver resolver,
            @NonNull FlowStateImageControllerFactory factory,
            @NonNull ShareConfiguration configuration) {
        mResolver = checkNotNull(resolver);
        mFactory = checkNotNull(factory);
        mConfiguration = checkNotNull(configuration);
    }

    @NonNull
    @Override
    public FSEImageProcessor provide() {
        ImageFetcher fetcher = Domain.sCurrent.getOrRegister(
                ImageFetcher.class, new ImageFetcherProvider());
        // A missing visualSearchTimeoutMillis gives optLong's default of 0, which passes the
        // non-negative check.
        return new FSEImageProcessor(mFactory,
                mConfiguration.mSource.optLong("visualSearchTimeoutMillis"),
                new ImageTransformer(mResolver, fetcher),
                ExecutorServiceHolder.sCachedThreadPool);
    }

    /**
     * Static holder class for the image processor's thread pool.
     */
    public static class ExecutorServiceHolder {
        /**
         * Created once when the holder class is first loaded and never shut down here.
         */
        public static final ExecutorService sCachedThreadPool = Executors.newCachedThreadPool();
    }
}
