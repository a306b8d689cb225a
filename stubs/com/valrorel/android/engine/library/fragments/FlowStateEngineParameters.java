// Stand-in for the flow-state engine SDK (not available here): the parameters an engine is built with.
package com.valrorel.android.engine.library.fragments;

import com.a9.mobile.api.auth.ClientAccountInfo;

public class FlowStateEngineParameters {
    public ClientAccountInfo credentials;
    public String imageServerUrl;
    public String textServerUrl;
    public String errorReportingUrl;
    public String amazonSessionId;
    public String locale;
    public String currMode;
    public String cardsVersion;
    public String clientMessageVersion;

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
