/*
 * Serves an InternalProvider through Android's ContentProvider API. onCreate takes each
 * collaborator from the shared current Domain, hands them to an InternalProviderFactory, and
 * stores the built provider in mProvider. query, call and getType then delegate to it, while
 * insert, delete and update change nothing. query and call share the instance lock with onCreate,
 * so they cannot run while setup is in progress.
 */
package com.amazon.aa.contenthandler.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.metrics.MetricsHelperFactoryProvider;
import com.amazon.aa.core.builder.settings.SettingsStoreProvider;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.fetcher.SupportedDomainsStore;
import com.amazon.aa.core.fetcher.SupportedDomainsStoreProvider;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensions;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensionsProvider;

/**
 * A provider exposing the functionality offered by the content handler plugin on a field.
 */
public class IntegrationTestContentProvider extends ContentProvider {
  /**
   * Set once by onCreate and read by every delegating method; it is null until onCreate has
   * finished.
   */
  private InternalProvider mProvider;

  /**
   * {@inheritDoc}
   *
   * <p>This method gets the required objects from the current domain, registering their
   * providers if needed, to construct the main Internal Provider object
   * </p>
   */
  @Override
  public synchronized boolean onCreate() {
    // All lookups below go through this one domain, so instances registered here are shared with
    // other code using the same domain.
    Domain domain = Domain.sCurrent;

    SupportedDomainsStoreProvider supportedDomainsStoreProvider =
        new SupportedDomainsStoreProvider(getContext());
    SupportedDomainsStore supportedDomainsStore = domain
        .getOrRegister(SupportedDomainsStore.class, supportedDomainsStoreProvider);

    TopLevelConfigurationSourceProvider topLevelConfigurationSourceProvider =
        new TopLevelConfigurationSourceProvider(getContext());
    // Keyed by a name string rather than a Class, so the configuration source is found only under
    // that exact name.
    ConfigurationSource topLevelConfigurationSource = domain
        .getOrRegister(TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
            topLevelConfigurationSourceProvider);


    SettingsStoreProvider settingsStoreProvider = new SettingsStoreProvider(getContext());
    SettingsStore settingsStore = domain.getOrRegister(SettingsStore.class, settingsStoreProvider);

    InternalProviderFactoryProvider internalProviderFactoryProvider =
        new InternalProviderFactoryProvider();
    InternalProviderFactory internalProviderFactory =
        domain.getOrRegister(InternalProviderFactory.class, internalProviderFactoryProvider);

    MetricsHelperFactoryProvider metricsHelperFactoryProvider = new MetricsHelperFactoryProvider();
    MetricsHelperFactory metricsFactory =
        domain.getOrRegister(MetricsHelperFactory.class, metricsHelperFactoryProvider);

    // Keyed by the class's name string, not the Class object used in the lookups above, so only
    // entries registered under that string match.
    PackageManagerExtensions packageManagerExtensions = domain.getOrRegister(
        PackageManagerExtensions.class.getName(), new PackageManagerExtensionsProvider(getContext()));

    // Every collaborator must be obtained before this call. Metrics go through the anonymous
    // helper, not a per-user one.
    mProvider =  internalProviderFactory .createProvider(getContext(), supportedDomainsStore,
        topLevelConfigurationSource, settingsStore, metricsFactory.getAnonymousMetricsHelper(),
        packageManagerExtensions, true);

    // Returning true reports to Android that the provider loaded.
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    // Projection, selection, selectionArgs and sortOrder are all dropped; only the URI and a null
    // second argument reach the internal provider.
    return mProvider.query(uri, null);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized Bundle call(String method, String arg, Bundle extras) {
    //We extract the caller package name
    final String callerPackageName = extras.getString("packageName");

    // arg is not forwarded. A null extras bundle throws NullPointerException on the line above,
    // and a missing "packageName" entry passes null as the caller name.
    return mProvider.call(method, extras, callerPackageName);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getType(Uri uri) {
    // Unlike query and call, this does not take the instance lock.
    return mProvider.getType(uri);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Uri insert(Uri uri, ContentValues values) {
    // Inserts are not supported; null means no row URI was created.
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    // Nothing is deleted, so zero rows are reported.
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    // Nothing is updated, so zero rows are reported.
    return 0;
  }
}
