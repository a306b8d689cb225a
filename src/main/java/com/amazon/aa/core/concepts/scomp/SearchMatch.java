package com.amazon.aa.core.concepts.scomp;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.aa.core.concepts.pcomp.PcompServiceMatch;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

/**
 * Data class holding search match information.
 */
public abstract class SearchMatch extends PcompServiceMatch implements Parcelable {

    private final List<ProductMatch> mProductMatches;
    private final String mMarketplace;
    private final String mSearchQuery;
    private final int mTotalMatchedAsinsCount;

    /**
     * Construct a SearchMatch.
     *
     * @param productMatches the list of products corresponding to the input search query
     * @param marketplace marketplace that this match belongs to
     * @param searchQuery search query of this match
     * @param totalMatchedAsinsCount total number of matched ASINs, must be positive
     */
    public SearchMatch(final List<ProductMatch> productMatches,
                       final String marketplace,
                       final String searchQuery,
                       final int totalMatchedAsinsCount) {
        // Rejects zero and negative counts; the parcel constructor skips this check and trusts the
        // written value.
        Preconditions.checkArgument(totalMatchedAsinsCount > 0);

        mMarketplace = Preconditions.checkNotNull(marketplace);
        // Copying into an ImmutableList keeps later caller changes out and throws on a null list
        // or null element.
        mProductMatches = ImmutableList.copyOf(productMatches);
        mSearchQuery = Preconditions.checkNotNull(searchQuery);
        mTotalMatchedAsinsCount = totalMatchedAsinsCount;
    }

    protected SearchMatch(Parcel in) {
        // Layout is a count followed by that many ProductMatch records, then marketplace, query
        // and total; it must match writeToParcel exactly.
        int productsCount = in.readInt();
        ImmutableList.Builder<ProductMatch> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < productsCount; i++) {
            // Each ProductMatch reads its own fields inline, so ProductMatch's read and write must
            // stay in step with each other.
            builder.add(new ProductMatch(in));
        }
        mProductMatches = builder.build();
        mMarketplace = in.readString();
        mSearchQuery = in.readString();
        mTotalMatchedAsinsCount = in.readInt();
    }

    /**
     * Get the list of matched products.
     *
     * @return the list of matched products.
     */
    public List<ProductMatch> getProductMatches() {
        return mProductMatches;
    }

    /**
     * Get marketplace this match belongs to.
     *
     * @return the target marketplace.
     */
    public String getMarketplace() {
        return mMarketplace;
    }

    /**
     * Get the search query of this match.
     *
     * @return The search query that is related to the match.
     */
    public String getSearchQuery() {
        return mSearchQuery;
    }

    /**
     * Get the total number of ASINs that is related
     * to the query
     * @return the total number of ASIN matched
     */
    public int getTotalMatchedAsinsCount() {
        return mTotalMatchedAsinsCount;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("asins", mProductMatches)
                .add("marketplace", mMarketplace)
                .add("searchQuery", mSearchQuery)
                .add("totalMatchedAsinsCount", mTotalMatchedAsinsCount)
                .toString();
    }

    @Override
    public boolean equals(final Object object) {
        boolean isEqual = this == object;
        // Objects of different SearchMatch subclasses never compare equal, even with identical
        // fields.
        if ((object != null) && (getClass() == object.getClass())) {
            final SearchMatch that = (SearchMatch) object;
            isEqual = Objects.equals(mProductMatches, that.mProductMatches)
                    && Objects.equals(mMarketplace, that.mMarketplace)
                    && Objects.equals(mSearchQuery, that.mSearchQuery)
                    && Objects.equals(mTotalMatchedAsinsCount, that.mTotalMatchedAsinsCount);
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mProductMatches, mMarketplace, mSearchQuery, mTotalMatchedAsinsCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count prefix lets the reader know how many ProductMatch records follow; for an empty
        // list only 0 is written.
        dest.writeInt(mProductMatches.size());
        for (ProductMatch productMatch : mProductMatches) {
            productMatch.writeToParcel(dest, flags);
        }
        dest.writeString(mMarketplace);
        dest.writeString(mSearchQuery);
        dest.writeInt(mTotalMatchedAsinsCount);
    }
}
