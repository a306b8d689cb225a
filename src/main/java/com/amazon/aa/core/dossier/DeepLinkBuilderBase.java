package com.amazon.aa.core.dossier;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.amazon.aa.core.concepts.dossier.PackageInfo;
import com.google.common.collect.ImmutableSet;

import java.util.List;

/**
 * Provides base class that implements the common builder methods used by the various types of
 * {@link DeepLinkBuilderBase} builders.
 *
 * @param <T> is the builder-type, used to support derived types.
 */
public abstract class DeepLinkBuilderBase<T extends DeepLinkBuilderBase> {

    /**
     * The packages recognised as native shopping apps when resolving deeplink intents.
     */
    public final static ImmutableSet<String> AMAZON_MOBILE_SHOPPING_PACKAGES = ImmutableSet.of(
            "com.amazon.mShop.android.shopping",
            "com.amazon.mShop.android",
            "fr.amazon.mShop.android",
            "uk.amazon.mShop.android",
            "de.amazon.mShop.android",
            "jp.amazon.mShop.android",
            "in.amazon.mShop.android.shopping",
            "cn.amazon.mShop.android");

    /**
     * Query parameter names used on the deeplinks.
     */
    private static final String REF_MARKER_PARAM = "ref";
    private static final String TTL_PARAM = "ttl";
    private static final String ASSOCIATE_TAG_PARAM = "tag";
    private static final String ASSOCIATE_SUB_TAG_PARAM = "ascsubtag";

    /**
     * A reference to the context object passed into the builder.
     */
    public final Context mContext;

    /**
     * The package/app to open when constructing deeplinks.
     */
    public String mPackageName;

    /**
     * Reference marker.
     */
    public String mRefMarker;

    /**
     * Provides access to the package manager.
     */
    public final PackageManager mPackageManager;

    /**
     * TTL of the deeplink in seconds, -1 when not set.
     */
    public int mTimeToLiveSec = -1;

    /**
     * The association tag.
     */
    public String mAssociateTag;

    /**
     * The builder used to construct the association subtag.
     */
    public final AssociatesSubtagBuilder mAssociateSubtagBuilder;

    /**
     * Flag that indicates whether or not the deeplink is intended to be launch in
     * an in-app-browser. This flag is defaulted to false.
     */
    public boolean mIsInAppBrowser = false;

    /**
     * The Native authority.
     */
    public String mAuthority;

    /**
     * True if the deeplink is intended to be opened with a native shopping app.
     */
    public boolean mUseNative;

    /**
     * The {@link PackageInfo} to decorate the DeepLink with.
     */
    public PackageInfo mPackageInfo;

    public DeepLinkBuilderBase(final AssociatesSubtagBuilder associatesSubtagBuilder,
                        final PackageManager packageManager,
                        final Context context) {

        if (associatesSubtagBuilder == null) {
            throw new NullPointerException("associatesSubtagBuilder is marked non-null but is null");
        }

        if (packageManager == null) {
            throw new NullPointerException("packageManager is marked non-null but is null");
        }

        if (context == null) {
            throw new NullPointerException("context is marked non-null but is null");
        }

        mAssociateSubtagBuilder = associatesSubtagBuilder;
        mPackageManager = packageManager;
        mContext = context;
    }

    /**
     * Decorates the given {@link Uri.Builder} with properties common to all deep-links.
     * <p>
     * These properties include:
     * <ul>
     * <li>The ref marker string.</li>
     * <li>The link Time-To-Live (TTL).</li>
     * <li>The subtag string.</li>
     * <li>The association tag string.</li>
     * </ul>
     *
     * @param builder   The builder being updated.
     * @param subTagStr The subtag to decorate om the link.
     */
    public void appendBaseQueryParameters(final Uri.Builder builder, final String subTagStr) {
        if (mRefMarker != null) {
            builder.appendQueryParameter(REF_MARKER_PARAM, mRefMarker);
        }

        // A TTL of -1 means it was never set, so the ttl parameter is omitted. Any other value,
        // including 0 or other negatives, is appended.
        if (mTimeToLiveSec != -1) {
            builder.appendQueryParameter(TTL_PARAM, String.valueOf(mTimeToLiveSec));
        }

        // Null and empty values are both skipped, so a link never carries an empty tag or
        // ascsubtag parameter.
        if (mAssociateTag != null && !mAssociateTag.isEmpty()) {
            builder.appendQueryParameter(ASSOCIATE_TAG_PARAM, mAssociateTag);
        }

        if (subTagStr != null && !subTagStr.isEmpty()) {
            builder.appendQueryParameter(ASSOCIATE_SUB_TAG_PARAM, subTagStr);
        }
    }

    /**
     * Builds the associates subtag corresponding to a browser string.
     */
    public String buildBrowserSubTag() {
        // This changes the shared subtag builder. Later builds keep the Browser source until it is
        // set again.
        mAssociateSubtagBuilder.mDeepLinkSource = SubtagFeatureComponents.DeepLinkSource.Browser;

        // Build AscSubtag
        return mAssociateSubtagBuilder.buildSubtag();
    }

    /**
     * Builds the associates subtag corresponding to a native application string.
     */
    public String buildNativeSubTag() {
        // This changes the shared subtag builder. Later builds keep the Native source until it is
        // set again.
        mAssociateSubtagBuilder.mDeepLinkSource = SubtagFeatureComponents.DeepLinkSource.Native;

        // Build AscSubtag
        return mAssociateSubtagBuilder.buildSubtag();
    }

    /**
     * Returns a default display bundle if Android version >= Android O.
     */
    public Bundle createDefaultDisplayBundle() {
        // Check for Android Version O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Set Launch DisplayId to the id of the default display.
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            ActivityOptions activityOptions = ActivityOptions.makeBasic();
            // Pins the launch to the default display. Below API level O this returns null, so
            // callers must accept a null options bundle.
            activityOptions.setLaunchDisplayId(wm.getDefaultDisplay().getDisplayId());
            return activityOptions.toBundle();
        }
        return null;
    }

    /**
     * Decorates the package information on a given target intent.
     */
    public void decorateIntentWithPackageInfo(Intent outputIntent) {
        // Package info takes priority over mPackageName. It sets both the action and the package,
        // while the fallback sets only the package, which may be null.
        if (null != mPackageInfo) {
            // If package info was provided, use its deeplink details for the intent
            outputIntent.setAction(mPackageInfo.getDeepLinkAction());
            outputIntent.setPackage(mPackageInfo.getDeepLinkPackage());
        } else {
            outputIntent.setPackage(mPackageName);
        }
    }

    /**
     * Checks if intent has a matching shopping packages. Call this method only before launching
     * native deeplink intent.
     *
     * @param intent The package-less intent to check against.
     * @return True when one of the Amazon shopping apps (i.e. US main, jp main, etc) can handle
     * the intent.
     */
    public boolean isNativeShoppingEnabled(Intent intent) {
        // The intent should have no package set. With a package fixed, only that app would
        // resolve, and the check against the known shopping packages would mean little.
        final List<ResolveInfo> resolveInfos =
                mPackageManager.queryIntentActivities(intent, 0 /*flags*/);

        if (resolveInfos == null || resolveInfos.size() == 0) {
            return false;
        }

        for (ResolveInfo resolveInfo : resolveInfos) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            // Entries without activity info are skipped instead of counting as a match.
            if (activityInfo != null) {
                if (AMAZON_MOBILE_SHOPPING_PACKAGES.contains(activityInfo.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Builder Methods

    /**
     * Sets the intended package name for the DeepLink.
     */
    public T withPackageName(final String packageName) {
        mPackageName = packageName;
        return self();
    }

    /**
     * Sets the native authority string.
     */
    public T withAuthority(final String authority) {
        mAuthority = authority;
        return self();
    }

    /**
     * Sets the whether or not the DeepLink is intended to be launched by an in-app-browser.
     *
     * @param isInAppBrowser True if the deeplink is intended to be opened with an in-app-browser.
     * @return Builder with updated in-app-browser setting.
     */
    public T withInAppBrowser(final boolean isInAppBrowser) {
        mIsInAppBrowser = isInAppBrowser;
        return self();
    }

    /**
     * Sets the PackageInfo for the DeepLink.
     *
     * @param packageInfo The PackageInfo to use.
     * @return Builder with updated PackageInfo.
     */
    public T withPackageInfo(final PackageInfo packageInfo) {
        mPackageInfo = packageInfo;
        return self();
    }

    /**
     * Adds a use-native flag that can enable deep-links to attempt and launch a native shopping
     * application.
     *
     * @param useNative True will enable the deeplink to attempt and launch a native shopping
     *                  application if one is available.
     * @return Builder with updated native shopping app flag.
     */
    public T withUseNative(final boolean useNative) {
        mUseNative = useNative;
        return self();
    }

    /**
     * Sets the associate tag the links carry.
     */
    public T withAssociateTagInUrl(final String associateTag) {
        mAssociateTag = associateTag;
        return self();
    }

    public boolean getUseNative() {
        return mUseNative;
    }

    /**
     * Wraps the link in a pending intent: a native link opens in the shopping app; a browser link
     * opens in the app's own browser when the match came from it, else in the browser the match
     * came from.
     */
    public PendingIntent buildPendingIntent(final Uri uri, final boolean nativeDeepLink) {
        final Intent intent;
        if (!nativeDeepLink && mIsInAppBrowser) {
            intent = new Intent("com.amazon.aa.web_browser.ACTION_WEB_BROWSER");
            intent.putExtra("com.amazon.aa.web_browser.WebBrowserActivity.QUERY", uri.toString());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!nativeDeepLink) {
                decorateIntentWithPackageInfo(intent);
                intent.putExtra("com.android.browser.application_id", mPackageName);
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The in-app browser's links differ only in an extra, which does not tell pending intents apart: the link
        // itself, as request code, gives each its own.
        return PendingIntent.getActivity(mContext, uri.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, createDefaultDisplayBundle());
    }

    /**
     * Subclasses return themselves so the chained setters keep the subclass type.
     */
    public abstract T self();
}
