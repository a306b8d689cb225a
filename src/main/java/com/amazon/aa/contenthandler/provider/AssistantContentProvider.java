/*
 * Exposes a domain list and a method-call interface to other apps as an Android ContentProvider,
 * and hands all real work to an InternalProvider. onCreate pulls each dependency from the shared
 * Domain.sCurrent registry, passes them to an InternalProviderFactory, and stores the result in
 * mProvider. query, call and getType all read mProvider, so they rely on onCreate having run
 * first. query and call pass the caller's package from getCallingPackage so the delegate can
 * decide whether that caller is enabled, while insert, update and delete change nothing.
 */
package com.amazon.aa.contenthandler.provider;

import android.annotation.SuppressLint;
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
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.fetcher.SupportedDomainsStore;
import com.amazon.aa.core.fetcher.SupportedDomainsStoreProvider;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensions;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensionsProvider;

@SuppressLint({ "ExportedContentProvider", "Registered" })
public class AssistantContentProvider extends ContentProvider {

    // Created once in onCreate and read by getType, query and call, none of which checks it for
    // null.
    public InternalProvider mProvider;

    /**
     * Initialize the content provider dependencies.
     *
     * @return true if initialization succeeded
     */
    @Override
    public synchronized boolean onCreate() {
        // Each dependency below is fetched from this shared registry under a key, together with a
        // provider that can build it; one key is a Class object and the rest are class names.
        final Domain domain = Domain.sCurrent;

        // Setup SupportedDomainsStore
        final SupportedDomainsStore store = domain
            .getOrRegister(SupportedDomainsStore.class, new SupportedDomainsStoreProvider(getContext()));

        // Setup Configuration
        final ConfigurationSource<Configuration> source =
                (ConfigurationSource<Configuration>) domain.getOrRegister(
                        TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
                        new TopLevelConfigurationSourceProvider(getContext())
                );

        final SettingsStore settingsStore = domain.getOrRegister(SettingsStore.class.getName(), new SettingsStoreProvider(getContext()));

        // Setup InternalProviderFactory
        final InternalProviderFactory providerFactory = domain
                .getOrRegister(InternalProviderFactory.class.getName(), new InternalProviderFactoryProvider());

        // Setup AnonymousMetricsHelper
        final MetricsHelperFactory metrics = domain.getOrRegister(MetricsHelperFactory.class.getName(), new MetricsHelperFactoryProvider());

        // Setup PackageManagerExtensions
        final PackageManagerExtensions pkgManagerExtensions = domain
                .getOrRegister(PackageManagerExtensions.class.getName(), new PackageManagerExtensionsProvider(getContext()));

        // All six dependencies must be non-null here, since the InternalProvider constructor
        // throws NullPointerException on any null. The metrics factory is reduced to its anonymous
        // helper, and the final false marks this as a provider not running an integration test.
        mProvider = providerFactory
                .createProvider(getContext(), store, source, settingsStore, metrics.getAnonymousMetricsHelper(), pkgManagerExtensions, false);

        // Always reports success; a failure in the steps above surfaces as an exception instead.
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Writes are not supported: delete and update report zero rows, and insert returns no uri.
        return 0;
    }

    @Override
    public String getType(Uri uri) {

        // Only the whitelist uri matches; the dir MIME type tells clients the uri names a set of
        // rows, and any other uri throws.
        switch (mProvider.mUriMatcher.match(uri)) {
            case InternalProvider.CODE_WHITELIST:
                return "vnd.android.cursor.dir/vnd.com.amazon.aa." +
                        InternalProvider.TABLE_NAME;
            default:
                throw new IllegalArgumentException("The provided uri is not supported.");

        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection,
                                     String selection, String[] selectionArgs, String sortOrder) {
        // Runs under the same lock as onCreate and call, so queries and calls are served one at a
        // time. Projection, selection, arguments and sort order are not passed on, so a matching
        // query always returns the full domain column.
        return mProvider.query(uri, getCallingPackage());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Method that gets called by any application binding to this ContentProvider.
     *
     * @param method    the method requested by the application
     * @param arg       the arguments supplied to that method
     * @param extras    any additional data to support that method
     * @return          a Bundle containing the result of the called method
     */
    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        // Like query, this forwards the caller's package name; the arg string is not forwarded, so
        // only method and extras shape the result.
        return mProvider.call(method, extras, getCallingPackage());
    }
}
