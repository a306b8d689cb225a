/*
 * Domain provider that creates a new, stateless RecommendationServiceFactory each time provide is
 * called.
 */
package com.amazon.aa.recommendations.services;

import android.support.annotation.NonNull;

import com.amazon.aa.core.common.environment.Domain;

public class RecommendationServiceFactoryProvider implements Domain.Provider<RecommendationServiceFactory> {
    @NonNull
    @Override
    public RecommendationServiceFactory provide() {
        return new RecommendationServiceFactory();
    }
}
