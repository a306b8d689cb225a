package com.amazon.aa.core.concepts.interfaces;

import com.amazon.aa.core.concepts.pcomp.PageType;

/**
 * A SettingsStore is basically the sharedpreferences object. It stores data regarding
 * the settings on our application by the user and it allows the programmer to get
 * and set easily a value to the respective settings option.
 */
public interface SettingsStore {
    boolean isDeprecatedDisclosureAccepted();

    boolean isDisclosureAccepted();

    boolean isWorkflowEnabled(PageType contentType);

    boolean saveWorkflowEnabled(PageType contentType, boolean isEnabled);
}
