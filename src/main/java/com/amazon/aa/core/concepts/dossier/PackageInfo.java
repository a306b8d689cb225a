package com.amazon.aa.core.concepts.dossier;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.amazon.aa.core.concepts.configuration.PackageInfoBase;

import org.json.JSONObject;

/**
 * Represents a package entry from the configuration file.
 */
public class PackageInfo extends PackageInfoBase {
    private static final String DEEP_LINK_PACKAGE_KEY = "deepLinkPackage";

    private static final String DEEP_LINK_ACTION_KEY = "deepLinkAction";

    private static final String IS_BROWSER_KEY = "isBrowser";

    /**
     * Constructor.
     *
     * @param source {@link JSONObject} which has the content of the configuration.
     */
    public PackageInfo(@NonNull final JSONObject source) {
        super(source);
    }

    /**
     * @return Deep link action string, or {@code null} if no value was specified in configuration.
     */
    @Nullable
    public String getDeepLinkAction() {
        return JsonConfiguration.valueAsType(
                mSource,
                DEEP_LINK_ACTION_KEY,
                String.class);
    }

    /**
     * @return Deep link package string, or {@code null} if no value was specified in configuration.
     */
    @Nullable
    public String getDeepLinkPackage() {
        return JsonConfiguration.valueAsType(
                mSource,
                DEEP_LINK_PACKAGE_KEY,
                String.class);
    }

    /**
     * @return whether this package is a browser; {@code true} if not configured.
     */
    @NonNull
    public Boolean getIsBrowser() {
        // A missing "isBrowser" key counts as a browser, so only an explicit false excludes a
        // package.
        final Boolean isBrowser = JsonConfiguration.valueAsType(mSource,
                IS_BROWSER_KEY,
                Boolean.class);
        // Never returns null, which matches the NonNull annotation.
        return isBrowser == null ? Boolean.TRUE : isBrowser;
    }
}
