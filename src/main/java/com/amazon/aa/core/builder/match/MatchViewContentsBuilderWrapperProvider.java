package com.amazon.aa.core.builder.match;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.match.contents.builder.MatchViewContentsBuilderWrapper;
import com.amazon.aa.core.match.contents.builder.ProductMatchViewContentsBuilder;
import com.amazon.aa.core.match.contents.productdetail.ProductDetailFetcher;
import com.google.common.base.Preconditions;

/**
 * Builds a {@link MatchViewContentsBuilderWrapper}.
 */
public class MatchViewContentsBuilderWrapperProvider implements
    Domain.Provider<MatchViewContentsBuilderWrapper> {
  private final ProductDetailFetcher mProductDetailFetcher;

  /**
   * Instantiates a new Match view contents builder wrapper provider.
   *
   * @param productDetailFetcher object on which to fetch the product details
   */
  public MatchViewContentsBuilderWrapperProvider(ProductDetailFetcher productDetailFetcher) {
    // Fails fast, so a missing fetcher shows up at construction rather than when provide is first
    // called.
    mProductDetailFetcher = Preconditions.checkNotNull(productDetailFetcher);
  }

  /**
   * Every call builds a new ProductMatchViewContentsBuilder around the same fetcher. Nothing is
   * cached here.
   */
  @Override
  public MatchViewContentsBuilderWrapper provide() {
    final ProductMatchViewContentsBuilder builder =
        new ProductMatchViewContentsBuilder(mProductDetailFetcher);
    return new MatchViewContentsBuilderWrapper(builder);
  }
}
