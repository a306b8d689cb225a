package com.amazon.aa.core.comparison.model;

import android.content.Context;

import com.amazon.aa.core.builder.image.ImageFetcherProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.match.contents.productdetail.ImageFetcher;

/**
 * Provides the {@link XCompResultBuilder}, with the domain's {@link ImageFetcher}.
 */
public class XCompResultBuilderProvider implements Domain.Provider<XCompResultBuilder> {
    public final Context mAppContext;

    public XCompResultBuilderProvider(final Context appContext) {
        if (appContext == null) {
            throw new NullPointerException();
        }
        mAppContext = appContext;
    }

    @Override
    public XCompResultBuilder provide() {
        final ImageFetcher imageFetcher = Domain.sCurrent.getOrRegister(ImageFetcher.class, new ImageFetcherProvider());
        return new XCompResultBuilder(mAppContext, imageFetcher);
    }
}
