package com.amazon.aa.core.pcomp.handler;

import android.util.Log;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.pcomp.model.ItemId;
import com.amazon.pcomp.model.MatchResult;
import com.google.common.base.Optional;

/**
 * Handler called when a match request retrieves a result.
 */
public class MatchResultHandler implements ResultHandler {

    private static final String TAG = MatchResultHandler.class.getSimpleName();

    private final ResponseCallback<Optional<ProductMatch>, Throwable> mDelegate;

    /**
     * Constructs a new ResultHandler used to transform a match result into a product match.
     *
     * @param delegate response callback to delegate results to after transformation
     */
    public MatchResultHandler(final ResponseCallback<Optional<ProductMatch>, Throwable> delegate) {
        mDelegate = delegate;
    }

    @Override
    public void onSuccess(final ClientOutput result) {
        try {
            // The cast assumes the match call always yields a MatchResult; any other output throws
            // ClassCastException, which the catch below routes to onError.
            final Optional<ProductMatch> matchOptional = convertMatchResponse((MatchResult) result);
            mDelegate.onSuccess(matchOptional);
        } catch (final Throwable t) {
            Log.e(TAG, "Unexpected error converting the ClientOutput response into a ProductMatch", t);
            mDelegate.onError(t);
        }
    }

    @Override
    public void onException(final ClientException exception) {
        Log.e(TAG, "Matcher threw exception", exception);
        mDelegate.onError(exception);
    }

    /**
     * An empty item list means no match and yields absent; otherwise only the first item is kept
     * and any further ones are ignored.
     */
    private static Optional<ProductMatch> convertMatchResponse(final MatchResult matchResult) {
        // the result holds a list of item IDs, so use the first matched item ID
        if (matchResult.getItemIds().isEmpty()) {
            return Optional.absent();
        } else {
            // The list element is cast to ItemId, so a list holding any other type fails here and
            // is reported through onError.
            final ItemId itemId = (ItemId) matchResult.getItemIds().get(0);
            return Optional.of(new ProductMatch(itemId.getAsin(), itemId.getMarketplace()));
        }
    }
}
