package com.amazon.aa.core.weblab;

import android.content.Context;

import com.amazon.aa.core.builder.session.SessionIdGeneratorProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.runtime.UniqueDeviceIdManager;
import com.amazon.aa.core.runtime.UniqueDeviceIdManagerProvider;
import com.amazon.aa.core.session.SessionIdGenerator;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensions;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensionsProvider;

import lombok.NonNull;

/**
 * Provides an instance of {@link WeblabClientFactory} using the context.
 * The provide method uses the {@link Domain#getOrRegister(Class, Provider)} method to get the
 * dependencies of {@link WeblabClientFactory}.
 */
public class WeblabClientFactoryProvider implements Domain.Provider<WeblabClientFactory> {

  /** The {@link Context} to capture information about the application running. */
  public final Context context;

  /**
   * Create a new provider containing the provided context.
   *
   * @param context The context that will be passed to the {@link WeblabClientFactory} through
   *     the provider method.
   */
  public WeblabClientFactoryProvider(@NonNull final Context context) {
    this.context = context;
  }

  /**
   * Resolves or registers every dependency of the factory through the current domain, so shared
   * instances are reused.
   */
  @Override
  public WeblabClientFactory provide() {
    final Domain domain = Domain.sCurrent;
    // Note the mixed keys: this one by Class, the others by class name; registration and lookup
    // must use the same key form.
    final SessionIdGenerator sessionIdGenerator =
        domain.getOrRegister(
            SessionIdGenerator.class, new SessionIdGeneratorProvider());

    final UniqueDeviceIdManagerProvider uniqueDeviceIdManagerProvider =
        new UniqueDeviceIdManagerProvider(context);

    final UniqueDeviceIdManager uniqueDeviceIdManager =
        domain.getOrRegister(
            UniqueDeviceIdManager.class.getName(), uniqueDeviceIdManagerProvider);

    final PackageManagerExtensionsProvider packageManagerExtensionProvider =
        new PackageManagerExtensionsProvider(context);

    final PackageManagerExtensions packageManagerExtensions =
        domain.getOrRegister(
            PackageManagerExtensions.class.getName(), packageManagerExtensionProvider);

    final WeblabTriggerStoreProvider weblabTriggerStoreProvider =
        new WeblabTriggerStoreProvider(context);

    // The same trigger store is passed to every client the factory creates.
    final WeblabTriggerStore weblabTriggerStore =
            domain.getOrRegister(
                    WeblabTriggerStore.class.getName(), weblabTriggerStoreProvider);
    return new WeblabClientFactory(
        context, uniqueDeviceIdManager, sessionIdGenerator, packageManagerExtensions, weblabTriggerStore);
  }
}
