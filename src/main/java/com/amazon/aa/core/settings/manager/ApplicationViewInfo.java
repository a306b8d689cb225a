/*
 * Holds one immutable browser row for the settings list: a display name, package name, optional
 * settings action and enabled flag. The constructor's checks make bad names fail early with
 * IllegalArgumentException, before a row can be built.
 */
package com.amazon.aa.core.settings.manager;

import com.amazon.mls.config.internal.core.util.Strings;
import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

/**
 * Information about an available browser application to display in ApplicationSettings.
 */
public final class ApplicationViewInfo {

    public final String mDisplayName;
    public final String mPackageName;
    public final Optional<String> mLaunchSettingsAction;
    public final boolean mIsEnabled;

    public ApplicationViewInfo(
            final String displayName,
            final String packageName,
            final String launchSettingsAction,
            final boolean isEnabled) {
        // Preconditions.checkArgument throws IllegalArgumentException when either name check
        // fails; getAvailableApplications catches it and returns an empty list.
        Preconditions.checkArgument(Strings.isNotNullOrEmpty(displayName));
        Preconditions.checkArgument(Strings.isNotNullOrEmpty(packageName));
        mDisplayName = displayName;
        mPackageName = packageName;
        // A null action is stored as Optional.absent(), so readers check isPresent() and never
        // test for null.
        mLaunchSettingsAction = Optional.fromNullable(launchSettingsAction);
        mIsEnabled = isEnabled;
    }

    @Override
    public String toString() {
        final MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);
        toStringHelper.add("displayName", mDisplayName);
        toStringHelper.add("packageName", mPackageName);
        toStringHelper.add("settingsLaunchAction", mLaunchSettingsAction);
        toStringHelper.add("isEnabled", String.valueOf(mIsEnabled));
        return toStringHelper.toString();
    }
}
