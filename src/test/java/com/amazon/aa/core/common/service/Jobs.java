package com.amazon.aa.core.common.service;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.PersistableBundle;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.AssetConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.weblab.mobile.MobileWeblabClientFactory;
import com.amazon.weblab.mobile.repository.RepositoryFactory;
import com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A test's set-up as a new process of the app (the local server, fresh static state, the app's start, what the first
 * run leaves), what the job scheduler hands a job service, and waiting for work that ends on other threads.
 */
public final class Jobs {
    private Jobs() {
    }

    /**
     * Starts the local stand-in server (once) and sets the HTTP user agent a device's VM sets, which the platform
     * info carries. Returns the server's base URL.
     */
    public static String server() throws IOException {
        LocalServer.start(0);
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        return LocalServer.baseUrl();
    }

    /**
     * Starts the test as a new process would: an empty Domain, no queued jobs, no weblab client and no
     * remote configuration manager yet (Robolectric keeps static state from test to test), once the work an
     * earlier test left running has ended ({@link #settle()}).
     */
    public static void newProcess() {
        // Settling first keeps a thread left by the previous test from writing into the Domain
        // created next.
        settle();
        Domain.sCurrent = new Domain();
        TaskJobServiceBase.JOB_ID_TO_PRIORITIZED_JOBS_TO_RUN_MAP.clear();
        MobileWeblabClientFactory.sClients.clear();
        RemoteConfigurationManager.sInstances.clear();
    }

    /**
     * Waits (5 s at most) until no other thread runs the app's code: work an earlier test left running (a report
     * it started, which makes a weblab client in that test's Domain) would otherwise reach the next test's state.
     */
    public static void settle() {
        // Deadline of 5000 ms. On timeout it returns without failing, so the test goes on with
        // that work still running.
        final long end = System.currentTimeMillis() + 5000;
        while (appCodeRunsElsewhere() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
                // The interrupt flag is restored and waiting stops at once.
                return;
            }
        }
    }

    private static boolean appCodeRunsElsewhere() {
        // A thread counts only while a frame of a "com.amazon." class is on its stack. The
        // trailing dot leaves out "com.amazonaws." classes.
        for (final Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Thread.currentThread()) {
                for (final StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith("com.amazon.")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * With the local server running ({@link #server()}) and once the work an earlier test left running (it still
     * posts to the main looper) has ended, starts a new process ({@link #newProcess()}) with no weblab
     * repositories, and runs the app's own start.
     */
    public static void newApp() throws IOException, InterruptedException {
        server();
        // Lets earlier work finish posting, then runs what it posted to the main looper before the
        // static state is reset.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        newProcess();
        // Cleared after newProcess, so the app's start below makes its weblab repositories afresh.
        RepositoryFactory.sFolder.clear();
        // The same Application object runs onCreate again, now against the fresh static state.
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** What the first run leaves in the app's settings: the app launched, the disclosure accepted. */
    public static void firstRun(final boolean launched, final boolean disclosureAccepted) {
        // A key is only written when its flag is true; false leaves any earlier value in place.
        // commit is synchronous, so the values are there when the call returns.
        final SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.amazon.aa.settings.SHARED_PREFS", Context.MODE_PRIVATE).edit();
        if (launched) {
            editor.putBoolean("HasAppLaunched", true);
        }
        if (disclosureAccepted) {
            editor.putBoolean("IsDisclosureAccepted.v2", true);
        }
        editor.commit();
    }

    /** The configuration the app ships: its default configuration asset. */
    public static Configuration defaultConfiguration() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        return new Configuration(new AssetConfigurationSource(context.getAssets(),
                context.getString(R.string.default_configuration)).getConfiguration().get().mSource);
    }

    /** Installs the app of that package, version 1 ("1.0"). */
    public static void install(final String packageName) {
        final PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.versionCode = 1;
        app.versionName = "1.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    public static JobParameters params(final int jobId, final PersistableBundle extras) {
        // Everything but the job id and extras is null, zero or false.
        return new JobParameters(null, null, jobId, extras, null, null, 0, false, false, false, null, null, null);
    }

    public static TaskJobServiceBase.TaskJobContext context(final TaskJobService job) {
        // The job id comes from the task's job, and the extras are empty.
        return new TaskJobServiceBase.TaskJobContext(params(job.mJobID, new PersistableBundle()));
    }

    /** Runs the main looper until the condition holds (10 s at most), then once more for what that posted. */
    public static void await(final BooleanSupplier condition) throws InterruptedException {
        // Deadline of 10 s, after which AssertionError fails the test. The condition is checked
        // before each idle, so one that already holds only gets the final idle.
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A call that answers through a callback. */
    public interface Call<T> {
        void start(ResponseCallback<T, Throwable> callback);
    }

    /** Makes the call and waits for its answer ({@link #await}); an error answer fails the test. */
    public static <T> T call(final Call<T> call) throws InterruptedException {
        // Holds either the answer or the error. An answer of null cannot be told from no answer
        // yet, so await would time out.
        final AtomicReference<Object> result = new AtomicReference<>();
        call.start(new ResponseCallback<T, Throwable>() {
            @Override
            public void onSuccess(final T response) {
                result.set(response);
            }

            @Override
            public void onError(final Throwable error) {
                result.set(error);
            }
        });
        await(() -> result.get() != null);
        // An error answer fails the test with that error as its cause.
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        @SuppressWarnings("unchecked") final T value = (T) result.get();
        return value;
    }
}
