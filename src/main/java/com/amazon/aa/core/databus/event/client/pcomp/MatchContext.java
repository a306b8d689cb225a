/*
 * Holds one match operation's inputs and ranked results as a Gson payload: the request contents as
 * strings plus a list of MatchResult entries, each of which may carry its own PriceInfo. The
 * constructor checks the five required arguments in declaration order and throws a
 * NullPointerException with no message at the first null one.
 */
package com.amazon.aa.core.databus.event.client.pcomp;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class MatchContext {

    @NonNull
    @SerializedName("matchOperationType")
    public final String mMatchOperationType;

    @NonNull
    @SerializedName("rankerName")
    public final String mRankerName;

    @NonNull
    @SerializedName("matchInstance")
    public final Long mMatchInstance;

    @NonNull
    @SerializedName("requestContents")
    public final List<String> mRequestContents;

    @NonNull
    @SerializedName("matchResults")
    public final List<MatchResult> mMatchResults;

    @SerializedName("matchMetadata")
    public final Map<String, String> mMatchMetadata;

    public MatchContext(@NonNull String matchOperationType,
        @NonNull String rankerName,
        @NonNull Long matchInstance,
        @NonNull List<String> requestContents,
        @NonNull List<MatchResult> matchResults,
        Map<String, String> matchMetadata) {
        // Each check sits before its assignment, so a thrown exception stops construction and no
        // partly built instance escapes.
        if (matchOperationType == null) {
            throw new NullPointerException();
        }
        mMatchOperationType = matchOperationType;
        if (rankerName == null) {
            throw new NullPointerException();
        }
        mRankerName = rankerName;
        if (matchInstance == null) {
            throw new NullPointerException();
        }
        mMatchInstance = matchInstance;
        if (requestContents == null) {
            throw new NullPointerException();
        }
        mRequestContents = requestContents;
        if (matchResults == null) {
            throw new NullPointerException();
        }
        mMatchResults = matchResults;
        // Metadata is the only optional field; when it is null, Gson's default settings leave the
        // key out of the JSON. Lists and the map are stored as passed, not copied.
        mMatchMetadata = matchMetadata;
    }
}
