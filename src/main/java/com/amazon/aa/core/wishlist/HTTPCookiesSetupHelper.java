package com.amazon.aa.core.wishlist;

import android.os.Bundle;
import android.util.Log;

import com.amazon.aa.core.common.MarketplaceUtils;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.concepts.cookies.HTTPCookiesSetupHelperConfiguration;
import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A class that fetches authentication and session information required by HTTP calls to various marketplaces.
 */
public class HTTPCookiesSetupHelper {
    private final TokenManagement mTokenManagement; // MAP SDK interface for getting access to authentication cookies
    private final CookieManager mCookieManager; // Java interface for setting cookies
    private final MAPAccountManager mMAPAccountManager;
    private final HTTPCookiesSetupHelperConfiguration mHTTPCookiesSetupHelperConfiguration;
    /**
     * Rebuilt on every setupCookies call for the marketplace given in that call, so it always
     * reflects the most recent call's marketplace.
     */
    private Set<String> mAllowedCookieNames; // All cookies MAP SDK can return which we allow to be set

    /**
     * Constructs a @c HTTPCookiesSetupHelper
     *
     * @param tokenManagement                      MAP SDK object for retrieving authentication cookies, must
     *                                             not be null.
     * @param accountManager                       MAP SDK object for retrieving user accounts, must
     *                                             not be null.
     * @param cookieManager                        Java object for storing cookies, must not be null.
     * @param httpCookiesSetupHelperConfiguration  Config related to what cookies will be set.
     */
    public HTTPCookiesSetupHelper(final TokenManagement tokenManagement,
                                  final MAPAccountManager accountManager,
                                  final CookieManager cookieManager,
                                  final HTTPCookiesSetupHelperConfiguration httpCookiesSetupHelperConfiguration) {
        mTokenManagement = Preconditions.checkNotNull(tokenManagement);
        mMAPAccountManager = Preconditions.checkNotNull(accountManager);
        mCookieManager = Preconditions.checkNotNull(cookieManager);
        mHTTPCookiesSetupHelperConfiguration = Preconditions.checkNotNull(httpCookiesSetupHelperConfiguration);
    }

    /**
     * This method gets session and authentication cookies for a specified marketplace from the MAP SDK and stores the cookies.
     * All the cookies from the MAP SDK will be rejected except those in the allowed cookie name set.
     * The callback returns to caller the bundle from the MAP SDK, or null if retrieving
     * the cookies failed. The actual cookies are stored internally inside Java's @c CookieHandler.
     *
     * @param marketplaceLocale Must be a non-null locale
     *                         e.g. "jp_jp", "us_en", etc.
     * @param callback          Must not be null.
     */
    public void setupCookies(final String marketplaceLocale, final ResponseCallback<Bundle, Throwable> callback) {
        // The allowed-name set is built before the token request starts, so it is ready when the
        // asynchronous callback filters the returned cookies.
        setupAllowedCookiesSet(Preconditions.checkNotNull(marketplaceLocale));
        Preconditions.checkNotNull(callback);

        final String marketplaceDomain = MarketplaceUtils.convertMarketplaceLocaleToDomain(marketplaceLocale);
        mTokenManagement.getCookies(mMAPAccountManager.getAccount(), marketplaceDomain, new Bundle(),
                new Callback() {
                    @Override
                    public void onSuccess(final Bundle bundle) {

                        // Cookies unsuccessfully retrieved
                        if (bundle.containsKey("com.amazon.dcp.sso.ErrorCode")
                                || bundle.containsKey("com.amazon.dcp.sso.ErrorMessage")) {
                           // A bundle with an error key goes down the error path even though it
                           // arrived through onSuccess.
                           onError(bundle);
                        } else {
                            // Get all keys (one key holds one cookie) from bundle
                            final String[] cookies = bundle.getStringArray(
                                    "com.amazon.identity.auth.device.api.cookiekeys.all");

                            if (cookies != null && cookies.length != 0) {
                                // Empty cookie handler and fill it with cookies we want ....
                                CookieHandler.setDefault(mCookieManager);
                                final CookieStore cookieStore = mCookieManager.getCookieStore();
                                // All stored cookies are cleared first, so cookies left from an
                                // earlier account or marketplace do not remain alongside the new
                                // ones.
                                cookieStore.removeAll();

                                for (final String currentCookie : cookies) {
                                    final List<HttpCookie> retCookieList = HttpCookie.parse(currentCookie);

                                    // Store each allowed cookie as a session cookie
                                    for (final HttpCookie cookie : retCookieList) {
                                        // A max age of -1 turns each cookie into a session cookie,
                                        // whatever expiry was parsed from the string.
                                        cookie.setMaxAge(-1);

                                        if (mAllowedCookieNames.contains(cookie.getName())) {
                                            // Pass null as the URI so that URI handlers
                                            // are able to pickup any cookie regardless of its
                                            // domain.
                                            cookieStore.add(null, cookie);
                                        }
                                    }
                                }

                                callback.onSuccess(bundle);
                            } else {
                                Log.v("WishList", "Get cookies fail: the result is null or empty");
                                // Success, but no cookies returned.
                                callback.onSuccess(bundle);
                            }
                        }
                    }

                    @Override
                    public void onError(final Bundle bundle) {
                        Log.e("WishList", String.format(
                                Locale.US,
                                "Error fetching cookies from TokenManagement; errorCode: %d; errorMessage: %s",
                                bundle.getInt("com.amazon.dcp.sso.ErrorCode"),
                                bundle.getString("com.amazon.dcp.sso.ErrorMessage")));

                        // Errors are reported as success with a null bundle, so callers must check
                        // for null and never get onError.
                        callback.onSuccess(null);
                    }
                });
    }

    /**
     * Helper method to initialize cookie set. Needs to be called before cookies can be set.
     *
     * @param marketplaceLocale Must not be null.
     */
    private void setupAllowedCookiesSet(final String marketplaceLocale) {
        // Config lookups use the lowercased locale, so "US_EN" and "us_en" resolve to the same
        // names.
        final String lowerCaseMarketplaceLocale = marketplaceLocale.toLowerCase();

        // Start from the configured allowed cookie names
        mAllowedCookieNames = new HashSet<>(mHTTPCookiesSetupHelperConfiguration.getAllowedCookieNames());

        // Add the authentication cookie names
        mAllowedCookieNames.addAll(mHTTPCookiesSetupHelperConfiguration.getAuthenticationCookieNames());

        final String recognitionCookieName = mHTTPCookiesSetupHelperConfiguration.getRecognitionCookieName(
                lowerCaseMarketplaceLocale);
        final String ubidCookieName = mHTTPCookiesSetupHelperConfiguration.getUBIDCookieName(
                lowerCaseMarketplaceLocale);

        // Marketplaces without a recognition or UBID cookie name simply allow fewer cookies; null
        // and empty names are both skipped.
        if (!Strings.isNullOrEmpty(recognitionCookieName)) {
            mAllowedCookieNames.add(recognitionCookieName);
        }

        if (!Strings.isNullOrEmpty(ubidCookieName)) {
            mAllowedCookieNames.add(ubidCookieName);
        }
    }
}
