/*
 * Serves calls and queries from other apps, gating most of them on whether the calling package is
 * enabled in the current configuration. call reads the disclosure flag first and answers the
 * permission method for any caller. For other methods it loads the configuration through
 * getConfiguration and checks the caller with ApplicationSettingsProvider. It then forwards
 * delivered content to ContentHandlerService as an Intent, grants read access to the view
 * whitelist uri, or describes the selection options. query applies the same configuration and
 * caller check before returning the stored domains, and getConfiguration waits briefly on the
 * asynchronous configuration source before falling back to a bundled JSON asset.
 */
package com.amazon.aa.contenthandler.provider;

import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.aa.contenthandler.ContentHandlerService;
import com.amazon.aa.core.R;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.amazon.aa.core.common.constants.IntentConstants;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.concepts.settings.SharedPreferencesSettingsStore;
import com.amazon.aa.core.fetcher.SupportedDomainsStore;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensions;
import com.amazon.aa.core.settings.provider.ApplicationSettingsProvider;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.SettableFuture;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class InternalProvider {

    /**
     * Authority the UriMatcher accepts; together with TABLE_NAME it forms the only uri that query
     * and getType handle.
     */
    private static final String BASE_AUTHORITY = "com.amazon.aa";

    // Tracks the whitelisted domains that Assistant should act on.
    static final String TABLE_NAME = "whitelist";

    /**
     * The single column that query returns.
     */
    private static final String TABLE_COLUMN_DOMAIN = "domain";
    /**
     * Match code for the whitelist uri; it only needs to differ from UriMatcher.NO_MATCH.
     */
    public static final int CODE_WHITELIST = 1;

    /**
     * Values of the event extra that content delivery accepts; any other value makes call return
     * without recording metrics or starting the service.
     */
    private static final String EVENT_CONTENT_CHANGED = "CONTENT_CHANGED";
    private static final String EVENT_CONTENT_REFRESHED = "CONTENT_REFRESHED";
    private static final String EVENT_CONTENT_HIDDEN = "CONTENT_HIDDEN";

    /**
     * Method names that call recognises, one list per branch; matching is exact string equality
     * through List.contains.
     */
    public static final List<String> VALID_ACTION_USER_PERMISSION_NAMES = ImmutableList.of(
            "com.sec.android.app.sbrowser.webcontentsprovider.ACTION_USER_PERMISSION");
    public static final List<String> VALID_CONTENT_DELIVERY_NAMES = ImmutableList.of(
            "com.amazon.aa.ACTION_CONTENT_UPDATE",
            "com.sec.android.app.sbrowser.webcontentsprovider.ACTION_SEND");
    public static final List<String> VALID_VIEW_WHITELIST_NAMES = ImmutableList.of(
            "com.amazon.aa.provider.VIEW_WHITELIST");
    public static final List<String> VALID_SELECT_OPTIONS_NAMES = ImmutableList.of(
            "com.sec.android.app.sbrowser.webcontentsprovider.ACTION_SELECT_OPTIONS");

    /**
     * Set once in the constructor; every field is non-null after construction.
     */
    public final Context mContext;
    public final ConfigurationSource<Configuration> mConfigurationSource;
    public final UriMatcher mUriMatcher;
    public final SupportedDomainsStore mStore;
    public final PackageManagerExtensions mPackageManagerExtensions;
    public final SettingsStore mSettingsStore;
    public final AnonymousMetricsHelper mMetricsHelper;
    /**
     * When true, delivered content Intents carry an isIntegrationTest extra.
     */
    public final boolean mIsIntegrationTest;

    public InternalProvider(final Context context,
                            final SupportedDomainsStore store,
                            final ConfigurationSource<Configuration> configurationSource,
                            final SettingsStore settingsStore,
                            final AnonymousMetricsHelper anonMetricsHelper,
                            final PackageManagerExtensions packageManagerExtensions,
                            final boolean isIntegrationTest) {
        // Each dependency is checked before it is assigned, so a null argument throws a
        // NullPointerException with no message and no provider is built.
        if (context == null) {
            throw new NullPointerException();
        }
        mContext = context;

        if (store == null) {
            throw new NullPointerException();
        }
        mStore = store;

        if (configurationSource == null) {
            throw new NullPointerException();
        }
        mConfigurationSource = configurationSource;

        if (settingsStore == null) {
            throw new NullPointerException();
        }
        mSettingsStore = settingsStore;

        if (packageManagerExtensions == null) {
            throw new NullPointerException();
        }
        mPackageManagerExtensions = packageManagerExtensions;

        if (anonMetricsHelper == null) {
            throw new NullPointerException();
        }
        mMetricsHelper = anonMetricsHelper;

        mIsIntegrationTest = isIntegrationTest;

        // Unmatched uris map to NO_MATCH, which falls to the default branch in query and getType
        // and throws IllegalArgumentException.
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(BASE_AUTHORITY, TABLE_NAME, CODE_WHITELIST);

        mPackageManagerExtensions.getVersionCode();
    }

    /**
     * Method that gets called via ContentResolver by any application binding to this provider.
     *
     * @param method                the method requested by the application
     * @param extras                any additional data to support that method
     * @param callingPackageName    the package of the calling application
     * @return          a Bundle containing the result of the called method, or null if
     *                  the method was not supported or performed no work
     */
    public Bundle call(
            final String method,
            final Bundle extras,
            final String callingPackageName
    ) {
        // Empty or null method names are rejected before any settings or configuration work.
        if (TextUtils.isEmpty(method)) {
            Log.e(InternalProvider.class, "Received null or empty method, exiting");
            return null;
        }

        // The settings store must be a SharedPreferencesSettingsStore; any other implementation
        // makes this cast throw ClassCastException on every call, including the permission query.
        final boolean isDisclosureAccepted = ((SharedPreferencesSettingsStore) mSettingsStore).isDisclosureAccepted();

        // Reports whether the user has accepted the disclosure.
        if (VALID_ACTION_USER_PERMISSION_NAMES.contains(method)) {
            // This branch runs before the caller check, so even a caller that is not enabled can
            // learn whether the disclosure was accepted.
            Bundle outgoingExtras = new Bundle();
            outgoingExtras.putBoolean("permission", isDisclosureAccepted);
            return outgoingExtras;
        }

        // The configuration is fetched on each call, so a slow source can delay the call by up to
        // the 500 ms timeout before the fallback asset is used.
        final Configuration configuration = getConfiguration();
        final ApplicationSettingsProvider applicationSettings =
                new ApplicationSettingsProvider(configuration, mPackageManagerExtensions, mSettingsStore);

        // A caller that is not enabled gets null for every method below, the same result as an
        // unknown method.
        if (!applicationSettings.isApplicationEnabled(callingPackageName)) {
            Log.d(InternalProvider.class, String.format(
                    "[call] Caller %s not enabled - ignoring", callingPackageName));
            return null;
        }

        if (VALID_CONTENT_DELIVERY_NAMES.contains(method)) {
            // The Intent is built before the event is checked, but it is started only for a
            // recognised event.
            final Intent newIntent = new Intent();
            newIntent.setClass(mContext, ContentHandlerService.class);
            newIntent.putExtra("source_package", callingPackageName);

            // A content delivery call without extras has no event and is discarded.
            String event = extras != null ? extras.getString("event") : null;
            // Missing extras, a missing event or an empty event all end here with no service
            // start, and call still returns null.
            if (TextUtils.isEmpty(event)) {
                Log.w(InternalProvider.class, "Received empty or null event, discarding");
            } else {
                // url and meta are copied only when non-empty. contents itself may be absent, in
                // which case the Intent carries only the source package and any extras specific to
                // the event.
                Bundle contents = extras.getBundle("contents");
                if (contents != null) {
                    String url = contents.getString("url");
                    if (!TextUtils.isEmpty(url)) {
                        newIntent.putExtra("url", url);
                    }
                    String meta = contents.getString("meta");
                    if (!TextUtils.isEmpty(meta)) {
                        newIntent.putExtra("meta", meta);
                    }
                }

                if (mIsIntegrationTest) {
                    newIntent.putExtra("isIntegrationTest", true);
                }

                // Capture metrics for the received content event
                final MetricEvent metricEvent = mMetricsHelper.newAnonymousMetricEvent(
                        mContext, "AssistantContentProvider.Call");
                // All three counters start at zero so every recorded event carries each counter,
                // and the switch then raises exactly one. For example, a CONTENT_REFRESHED event
                // records ContentChanged 0, ContentRefreshed 1 and ContentHidden 0.
                metricEvent.addCounter("ContentChanged", 0);
                metricEvent.addCounter("ContentRefreshed", 0);
                metricEvent.addCounter("ContentHidden", 0);

                switch (event) {
                    case EVENT_CONTENT_CHANGED:
                        Log.i(InternalProvider.class, "Received CONTENT_CHANGED event");
                        metricEvent.incrementCounter("ContentChanged", 1);
                        break;
                    case EVENT_CONTENT_REFRESHED:
                        Log.i(InternalProvider.class, "Received CONTENT_REFRESHED event");
                        metricEvent.incrementCounter("ContentRefreshed", 1);
                        newIntent.putExtra("content_refreshed", true);
                        break;
                    case EVENT_CONTENT_HIDDEN:
                        Log.i(InternalProvider.class, "Received CONTENT_HIDDEN event");
                        metricEvent.incrementCounter("ContentHidden", 1);
                        // A hidden event replaces any url copied from contents with about:blank.
                        newIntent.putExtra("url", "about:blank");
                        break;
                    default:
                        Log.w(InternalProvider.class, "Received unhandled Event: " + event);
                        // Returning here skips both metric recording and the service start.
                        return null;
                }

                // Metrics are recorded before the service is started, so the event is counted even
                // if startService throws.
                mMetricsHelper.recordAnonymousMetricEvent(mContext, metricEvent);

                mContext.startService(newIntent);
            }

            // Content delivery always returns null to the caller, whether or not the service was
            // started.
            return null;
        }

        // When called with the below action, AA returns the URI of its internal view whitelist
        if (VALID_VIEW_WHITELIST_NAMES.contains(method)) {
            // Grants the caller read access to the uri so it can query it, then returns the uri's
            // string form under white_list_uri.
            mContext.grantUriPermission(callingPackageName, IntentConstants.ContentHandler.VIEW_WHITELIST_URI,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Bundle outgoingExtras = new Bundle();
            outgoingExtras.putString("white_list_uri", IntentConstants.ContentHandler.VIEW_WHITELIST_URI.toString());
            return outgoingExtras;
        }

        // Returns the content types and the domain method used for selection.
        if (VALID_SELECT_OPTIONS_NAMES.contains(method)) {
            Bundle outgoingExtras = new Bundle();
            // Echoes the caller's query_id, or -1 when the extras or the key are missing.
            outgoingExtras.putInt("query_id", extras != null ? extras.getInt("query_id", -1) : -1);
            outgoingExtras.putString("mode", "selection");
            // Lists url and meta as the content kinds accepted, the same keys the delivery branch
            // reads from contents.
            ArrayList<String> contentInfoType = new ArrayList<>();
            contentInfoType.add("url");
            contentInfoType.add("meta");
            outgoingExtras.putStringArrayList("contents_info_type", contentInfoType);
            ArrayList<String> domainMethod = new ArrayList<>();
            domainMethod.add("cp");
            outgoingExtras.putStringArrayList("domain_method", domainMethod);
            return outgoingExtras;
        }

        // Unknown method names from enabled callers end here with null.
        Log.d(InternalProvider.class, String.format("Unhandled intent action %s", method));
        return null;
    }

    /**
     * Return the Assistant configuration, falling back to the default configuration asset.
     * @return configuration
     */
    public final Configuration getConfiguration() {
        // The lock serialises configuration loads on this instance, so concurrent query and call
        // requests wait for each other's fetch or fallback.
        synchronized (this) {
            String errorMessage;
            // The callback may complete the future synchronously or later on another thread;
            // either way the timed get below picks up the result.
            final SettableFuture<Configuration> outcome = SettableFuture.create();

            mConfigurationSource.getConfiguration(new ResponseCallback<Configuration, Throwable>() {
                @Override
                public void onError(final Throwable cause) {
                    outcome.setException(cause);
                }

                @Override
                public void onSuccess(final Configuration configuration) {
                    outcome.set(configuration);
                }
            });

            try {
                // Waits at most 500 ms. A timeout, an interrupt or an error passed to onError all
                // land in the catch and trigger the asset fallback.
                return outcome.get(500, TimeUnit.MILLISECONDS);
            } catch (final Throwable cause) {
                errorMessage = "[getConfiguration]";
                Log.e(InternalProvider.class, errorMessage, cause);

                final AssetManager assetManager = mContext.getAssets();
                // The name of the asset file comes from a string resource.
                final String configurationName = mContext.getString(R.string.default_configuration);

                Scanner scanner = null;
                try {
                    // The \\A delimiter makes next() return the whole stream as one token. An
                    // empty asset yields an empty string, which JSONObject rejects, so control
                    // goes to the inner catch.
                    scanner = new Scanner(assetManager.open(configurationName), StandardCharsets.UTF_8.name()).useDelimiter("\\A");
                    final String jsonString = scanner.hasNext() ? scanner.next() : "";

                    // Wraps the parsed JSON in an AssetConfiguration and builds the Configuration
                    // from its mSource.
                    return new Configuration(new AssetConfiguration(new JSONObject(jsonString)).mSource);
                } catch (Throwable e) {
                    errorMessage = "[getDefaultConfiguration]";
                    Log.e(InternalProvider.class, errorMessage, e);
                    // When both the source and the asset fail, callers get a RuntimeException,
                    // which neither call nor query catches.
                    throw new RuntimeException("The default configuration not fetch", e);
                } finally {
                    if (scanner != null) {
                        // Closing the scanner also closes the asset stream it wraps.
                        scanner.close();
                    }
                }
            }
        }
    }

    /**
     * Returns a new Cursor over the whitelisted domains for the calling application.
     *
     * @param uri                   The uri of the table to query
     * @param callingPackageName    the package of the calling application
     * @return        A cursor containing the results of that query
     */
    public Cursor query(
            final Uri uri,
            final String callingPackageName
    ) {

        // Same configuration fetch and caller check as call; a caller that is not enabled gets a
        // null cursor rather than an exception.
        final Configuration configuration = getConfiguration();
        final ApplicationSettingsProvider applicationSettings =
                new ApplicationSettingsProvider(configuration, mPackageManagerExtensions, mSettingsStore);

        if (!applicationSettings.isApplicationEnabled(callingPackageName)) {
            Log.i(InternalProvider.class, String.format(
                        "[query] Caller %s not authorized - ignoring", callingPackageName));
            return null;
        }

        switch (mUriMatcher.match(uri)) {
            case CODE_WHITELIST:
                // Reads every row of the domain column from the store's database with no selection
                // or ordering; the caller owns the returned cursor and must close it.
                return mStore.mDatabaseHelper.getReadableDatabase().query(
                        TABLE_NAME, new String[]{TABLE_COLUMN_DOMAIN},
                        null, null, null, null, null);

            default:
                throw new IllegalArgumentException("The provided uri is not supported.");

        }
    }

    /**
     * Returns the MIME type of the whitelist table.
     *
     * @param uri the uri of the table
     * @return the MIME type of the rows the uri names
     */
    public String getType(final Uri uri) {
        // Same mapping as the outer provider's getType: the whitelist uri returns a dir MIME type
        // and anything else throws.
        switch (mUriMatcher.match(uri)) {
            case CODE_WHITELIST:
                return "vnd.android.cursor.dir/vnd.com.amazon.aa." + TABLE_NAME;
            default:
                throw new IllegalArgumentException("The provided uri is not supported.");
        }
    }

    /**
     * Concrete JsonConfiguration over a parsed JSON object; getConfiguration uses it to read the
     * bundled default asset.
     */
    public static class AssetConfiguration extends JsonConfiguration {
        public AssetConfiguration(final JSONObject jsonObject) {
            super(jsonObject);
        }
    }
}
