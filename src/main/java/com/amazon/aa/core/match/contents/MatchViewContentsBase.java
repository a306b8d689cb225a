/*
 * Base for match view contents that carries the metrics decoration, operation name, event name
 * prefix and funnel report shared by the concrete contents types. The constructor validates all
 * four before storing any of them, so the getters return non-null values and non-empty names.
 */
package com.amazon.aa.core.match.contents;

import com.amazon.aa.core.concepts.interfaces.MatchViewContents;
import com.amazon.aa.core.metrics.Decoration;
import com.amazon.aa.core.platform.workflow.FunnelReport;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

public abstract class MatchViewContentsBase extends MatchViewContents {
    private final FunnelReport mFunnelReport;

    private final Decoration mBaseDecoration;
    private final String mOperationName;
    private final String mEventNamePrefix;

    protected MatchViewContentsBase(final Decoration baseDecoration,
                                    final String operationName,
                                    final String eventNamePrefix,
                                    final FunnelReport funnelReport) {

        // Empty strings are rejected as well as null, with an IllegalArgumentException. The object
        // checks below throw NullPointerException, so no partly initialised instance is created.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(operationName));
        Preconditions.checkArgument(!Strings.isNullOrEmpty(eventNamePrefix));

        this.mFunnelReport = Preconditions.checkNotNull(funnelReport);
        this.mBaseDecoration = Preconditions.checkNotNull(baseDecoration);
        this.mOperationName = operationName;
        this.mEventNamePrefix = eventNamePrefix;
    }

    public Decoration getBaseDecoration() {
        return mBaseDecoration;
    }

    public String getOperationName() {
        return mOperationName;
    }

    public String getEventNamePrefix() {
        return mEventNamePrefix;
    }

    public FunnelReport getFunnelReport() {
        return mFunnelReport;
    }
}
