/*
 * Describes the reporting application, with its version, stage, a list of modes and a sub-process
 * with an optional version, as the applicationInfo part of EventContext. Gson serializes the
 * public final fields under their own names.
 */
package com.amazon.aa.core.databus.event.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.NonNull;

public class ApplicationInfo {

    @SerializedName("version")
    public final String version;

    @SerializedName("stage")
    public final String stage;

    @SerializedName("modes")
    public final List<String> modes;

    @SerializedName("subProcess")
    public final String subProcess;

    @SerializedName("subProcessVersion")
    public final String subProcessVersion;

    /**
     * All four null checks run before any field is set, and each message names the failing
     * parameter; only subProcessVersion may be null.
     */
    public ApplicationInfo(@NonNull String version, @NonNull String stage,
        @NonNull List<String> modes, @NonNull String subProcess,
        String subProcessVersion) {
        if (version == null) {
            throw new NullPointerException("version is marked non-null but is null");
        }
        if (stage == null) {
            throw new NullPointerException("stage is marked non-null but is null");
        }
        if (modes == null) {
            throw new NullPointerException("modes is marked non-null but is null");
        }
        if (subProcess == null) {
            throw new NullPointerException("subProcess is marked non-null but is null");
        }
        this.version = version;
        this.stage = stage;
        this.modes = modes;
        this.subProcess = subProcess;
        this.subProcessVersion = subProcessVersion;
    }
}
