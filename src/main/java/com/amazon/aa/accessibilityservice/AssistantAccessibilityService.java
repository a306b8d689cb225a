/*
 * An Android accessibility service that hands its work to an input handler. onCreate gets a window
 * controller and a handler factory from the current Domain, then builds the handler with an info
 * manager that wraps this service. Every later callback forwards to that handler, so onCreate has
 * to run before them. onInterrupt does nothing.
 */
package com.amazon.aa.accessibilityservice;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.res.Configuration;
import android.view.accessibility.AccessibilityEvent;

import com.amazon.aa.core.accessibility.AccessibilityServiceInfoManager;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.input.AccessibilityServiceInputHandler;
import com.amazon.aa.core.input.AccessibilityServiceInputHandlerFactory;
import com.amazon.aa.core.input.AccessibilityServiceInputHandlerFactoryProvider;
import com.amazon.aa.core.match.ui.window.WindowController;
import com.amazon.aa.core.match.ui.window.WindowControllerFactory;
import com.amazon.aa.core.match.ui.window.WindowControllerFactoryProvider;

public class AssistantAccessibilityService extends AccessibilityService {
    /**
     * Set only in onCreate, and null until it runs.
     */
    private AccessibilityServiceInputHandler mAccessibilityServiceInputHandler;

    @Override
    public void onInterrupt() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        final Domain domain = Domain.getCurrent();
        final WindowController windowController = domain.getOrRegister(WindowControllerFactory.class,
                new WindowControllerFactoryProvider(getApplicationContext()))
                .createWindowController(true);
        final AccessibilityServiceInfoManager infoManager = new AssistantAccessibilityServiceInfoManager(this);
        mAccessibilityServiceInputHandler = domain.getOrRegister(AccessibilityServiceInputHandlerFactory.class,
                new AccessibilityServiceInputHandlerFactoryProvider(getApplicationContext())).create(
                infoManager, this, windowController);
    }

    @Override
    public void onServiceConnected() {
        mAccessibilityServiceInputHandler.onServiceConnected();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // The platform event is wrapped in the project's own AccessibilityEvent type before it
        // reaches the handler.
        mAccessibilityServiceInputHandler.onAccessibilityEvent(new com.amazon.aa.core.accessibility.wrappers.AccessibilityEvent(event));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mAccessibilityServiceInputHandler.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // The handler is torn down before the platform's onDestroy runs.
        mAccessibilityServiceInputHandler.onDestroy();
        super.onDestroy();
    }

    /**
     * Gives the handler read and write access to this service's AccessibilityServiceInfo.
     */
    private static class AssistantAccessibilityServiceInfoManager implements AccessibilityServiceInfoManager {
        private final AccessibilityService mService;

        public AssistantAccessibilityServiceInfoManager(final AccessibilityService service) {
            mService = service;
        }

        @Override
        public void set(final AccessibilityServiceInfo accessibilityServiceInfo) {
            // Setting replaces the service's configuration through setServiceInfo.
            mService.setServiceInfo(accessibilityServiceInfo);
        }

        @Override
        public AccessibilityServiceInfo get() {
            return getOrCreateServiceInfo();
        }

        private AccessibilityServiceInfo getOrCreateServiceInfo() {
            AccessibilityServiceInfo serviceInfo = mService.getServiceInfo();

            // When the service has no info yet, a new default instance is returned, so get never
            // returns null; that instance does not reach the service until it is passed to set.
            if (serviceInfo == null) {
                serviceInfo = new AccessibilityServiceInfo();
            }
            return serviceInfo;
        }
    }
}
