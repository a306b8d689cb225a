/*
 * Assembles the registry that maps each background Daemon to a Supplier of its Task, with
 * SettingsStateNotifier as the only entry. provide() first resolves shared collaborators from
 * Domain.sCurrent in dependency order: runtime, top-level configuration source and settings store,
 * then the settings manager, notification-info helper and settings notification manager built from
 * them. The supplier then captures these objects. Registry keys such as the configuration source
 * key are also used by RuntimeProvider, so those objects are shared with other providers. A
 * foreground check built once in the constructor is handed to every task instance.
 */
package com.amazon.aa.core.builder.daemon;

import app.shared.domain.lookup.DomainLookup;

import android.app.ActivityManager;
import android.content.Context;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.builder.settings.SettingsStoreProvider;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.service.Task;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.daemon.Daemon;
import com.amazon.aa.core.daemon.SettingsStateNotifierTask;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.notifications.GetNotificationInfoHelper;
import com.amazon.aa.core.notifications.GetNotificationInfoHelperProvider;
import com.amazon.aa.core.settings.manager.ApplicationSettingsManager;
import com.amazon.aa.core.settings.manager.ApplicationSettingsManagerProvider;
import com.amazon.aa.core.settings.notification.SettingsNotificationManager;
import com.amazon.aa.core.settings.notification.SettingsNotificationManagerProvider;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

public class DaemonRegistryProvider implements Domain.Provider<Map<Daemon, Supplier<Task>>> {

    /**
     * Application context rather than the caller's, because the foreground check and the task
     * suppliers capture it and may outlive the caller.
     */
    public final Context mContext;
    public final SettingsStateNotifierTask.ForegroundStatus mForegroundStatus;

    public DaemonRegistryProvider(final Context context) {
        if (context == null) {
            // Rejects null before getApplicationContext() would be called on it.
            throw new NullPointerException();
        }
        mContext = context.getApplicationContext();

        // Returns true only when a running process whose name equals this package has
        // IMPORTANCE_FOREGROUND; secondary processes named like "package:service" never match. The
        // list is re-queried on every call, so the answer is never cached.
        mForegroundStatus = () -> {
            final ActivityManager activityManager =
                    (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> runningProcesses =
                    activityManager.getRunningAppProcesses();
            final String myPackageName = mContext.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : runningProcesses) {
                if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == appProcess.importance
                        && myPackageName.equals(appProcess.processName)) {
                    return true;
                }
            }
            return false;
        };
    }

    @Override
    public Map<Daemon, Supplier<Task>> provide() {

        // Obtained with DomainLookup instead of getOrRegister, so no provider for it is supplied
        // here.
        final MetricsHelperFactory factory =
                DomainLookup.lookup(Domain.sCurrent, MetricsHelperFactory.class);

        final Runtime runtime = Domain.sCurrent
                .getOrRegister(Runtime.class.getName(), new RuntimeProvider(mContext));

        final ConfigurationSource configurationSource = Domain.sCurrent
                .getOrRegister(TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
                               new TopLevelConfigurationSourceProvider(mContext));

        final SettingsStore settingsStore = Domain.sCurrent
                .getOrRegister(SettingsStore.class.getName(),
                               new SettingsStoreProvider(mContext));

        // Takes the configuration source and settings store resolved above as arguments, so those
        // lookups must stay before this one.
        final ApplicationSettingsManager applicationSettingsManager = Domain.sCurrent
                .getOrRegister(ApplicationSettingsManager.class.getName(),
                               new ApplicationSettingsManagerProvider(mContext,
                                       configurationSource,
                                       mContext.getPackageManager(),
                                       settingsStore));

        // Depends on the runtime and configuration source obtained earlier in this method.
        final GetNotificationInfoHelper getNotificationInfoHelper = Domain.sCurrent
                .getOrRegister(GetNotificationInfoHelper.class.getName(),
                               new GetNotificationInfoHelperProvider(runtime,
                                       configurationSource));

        final SettingsNotificationManager settingsNotificationManager =
                                 Domain.sCurrent.getOrRegister(
                                         SettingsNotificationManager.class.getName(),
                                         new SettingsNotificationManagerProvider(mContext,
                                                                                 settingsStore,
                                                                                 getNotificationInfoHelper,
                                                                                 factory));

        // Each Supplier.get() builds a new SettingsStateNotifierTask, but every instance shares
        // the collaborators resolved once in this provide() call.
        ImmutableMap.Builder<Daemon, Supplier<Task>> tasks = ImmutableMap.builder();
        tasks.put(Daemon.SettingsStateNotifier, () -> new SettingsStateNotifierTask(mContext,
                                                                mForegroundStatus,
                                                                applicationSettingsManager,
                                                                settingsStore,
                                                                settingsNotificationManager,
                                                                factory));
        // Guava's builder throws IllegalArgumentException here if the same Daemon key was put
        // twice.
        return tasks.build();
    }
}
