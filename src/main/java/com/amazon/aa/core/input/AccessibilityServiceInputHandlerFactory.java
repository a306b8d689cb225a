package com.amazon.aa.core.input;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;

import com.amazon.aa.core.accessibility.AccessibilityServiceInfoManager;
import com.amazon.aa.core.match.ui.window.WindowController;
import com.google.common.base.Preconditions;

/**
 * Creates the input handler of an accessibility service.
 */
public class AccessibilityServiceInputHandlerFactory {
    public final Context mApplicationContext;

    public AccessibilityServiceInputHandlerFactory(final Context applicationContext) {
        mApplicationContext = Preconditions.checkNotNull(applicationContext);
    }

    public AccessibilityServiceInputHandler create(final AccessibilityServiceInfoManager infoManager,
                                                   final AccessibilityService accessibilityService,
                                                   final WindowController windowController) {
        return new AccessibilityServiceInputHandler(mApplicationContext, infoManager, accessibilityService,
                windowController);
    }
}
