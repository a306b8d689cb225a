/*
 * Records one product match together with when and where it was found: the match, a millisecond
 * timestamp, the source app package, the origin URI and the input source. Entries are built either
 * from live data or from JSON. Live entries take the time from a TimeFetcher and the rest from a
 * ContextualInput; JSON entries come through fromJson. toJson writes the same keys back, so the
 * two forms round-trip. Equality and hashing cover all five fields.
 */
package com.amazon.aa.core.concepts.pcomp;

import android.support.annotation.NonNull;

import com.amazon.aa.core.concepts.interfaces.TimeFetcher;
import com.google.common.base.MoreObjects;
import com.google.common.base.Throwables;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON-serializable POJO representing a {@link ProductMatch} and
 * related metadata. Used to record history.
 */
public final class ProductMatchHistoryEntry {
    @NonNull
    public final ProductMatch mProductMatch;
    /**
     * Milliseconds from TimeFetcher.getTimeMillis when built from live input; stored under the
     * JSON key "date".
     */
    @NonNull
    public final long mDate;
    /**
     * Serialized under the JSON key "sourceApp", not under a name matching this field.
     */
    @NonNull
    public final String mAppPackageName;
    /**
     * Takes the ContextualInput's originUri, not its fullUri, when built from live input.
     */
    @NonNull
    public final String mUri;
    @NonNull
    public final InputSource mInputSource;

    /**
     * Constructs an entry from a {@link ProductMatch},
     * the date it was collected, and the metadata it was
     * collected with.
     *
     * @param productMatch The match found
     * @param contextualInput The source input the match was found for
     * @param fetcher The fetcher containing time information
     */
    public ProductMatchHistoryEntry(@NonNull final ProductMatch productMatch,
                                    @NonNull final ContextualInput contextualInput,
                                    @NonNull final TimeFetcher fetcher){
        // Reads the clock once, so the entry's date is its construction time. The ContextualInput
        // fields are passed unchecked to the constructor below, which rejects nulls.
        this(productMatch, fetcher.getTimeMillis(), contextualInput.appPackageName,
            contextualInput.originUri, contextualInput.inputSource);
    }

    /**
     * Each reference argument is checked before its field is set, so a null anywhere throws
     * NullPointerException and no partly built instance escapes. The contentProvider parameter
     * fills mAppPackageName.
     */
    public ProductMatchHistoryEntry(@NonNull final ProductMatch productMatch,
                                    @NonNull final long date,
                                    @NonNull final String contentProvider,
                                    @NonNull final String contextUri,
                                    @NonNull final InputSource uriSource) {
        if (productMatch == null) {
            throw new NullPointerException();
        }
        mProductMatch = productMatch;
        mDate = date;
        if (contentProvider == null) {
            throw new NullPointerException();
        }
        mAppPackageName = contentProvider;
        if (contextUri == null) {
            throw new NullPointerException();
        }
        mUri = contextUri;
        if (uriSource == null) {
            throw new NullPointerException();
        }
        mInputSource = uriSource;
    }

    /**
     * Deserialize an entry from a {@link JSONObject}
     *
     * @param json The {@link JSONObject} to deserialize
     * @return The resulting {@link ProductMatchHistoryEntry}
     * @throws JSONException If a non-optional field is missing
     */
    public static ProductMatchHistoryEntry fromJson(final JSONObject json)
            throws JSONException {
        // Missing keys or wrong types make getJSONObject, getString or getLong throw
        // JSONException. ProductMatch also validates that asin is non-empty and marketplace is
        // non-null.
        final JSONObject productMatchJson = json.getJSONObject("productMatch");
        final ProductMatch productMatch = new ProductMatch(
                productMatchJson.getString("asin"),
                productMatchJson.getString("marketplace"));
        // valueOf expects the enum constant name, such as IMAGE_SHARE, not the mJSON value
        // imageShare, and throws IllegalArgumentException for anything else.
        final InputSource uriSource = InputSource.valueOf(json.getString("uriSource"));
        return new ProductMatchHistoryEntry(
                productMatch,
                json.getLong("date"),
                json.getString("sourceApp"),
                json.getString("uri"),
                uriSource);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || ProductMatchHistoryEntry.class != o.getClass()) return false;
        final ProductMatchHistoryEntry entry = (ProductMatchHistoryEntry) o;
        // mDate is boxed for Objects.equals, which compares the values, so entries match when all
        // five fields are equal; this is consistent with hashCode.
        return Objects.equals(mProductMatch, entry.mProductMatch)
                && Objects.equals(mDate, entry.mDate)
                && Objects.equals(mAppPackageName, entry.mAppPackageName)
                && Objects.equals(mUri, entry.mUri)
                && Objects.equals(mInputSource, entry.mInputSource);
    }

    public InputSource getInputSource() {
        return mInputSource;
    }

    public String getUri() {
        return mUri;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mProductMatch, mDate, mAppPackageName, mUri, mInputSource);
    }

    /**
     * Serialize this entry to a {@link JSONObject}
     *
     * @return The resulting {@link JSONObject}
     */
    public JSONObject toJson() {
        final JSONObject json = new JSONObject();

        // Nests the match as its own object with asin and marketplace keys, which fromJson reads
        // back.
        final JSONObject productMatchJson = mProductMatch.toJson();
        try {
            json.put("productMatch", productMatchJson);
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so toJson needs no throws clause.
            throw Throwables.propagate(e);
        }

        // Boxing sends the value through put(String, Object), storing a Long that getLong in
        // fromJson reads back.
        final Long dateLong = mDate;
        try {
            json.put("date", dateLong);
        } catch (JSONException e) {
            throw Throwables.propagate(e);
        }

        final String contentProviderString = mAppPackageName;
        try {
            json.put("sourceApp", contentProviderString);
        } catch (JSONException e) {
            throw Throwables.propagate(e);
        }

        final String contentUriString = mUri;
        try {
            json.put("uri", contentUriString);
        } catch (JSONException e) {
            throw Throwables.propagate(e);
        }

        final InputSource uriSourceObject = mInputSource;
        try {
            // Stores the enum object rather than its mJSON value. Its default string form is the
            // constant name, which is the form fromJson passes to InputSource.valueOf.
            json.put("uriSource", uriSourceObject);
        } catch (JSONException e) {
            throw Throwables.propagate(e);
        }

        // For asin B0, marketplace US, date 1000, sourceApp pkg, uri u and SHARE, this holds
        // {productMatch:{asin:B0, marketplace:US}, date:1000, sourceApp:pkg, uri:u,
        // uriSource:SHARE}.
        return json;
    }

    @Override
    public String toString() {
        final MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
        // The labels reuse the JSON keys rather than the field names.
        helper.add("productMatch", mProductMatch);
        helper.add("date", mDate);
        helper.add("sourceApp", mAppPackageName);
        helper.add("uri", mUri);
        helper.add("uriSource", mInputSource);
        return helper.toString();
    }
}
