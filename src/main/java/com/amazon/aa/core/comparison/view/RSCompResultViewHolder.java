package com.amazon.aa.core.comparison.view;

import static com.google.common.base.Preconditions.checkNotNull;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.amazon.aa.core.R;
import com.amazon.aa.core.comparison.model.RSCompResult;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.product.model.AmazonProductDetails;
import com.amazon.aa.core.product.view.MultiProductDetailsViewHolder;
import com.amazon.aa.core.product.view.MultiProductsCarouselViewHolderFactory;

import java.util.List;

/**
 * Shows an RSComp result as a product count line plus a carousel of all returned products.
 */
public class RSCompResultViewHolder extends MultiProductDetailsViewHolder {
    // RSComp specific
    @NonNull
    public final RSCompResult mRSCompResult;
    // Engagement metrics
    @NonNull
    public final EngagementMetricsPublisher mEngagementMetricsPublisher;
    // Delegate
    @NonNull
    public final Delegate mDelegate;

    /**
     * A view holder showing the products of an RSComp result
     *
     * @param context                       passed to {@link MultiProductDetailsViewHolder}
     * @param parent                        passed to {@link MultiProductDetailsViewHolder}
     * @param rsCompResult                  the result data each view in the holder represent
     * @param engagementMetricsPublisher    publishes engagement metrics
     * @param multiProductsCarouselViewHolderFactory   used to create multiProductsCarouselViewHolder
     * @param delegate                      the delegate of this holder
     */
    public RSCompResultViewHolder(final @NonNull Context context,
                           final @NonNull ViewGroup parent,
                           final @NonNull RSCompResult rsCompResult,
                           final @NonNull EngagementMetricsPublisher engagementMetricsPublisher,
                           final @NonNull MultiProductsCarouselViewHolderFactory multiProductsCarouselViewHolderFactory,
                           final @NonNull Delegate delegate) {
        // The base constructor creates the count view and the carousel holder used below.
        super(context, parent, multiProductsCarouselViewHolderFactory);

        mRSCompResult = checkNotNull(rsCompResult);

        // Products sold is the result's reported count and can differ from the number of products
        // in the list; for example, 3 listed and 12 reported gives "3" and "12".
        final int numberOfSimilarProductsSold = mRSCompResult.getResultCount();
        final List<AmazonProductDetails> amazonProductDetailList = mRSCompResult.mAmazonProductDetailList;
        final int numberOfSimilarProductsOnAmazon = amazonProductDetailList.size();
        // Both counts are passed as strings, so the format string must take its two arguments as
        // strings, in this order: list size first, then result count.
        mResultCountsOnAmazonView.setText(String.format(mApplicationContext.getString(R.string.lodestar_result_counts_on_amazon),
                String.valueOf(numberOfSimilarProductsOnAmazon), String.valueOf(numberOfSimilarProductsSold)));

        mMultiProductsCarouselViewHolder.configureWithProductDetailList(amazonProductDetailList);

        mEngagementMetricsPublisher = checkNotNull(engagementMetricsPublisher);
        mDelegate = checkNotNull(delegate);
    }

    public interface Delegate {

    }
}
