/*
 * Starts image lookups against the device's image match server, building a new request object for
 * each call. Each do method combines the image stream, headers, params, async id and callback with
 * the shared callback mCb and the static device info. It passes itself as the
 * ThreadPoolManagerInterface, calls start(), and returns at once, so no result comes back from the
 * method. The constructor must run before any request, since every request reads
 * mClientDevice.imageMatchServer.
 */
package com.valrorel.android.engine.library.impl.servermatch;

import android.util.SparseArray;

import com.valrorel.android.engine.library.impl.FlowServerCallback;
import com.valrorel.android.engine.library.impl.servermatch.threads.BarcodeServerRequest;
import com.valrorel.android.engine.library.impl.servermatch.threads.FlowServerRequestThread;
import com.valrorel.android.engine.library.impl.servermatch.threads.SmilecodeServerRequest;
import com.valrorel.android.engine.library.impl.servermatch.threads.ThreadPoolManagerInterface;
import com.valrorel.android.engine.library.impl.servermatch.threads.VSSServerRequest;

import java.io.ByteArrayInputStream;
import java.util.Map;

public class HttpManager implements ThreadPoolManagerInterface {
    public final HttpManagerInterface mCb;
    /**
     * Static, so each constructor call overwrites it for all HttpManager instances. A null
     * deviceInfo makes every later do method throw NullPointerException when it reads
     * imageMatchServer.
     */
    public static ClientDeviceInfo mClientDevice;

    public SparseArray<FlowServerRequestThread> mOutstandingFseThreads = new SparseArray<FlowServerRequestThread>();

    public HttpManager(HttpManagerInterface ncc,
                       ClientDeviceInfo deviceInfo) {
        mCb = ncc;
        mClientDevice = deviceInfo;
    }

    public void doBarcodeServerRequest(ByteArrayInputStream scimg,
                                   Map<String, String> headers, Map<String, String> params,
                                   String asyncId,
                                   FlowServerCallback serverCallback) {
        // The three do methods differ only in the subclass they create, and the subclass chooses
        // which lock serializes its server call. Concurrent calls to this method each start their
        // own request object.
        FlowServerRequestThread t = new BarcodeServerRequest(mCb, this,
                mClientDevice, mClientDevice.imageMatchServer, scimg, headers, params, asyncId, serverCallback);
        t.start();
    }

    public void doSmileCodeServerRequest(ByteArrayInputStream scimg,
                                  Map<String, String> headers, Map<String, String> params,
                                  String asyncId,
                                  FlowServerCallback serverCallback) {
        FlowServerRequestThread t = new SmilecodeServerRequest(mCb, this,
                mClientDevice, mClientDevice.imageMatchServer, scimg, headers, params, asyncId, serverCallback);
        t.start();
    }

    public void doVSSServerRequest(ByteArrayInputStream scimg,
                                  Map<String, String> headers, Map<String, String> params,
                                  String asyncId,
                                  FlowServerCallback serverCallback) {
        FlowServerRequestThread t = new VSSServerRequest(mCb, this,
                mClientDevice, mClientDevice.imageMatchServer, scimg, headers, params, asyncId, serverCallback);
        t.start();
    }

}
