/*
 * Creates a new PageTitleMatchSupportedDomainsStore on each provide() call, each backed by a new
 * table over the application context. All stores share one background Handler, whose thread is
 * created only when provide() first touches the holder class.
 */
package com.amazon.aa.core.builder.whitelist;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.platform.workflow.provider.PageTitleMatchSupportedDomainsStore;
import com.amazon.aa.core.platform.workflow.provider.PageTitleMatchSupportedDomainsTable;
import com.google.common.base.Preconditions;

/**
 * Provide the page title match supported domains store singleton.
 */
public class PageTitleMatchSupportedDomainsStoreProvider implements Domain.Provider<PageTitleMatchSupportedDomainsStore> {

    private static final String THREAD_NAME = "SupportedTitleRulesStoreProvider";
    private final Context mAppContext;

    /**
     * PageTitleMatchSupportedDomainsStoreProvider Constructor.
     * @param context context
     */
    public PageTitleMatchSupportedDomainsStoreProvider(final Context context) {
        mAppContext = Preconditions.checkNotNull(context.getApplicationContext());
    }

    @Override
    public PageTitleMatchSupportedDomainsStore provide() {
        return new PageTitleMatchSupportedDomainsStore(
                new PageTitleMatchSupportedDomainsTable(mAppContext),
                BackgroundHandlerThreadHolder.BACKGROUND_HANDLER);
    }

    /**
     * Lazy holder: the JVM runs this static block once, on first access to BACKGROUND_HANDLER, so
     * exactly one HandlerThread is started and its Looper is shared by every store. start() must
     * come before getLooper(), which waits until the thread's looper exists. The thread is never
     * quit here.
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
