/*
 * Immutable bundle handed to the history dependency chain's caller in one success callback: the
 * product history service, the deep link service and the recent-finds flag, with both services
 * required.
 */
package com.amazon.aa.history.concepts;

import android.support.annotation.NonNull;

import com.amazon.aa.core.service.BuildDeepLinksService;
import com.amazon.aa.history.services.ProductHistoryService;

public class HistoryDependencies {
    public final ProductHistoryService productHistoryService;
    public final BuildDeepLinksService buildDeepLinkService;
    public final boolean hasRecentFinds;

    public HistoryDependencies(@NonNull ProductHistoryService productHistoryService,
                               @NonNull BuildDeepLinksService buildDeepLinkService,
                               boolean hasRecentFinds) {
        // Both services are checked before any field is set, so a partly built object never
        // escapes; hasRecentFinds is a primitive and needs no check.
        if (productHistoryService == null) {
            throw new NullPointerException("productHistoryService is marked non-null but is null");
        } else if (buildDeepLinkService == null) {
            throw new NullPointerException("buildDeepLinkService is marked non-null but is null");
        }
        this.productHistoryService = productHistoryService;
        this.buildDeepLinkService = buildDeepLinkService;
        this.hasRecentFinds = hasRecentFinds;
    }
}
