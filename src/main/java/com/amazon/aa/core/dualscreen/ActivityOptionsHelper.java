package com.amazon.aa.core.dualscreen;

import android.app.ActivityOptions;

import com.amazon.aa.core.runtime.SDKVersionHelper;
import com.google.common.base.Optional;

import lombok.NonNull;

public class ActivityOptionsHelper {

    public final SDKVersionHelper sdkVersionHelper;

    public ActivityOptionsHelper(@NonNull SDKVersionHelper sdkVersionHelper) {

        this.sdkVersionHelper = sdkVersionHelper;
    }

    /**
     * Create {@link ActivityOptions} for show a search modal to the user on the given display.
     *
     * @param secondaryDisplayId secondary display id where Search Modal should be presented
     *
     * @return {@link Optional<ActivityOptions>} for show a search modal to the user, or absent
     * if the SDK version is not newer than Oreo
     */
    public Optional<ActivityOptions> createActivityOptions(int secondaryDisplayId) {
        // An absent result is returned on older SDKs, so callers must check isPresent before use.
        if (sdkVersionHelper.isOreoOrLater()) {
            ActivityOptions options = ActivityOptions.makeBasic();
            // Setting the launch display id directs the started activity to the given display.
            options.setLaunchDisplayId(secondaryDisplayId);

            return Optional.of(options);
        }

        return Optional.<ActivityOptions>absent();
    }
}
