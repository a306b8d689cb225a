package com.amazon.aa.core.accessibility.processor;

import android.net.Uri;
import android.text.TextUtils;

import com.amazon.aa.core.accessibility.processor.detector.SignalDetector;
import com.amazon.aa.core.accessibility.processor.detector.StateDetector;
import com.amazon.aa.core.accessibility.wrappers.AccessibilityEvent;
import com.amazon.aa.core.accessibility.wrappers.AccessibilityNodeInfo;
import com.amazon.aa.core.accessibility.wrappers.AccessibilityWindowInfo;
import com.amazon.aa.core.concepts.accessibility.AccessibilityConfiguration;
import com.amazon.aa.core.concepts.accessibility.AccessibilityPackageInfo;
import com.amazon.aa.core.concepts.pcomp.ContentUri;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The detectors the event processing runs: per supported app, a detector of the content URI it
 * shows; and the detectors of system platforms (such as the home screen) whose events mean the
 * app's content is hidden.
 */
public final class EventDetectors {
    public final List<StateDetector> mSystemPlatformDetectors;
    public final Map<String, SignalDetector<ContentUri>> mContentUriDetectors;

    public EventDetectors(final List<StateDetector> systemPlatformDetectors,
                          final Map<String, SignalDetector<ContentUri>> contentUriDetectors) {
        mSystemPlatformDetectors = ImmutableList.copyOf(systemPlatformDetectors);
        mContentUriDetectors = ImmutableMap.copyOf(contentUriDetectors);
    }

    /**
     * Builds a URL field detector for each package of the configuration.
     */
    public static EventDetectors create(final AccessibilityConfiguration configuration,
                                        final List<StateDetector> systemPlatformDetectors) {
        final ImmutableMap.Builder<String, SignalDetector<ContentUri>> builder = ImmutableMap.builder();
        for (Map.Entry<String, AccessibilityPackageInfo> entry : configuration.getPackages().entrySet()) {
            builder.put(entry.getKey(), new UrlFieldDetector(entry.getValue()));
        }
        return new EventDetectors(systemPlatformDetectors, builder.build());
    }

    public EventDetectors withSystemPlatformDetectors(final List<StateDetector> systemPlatformDetectors) {
        return new EventDetectors(systemPlatformDetectors, mContentUriDetectors);
    }

    public boolean isSystemPlatform(@Nonnull final AccessibilityEvent event) {
        for (StateDetector detector : mSystemPlatformDetectors) {
            if (detector.detect(event)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    public SignalDetector<ContentUri> getContentUriDetector(@Nullable final CharSequence packageName) {
        return packageName == null ? null : mContentUriDetectors.get(packageName.toString());
    }

    /**
     * Detects events of any of the given packages.
     */
    public static final class PackageStateDetector implements StateDetector {
        public final Set<String> mPackageNames;

        public PackageStateDetector(final Set<String> packageNames) {
            mPackageNames = ImmutableSet.copyOf(packageNames);
        }

        @Override
        public boolean detect(@Nonnull final AccessibilityEvent event) {
            final CharSequence packageName = event.getPackageName();
            return packageName != null && mPackageNames.contains(packageName.toString());
        }
    }

    /**
     * Reads the URL a browser shows from its URL field, following the package's field rules: the
     * required fields must all be on screen, and no private or interactive browsing field may be
     * (the URL field then holds what the user types, or the page must not be read).
     */
    public static final class UrlFieldDetector implements SignalDetector<ContentUri> {
        public final AccessibilityPackageInfo mPackageInfo;

        public UrlFieldDetector(final AccessibilityPackageInfo packageInfo) {
            mPackageInfo = Preconditions.checkNotNull(packageInfo);
        }

        @Nullable
        @Override
        public ContentUri detect(@Nonnull final AccessibilityEvent event,
                                 @Nonnull final Optional<ContentUri> currentContentUri) {
            final AccessibilityNodeInfo root = findRoot(event);
            if (root == null) {
                return null;
            }
            for (String field : mPackageInfo.getPrivateBrowsingFields()) {
                if (!root.findAccessibilityNodeInfosByViewId(field).isEmpty()) {
                    return null;
                }
            }
            for (String field : mPackageInfo.getInteractiveBrowsingFields()) {
                if (!root.findAccessibilityNodeInfosByViewId(field).isEmpty()) {
                    return null;
                }
            }
            for (String field : mPackageInfo.getRequiredFields()) {
                if (root.findAccessibilityNodeInfosByViewId(field).isEmpty()) {
                    return null;
                }
            }
            for (String field : mPackageInfo.getUrlFields()) {
                for (AccessibilityNodeInfo node : root.findAccessibilityNodeInfosByViewId(field)) {
                    final CharSequence text = node.getText();
                    if (!TextUtils.isEmpty(text)) {
                        return new ContentUri(toUri(text.toString().trim()), InputSource.URL_FIELD);
                    }
                }
            }
            return null;
        }

        @Nullable
        private static AccessibilityNodeInfo findRoot(final AccessibilityEvent event) {
            final AccessibilityNodeInfo source = event.getSource();
            if (source == null) {
                return null;
            }
            final AccessibilityWindowInfo window = source.getWindow();
            final AccessibilityNodeInfo root = window == null ? null : window.getRoot();
            return root == null ? source : root;
        }

        /**
         * URL fields often leave out the scheme ("example.com/page"); such text is read as http.
         */
        private static Uri toUri(final String text) {
            final Uri uri = Uri.parse(text);
            return uri.getScheme() == null ? Uri.parse("http://" + text) : uri;
        }
    }
}
