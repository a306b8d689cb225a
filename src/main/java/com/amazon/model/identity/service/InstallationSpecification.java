package com.amazon.model.identity.service;

import android.support.v7.app.ResourcesFlusher;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;

/**
 * Full description of an installation; all twelve fields take part in equality.
 */
public class InstallationSpecification implements ClientOutput, ClientInput {
    public static final int classNameHashCode;

    static {
        // Hash of the class name, computed once and shared by every instance.
        classNameHashCode =
                Arrays.hashCode(new Object[] { "com.amazon.model.identity.service.InstallationSpecification" });
    }

    public String marketplaceId;

    public String partnerId;

    public String ipAddress;

    public String os;

    public String device;

    /**
     * The two long time fields default to 0 when unset, while string fields default to null.
     */
    public long lastUpdatedTime;

    public String programCode;

    public String browser;

    public String deviceSerialNumber;

    public long creationTime;

    public String userAgent;

    public String installationLocale;

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof InstallationSpecification)) {
            return false;
        }
        final InstallationSpecification casted = (InstallationSpecification) other;
        // Every field must match; a field added later must go both here and into hashCode.
        return ResourcesFlusher.equals(this.marketplaceId, casted.marketplaceId)
                && ResourcesFlusher.equals(this.partnerId, casted.partnerId)
                && ResourcesFlusher.equals(this.ipAddress, casted.ipAddress)
                && ResourcesFlusher.equals(this.os, casted.os)
                && ResourcesFlusher.equals(this.device, casted.device)
                && ResourcesFlusher
                        .equals(this.lastUpdatedTime, casted.lastUpdatedTime)
                && ResourcesFlusher.equals(this.programCode, casted.programCode)
                && ResourcesFlusher.equals(this.browser, casted.browser)
                && ResourcesFlusher
                        .equals(this.deviceSerialNumber, casted.deviceSerialNumber)
                && ResourcesFlusher.equals(this.creationTime, casted.creationTime)
                && ResourcesFlusher.equals(this.userAgent, casted.userAgent)
                && ResourcesFlusher
                        .equals(this.installationLocale, casted.installationLocale);
    }

    @Override
    public int hashCode() {
        // Same twelve fields as equals, so equal specifications always hash the same.
        return Arrays.hashCode(new Object[] { classNameHashCode, this.marketplaceId,
                this.partnerId, this.ipAddress, this.os, this.device, this.lastUpdatedTime,
                this.programCode, this.browser, this.deviceSerialNumber, this.creationTime,
                this.userAgent, this.installationLocale });
    }
}
