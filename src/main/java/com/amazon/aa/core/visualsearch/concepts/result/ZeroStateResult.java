package com.amazon.aa.core.visualsearch.concepts.result;

import com.amazon.aa.core.concepts.pcomp.InputSource;

/**
 * This result used to represent a "Zero State".
 */
public class ZeroStateResult extends Result {

    public final InputSource inputSource;

    /**
     * The input source is stored unchecked and may be null.
     */
    public ZeroStateResult(InputSource inputSource) {
        this.inputSource = inputSource ;
    }

}
