package com.amazon.aa.common.data;

import lombok.NonNull;

/**
 * A date header card's data: the bucket and whether a separator line shows under it.
 */
public class InAppListDateHeaderItem {
    @NonNull
    public final InAppListDateHeader inAppListDateHeader;
    public final boolean separator;

    public InAppListDateHeaderItem(@NonNull final InAppListDateHeader inAppListDateHeader,
                                   final boolean separator) {
        this.inAppListDateHeader = inAppListDateHeader;
        this.separator = separator;
    }
}
