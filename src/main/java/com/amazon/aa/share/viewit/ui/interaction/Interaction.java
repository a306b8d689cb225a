/*
 * Carries one user action on the shown result list as an immutable value whose required fields
 * depend on its type. The constructor checks these fields before assigning any of them, so a
 * failed check throws NullPointerException and no instance is created.
 */
package com.amazon.aa.share.viewit.ui.interaction;

import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.visualsearch.concepts.result.ProductResult;

public class Interaction {
    public final InteractionType mType;

    public final ProductResult mProductResult;

    public final String mSearchTerm;

    public final SubtagFeatureComponents.EventLocation mEventLocation;

    public enum InteractionType {
        Dismiss,
        DismissWishList,
        Settings,
        DetailPage,
        AddToWishList,
        Search,
        Retry
    }

    public Interaction(final InteractionType type, final ProductResult productResult,
                       final String searchTerm, final SubtagFeatureComponents.EventLocation eventLocation) {
        // DetailPage needs a product result and an event location, AddToWishList needs a product
        // result, and Search needs a search term and an event location. Dismiss, DismissWishList,
        // Settings and Retry accept null for all three. A null type throws NullPointerException at
        // the switch itself.
        switch (type) {
            case DetailPage:
                if (productResult == null) {
                    throw new NullPointerException();
                }
                if (eventLocation == null) {
                    throw new NullPointerException();
                }
                // Falls through: a detail page interaction also needs the product result
            case AddToWishList:
                if (productResult == null) {
                    throw new NullPointerException();
                }
                break;

            case Search:
                if (searchTerm == null) {
                    throw new NullPointerException();
                }
                if (eventLocation == null) {
                    throw new NullPointerException();
                }
                break;

            default:
                break;
        }

        mType = type;
        mProductResult = productResult;
        mSearchTerm = searchTerm;
        mEventLocation = eventLocation;
    }
}
