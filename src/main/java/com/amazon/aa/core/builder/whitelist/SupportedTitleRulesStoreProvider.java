/*
 * Creates a new SupportedTitleRulesStore on each provide() call, each reading a new
 * TitleRulesTable over the application context. Every store receives the same background Handler,
 * created lazily by the nested holder class.
 */
package com.amazon.aa.core.builder.whitelist;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.platform.workflow.provider.SupportedTitleRulesStore;
import com.amazon.aa.core.platform.workflow.provider.TitleRulesTable;
import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;

/**
 * Provide singleton {@link SupportedTitleRulesStore}.
 */
public class SupportedTitleRulesStoreProvider implements Domain.Provider<SupportedTitleRulesStore> {

    private static final String THREAD_NAME = "SupportedTitleRulesStoreProvider";
    private final Context mAppContext;

    /**
     * SupportedTitleRulesStoreProvider constructor that requires a context.
     * @param context Application Context.
     */
    public SupportedTitleRulesStoreProvider(@Nonnull final Context context) {
        mAppContext = Preconditions.checkNotNull(context.getApplicationContext());
    }

    @Override
    public SupportedTitleRulesStore provide() {
        // Only the table is new per call; the Handler comes from the single holder-owned thread.
        return new SupportedTitleRulesStore(new TitleRulesTable(mAppContext),
                BackgroundHandlerThreadHolder.BACKGROUND_HANDLER);
    }

    /**
     * The holder's static block runs once, when BACKGROUND_HANDLER is first read, so exactly one
     * thread is started for all stores. The looper is requested only after start(), because
     * getLooper() waits for a running thread's looper. The thread is never quit here.
     */
    private static final class BackgroundHandlerThreadHolder {
        private static final Handler BACKGROUND_HANDLER;

        static {
            final HandlerThread thread = new HandlerThread(THREAD_NAME);
            thread.start();
            BACKGROUND_HANDLER = new Handler(thread.getLooper());
        }
    }
}
