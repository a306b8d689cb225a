/*
 * Describes one installation with ten string attributes and two long timestamps. It serves as a
 * value object whose equality and hash cover all twelve fields, and the register and update types
 * nest it.
 */
package com.amazon.model.identity.service;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class InstallationSpecification implements ClientOutput, ClientInput {
    public static final int classNameHashCode;

    static {
        classNameHashCode =
                Arrays.hashCode(new Object[] { "com.amazon.model.identity.service.InstallationSpecification" });
    }

    public String marketplaceId;

    public String partnerId;

    public String ipAddress;

    public String os;

    public String device;

    public long lastUpdatedTime;

    public String programCode;

    public String browser;

    public String deviceSerialNumber;

    public long creationTime;

    public String userAgent;

    public String installationLocale;

    @Override
    public boolean equals(final Object other) {
        // A null argument fails the instanceof test and returns false before any field is read.
        if (!(other instanceof InstallationSpecification)) {
            return false;
        }
        final InstallationSpecification casted = (InstallationSpecification) other;
        // Fields are compared in declaration order, and the check stops at the first mismatch. The
        // two longs are boxed for Objects.equals, so, for example, two zero timestamps count as
        // equal.
        return Objects.equals(this.marketplaceId, casted.marketplaceId)
                && Objects.equals(this.partnerId, casted.partnerId)
                && Objects.equals(this.ipAddress, casted.ipAddress)
                && Objects.equals(this.os, casted.os)
                && Objects.equals(this.device, casted.device)
                && Objects.equals(this.lastUpdatedTime, casted.lastUpdatedTime)
                && Objects.equals(this.programCode, casted.programCode)
                && Objects.equals(this.browser, casted.browser)
                && Objects.equals(this.deviceSerialNumber, casted.deviceSerialNumber)
                && Objects.equals(this.creationTime, casted.creationTime)
                && Objects.equals(this.userAgent, casted.userAgent)
                && Objects.equals(this.installationLocale, casted.installationLocale);
    }

    @Override
    public int hashCode() {
        // The array order matches the field order. Because every field compared in equals also
        // feeds the hash, equal specifications always produce equal hashes, and this stays true
        // only if the field lists in both methods are kept in step.
        return Arrays.hashCode(new Object[] { classNameHashCode, this.marketplaceId,
                this.partnerId, this.ipAddress, this.os, this.device, this.lastUpdatedTime,
                this.programCode, this.browser, this.deviceSerialNumber, this.creationTime,
                this.userAgent, this.installationLocale });
    }
}
