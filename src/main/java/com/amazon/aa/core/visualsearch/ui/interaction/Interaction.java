package com.amazon.aa.core.visualsearch.ui.interaction;

import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.visualsearch.concepts.result.ProductResult;

/**
 * Represent an interaction performed by a customer while using visual search, alongside some context about where the interaction happened.
 */
public class Interaction {

    /**
     * Only DetailPage, AddToWishList and Search have required fields; the other types accept null
     * for every optional field.
     */
    public enum InteractionType {
        Dismiss, DismissWishList, Settings, DetailPage, AddToWishList, Search, Retry
    }

    /**
     * Type of interaction.
     */
    public final InteractionType mType;
    /**
     * Product result associated with the interaction (optional, depending on interaction type)
     */
    public final ProductResult mProductResult;
    /**
     * Search term associated with the interaction (optional, depending on interaction type)
     */
    public final String mSearchTerm;
    /**
     * Location of interaction (optional, depending on interaction type)
     */
    public final SubtagFeatureComponents.EventLocation mEventLocation;

    /**
     * Interaction constructor.
     *
     * @param type type of user interaction.
     * @param productResult product on which the interaction was performed.
     * @param searchTerm string term on which the interaction was performed.
     * @param eventLocation location where the interaction was performed.
     */
    public Interaction(
            final InteractionType type,
            final ProductResult productResult,
            final String searchTerm,
            final SubtagFeatureComponents.EventLocation eventLocation) {
        // A null type throws NullPointerException here, because switching on a null enum does so.
        switch (type) {
            // DetailPage has no break, so it falls through and the AddToWishList check runs on it
            // as well.
            case DetailPage:
                if (productResult == null) { throw new NullPointerException(); }
                if (eventLocation == null) { throw new NullPointerException(); }
            case AddToWishList:
                if (productResult == null) { throw new NullPointerException(); }
                break;
            // Search needs a term and a location but no product result.
            case Search:
                if (searchTerm == null) { throw new NullPointerException(); }
                if (eventLocation == null) { throw new NullPointerException(); }
                break;
        }

        this.mType = type;
        this.mProductResult = productResult;
        this.mSearchTerm = searchTerm;
        this.mEventLocation = eventLocation;
    }
}
