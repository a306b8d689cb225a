package com.amazon.aa.common.data;

/**
 * Time-bucket headers for grouping the in-app list cards.
 */
public enum InAppListDateHeader {
    TODAY,
    YESTERDAY,
    THIS_WEEK,
    LAST_WEEK,
    OLDER
}
