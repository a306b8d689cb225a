package com.amazon.aa.core.comparison.model;

import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.platform.workflow.WorkflowInfo;
import com.amazon.aa.core.product.model.AmazonProductDetails;

/**
 * Metadata and data results for PComp
 */
public class PCompResult extends XCompResult {

    public final AmazonProductDetails mAmazonProductDetails;

    /**
     * Construct a PCompResult container object.
     *
     * @param amazonProductDetails      product returned
     * @param workflowInfo              workflow details
     */
    public PCompResult(AmazonProductDetails amazonProductDetails, WorkflowInfo workflowInfo) {
        // The operation name and event prefix passed here must be non-empty, or the XCompResult
        // constructor rejects them.
        super(workflowInfo, SubtagFeatureComponents.FeatureName.PComp, "ProductMatch.Show", "PComp.");

        if (amazonProductDetails == null) {
            // Rejects a missing product up front, so every PCompResult carries product details and
            // callers can read mAmazonProductDetails without a null check.
            throw new NullPointerException();
        }

        mAmazonProductDetails = amazonProductDetails;
    }
}
