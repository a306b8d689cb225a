package com.amazon.aa.core.runtime;

/**
 * Static configuration set when the app is built.
 */
public final class RuntimeStaticConfiguration {

    /**
     * Hard-coded value returned on every call.
     */
    public static final String getVersion() {
        return "2.0";
    }

}
