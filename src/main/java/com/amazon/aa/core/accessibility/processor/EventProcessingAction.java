package com.amazon.aa.core.accessibility.processor;

import com.amazon.aa.core.concepts.pcomp.ContentUri;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

/**
 * An action the event processing derived from the accessibility event stream.
 */
public final class EventProcessingAction {
    public enum Type {
        /**
         * The app shows new content: a new page to compare.
         */
        PAGE_TURNED,
        /**
         * The content the last action was about is no longer shown.
         */
        CONTENT_HIDDEN,
    }

    public final Type mType;
    public final String mPackageName;
    public final Optional<ContentUri> mContentUri;

    public EventProcessingAction(final Type type, final String packageName, final Optional<ContentUri> contentUri) {
        mType = Preconditions.checkNotNull(type);
        mPackageName = Preconditions.checkNotNull(packageName);
        mContentUri = Preconditions.checkNotNull(contentUri);
    }
}
