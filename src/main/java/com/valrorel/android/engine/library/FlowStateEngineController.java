/*
 * Builds a FlowStateEngine from the parameters held by an FSEProvider and feeds it single bitmap
 * frames. The constructor first checks for credentials and, if they are missing, reports an error
 * through a FlowStateEngineEventInterceptor instead of building anything. Otherwise it copies
 * server URLs, credentials, locale and mode settings into a FlowStateEngineIO, adds device,
 * session and version data produced by initDeviceParams, and constructs the engine with the
 * interceptor as its event sink. processSingleImage then turns a bitmap into raw bytes and passes
 * them to that engine, so it relies on the constructor having created mEngine.
 */
package com.valrorel.android.engine.library;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.a9.mobile.api.auth.ClientAccountInfo;
import com.amazon.aa.core.visualsearch.fse.FSEProvider;
import com.valrorel.android.engine.library.events.FlowErrorEvent;
import com.valrorel.android.engine.library.fragments.FlowStateEngineParameters;
import com.valrorel.android.engine.library.impl.servermatch.ClientDeviceInfo;
import com.valrorel.android.engine.library.userdata.FlowUserDataManager;
import com.valrorel.android.engine.models.FlowStateEngineIO;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * This class is used to build an FSEController and
 * establish communication between FSE and listener classes.
 */
public class FlowStateEngineController implements FlowStateEngineEventInterceptor.DecodeCompleteListener {

    public Context mContext;


    public FlowStateEngine mEngine;

    public FlowStateEngineIO mFseIO;

    /**
     * Read only when the IO object is filled in the constructor, so changing this or
     * mIsLoggingEnabled later does not reach the existing mFseIO.
     */
    public boolean mIsLogToFileEnabled;

    public boolean mIsLoggingEnabled;

    public String mSessionId;

    /**
     * Static, so every controller shares one value, and each constructor overwrites it with the ID
     * taken from the application context.
     */
    public static String mDeviceId;

    /**
     * Cleared at the start of every processSingleImage call and reported by
     * isProcessSingleImageResponseReceived.
     */
    public boolean mProcessSingleImageResponseReceived = false;

    public String mPlatformVersionString;

    /**
     * Decides whether initDeviceParams creates a session ID, and is copied into
     * mFseIO.needsSession.
     */
    public boolean mNeedsSession = true;

    public FSEProvider mFseProvider;

    public FlowStateEngineEventInterceptor mFseInterceptor;

    public FlowStateEngineController(Context context, FSEProvider provider) {
        mContext = context;
        mDeviceId = FlowUserDataManager.getInstance().getDeviceIdFromApplicationContext(mContext);
        mNeedsSession = true;
        mFseProvider = provider;
        mFseInterceptor = new FlowStateEngineEventInterceptor(mFseProvider, this);
        FlowStateEngineParameters params = mFseProvider.mParameters;

        FlowErrorEvent error = null;
        // Only a null parameter object or null credentials count as an error here; empty values
        // inside them pass.
        if (params == null || params.credentials == null) {
            error = FlowErrorEvent.MISSING_CREDENTIALS_ERROR;
        }

        // On error the interceptor is notified and mFseIO and mEngine are left null.
        if (error != null) {
            mFseInterceptor.onError(error);
        } else {
            mFseIO = new FlowStateEngineIO();
            if (params != null) {
                mFseIO.imgServer = params.imageServerUrl;
                mFseIO.textServer = params.textServerUrl;
                mFseIO.errorReportingServer = params.errorReportingUrl;
                mFseIO.amazonSessionId = params.amazonSessionId;
                mFseIO.locale = params.locale;
                ClientAccountInfo clientAccountInfo = params.credentials;
                if (clientAccountInfo != null) {
                    mFseIO.secret = clientAccountInfo.secret;
                    mFseIO.application = clientAccountInfo.application;
                    mFseIO.username = clientAccountInfo.username;
                }
            }
            // One initDeviceParams call sets both mSessionId (non-null while mNeedsSession is
            // true) and mPlatformVersionString, so during construction it runs once: here if the
            // device ID is null, otherwise at the version check below, after which the session
            // check is skipped.
            if (mDeviceId == null) {
                initDeviceParams();
            }
            mFseIO.clientDeviceID = mDeviceId;
            if (mPlatformVersionString == null) {
                initDeviceParams();
            }
            mFseIO.clientVersion = mPlatformVersionString;
            mFseIO.needsSession = mNeedsSession;
            if (mSessionId == null) {
                initDeviceParams();
            }
            mFseIO.clientSessionID = mSessionId;
            mFseIO.printToScreen = mIsLoggingEnabled;
            mFseIO.useLogFile = mIsLogToFileEnabled;
            mFseIO.currentMode = params.currMode;
            mFseIO.cardsVersion = params.cardsVersion;
            mFseIO.clientMessageVersion = params.clientMessageVersion;

            // UnsatisfiedLinkError, which the JVM throws when native code cannot be linked,
            // becomes an ENGINE_ERROR report, and mEngine then stays null.
            try {
                mEngine = new FlowStateEngine(mFseInterceptor, mContext, mFseIO);
            } catch (UnsatisfiedLinkError e) {
                mFseInterceptor.onError(FlowErrorEvent.ENGINE_ERROR);
            }
        }
    }

    public final void initDeviceParams() {
        // A fresh random UUID on every call, so calling this again replaces the session ID; with
        // no session needed it becomes null.
        mSessionId = mNeedsSession ? UUID.randomUUID().toString() : null;
        ClientDeviceInfo clientDeviceInfo = FlowUserDataManager.getInstance().getClientDeviceInfo();
        // The client ID is pushed only when a ClientDeviceInfo exists; otherwise the session ID is
        // kept here alone.
        if(clientDeviceInfo != null) {
            clientDeviceInfo.setClientId(mSessionId);
        }

        // Uses the installed package's versionName, falling back to "1.0" when the package manager
        // cannot find this package.
        try {
            mPlatformVersionString = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            mPlatformVersionString = "1.0";
        }
    }

    public boolean isProcessSingleImageResponseReceived() {
        return mProcessSingleImageResponseReceived;
    }


    public void processSingleImage(Bitmap currentFrame) {
        int width = currentFrame.getWidth();
        int height = currentFrame.getHeight();
        try {
            // Reset before the frame is sent so a stale true from an earlier frame is not reported
            // for this one.
            mProcessSingleImageResponseReceived = false;

            // Sized to rowBytes times height, which is what copyPixelsToBuffer needs; for example
            // a 640x480 ARGB_8888 bitmap has 2560 row bytes, giving 1,228,800 bytes.
            ByteBuffer buffer = ByteBuffer.allocate(currentFrame.getRowBytes()*currentFrame.getHeight());
            currentFrame.copyPixelsToBuffer(buffer);
            byte[] data = buffer.array();

            ClientDeviceInfo clientDeviceInfo = FlowUserDataManager.getInstance().getClientDeviceInfo();
            if( clientDeviceInfo != null) {
                // Marks the shared device info as a single-image scan before the engine receives
                // the frame.
                clientDeviceInfo.setSingleImageScan(true);
            }

            mEngine.processSingleImageFrame(data, currentFrame.getWidth(), currentFrame.getHeight(),0,0,width,height);
        } catch (Exception e) {
            Log.e("FlowStateEngineController", "Error in processing single image mode: ", e);
        }

    }

}
