package com.amazon.aa.recommendations.ui;

import com.amazon.aa.core.common.environment.Domain;

/**
 * A provider for the recommendations fragment component factory.
 */
public class RecommendationsFragmentComponentFactoryProvider implements Domain.Provider<RecommendationsFragmentComponentFactory> {

  @Override
  public RecommendationsFragmentComponentFactory provide() {
    // A new factory per call; the domain registration decides whether one instance is shared.
    return new RecommendationsFragmentComponentFactory();
  }
}
