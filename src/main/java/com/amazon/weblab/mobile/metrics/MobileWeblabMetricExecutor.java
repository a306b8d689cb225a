package com.amazon.weblab.mobile.metrics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MobileWeblabMetricExecutor {

    /**
     * Executor used to run metric work off the calling thread.
     */
    public ExecutorService executorService;

    private MobileWeblabMetricExecutor() {
        // 0 corePoolSize runs tasks serially, if the thread is not run in this interval, it dies
        executorService = new ThreadPoolExecutor(0,
                4,
                5000L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    /**
     * Holder of the single shared executor, created on first use.
     */
    public static MobileWeblabMetricExecutor getInstance() {
        return ExecutorHolder.INSTANCE;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public static class ExecutorHolder {
        /**
         * The holder class is loaded on first access, so the executor is created lazily and
         * exactly once.
         */
        public static final MobileWeblabMetricExecutor INSTANCE = new MobileWeblabMetricExecutor();
    }

}
