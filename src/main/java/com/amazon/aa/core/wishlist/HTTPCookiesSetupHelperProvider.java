package com.amazon.aa.core.wishlist;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.cookies.HTTPCookiesSetupHelperConfiguration;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.google.common.base.Preconditions;

import java.net.CookieManager;

/**
 * Provides @c HTTPCookiesSetupHelper instances.
 */
public class HTTPCookiesSetupHelperProvider implements Domain.Provider<HTTPCookiesSetupHelper> {

    private final TokenManagement mTokenManagement; // Interface for getting access to MAP SDK functions
    private final CookieManager mCookieManager; // Interface for setting cookies in Java
    private final MAPAccountManager mMAPAccountManager;
    private final HTTPCookiesSetupHelperConfiguration mHTTPCookiesSetupHelperConfiguration;

    /**
     * Constructs an @c HTTPCookiesSetupHelperProvider
     *
     * @param tokenManagement                  A MAP authentication framework layer.
     * @param accountManager                   A MAP account interface.
     * @param cookieManager                    A java interface to any cookie storing objects.
     * @param httpCookiesSetupHelperConfiguration Configuration for the object.
     */
    public HTTPCookiesSetupHelperProvider(final TokenManagement tokenManagement,
                                          final MAPAccountManager accountManager,
                                          final CookieManager cookieManager,
                                          final HTTPCookiesSetupHelperConfiguration httpCookiesSetupHelperConfiguration) {
        // The dependencies are checked for null here, so a missing dependency fails when the
        // provider is built instead of on the first provide call.
        mTokenManagement = Preconditions.checkNotNull(tokenManagement);
        mMAPAccountManager = Preconditions.checkNotNull(accountManager);
        mCookieManager = Preconditions.checkNotNull(cookieManager);
        mHTTPCookiesSetupHelperConfiguration = Preconditions.checkNotNull(httpCookiesSetupHelperConfiguration);
    }

    @Override
    public HTTPCookiesSetupHelper provide() {
        // Each call returns a new helper, but all of them share the same cookie manager, and so
        // the same cookie store.
        return new HTTPCookiesSetupHelper(
                mTokenManagement,
                mMAPAccountManager,
                mCookieManager,
                mHTTPCookiesSetupHelperConfiguration);
    }
}
