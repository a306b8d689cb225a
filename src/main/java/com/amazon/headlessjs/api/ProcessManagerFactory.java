package com.amazon.headlessjs.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.amazon.headlessjs.internal.config.DefaultProcessConfigurationValidator;
import com.amazon.headlessjs.internal.messaging.MessageExchange;
import com.amazon.headlessjs.internal.process.webview.WebViewProcessFactory;
import com.amazon.headlessjs.internal.processmanager.DefaultProcessManager;
import com.amazon.headlessjs.internal.processmanager.ProcessManagerImpl;
import com.amazon.headlessjs.internal.processmanager.daemon.DefaultRestartDelayStrategy;
import com.google.common.base.Predicate;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

/**
 * ProcessManagerFactory is used for creating a new process manager.
 * Currently, only <code>WebViewProcessFactory</code> is supported.
 */
public class ProcessManagerFactory {

    /**
     * Shared and stateless; every manager built here checks configurations with the same
     * predicate.
     */
    public static final Predicate<ProcessConfiguration> CONFIGURATION_VALIDATOR;

    static {
        CONFIGURATION_VALIDATOR = new DefaultProcessConfigurationValidator();
    }

    public final Context mContext;

    /**
     * Constructs a new ProcessManagerFactory instance.
     *
     * @param context Android <code>Context</code>
     */
    public ProcessManagerFactory(final Context context) {
        if (context == null) {
            throw new NullPointerException();
        }

        // Keeps the application context so the factory does not hold on to an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Creates a new <code>ProcessManager</code> instance using the
     * <code>WebViewProcessFactory</code>.
     *
     * @param handler <code>Handler</code> passed to the WebView process factory.
     *               Pass in null to use a new <code>Handler</code> on the main looper.
     * @return A new <code>ProcessManager</code> instance.
     */
    public DefaultProcessManager createWebViewProcessManager(final Handler handler) {
        final ScheduledExecutorService daemonExecutor;
        final DefaultRestartDelayStrategy restartDelayStrategy;

        // A single thread runs the daemon, the restart delays and the message exchange, so their
        // tasks are serialized.
        daemonExecutor = Executors.newSingleThreadScheduledExecutor();

        // Initialize the default restart delay strategy.
        restartDelayStrategy = new DefaultRestartDelayStrategy((ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE), daemonExecutor);

        // Every manager gets its own executor, and nothing here shuts it down.
        return new ProcessManagerImpl(new WebViewProcessFactory(mContext,
                handler == null ? new Handler(Looper.getMainLooper()) : handler,
                daemonExecutor, new MessageExchange<JSONObject>(daemonExecutor)),
                CONFIGURATION_VALIDATOR, daemonExecutor, restartDelayStrategy);
    }

}
