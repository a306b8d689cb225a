package com.amazon.weblab.mobile.settings;

import java.util.Map;

/**
 * The application and the weblabs a client asks for.
 */
public interface IMobileWeblabClientAttributes {
    /**
     * Adds the weblab together with the treatment to use as its default.
     */
    void addWeblab(String weblab, String defaultTreatment);

    Map<String, String> getClientAttributes();

    Map<String, String> getWeblabs();
}
