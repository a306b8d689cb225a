/*
 * Fills the small preview window from either a product match or a search match. It shows one of
 * two RelativeLayout groups and hides the other. A product fills the image, price and Prime logo.
 * A search fills the image from its first product and a title built from an HTML format string
 * read once in the constructor. Any other contents type is logged and both groups are hidden.
 */
package com.amazon.aa.core.match.ui.views.productmatch;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.match.contents.MatchViewContentsBase;
import com.amazon.aa.core.match.contents.ProductMatchViewContents;
import com.amazon.aa.core.match.contents.SearchMatchViewContents;
import com.amazon.aa.core.match.ui.animators.PreviewViewAnimator;
import com.amazon.aa.core.match.ui.views.PreviewViewWrapper;
import com.amazon.bitproduct.model.ProductInfo;

/**
 * View wrapper supporting display of product details in the preview window.
 */
public class ProductPreviewViewWrapper extends PreviewViewWrapper<MatchViewContentsBase> {

    /**
     * Views of the product group; mImage is also set in the search branch.
     */
    private final RelativeLayout mProductRelativeLayout;
    private final ImageView mImage;
    private final TextView mPrice;
    private final View mPrimeLogo;

    private final RelativeLayout mSearchRelativeLayout;
    private final TextView mSearchTitleTextView;
    /**
     * Both strings are read once here. The one used is passed to String.format with the search
     * term and then parsed as HTML.
     */
    private final String mSearchMatchTitleHTMLFormatString;
    private final String mSearchMatchesTitleHTMLFormatString;

    public ProductPreviewViewWrapper(final View view, final PreviewViewAnimator previewViewAnimator, final float smallScreenSizeInDp) {
        super(view, previewViewAnimator, smallScreenSizeInDp);
        mProductRelativeLayout = view.findViewById(R.id.preview_content);
        mImage = view.findViewById(R.id.preview_product_img);
        mPrice = view.findViewById(R.id.preview_product_price);
        mPrimeLogo = view.findViewById(R.id.preview_prime_logo);
        mSearchRelativeLayout = view.findViewById(R.id.preview_search_content);
        mSearchTitleTextView = view.findViewById(R.id.preview_search_title);
        mSearchMatchTitleHTMLFormatString = view.getResources().getString(R.string.preview_search_match_title);
        mSearchMatchesTitleHTMLFormatString = view.getResources().getString(R.string.preview_search_matches_title);
    }

    @Override
    public void updateContents(final MatchViewContentsBase contents) {
        // isAssignableFrom also accepts subclasses of each contents type; a null contents throws
        // NullPointerException at getClass().
        if (ProductMatchViewContents.class.isAssignableFrom(contents.getClass())) {
            mProductRelativeLayout.setVisibility(View.VISIBLE);
            mSearchRelativeLayout.setVisibility(View.GONE);
            final ProductMatchViewContents productMatchViewContents = (ProductMatchViewContents) contents;
            final ProductInfo productInfo = productMatchViewContents
                    .getProductDetails()
                    .getProductInfo();

            mImage.setImageBitmap(productMatchViewContents.getProductDetails().getImageBitmap());
            // The price is set only when both the price and its display string are non-null;
            // otherwise setText is not called.
            if (productInfo.getBuyingPrice() != null &&
                    productInfo.getBuyingPrice().getDisplayString() != null) {
                mPrice.setText(productInfo.getBuyingPrice().getDisplayString());
            }
            // isIsPrimeEligible returns a Boolean, so the null check comes first to avoid unboxing
            // null; null or false hides the logo.
            mPrimeLogo.setVisibility(productInfo.isIsPrimeEligible() != null &&
                    productInfo.isIsPrimeEligible() ? View.VISIBLE : View.GONE);
        } else if (SearchMatchViewContents.class.isAssignableFrom(contents.getClass())) {
            mProductRelativeLayout.setVisibility(View.GONE);
            mSearchRelativeLayout.setVisibility(View.VISIBLE);

            final SearchMatchViewContents searchMatchViewContents = (SearchMatchViewContents) contents;

            // Only the first entry supplies the image, and the cast below requires that entry to
            // be a ProductMatchViewContents.
            if (!searchMatchViewContents.getProductMatchViewContentsList().isEmpty()) {
                final ProductMatchViewContents productMatchViewContents =
                        (ProductMatchViewContents) searchMatchViewContents.getProductMatchViewContentsList().get(0);

                mImage.setImageBitmap(productMatchViewContents.getProductDetails().getImageBitmap());
            }

            final String htmlStringUnformatted;
            // A count of exactly 1 picks mSearchMatchTitleHTMLFormatString. A count of 0 or 2 or
            // more picks mSearchMatchesTitleHTMLFormatString; for example, 3 results for "lamp"
            // format that string with "lamp".
            if (searchMatchViewContents.getProductMatchViewContentsList().size() == 1) {
                htmlStringUnformatted = mSearchMatchTitleHTMLFormatString;
            } else {
                htmlStringUnformatted = mSearchMatchesTitleHTMLFormatString;
            }

            final String htmlStringFormatted = String.format(htmlStringUnformatted, searchMatchViewContents.getSearchTerm());

            // The title format strings contain HTML markup.
            mSearchTitleTextView.setText(Html.fromHtml(htmlStringFormatted));
        } else {
            // Both groups become GONE, so the preview shows neither product nor search content.
            Log.e(getClass(), "Cannot update content for unknown content: ", contents);
            mProductRelativeLayout.setVisibility(View.GONE);
            mSearchRelativeLayout.setVisibility(View.GONE);
        }
    }
}
