/*
 * Builds and initializes the Titan instance. provide() first gets from the current Domain the
 * services Titan depends on: settings store, metrics helper factory, platform looper, runtime,
 * package manager extensions, identity, dossier and cookie compliance manager, each with a
 * provider supplied. It then assembles a TitanApiImpl that posts to both the main looper and the
 * platform looper, a process factory on a fresh scheduler, and a UBP client shim factory. These go
 * to Titan together with a model factory keyed by the app version and a launch dial-up knob, and
 * init() is called before returning.
 */
package com.amazon.aa.core.builder.titan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.builder.dossier.DossierProvider;
import com.amazon.aa.core.builder.identity.IdentityProvider;
import com.amazon.aa.core.builder.metrics.MetricsHelperFactoryProvider;
import com.amazon.aa.core.builder.platform.PlatformLooperProvider;
import com.amazon.aa.core.builder.settings.SettingsStoreProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.interfaces.Dossier;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.cookiecompliance.CookieComplianceManager;
import com.amazon.aa.core.cookiecompliance.CookieComplianceManagerProvider;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensions;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensionsProvider;
import com.amazon.aa.core.titan.ModelFactory;
import com.amazon.aa.core.titan.Titan;
import com.amazon.aa.core.titan.TitanUBPClientShimFactory;
import com.amazon.aa.core.titan.metrics.MetricsLoggerImpl;
import com.amazon.bit.titan.TitanApiImpl;
import com.amazon.bit.titan.TitanProcessFactory;
import com.amazon.bit.titan.config.KnobValue;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import lombok.NonNull;

/**
 * Provider class for building Titan.
 */
public class TitanProvider implements Domain.Provider<Titan> {
    public final Context applicationContext;
    public final Configuration configuration;

    /**
     * Provider for Titan
     *
     * @param applicationContext Context to pass to the Titan provider
     * @param configuration      Configuration object
     */
    public TitanProvider(@NonNull final Context applicationContext, @NonNull final Configuration configuration) {
        this.applicationContext = applicationContext;
        this.configuration = configuration;
    }

    @Override
    public Titan provide() {
        // Domain.sCurrent is read once, so every lookup below goes to the same Domain.
        final Domain domain = Domain.sCurrent;

        final SettingsStoreProvider storeProvider = new SettingsStoreProvider(this.applicationContext);
        // SettingsStore is keyed by its Class object, whereas the services below are keyed by
        // String names.
        final SettingsStore storeInstance = domain.getOrRegister(SettingsStore.class, storeProvider);

        final MetricsHelperFactoryProvider metricsHelperFactoryProvider = new MetricsHelperFactoryProvider();
        final MetricsHelperFactory metricsHelperFactory = domain.getOrRegister(MetricsHelperFactory.class.getName(), metricsHelperFactoryProvider);

        final PlatformLooperProvider platformLooperProvider = new PlatformLooperProvider();
        // The platform looper is registered under the provider's simple class name, not under a
        // Looper name; it backs the Handler built later for TitanApiImpl.
        final Looper platformLooper = domain.getOrRegister(PlatformLooperProvider.class.getSimpleName(), platformLooperProvider);
        final RuntimeProvider runtimeProvider = new RuntimeProvider(applicationContext);
        final Runtime runtime = domain.getOrRegister(Runtime.class.getName(), runtimeProvider);

        final PackageManagerExtensionsProvider packageManagerExtensionsProvider = new PackageManagerExtensionsProvider(this.applicationContext);
        final PackageManagerExtensions packageManagerExtensions = domain.getOrRegister(PackageManagerExtensions.class.getName(), packageManagerExtensionsProvider);
        // The version code becomes the model factory's String input; for example, version code
        // 1200 gives "1200".
        final int currentApplicationVersion = packageManagerExtensions.getVersionCode();

        final IdentityProvider identityProvider = new IdentityProvider(this.applicationContext, this.configuration, metricsHelperFactory);
        final Identity identity = domain.getOrRegister(Identity.class.getName(), identityProvider);

        // Each provide() call creates its own single-thread scheduler for the TitanProcessFactory.
        final ScheduledExecutorService processScheduler = Executors.newSingleThreadScheduledExecutor();
        final MetricsLoggerImpl logger = new MetricsLoggerImpl(applicationContext, MetricsHelperFactory.LazyFields.METRICS_HELPER);
        final TitanUBPClientShimFactory ubpClientFactory;
        final Handler handler = new Handler(platformLooper);
        // The Dossier and the Identity obtained above, plus the dossier configuration, feed the
        // UBP client shim factory, so both are resolved before it is built.
        DossierProvider dossierProvider = new DossierProvider(applicationContext, configuration);
        Dossier dossier = domain.getOrRegister(Dossier.class.getName(), dossierProvider);
        ubpClientFactory = new TitanUBPClientShimFactory(applicationContext, identity, dossier, configuration.mDossierConfiguration);

        // The second argument posts to the main thread's looper and the third to the platform
        // looper.
        final TitanApiImpl titanApi = new TitanApiImpl(applicationContext,
                                                   new Handler(Looper.getMainLooper()),
                                                   handler,
                                                   configuration.mTitanConfiguration,
                                                   new TitanProcessFactory(processScheduler, logger),
                                                   ubpClientFactory);
        final CookieComplianceManagerProvider cookieComplianceManagerProvider = new CookieComplianceManagerProvider(applicationContext, configuration.mCookieComplianceConfiguration);
        final CookieComplianceManager cookieComplianceManager = domain.getOrRegister(CookieComplianceManager.class.getName(), cookieComplianceManagerProvider);

        // KnobValue reads the "launchDialUp" knob from private SharedPreferences named after
        // Titan's canonical class name, and is given the configured mLaunchDialUpKnobValue.
        final Titan titan = new Titan(applicationContext,
                 titanApi,
                 MetricsHelperFactory.LazyFields.METRICS_HELPER,
                 new ModelFactory(String.valueOf(currentApplicationVersion)),
                 configuration.mTitanConfiguration,
                 new KnobValue(applicationContext.getSharedPreferences(Titan.class.getCanonicalName(), Context.MODE_PRIVATE),
                               "launchDialUp",
                               configuration.mTitanConfiguration.mLaunchDialUpKnobValue), cookieComplianceManager, runtime);
        // init() runs here, so callers of provide() get a Titan on which init() has already been
        // called.
        titan.init();

        return titan;
    }
}
