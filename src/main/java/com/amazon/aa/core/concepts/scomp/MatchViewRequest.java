/*
 * Holds the inputs a match view is built from: the contextual input, a match of type T, customer
 * attributes and a funnel report. Each one is rejected with a NullPointerException at construction
 * if null. The fields are final and exposed only through getters, so a request's references do not
 * change after it is built.
 */
package com.amazon.aa.core.concepts.scomp;

import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.PcompServiceMatch;
import com.amazon.aa.core.platform.workflow.FunnelReport;
import com.google.common.base.Preconditions;

public abstract class MatchViewRequest<T extends PcompServiceMatch> {

    private final ContextualInput mContextualInput;
    private final CustomerAttributes mCustomerAttributes;
    private final FunnelReport mFunnelReport;
    private final T mMatch;

    /**
     * Subclasses fix T to a concrete match type. The argument order here differs from the field
     * order, so callers pass the match second.
     */
    public MatchViewRequest(final ContextualInput contextualInput, final T match,
                            final CustomerAttributes customerAttributes, final FunnelReport funnelReport) {

        this.mContextualInput = Preconditions.checkNotNull(contextualInput);
        this.mMatch = Preconditions.checkNotNull(match);
        this.mCustomerAttributes = Preconditions.checkNotNull(customerAttributes);
        this.mFunnelReport = Preconditions.checkNotNull(funnelReport);
    }

    public ContextualInput getContextualInput() {
        return mContextualInput;
    }

    public T getMatch() {
        return mMatch;
    }

    public CustomerAttributes getCustomerAttributes() {
        return mCustomerAttributes;
    }

    public FunnelReport getFunnelReport() {
        return mFunnelReport;
    }
}
