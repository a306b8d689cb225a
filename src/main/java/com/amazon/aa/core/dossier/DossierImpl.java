/*
 * Resolves an associates tag for a platform by deriving a partner, an upper-case marketplace, a
 * browser code and a program code, then asking the AssociatesTagStore for a tag asynchronously. A
 * default tag, chosen per marketplace or else globally, is passed to the store as an option and is
 * also what the caller receives whenever the store reports an error or an empty tag. As a result,
 * the caller's callback only ever gets onSuccess from this path. getTagTitan runs getTag with no
 * contextual input and then turns the tag into a relative query string with a Titan subtag.
 */
package com.amazon.aa.core.dossier;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.callback.SuccessCallback;
import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.validate.Validator;
import com.amazon.aa.core.concepts.dossier.DossierConfiguration;
import com.amazon.aa.core.concepts.dossier.PackageInfo;
import com.amazon.aa.core.concepts.interfaces.Dossier;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.dossier.attributesconfig.AttributesCodesConfig;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.util.Locale;

/**
 * Implements a dossier, which resolves associates tags through the {@link AssociatesTagStore} and falls back to the
 * configured default tag.
 */
public class DossierImpl implements Dossier {
    /** Subtag Builder Factory that is used to create subtag builders. */
    public final AssociatesSubtagBuilder.Factory associatesSubtagBuilderFactory;
    /**
     * Queried once per getTag call; its errors and empty answers are absorbed by getTag rather
     * than passed on.
     */
    public final AssociatesTagStore associatesTagStore;
    /**
     * Supplies the per-package settings, the default browser code, and the per-marketplace and
     * global default tags.
     */
    public final DossierConfiguration dossierConfiguration;

    /**
     * Each argument is checked in order before any field is assigned, so a null throws a
     * NullPointerException naming that parameter.
     */
    public DossierImpl(@NonNull final AssociatesSubtagBuilder.Factory associatesSubtagBuilderFactory,
                @NonNull final AssociatesTagStore associatesTagStore,
                @NonNull final DossierConfiguration dossierConfiguration) {
        if (associatesSubtagBuilderFactory == null) {
            throw new NullPointerException("associatesSubtagBuilderFactory is marked non-null but is null");
        }
        if (associatesTagStore == null) {
            throw new NullPointerException("associatesTagStore is marked non-null but is null");
        }
        if (dossierConfiguration == null) {
            throw new NullPointerException("dossierConfiguration is marked non-null but is null");
        }

        this.associatesSubtagBuilderFactory = associatesSubtagBuilderFactory;
        this.associatesTagStore = associatesTagStore;
        this.dossierConfiguration = dossierConfiguration;
    }

    /**
     * Gets an associates tag for the given platform and optional contextual input.
     *
     * @param platformInfo {@link PlatformInfo} that includes the information about device and software
     * @param contextualInput optional context information; its app package may override the partner
     * @param responseCallback the callback is supplied with the tag from the store, or with the default tag when the
     *                         store fails or returns no tag
     */
    public void getTag(@NonNull final PlatformInfo platformInfo,
                       @Nullable final ContextualInput contextualInput,
                       @NonNull final SuccessCallback<String> responseCallback) {
        // Both required arguments fail fast, synchronously, before the store is contacted;
        // contextualInput alone may be null.
        if (platformInfo == null) {
            throw new NullPointerException();
        } else if (responseCallback == null) {
            throw new NullPointerException();
        }

        // A null contextual input skips the package lookup, and a null lookup result is then
        // treated the same way below.
        final PackageInfo packageInfo = contextualInput == null ? null :
                dossierConfiguration.mPackages.get(contextualInput.appPackageName);
        // A package's partnerId overrides the platform partner only when it is non-empty; for
        // example, a package whose partnerId is "" keeps platformInfo.partner.
        final String partner = packageInfo == null || TextUtils.isEmpty(
                JsonConfiguration.valueAsType(packageInfo.mSource, "partnerId", String.class))
                ? platformInfo.partner
                : JsonConfiguration.valueAsType(packageInfo.mSource, "partnerId", String.class);
        // Locale.US keeps the upper-casing independent of the device locale.
        final String marketplace = platformInfo.marketplaceLocale.toUpperCase(Locale.US);

        final String browser;
        // An empty browser name, or one with no non-empty code in the "browser" attribute map,
        // falls back to the default code; the name is lower-cased first, so "Chrome" is looked up
        // as "chrome".
        if (TextUtils.isEmpty(platformInfo.browser)) {
            browser = dossierConfiguration.getDefaultBrowserPlatformCode();
        } else {
            if (TextUtils.isEmpty( AttributesCodesConfig.ATTRIBUTES_CODES_MAP.get("browser").get(platformInfo.browser.toLowerCase(Locale.US)))) {
                browser = dossierConfiguration.getDefaultBrowserPlatformCode();
            } else {
                browser = AttributesCodesConfig.ATTRIBUTES_CODES_MAP.get("browser").get(platformInfo.browser.toLowerCase(Locale.US));
            }
        }

        // The platform's program code is kept only when the partner was not overridden by a
        // package, with null read as ""; an overriding partner always gets "".
        final String programCode = partner.equals(platformInfo.partner) ? platformInfo.programCode == null ? "" : platformInfo.programCode : "";
        final long requestTimestamp = System.currentTimeMillis();
        final String defaultTag;
        
        // The default-tag map is keyed by lower-case marketplace, so marketplace "US" is checked
        // as "us"; an absent key falls back to the global default tag.
        if (dossierConfiguration.getDefaultTagByMarketplace().containsKey(marketplace.toLowerCase())) {
            defaultTag = dossierConfiguration.getDefaultTagByMarketplace().get(marketplace.toLowerCase());
        } else {
            defaultTag = dossierConfiguration.getDefaultTag();
        }
        // The default tag must be present before the store call, since it is the fallback for both
        // store callbacks.
        Validator.sSingleton.notNullOrEmpty("defaultTag", defaultTag);

        AssociatesTagStore.StoreOptions storeOptions = new AssociatesTagStore.StoreOptions(requestTimestamp, Optional.of(defaultTag));
        associatesTagStore.getTag(partner, marketplace, browser, programCode, storeOptions, new ResponseCallback<String, Throwable>() {
            @Override
            public void onSuccess(@Nullable String tag) {
                // A null or empty tag from the store is logged and replaced by the default tag.
                if (Strings.isNullOrEmpty(tag)) {
                    Log.e(DossierImpl.class, "[GetTag] fetching null or empty tag from the AssociatesTagStore");
                    responseCallback.onSuccess(defaultTag);
                } else {
                    responseCallback.onSuccess(tag);
                }
            }

            @Override
            public void onError(@NonNull final Throwable error) {
                // Store errors are logged but not forwarded; the caller still receives onSuccess,
                // with the default tag.
                Log.e(DossierImpl.class,"[GetTag] Error fetching tag from the AssociatesTagStore", error);
                responseCallback.onSuccess(defaultTag);
            }
        });
    }

    /**
     * Because contextual input is null here, the partner always comes from platformInfo and its
     * program code is kept; the tag arrives first, and only then is the subtag built. For example,
     * tag "abc" and subtag "xyz" yield "/?tag=abc&ascsubtag=xyz".
     */
    public void getTagTitan(@NonNull final PlatformInfo platformInfo,
                            @NonNull final String installationLocale,
                            @NonNull final SuccessCallback<String> responseCallback) {

        getTag(platformInfo, null, new SuccessCallback<String>() {
            @Override
            public void onSuccess(@Nullable String tag) {
                // A fresh builder is taken per call, and platform, feature and lower-cased locale
                // are set on it before buildSubtag is called.
                final AssociatesSubtagBuilder associatesSubtagBuilder = associatesSubtagBuilderFactory.getAssociatesSubtagBuilder();
                associatesSubtagBuilder.mPlatformInfo = platformInfo;
                associatesSubtagBuilder.mFeatureName = SubtagFeatureComponents.FeatureName.Titan;
                associatesSubtagBuilder.mInstallationLocale = installationLocale.toLowerCase(Locale.US);

                final String subtag = associatesSubtagBuilder.buildSubtag();
                String pageUrl = "/?tag=" + tag + "&ascsubtag=" + subtag;
                responseCallback.onSuccess(pageUrl);
            }
        });
    }
}
