/*
 * Turns a matcher MatchResult into an optional search-comparison match and passes it, or any
 * failure, to a ResponseCallback. onSuccess casts the output to MatchResult and converts it. The
 * conversion reads a pageType hint to choose between an SCompMatch for Search and an RSCompMatch
 * for RetailSearch. It returns absent for an empty result or any other page type. Client
 * exceptions and conversion failures both reach the delegate's onError.
 */
package com.amazon.aa.core.pcomp.handler;

import android.util.Log;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.concepts.pcomp.PageType;
import com.amazon.aa.core.concepts.pcomp.PcompServiceMatch;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.rscomp.RSCompMatch;
import com.amazon.aa.core.concepts.scomp.SCompMatch;
import com.amazon.pcomp.model.ItemId;
import com.amazon.pcomp.model.MatchResult;
import com.amazon.pcomp.model.RequestHint;
import com.amazon.pcomp.model.SCompInfo;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the match result response from the matcher.
 */
public class SearchMatchResultHandler implements ResultHandler {

    /**
     * Logging tag.
     */
    private static final String TAG = SearchMatchResultHandler.class.getSimpleName();

    /**
     * The success result handler.
     */
    private final ResponseCallback<Optional<? extends PcompServiceMatch>, Throwable> mDelegate;

    /**
     * Constructor.
     *
     * @param delegate The success {@link ResponseCallback}.
     */
    public SearchMatchResultHandler(
            final ResponseCallback<Optional<? extends PcompServiceMatch>, Throwable> delegate) {
        mDelegate = Preconditions.checkNotNull(delegate);
    }

    @Override
    public void onSuccess(ClientOutput clientOutput) {
        try {
            // A ClientOutput that is not a MatchResult fails this cast and is reported through
            // onError; an exception thrown by the delegate's own onSuccess is also caught below
            // and sent to onError.
            final Optional<? extends PcompServiceMatch> response = convertMatchResponse((MatchResult) clientOutput);
            mDelegate.onSuccess(response);
        } catch (final Throwable e) {
            Log.e(TAG, "Unexpected error converting the ClientOutput response into" +
                    " a SearchMatch", e);
            mDelegate.onError(e);
        }
    }

    @Override
    public void onException(ClientException e) {
        Log.e(TAG, "Matcher threw exception", e);
        mDelegate.onError(e);
    }

    private Optional<? extends  PcompServiceMatch> convertMatchResponse(final MatchResult result) {
        // No item ids means no match; this check also guarantees that products.get(0) below has an
        // element.
        if(result.getItemIds().isEmpty()) {
            return Optional.absent();
        }
        // Without a pageType hint naming Search or RetailSearch the type stays Detail, which falls
        // to the default branch and yields absent even when items exist; if several pageType hints
        // match, the last one wins.
        PageType pageType=PageType.Detail;
        // Fallbacks used when the result info map has no entry for the page type, e.g. three item
        // ids and no map give a total of 3 and the query "defaultQuery".
        int totalResultsCount=result.getItemIds().size();
        String finalQuery="defaultQuery";
        for(final RequestHint hint: result.getHints()){
            if(hint.getName().equals("pageType")) {
                if(hint.getValue().equals(PageType.RetailSearch.toString())){
                    pageType=PageType.RetailSearch;
                }else if(hint.getValue().equals(PageType.Search.toString())){
                    pageType=PageType.Search;
                }
            }
        }

        final List<ProductMatch>products= new ArrayList<>();
        for(final ItemId itemId : result.getItemIds())
           {
            products.add(new ProductMatch(itemId.getAsin(),itemId.getMarketplace()));
        }
        Optional<? extends PcompServiceMatch> match;
        switch (pageType){
            case Search:
                if(result.getResultInfoMap()!=null && result.getResultInfoMap().containsKey("SComp")) {
                    final SCompInfo sCompInfo = (SCompInfo) result.getResultInfoMap().get("SComp");
                    totalResultsCount = sCompInfo.getTotalResultCount();
                    finalQuery = sCompInfo.getFinalQuery();
                }
                // The match's marketplace is taken from the first item only.
                match= Optional.of(new SCompMatch(products,products.get(0).getMarketplace(),finalQuery,totalResultsCount));
                break;
            case RetailSearch:
                if(result.getResultInfoMap()!=null && result.getResultInfoMap().containsKey("RSComp")) {
                    // The RetailSearch entry is read as the same SCompInfo type as the Search
                    // entry.
                    final SCompInfo sCompInfo = (SCompInfo) result.getResultInfoMap().get("RSComp");
                    totalResultsCount = sCompInfo.getTotalResultCount();
                    finalQuery = sCompInfo.getFinalQuery();
                }
                match= Optional.of(
                    new RSCompMatch(products,products.get(0).getMarketplace(),finalQuery,totalResultsCount));
                break;
            default:
                Log.e(MatchResultHandler.class.toString()
                    , "Attempting to convert match result due to unknown page type: " + pageType.toString());
                match= Optional.absent();
        }
        return match;
    }
}
