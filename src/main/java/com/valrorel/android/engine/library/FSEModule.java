/*
 * Enum of eight constants, ordinals 0 to 7, without fields or methods.
 */
package com.valrorel.android.engine.library;

public enum FSEModule {
    BARCODE,
    VISUAL_SEARCH_SERVICE,
    TWOD_BARCODE,
    SHIPPING_LABEL,
    SMILECODE_MOD,
    BARCODE_128,
    DATA_MATRIX,
    AMAZON_PAY
}
