package com.amazon.aa.core.wishlist;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.concepts.cookies.HTTPCustomerCookiesSourceConfiguration;
import com.google.common.collect.ImmutableList;

import lombok.NonNull;

@SuppressWarnings("javadoc")
public class HTTPCustomerCookiesSource {

    public HTTPCustomerCookiesSource(@NonNull final HTTPCustomerCookiesSourceConfiguration httpCustomerCookiesSourceConfiguration) {
    }

    /**
     * Calls onSuccess synchronously on the caller's thread, so the callback runs before this
     * method returns.
     */
    public void getCustomerCookies(ResponseCallback responseCallback) {
        // TODO: implement; for now this always succeeds with an empty list of cookies
        responseCallback.onSuccess(ImmutableList.of());
    }
}
