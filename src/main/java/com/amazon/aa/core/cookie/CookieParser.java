/*
 * Extracts a session id from the cookies that TokenManagement returns for the preferred
 * marketplace's domain. getSessionId blocks on the returned Future, then scans the cookie strings
 * in order and returns the first non-empty session-id value; every other outcome ends in an
 * IllegalStateException.
 */
package com.amazon.aa.core.cookie;

import android.os.Bundle;

import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;
import com.amazon.identity.auth.device.api.MAPCallbackErrorException;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazonaws.mobileconnectors.cognito.internal.util.StringUtils;
import com.google.common.base.Preconditions;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CookieParser {
    /**
     * Captures the run of digits and hyphens after session-id=; for session-id=123-4567; Path=/
     * the group is 123-4567, while session-id=abc gives an empty group, which the loop skips.
     */
    private static final Pattern SESSION_ID_COOKIE_PATTERN = Pattern.compile("session-id=([\\d-]*)");

    public String getSessionId(final PreferredMarketplace preferredMarketplace,
                               final TokenManagement tokenManagement)
        throws ExecutionException, InterruptedException, MAPCallbackErrorException {

        Preconditions.checkNotNull(tokenManagement);
        Preconditions.checkNotNull(preferredMarketplace);

        Future<Bundle> future = tokenManagement.getCookies(null, preferredMarketplace.getDomain(),
                new Bundle(), null);

        // Blocks the calling thread until the Future completes; failures while fetching surface as
        // ExecutionException or InterruptedException.
        Bundle bundle = future.get();
        if (bundle == null) {
            throw new IllegalStateException("TokenManagement returned null Bundle");
        }

        String[] cookies = bundle.getStringArray("com.amazon.identity.auth.device.api.cookiekeys.all");
        if (cookies == null) {
            throw new IllegalStateException("TokenManagement did not return cookies: "
                    + bundle.getString("com.amazon.dcp.sso.ErrorMessage"));
        }

        for (String cookie : cookies) {
            Matcher reMatcher = SESSION_ID_COOKIE_PATTERN.matcher(cookie);
            if (reMatcher.find() && reMatcher.groupCount() > 0 && !StringUtils.isEmpty(reMatcher.group(1))) {
                return reMatcher.group(1);
            }
        }

        throw new IllegalStateException("TokenManagement returned cookies that didn't contain Session ID.");
    }
}
