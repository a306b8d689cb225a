package com.amazon.aa.core.visualsearch.concepts.result;

import com.amazon.aa.core.comparison.model.XCompResult;
import com.amazon.aa.core.visualsearch.concepts.ImageProcessorResponse;

/**
 * Holds a {@link XCompResult} for the shared product
 * and the similar items in {@link ImageProcessorResponse}.
 */
public class ShareResponse {

    public final XCompResult xCompResult;

    public final ImageProcessorResponse imageProcessorResponse;

    /**
     * Neither argument is checked, so either field may be null and readers must handle that.
     */
    public ShareResponse(XCompResult xCompResult,
                         ImageProcessorResponse imageProcessorResponse) {
        this.xCompResult = xCompResult;
        this.imageProcessorResponse = imageProcessorResponse;
    }
}
