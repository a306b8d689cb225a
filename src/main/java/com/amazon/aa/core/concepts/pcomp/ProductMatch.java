package com.amazon.aa.core.concepts.pcomp;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.aa.core.common.validate.Validator;
import com.google.common.base.MoreObjects;
import com.google.common.base.Throwables;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product match, identified by ASIN and marketplace.
 */
public class ProductMatch extends PcompServiceMatch implements Parcelable {
    public final String mMarketplace;
    public final String mAsin;

    /**
     * The ASIN must be non-empty, but the marketplace may be an empty string.
     */
    public ProductMatch(final String asin, final String marketplace) {
        Validator.sSingleton.notNullOrEmpty("asin", asin);
        Validator.sSingleton.notNull("marketplace", marketplace);
        mMarketplace = marketplace;
        mAsin = asin;
    }

    /**
     * Compares two {@link ProductMatch} objects. Two objects match if they have the same
     * ASIN and marketplace.
     *
     * @param o The object {@code this} is compared against
     * @return {@code true} if objects match, {@code false} otherwise
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || ProductMatch.class != o.getClass()) return false;
        final ProductMatch pm = (ProductMatch) o;
        return Objects.equals(mAsin, pm.mAsin)
                && Objects.equals(mMarketplace, pm.mMarketplace);
    }

    /**
     * Generates the object's hash code.
     *
     * @return The hash code
     */
    @Override
    public int hashCode() {
        return Objects.hash(mAsin, mMarketplace);
    }

    /**
     * Represent this product in JSON.
     * @return the JSON representation
     */
    public JSONObject toJson() {
        final JSONObject json = new JSONObject();

        final String asinString = mAsin;
        try {
            json.put("asin", asinString);
        } catch (JSONException e) {
            throw Throwables.propagate(e);
        }

        final String marketplaceString = mMarketplace;
        try {
            json.put("marketplace", marketplaceString);
        } catch (JSONException e) {
            throw Throwables.propagate(e);
        }

        return json;
    }

    /**
     * Represent this product in a human-readable form.
     *
     * @return the string representation containing both ASIN and marketplace.
     */
    @Override
    public String toString() {
        final MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
        helper.add("asin", mAsin);
        helper.add("marketplace", mMarketplace);
        return helper.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAsin);
        dest.writeString(mMarketplace);
    }

    /**
     * The fields must be read in the same order writeToParcel writes them: ASIN first, then
     * marketplace. This path skips the constructor validation.
     */
    public ProductMatch(Parcel in) {
        mAsin = in.readString();
        mMarketplace = in.readString();
    }

    /**
     * Required by Parcelable so the platform can rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<ProductMatch> CREATOR = new Parcelable.Creator<ProductMatch>() {
        public ProductMatch createFromParcel(Parcel in) {
            return new ProductMatch(in);
        }
        public ProductMatch[] newArray(int size) {
            return new ProductMatch[size];
        }
    };
}
