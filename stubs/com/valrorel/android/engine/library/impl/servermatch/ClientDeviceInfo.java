// Stand-in for the flow-state engine SDK (not available here): the device details sent with server requests.
package com.valrorel.android.engine.library.impl.servermatch;

public class ClientDeviceInfo {
    public final String imageMatchServer;
    public String clientId;
    public boolean singleImageScan;

    public ClientDeviceInfo(String imageMatchServer) {
        this.imageMatchServer = imageMatchServer;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setSingleImageScan(boolean singleImageScan) {
        this.singleImageScan = singleImageScan;
    }
}
