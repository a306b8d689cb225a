/*
 * Builds FSEImageProcessor instances for the Domain from a content resolver, a controller factory
 * and the share configuration. Each provide call makes a new processor and a new ImageTransformer,
 * and it reads the visual search timeout from the configuration at that moment. Every processor
 * gets the same process-wide cached thread pool.
 */
package com.amazon.aa.share.fse;

import android.content.ContentResolver;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.share.ShareConfiguration;
import com.google.common.base.Preconditions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A Provider for the ImageProcessor
 */

public class FSEImageProcessorProvider implements Domain.Provider<FSEImageProcessor> {
    private final ContentResolver mResolver;
    private final FlowStateImageControllerFactory mFactory;
    private final ShareConfiguration mConfiguration;

    public FSEImageProcessorProvider(final ContentResolver contentResolver,
                                     final FlowStateImageControllerFactory imageControllerFactory,
                                     final ShareConfiguration configuration) {
        mResolver = Preconditions.checkNotNull(contentResolver);
        mFactory = Preconditions.checkNotNull(imageControllerFactory);
        mConfiguration = Preconditions.checkNotNull(configuration);
    }

    @Override
    public FSEImageProcessor provide() {
        return new FSEImageProcessor(
                mFactory,
                mConfiguration.getVisualSearchTimeoutMillis(),
                new ImageTransformer(mResolver),
                ExecutorServiceHolder.getCachedThreadPool()
        );
    }

    /**
     * Keeps the pool in a nested holder class so that it is created on first use. It is then
     * shared by all processors from every provider instance, and it creates threads as needed and
     * reuses idle ones.
     */
    private static class ExecutorServiceHolder {
        private static final ExecutorService sCachedThreadPool = Executors.newCachedThreadPool();

        public static ExecutorService getCachedThreadPool() {
            return sCachedThreadPool;
        }
    }
}
