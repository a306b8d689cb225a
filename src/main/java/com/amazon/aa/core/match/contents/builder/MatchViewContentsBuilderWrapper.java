/*
 * Turns separate match inputs into a ProductMatchViewRequest and passes it to
 * ProductMatchViewContentsBuilder, which reports the built contents or a failure through the
 * supplied callback. The funnel report and callback are checked by throwing, because without a
 * callback there is nowhere to report an error. The remaining inputs are checked by reporting a
 * NullPointerException through the callback instead.
 */
package com.amazon.aa.core.match.contents.builder;

import android.content.Context;

import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.interfaces.MatchViewContents;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.pcomp.ProductMatchViewRequest;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.dossier.ProductMatchDeepLinks;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.amazon.aa.core.platform.workflow.FunnelReport;
import com.google.common.base.Preconditions;

public class MatchViewContentsBuilderWrapper {

    final private ProductMatchViewContentsBuilder mProductMatchViewContentsBuilder;

    public MatchViewContentsBuilderWrapper(final ProductMatchViewContentsBuilder productMatchViewContentsBuilder) {
        this.mProductMatchViewContentsBuilder = Preconditions.checkNotNull(productMatchViewContentsBuilder);
    }

    public void buildViewContents(final ProductMatch productMatch,
                                  final ProductMatchDeepLinks productMatchDeepLinks,
                                  final CustomerAttributes customerAttributes,
                                  final ContextualInput contextualInput,
                                  final Context applicationContext,
                                  final PlatformInfo platformInfo,
                                  final FunnelReport funnelReport,
                                  final InstrumentingCallbackBase<MatchViewContents, Throwable> responseCallback) {

        Preconditions.checkNotNull(funnelReport);
        Preconditions.checkNotNull(responseCallback);

        // Example: a null platformInfo makes the callback receive onError with a message that
        // begins with the class's toString form, "class " followed by its full name, and the
        // builder is never called.
        if (productMatch == null
                || productMatchDeepLinks == null
                || customerAttributes == null
                || contextualInput == null
                || applicationContext == null
                || platformInfo == null) {

            responseCallback.onError(new NullPointerException(
                    this.getClass().toString() + ": Cannot build view contents due to null input(s)"));
            return;
        }

        // The request constructor takes the deep links before the match, which is the reverse of
        // this method's parameter order.
        mProductMatchViewContentsBuilder.buildContents(
                applicationContext,
                platformInfo,
                new ProductMatchViewRequest(contextualInput, productMatchDeepLinks, productMatch, customerAttributes, funnelReport),
                responseCallback);
    }
}
