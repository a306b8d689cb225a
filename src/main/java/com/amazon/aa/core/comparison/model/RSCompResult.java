package com.amazon.aa.core.comparison.model;

import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.platform.workflow.WorkflowInfo;
import com.amazon.aa.core.product.model.AmazonProductDetails;
import com.google.common.base.Preconditions;

import java.util.List;

/**
 * Metadata and data results for RSComp
 */
public class RSCompResult extends XCompResult {
    /**
     * The list is stored as given, so later changes by the caller show through this field.
     */
    public final List<AmazonProductDetails> mAmazonProductDetailList;
    public final String mSearchTerm;
    public final int mResultCount;

    /**
     * Construct a RSCompResult container object.
     *
     * @param amazonProductDetailsList  products returned
     * @param searchTerm                search term used to find products
     * @param resultCount               count of total matches found
     * @param workflowInfo              workflow details
     */
    public RSCompResult(List<AmazonProductDetails> amazonProductDetailsList,
                        String searchTerm, int resultCount, WorkflowInfo workflowInfo) {
        super(workflowInfo, SubtagFeatureComponents.FeatureName.RSComp, "RSCompMatch.Show", "RSCOMP.");

        // The list must hold at least one product; a null list throws here before any other check
        // runs.
        Preconditions.checkArgument(!amazonProductDetailsList.isEmpty());
        // A zero or negative total count is rejected, so an empty search result cannot build an
        // RSCompResult.
        Preconditions.checkArgument(resultCount > 0);

        mAmazonProductDetailList = amazonProductDetailsList;

        if (searchTerm == null) {
            // An empty search term is accepted; only null is rejected.
            throw new NullPointerException();
        }
        mSearchTerm = searchTerm;

        mResultCount = resultCount;
    }


    /**
     * Get the total result count
     *
     * @return the number of items returned by the search
     */
    public int getResultCount() {
        return mResultCount;
    }
}
