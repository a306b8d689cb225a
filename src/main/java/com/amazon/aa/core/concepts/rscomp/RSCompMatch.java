/*
 * Tags a SearchMatch as an RSComp result; fields, argument checks, equality and parceling all live
 * in SearchMatch.
 */
package com.amazon.aa.core.concepts.rscomp;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.scomp.SearchMatch;

import java.util.List;

/**
 * Data class that holds information about a search match from RSComp.
 */
public class RSCompMatch extends SearchMatch {

    /**
     * Each concrete Parcelable needs its own static CREATOR so a parcel can be rebuilt as this
     * subclass.
     */
    public static final Parcelable.Creator<RSCompMatch> CREATOR = new Parcelable.Creator<RSCompMatch>() {
        @Override
        public RSCompMatch createFromParcel(Parcel in) {
            return new RSCompMatch(in);
        }

        @Override
        public RSCompMatch[] newArray(int size) {
            return new RSCompMatch[size];
        }
    };

    public RSCompMatch(final List<ProductMatch> productMatches,
                       final String marketplace,
                       final String searchQuery,
                       final int totalMatchedAsinsCount) {
        // SearchMatch rejects a count below 1 and a null marketplace or query.
        super(productMatches, marketplace, searchQuery, totalMatchedAsinsCount);
    }

    /**
     * Skips those constructor checks.
     */
    protected RSCompMatch(Parcel in) {
        super(in);
    }
}
