/*
 * Tags a SearchMatch as an SComp result; all state and parceling are inherited.
 */
package com.amazon.aa.core.concepts.scomp;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.aa.core.concepts.pcomp.ProductMatch;

import java.util.List;

/**
 * Data class that holds information about Search Match from the SComp.
 */
public class SCompMatch extends SearchMatch {

    /**
     * Rebuilds instances through the parcel constructor.
     */
    public static final Parcelable.Creator<SCompMatch> CREATOR = new Parcelable.Creator<SCompMatch>() {
        @Override
        public SCompMatch createFromParcel(Parcel in) {
            return new SCompMatch(in);
        }

        @Override
        public SCompMatch[] newArray(int size) {
            return new SCompMatch[size];
        }
    };

    /**
     * Because SearchMatch.equals compares classes, an SCompMatch never equals an RSCompMatch
     * holding the same fields.
     */
    public SCompMatch(final List<ProductMatch> productMatches,
                      final String marketplace,
                      final String searchQuery,
                      final int totalMatchedAsinsCount) {
        super(productMatches, marketplace, searchQuery, totalMatchedAsinsCount);
    }

    /**
     * Reads fields in the order SearchMatch.writeToParcel writes them, without the constructor's
     * checks.
     */
    protected SCompMatch(Parcel in) {
        super(in);
    }
}
