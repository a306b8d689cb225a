package com.amazon.aa.core.accessibility.processor.machine;

import com.amazon.aa.core.accessibility.processor.EventProcessingAction;
import com.amazon.aa.core.concepts.pcomp.ContentUri;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

/**
 * The state of the event processing after an event: the app and content last seen, and the action
 * that event produced, if any.
 */
public final class EventProcessingContext {
    public static final EventProcessingContext EMPTY =
            new EventProcessingContext("", Optional.<ContentUri>absent(), Optional.<EventProcessingAction>absent());

    public final String mPackageName;
    public final Optional<ContentUri> mContentUri;
    public final Optional<EventProcessingAction> mAction;

    public EventProcessingContext(final String packageName, final Optional<ContentUri> contentUri,
                                  final Optional<EventProcessingAction> action) {
        mPackageName = Preconditions.checkNotNull(packageName);
        mContentUri = Preconditions.checkNotNull(contentUri);
        mAction = Preconditions.checkNotNull(action);
    }

    /**
     * @return the same state, with no action pending.
     */
    public EventProcessingContext withoutAction() {
        return new EventProcessingContext(mPackageName, mContentUri, Optional.<EventProcessingAction>absent());
    }
}
