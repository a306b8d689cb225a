package com.amazon.aa.common.data;

import com.amazon.aa.common.concepts.ProductResult;
import com.amazon.aa.core.webbrowser.WebHistoryItem;

import lombok.NonNull;

/**
 * A card of an in-app list; only the slot that matches its type is filled.
 */
public class InAppListCard {
    @NonNull
    public final InAppListCardType mInAppListCardType;
    public final InAppListDateHeaderItem mInAppListDateHeaderItem;
    public final ProductResult mProductResult;
    public final WebHistoryItem mWebHistoryItem;

    public InAppListCard(@NonNull final InAppListCardType inAppListCardType,
                         final InAppListDateHeaderItem inAppListDateHeaderItem,
                         final ProductResult productResult,
                         final WebHistoryItem webHistoryItem) {
        mInAppListCardType = inAppListCardType;
        mInAppListDateHeaderItem = inAppListDateHeaderItem;
        mProductResult = productResult;
        mWebHistoryItem = webHistoryItem;
    }
}
