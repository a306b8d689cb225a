package com.amazon.bit.titan;

import com.amazon.bit.titan.models.PageTurnEvent;
import com.amazon.bit.titan.models.PlatformInfo;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * The public Titan interface for system independent API.
 */
public interface TitanApi {
    /**
     * Hands a page turn to the process of its marketplace, starting that process if needed.
     */
    ListenableFuture<Void> onPageTurn(PageTurnEvent pageTurnEvent, Object lodestarPlatformInfo);

    /**
     * Deletes the cookies and storage of the marketplace's process.
     */
    ListenableFuture<Void> deleteCookies(PlatformInfo platformInfo, Object lodestarPlatformInfo);
}
