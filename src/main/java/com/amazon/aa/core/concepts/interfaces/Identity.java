/*
 * Declares asynchronous identity operations that all return void and report through a
 * ResponseCallback, whose success type varies by method and whose error type is always Throwable.
 * Results therefore arrive only through the callbacks.
 */
package com.amazon.aa.core.concepts.interfaces;

import android.content.Context;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.identity.GetInstallationIdResponse;
import com.amazon.aa.core.concepts.identity.InstallationIdentity;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.identity.PseudoIdToken;
import com.amazon.model.identity.service.Token;

/**
 * It verifies if an Entity is the same Entity in different places and times.
 */
public interface Identity {
    /**
     * Shares the GetInstallationIdResponse result type with getInstallationId, so one callback
     * type serves both.
     */
    void forceInstallationUpdate(Context context, PlatformInfo platformInfo,
                                 ResponseCallback<GetInstallationIdResponse, Throwable> callback);

    void getCustomerAttributes(Context context, PlatformInfo platformInfo,
                               ResponseCallback<CustomerAttributes, Throwable> responseHandler);

    void getInstallationId(Context context, PlatformInfo platformInfo,
                           ResponseCallback<GetInstallationIdResponse, Throwable> callback);

    /**
     * The forceRefresh flag lets a caller request a new token instead of whatever the
     * implementation would otherwise return.
     */
    void getPseudoIdToken(Context context, PlatformInfo platformInfo, InstallationIdentity installationIdentity,
                          boolean forceRefresh, ResponseCallback<PseudoIdToken, Throwable> handler);

    /**
     * The callback comes before the four string arguments; callers must keep that order when
     * passing positional strings.
     */
    void getAssociateTag(Context context, int timeoutInMs, ResponseCallback<String, Throwable> callback,
                         String browser, String marketplaceLocale, String partner, String programCode);

    void getCohortToken(Context context, ResponseCallback<Token, Throwable> callback);
}
