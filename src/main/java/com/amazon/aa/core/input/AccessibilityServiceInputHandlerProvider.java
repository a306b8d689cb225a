/*
 * Creates AccessibilityServiceInputHandler instances for the Domain provider mechanism from the
 * application context, service info manager, accessibility service and window controller captured
 * at construction. Each provide() call builds a new handler from the same four references, so
 * every handler shares these collaborators.
 */
package com.amazon.aa.core.input;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;

import com.amazon.aa.core.accessibility.AccessibilityServiceInfoManager;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.match.ui.window.WindowController;
import com.google.common.base.Preconditions;

public class AccessibilityServiceInputHandlerProvider implements Domain.Provider<AccessibilityServiceInputHandler> {
    private final Context mApplicationContext;
    private final AccessibilityServiceInfoManager mAccessibilityServiceInfoManager;
    private final AccessibilityService mAccessibilityService;
    private final WindowController mWindowController;

    public AccessibilityServiceInputHandlerProvider(final Context applicationContext,
                                                    final AccessibilityServiceInfoManager accessibilityServiceInfoManager,
                                                    final AccessibilityService accessibilityService,
                                                    final WindowController windowController) {

        this.mApplicationContext = Preconditions.checkNotNull(applicationContext);
        this.mAccessibilityServiceInfoManager = Preconditions.checkNotNull(accessibilityServiceInfoManager);
        this.mWindowController = Preconditions.checkNotNull(windowController);
        // Unlike the other three arguments, the accessibility service is stored without a null
        // check, so whatever is passed here reaches the handler constructor unchanged.
        this.mAccessibilityService = accessibilityService;
    }

    @Override
    public AccessibilityServiceInputHandler provide() {
        // A new handler on every call; nothing is cached.
        return new AccessibilityServiceInputHandler(mApplicationContext, mAccessibilityServiceInfoManager,
                mAccessibilityService, mWindowController);
    }
}
