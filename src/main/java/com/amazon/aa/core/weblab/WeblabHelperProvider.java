package com.amazon.aa.core.weblab;

import android.content.Context;

import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.builder.metrics.MetricsHelperFactoryProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.metrics.MetricsHelperFactory;

import lombok.NonNull;

/**
 * Provides an instance of {@link WeblabHelper} using the context.
 * The provide method uses the {@link Domain#getOrRegister(Class, Domain.Provider)} method to get the
 * runtime, the {@link WeblabClientFactory} and the {@link MetricsHelperFactory}.
 *
 * WeblabHelper requires the following dependencies to be registered through the constructor.
 * <ul>
 *   <li>A {@link Context} to be used for fetching weblabs and generating metrics</li>
 *   <li>A {@link WeblabClientFactory} to generate {@link WeblabClient} instances for every marketplace</li>
 *   <li>A {@link com.amazon.aa.core.concepts.interfaces.Runtime} to fetch the platform info</li>
 *   <li>An AnonymousMetricsHelper for any anonymous metric related operation</li>
 * </ul>
 */
public class WeblabHelperProvider implements Domain.Provider<WeblabHelper> {

  /** The {@link Context} to capture information about the application running. */
  public final Context context;

  /**
   * Create a new provider containing the provided context.
   *
   * @param context The context that will be passed to the WeblabHelper through
   *     the provider method.
   */
  public WeblabHelperProvider(@NonNull final Context context) {
    this.context = context;
  }

  /**
   * Resolves runtime, weblab client factory and metrics helper factory from the current domain,
   * registering each on first use.
   */
  @Override
  public WeblabHelper provide() {
    final Domain domain = Domain.sCurrent;
    // Runtime is keyed by Class while the others use class names; reuse of an existing
    // registration depends on matching the key form.
    final com.amazon.aa.core.concepts.interfaces.Runtime runtime =
        domain.getOrRegister(
            com.amazon.aa.core.concepts.interfaces.Runtime.class, new RuntimeProvider(context));

    final WeblabClientFactoryProvider weblabClientFactoryProvider = new WeblabClientFactoryProvider(context);

    // Registering under the class name makes one factory, and so one client cache per locale,
    // shared by all helpers.
    final WeblabClientFactory weblabClientFactory =
        domain.getOrRegister(
                WeblabClientFactory.class.getName(), weblabClientFactoryProvider);

    final MetricsHelperFactoryProvider metricsHelperFactoryProvider = new MetricsHelperFactoryProvider();

    final MetricsHelperFactory metricsHelperFactory =
            domain.getOrRegister(
                    MetricsHelperFactory.class.getName(), metricsHelperFactoryProvider);

    // Only the anonymous helper is taken from the metrics factory, as WeblabHelper records only
    // anonymous events.
    return new WeblabHelper(
        context,
        weblabClientFactory,
        runtime,
        metricsHelperFactory.getAnonymousMetricsHelper());
  }
}
