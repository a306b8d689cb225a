// Stand-in for the flow-state engine SDK and its native engine (neither is available here). In
// single-image mode it sends the frame as JPEG to the image server (FlowStateEngineIO.imgServer)
// and turns the server's JSON reply {"asinList":[..],"searchTerms":[..]} into the engine's result:
// the reply is the result metadata's decorator and each search term a FLOW_SEARCH_TERMS object.
package com.valrorel.android.engine.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.a9.vs.mobile.library.impl.jni.ContentType;
import com.a9.vs.mobile.library.impl.jni.FlowStateEngineFacade;
import com.a9.vs.mobile.library.impl.jni.ObjectInfo;
import com.a9.vs.mobile.library.impl.jni.ResultMetadata;
import com.a9.vs.mobile.library.impl.jni.VectorOfObjectInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valrorel.android.engine.library.impl.FlowStateEngineImpl;
import com.valrorel.android.engine.library.impl.servermatch.ClientDeviceInfo;
import com.valrorel.android.engine.library.impl.servermatch.HttpManagerInterface;
import com.valrorel.android.engine.library.userdata.FlowUserDataManager;
import com.valrorel.android.engine.models.FlowStateEngineIO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class FlowStateEngine {
    private static final int REPLY_TIMEOUT_SECONDS = 20;

    public final FlowStateEngineFacade mEngine = new FlowStateEngineFacade();
    public final FlowStateEngineImpl mImpl;
    public final FlowStateEngineEventInterceptor mInterceptor;
    public final Context mContext;
    public final FlowStateEngineIO mIO;
    public Set<FSEModule> mFSEModules;
    public boolean mPerformTracking;

    public FlowStateEngine(FlowStateEngineEventInterceptor interceptor, Context context, FlowStateEngineIO io) {
        mInterceptor = interceptor;
        mContext = context;
        mIO = io;
        ClientDeviceInfo clientDeviceInfo = new ClientDeviceInfo(io.imgServer);
        clientDeviceInfo.setClientId(io.clientSessionID);
        FlowUserDataManager.getInstance().mClientDeviceInfo = clientDeviceInfo;
        mImpl = new FlowStateEngineImpl(clientDeviceInfo);
    }

    public void start() {
        mEngine.mRunning = true;
    }

    /** Processes one frame of RGBA pixels and waits for the server's reply. */
    public void processSingleImageFrame(byte[] data, int width, int height, int left, int top,
            int cropWidth, int cropHeight) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.copyPixelsFromBuffer(ByteBuffer.wrap(data));
        Bitmap crop = Bitmap.createBitmap(frame, left, top, cropWidth, cropHeight);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        crop.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

        Map<String, String> params = new HashMap<>();
        params.put("application", mIO.application);
        params.put("username", mIO.username);
        params.put("locale", mIO.locale);
        final AtomicReference<HttpManagerInterface.FlowServerResponse> reply = new AtomicReference<>();
        final CountDownLatch replied = new CountDownLatch(1);
        mImpl.mHttpManager.doVSSServerRequest(new ByteArrayInputStream(jpeg.toByteArray()),
                new HashMap<String, String>(), params, mIO.clientSessionID, response -> {
                    reply.set(response);
                    replied.countDown();
                });
        try {
            // The reply is in before this method returns, as the engine's single-image mode does.
            replied.await(REPLY_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        HttpManagerInterface.FlowServerResponse response = reply.get();
        if (response == null || response.mResponse == null) {
            Log.e("FlowStateEngine", "No reply from the image server");
            return;
        }
        VectorOfObjectInfo objects = new VectorOfObjectInfo();
        JsonElement searchTerms = JsonParser.parseString(response.mResponse).getAsJsonObject().get("searchTerms");
        if (searchTerms != null && searchTerms.isJsonArray()) {
            for (JsonElement term : searchTerms.getAsJsonArray()) {
                objects.add(new ObjectInfo(ContentType.FLOW_SEARCH_TERMS, term.getAsString()));
            }
        }
        mInterceptor.onObjectsDecoded(objects, new ResultMetadata(response.mResponse));
    }
}
