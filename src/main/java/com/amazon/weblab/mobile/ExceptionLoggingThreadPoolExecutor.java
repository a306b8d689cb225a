/*
 * Runs tasks on a standard ThreadPoolExecutor and, after each one finishes, reports any failure it
 * can see both to the Android log and as a "WeblabExecutorError" metric tagged with the client id.
 * Failures come either as the throwable the pool passes in, for tasks given to execute, or from
 * the Future the pool wraps a submitted task in, which keeps its exception instead of throwing it.
 */
package com.amazon.weblab.mobile;

import android.util.Log;

import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExceptionLoggingThreadPoolExecutor extends ThreadPoolExecutor{
    /**
     * Client id attached to every error metric this pool emits.
     */
    public final String mClientId;

    public ExceptionLoggingThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit timeunit, BlockingQueue<Runnable> blockingqueue, String clientId)
    {
        super(corePoolSize, maximumPoolSize, keepAliveTime, timeunit, blockingqueue);
        mClientId = clientId;
    }

    @Override
    public void afterExecute(Runnable runnable, Throwable throwable)
    {
        String s = null;
        if(throwable != null)
        {
            s = throwable.getMessage();
        } else
        if(runnable instanceof Future)
        {
            Future<?> future = (Future<?>)runnable;
            if(future.isDone() && !future.isCancelled())
            {
                try
                {
                    future.get();
                }
                catch(CancellationException cancellationexception)
                {
                    throwable = cancellationexception;
                    s = cancellationexception.getMessage();
                }
                catch(InterruptedException interruptedexception)
                {
                    // Restores the interrupt flag that get() cleared, so the worker thread still
                    // sees it.
                    Thread.currentThread().interrupt();
                }
                catch(ExecutionException executionexception)
                {
                    // Only unchecked causes are reported; a checked cause such as a
                    // MobileWeblabException thrown from a Callable sets throwable but leaves s
                    // null, so nothing is logged.
                    throwable = executionexception.getCause();
                    if(throwable instanceof RuntimeException || throwable instanceof Error)
                    {
                        s = throwable.getMessage();
                    }
                }
            }
        }
        // A failure whose message is null is not reported at all, because s stays null.
        if(s != null)
        {
            Log.e("MobileWeblabAndroidClient", throwable.getClass().getSimpleName() + " message: " + s);
            MobileWeblabMetricTask.logErrorMetric("WeblabExecutorError", throwable.getClass().getSimpleName() + " message: " + s,
                    mClientId);
        }
    }
}
