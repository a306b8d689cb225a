/*
 * Reduces an OfferSummary to a total offer count and the display string of the cheapest price,
 * then turns those two values into a description. The constructor does the reduction once: it sums
 * new and used offer counts, picks the lower of the new and used prices, and cuts any range text
 * at the first hyphen. getOfferDescription reads only these two fields, choosing one of three
 * caller-supplied format strings by count.
 */
package com.amazon.aa.core.match.contents.productdetail;

import com.amazon.bitproduct.model.OfferSummary;
import com.amazon.bitproduct.model.Price;
import com.google.common.base.Preconditions;

/**
 * Collector of offer summary information for product detail screen.
 *
 * For product detail integration, only new and used offers' price are used.
 */

public class ProductOfferSummary {

    /**
     * Sum of new and used offer counts; zero when no summary is given.
     */
    public final int mTotalOfferCount;
    /**
     * Null when there are no offers or no price; otherwise the chosen price text, possibly cut at
     * a hyphen.
     */
    public String mCheapestPriceDisplayString;

    public ProductOfferSummary(OfferSummary offerSummary) {
        if (offerSummary == null) {
            mTotalOfferCount = 0;
            mCheapestPriceDisplayString = null;
            return;
        }

        final int newOfferCount = offerSummary.newOfferCount;
        final int usedOfferCount = offerSummary.usedOfferCount;

        mTotalOfferCount = newOfferCount + usedOfferCount;

        // With no offers, any prices present are ignored.
        if (mTotalOfferCount == 0) {
            mCheapestPriceDisplayString = null;
            return;
        }

        Price newPrice = offerSummary.newPrice;
        Price usedPrice = offerSummary.usedPrice;
        if (newPrice != null && usedPrice != null) {
            // Prices could be presented as ranges. Use the lower tail if one exists.
            double newLowerValue = newPrice.lowerValue != null
                                ? newPrice.lowerValue
                                : newPrice.value;
            double usedLowerValue = usedPrice.lowerValue != null
                                ? usedPrice.lowerValue
                                : usedPrice.value;

            String newLowerDisplayStr = offerSummary.newPrice.displayString;
            String usedLowerDisplayStr = offerSummary.usedPrice.displayString;

            // Ties favour the new price. Example: a new value of 10.0 with no lowerValue against a
            // used lowerValue of 8.0 compares 10.0 with 8.0 and picks the used display string.
            mCheapestPriceDisplayString = newLowerValue <= usedLowerValue
                                            ? newLowerDisplayStr
                                            : usedLowerDisplayStr;
        } else if (newPrice != null || usedPrice != null) {
            // Reached with at least one offer and exactly one price.
            mCheapestPriceDisplayString =
                    newPrice != null ? newPrice.displayString : offerSummary.usedPrice.displayString;
        } else {
            // Offers exist but neither price is present, so the display string stays null.
            mCheapestPriceDisplayString = null;
            // Returning here skips the hyphen cleanup below, which would call contains on a null
            // string.
            return;
        }

        // Clean up start for lower tail.
        if (mCheapestPriceDisplayString.contains("-")) {
            // Only text before the first hyphen is kept, so a range shown as "$8.00 - $12.00"
            // becomes "$8.00 " with its trailing space.
            final int endIndex = mCheapestPriceDisplayString.indexOf("-");
            mCheapestPriceDisplayString = mCheapestPriceDisplayString.substring(0, endIndex);
        }
    }

    public String getOfferDescription(String noOffersFormat,
                                      String singleOfferFormat,
                                      String multipleOffersFormat) {
        if (noOffersFormat == null){
            throw  new NullPointerException();
        }
        if (singleOfferFormat == null){
            throw  new NullPointerException();
        }
        if (multipleOffersFormat == null){
            throw  new NullPointerException();
        }
        // These format checks run before the count is consulted, so even a zero-offer call throws
        // IllegalArgumentException if either format lacks its placeholders.
        Preconditions.checkArgument(singleOfferFormat.contains("%1$s"));
        Preconditions.checkArgument(multipleOffersFormat.contains("%1$d"));
        Preconditions.checkArgument(multipleOffersFormat.contains("%2$s"));

        if (mTotalOfferCount == 0) {
            // The no-offers text is returned as is, without formatting.
            return noOffersFormat;
        } else if (mTotalOfferCount == 1) {
            return String.format(singleOfferFormat, mCheapestPriceDisplayString);
        } else {
            // Example: a count of 3, a price of "$8.00" and the format "%1$d offers from %2$s"
            // give "3 offers from $8.00".
            return String.format(multipleOffersFormat, mTotalOfferCount, mCheapestPriceDisplayString);
        }
    }
}
