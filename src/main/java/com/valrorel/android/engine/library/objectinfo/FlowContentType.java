/*
 * Mirrors a native content-type enum constant for constant. Conversion from native values indexes
 * values() by the native ordinal, so the declaration order here is what links each native type to
 * its constant.
 */
package com.valrorel.android.engine.library.objectinfo;

import com.a9.vs.mobile.library.impl.jni.ContentType;

public enum FlowContentType {
  /**
   * Reordering, inserting or removing constants shifts every native-to-Java mapping. The
   * constructor argument is discarded and does not take part in the lookup.
   */
  FLOW_BARCODE_UPC_EAN(ContentType.FLOW_BARCODE_UPC_EAN.ordinal()), FLOW_BARCODE_128(ContentType.FLOW_BARCODE_128.ordinal()), FLOW_QR_CODE(ContentType.FLOW_QR_CODE.ordinal()), FLOW_DATA_MATRIX(ContentType.FLOW_DATA_MATRIX.ordinal()), FLOW_PDF_417(ContentType.FLOW_PDF_417.ordinal()), FLOW_SMILE_CODE(ContentType.FLOW_SMILE_CODE.ordinal()), FLOW_GIFT_CARD(ContentType.FLOW_GIFT_CARD.ordinal()), FLOW_ASIN(ContentType.FLOW_ASIN.ordinal()), FLOW_SEARCH_TERMS(ContentType.FLOW_SEARCH_TERMS.ordinal()), FLOW_DIRECTED_RESULT(ContentType.FLOW_DIRECTED_RESULT.ordinal()), FLOW_EXTERNAL_RESULT(ContentType.FLOW_EXTERNAL_RESULT.ordinal()), FLOW_MESSAGES(ContentType.FLOW_MESSAGES.ordinal()), FLOW_REGION_OF_INTEREST(ContentType.FLOW_REGION_OF_INTEREST.ordinal()), FLOW_SEARCH_LANDING_PAGE(ContentType.FLOW_SEARCH_LANDING_PAGE.ordinal()), FLOW_UNSPECIFIED_RESULT(ContentType.UNSPECIFIED_CONTENT_TYPE.ordinal());

  /**
   * @param value ordinal of the matching native content type, not stored.
   */
  FlowContentType(int value) {
  }
}
