package com.amazon.aa.core.concepts.constants;

/**
 * Keys for intent data.
 */
public final class IntentExtraKeys {
    /**
     * String constant indicating whether the Intent containing this is used to express
     * knowledge of whether Accessibility services have been enabled.
     */
    public static String DID_ENABLE_ACCESSIBILITY = "DidEnableAccessibility";
}
