/*
 * Runs a barcode lookup as a FlowServerRequestThread subclass. run hands the work to
 * executeImageServerRequest, and doSendRequest issues a GET through getResponseFromServer while
 * holding a lock shared by all barcode requests.
 */
package com.valrorel.android.engine.library.impl.servermatch.threads;

import com.valrorel.android.engine.library.impl.FlowServerCallback;
import com.valrorel.android.engine.library.impl.servermatch.ClientDeviceInfo;
import com.valrorel.android.engine.library.impl.servermatch.HttpManagerInterface;

import java.io.ByteArrayInputStream;
import java.util.Map;

public class BarcodeServerRequest extends FlowServerRequestThread {

    // Only allow one barcode lookup at a time.
    public static Object sBarcodeLockObject = new Object();

    public BarcodeServerRequest(HttpManagerInterface cb,
                               ThreadPoolManagerInterface threadPoolManager,
                               ClientDeviceInfo clientDeviceInfo,
                               String imgServerUrl,
                               ByteArrayInputStream scimg, Map<String, String> headers, Map<String, String> params,
                               String asyncId,
                               FlowServerCallback serverCallback) {
        super(cb, threadPoolManager, clientDeviceInfo, imgServerUrl, scimg, headers, params, asyncId, serverCallback);
    }

    @Override
    public String doSendRequest() {
        // The lock is static, so two barcode requests wait for each other here. Smilecode and VSS
        // requests hold their own locks and can proceed alongside a barcode request.
        synchronized (sBarcodeLockObject) {
            return getResponseFromServer("GET", false);
        }
    }

    @Override
    public void run() {
        executeImageServerRequest();
    }
}
