/*
 * Holds the settings the MLS runtime reads: the Android context, a storage directory, the
 * application id, a thread count, a storage cap and a debug flag. The nested Builder checks the id
 * and context as soon as it is created. It then fills defaults of three threads, a 2,097,152-byte
 * cap, the NA region and the PROD stage. Every Builder field is public and mutable.
 */
package com.amazon.mls.config.settings;

import android.content.Context;

import com.google.common.base.Strings;

import java.io.File;

public class RuntimeSettings {

    public final Context androidContext;
    public final File parentDir;
    public final String applicationId;
    public final int numberOfThreads;
    public final long maxStorageSizeBytes;
    public final boolean isDebug;

    public RuntimeSettings(String applicationIdParam, Context androidContextParam,
            final int numberOfThreadsParam, final long maxStorageSizeBytesParam,
            final EndpointRegion endpointRegionParam, final EndpointStage endpointStageParam,
            final boolean isDebug) {
        // This step runs first, so a null context fails here with a NullPointerException. Files
        // then go under the fixed subdirectory mls/nexus of the app's files directory.
        parentDir = new File(androidContextParam.getFilesDir(), "mls/nexus");
        applicationId = applicationIdParam;
        androidContext = androidContextParam;
        numberOfThreads = numberOfThreadsParam;
        maxStorageSizeBytes = maxStorageSizeBytesParam;
        this.isDebug = isDebug;
    }

    public static class Builder {
        public static final EndpointRegion DEFAULT_ENDPOINT_REGION = EndpointRegion.NA;
        public static final EndpointStage DEFAULT_ENDPOINT_STAGE = EndpointStage.PROD;

        public Context androidContext;
        public String applicationId;
        public int numberOfThreads = 3;
        /**
         * 2,097,152 is 2 × 1024 × 1024 bytes.
         */
        public long maxStorageSizeBytes = 2097152; // 2MB by default
        public EndpointRegion endpointRegion;
        public EndpointStage endpointStage;
        public boolean isDebug = false;

        public Builder(String applicationIdParam, Context androidContextParam) {
            // Guava's check rejects only null and the empty string, so an id made only of spaces
            // passes.
            if (Strings.isNullOrEmpty(applicationIdParam)) {
                throw new IllegalArgumentException(
                        "MLS can't run with a null or empty ApplicationId. Please onboard with MLS "
                                + "and set a valid id. Uploads fail with an incorrect id.");
            }

            if (androidContextParam == null) {
                throw new IllegalArgumentException(
                        "MLS can't run with a null Android Context.");
            }

            applicationId = applicationIdParam;
            androidContext = androidContextParam;
            // Region and stage get their defaults here, after validation, rather than where the
            // fields are declared.
            endpointRegion = DEFAULT_ENDPOINT_REGION;
            endpointStage = DEFAULT_ENDPOINT_STAGE;
        }
    }
}
