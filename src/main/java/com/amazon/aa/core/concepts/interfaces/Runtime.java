package com.amazon.aa.core.concepts.interfaces;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;
import com.google.common.util.concurrent.SettableFuture;

/**
 * Runtime isolates code that should be dependent of the application's dependencies.
 * Other higher objects should only depend on objects from the Android SDK, their
 * own library, and/or the modern core java library.
 */
public interface Runtime {
    SettableFuture<PlatformInfo> getPlatformInfo();

    void getPlatformInfo(ResponseCallback<PlatformInfo, Throwable> callback);

    void refresh(ResponseCallback<PlatformInfo, Throwable> callback);

    void setPreferredMarketplace(PreferredMarketplace preferredMarketplace);
}
