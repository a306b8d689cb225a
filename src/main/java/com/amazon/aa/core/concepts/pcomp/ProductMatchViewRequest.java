package com.amazon.aa.core.concepts.pcomp;

import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.scomp.MatchViewRequest;
import com.amazon.aa.core.dossier.ProductMatchDeepLinks;
import com.amazon.aa.core.platform.workflow.FunnelReport;
import com.google.common.base.Preconditions;

/**
 * Extends {@link MatchViewRequest} for the Product workflow, to add deeplinks.
 */
public final class ProductMatchViewRequest extends MatchViewRequest<ProductMatch> {
  /**
   * Always non-null, because the constructor rejects null.
   */
  private final ProductMatchDeepLinks mProductMatchDeepLinks;

  /**
   * Creates a new {@link ProductMatchViewRequest}.
   *
   * @param contextualInput        from which the call to CRS was made
   * @param productMatchDeepLinks  which contains the set of deeplinks included in the CRS response
   * @param matchContent           for which the contextual action is performed
   * @param customerAttributes     for the current customer
   * @param funnelReport           for the ProductCompass workflow
   */
  public ProductMatchViewRequest(final ContextualInput contextualInput,
      final ProductMatchDeepLinks productMatchDeepLinks,
      final ProductMatch matchContent,
      final CustomerAttributes customerAttributes,
      final FunnelReport funnelReport) {
    // The superclass constructor runs first, so its own argument checks fire before the deep-link
    // check.
    super(contextualInput, matchContent, customerAttributes, funnelReport);
    mProductMatchDeepLinks = Preconditions.checkNotNull(productMatchDeepLinks);
  }

  /**
   * Returns the {@link ProductMatchDeepLinks} included in the CRS service response.
   *
   * @return the set of deeplinks for product workflow.
   */
  public final ProductMatchDeepLinks getProductMatchDeepLinks() {
    return mProductMatchDeepLinks;
  }
}
