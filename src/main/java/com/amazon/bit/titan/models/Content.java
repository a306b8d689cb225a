/*
 * Immutable pair of a content type and a data string, written by Gson as contentType and data.
 * Equality and hashing use both fields so a ScrapeContents set keeps one entry per distinct pair.
 */
package com.amazon.bit.titan.models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class Content {

    @SerializedName("contentType")
    public final String mContentType;

    @SerializedName("data")
    public final String mData;

    public Content(final String contentType, final String data) {
        mContentType = contentType;
        mData = data;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || Content.class != o.getClass()) {
            return false;
        }
        final Content that = (Content) o;
        return Objects.equals(mContentType, that.mContentType)
                && Objects.equals(mData, that.mData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mContentType, mData);
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes, for example mData='null'.
        return "Content{mContentType='" + mContentType + '\''
                + ", mData='" + mData + '\''
                + '}';
    }
}
