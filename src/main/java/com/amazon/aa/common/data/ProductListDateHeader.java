/*
 * Buckets that label date header cards in the product list.
 */
package com.amazon.aa.common.data;

public enum ProductListDateHeader {
    TODAY,
    YESTERDAY,
    THIS_WEEK,
    LAST_WEEK,
    OLDER_FINDS
}
