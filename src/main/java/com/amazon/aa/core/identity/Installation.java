package com.amazon.aa.core.identity;

import com.amazon.aa.core.concepts.identity.InstallationIdentity;
import com.amazon.model.identity.service.InstallationSpecification;
import com.google.common.base.MoreObjects;
import com.google.common.base.MoreObjects.ToStringHelper;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an installation ID for the purpose of encapsulating the semantics of the installation
 * ID.
 */
public final class Installation {

    /**
     * Contains the installation ID and locale.
     */
    public final InstallationIdentity mInstallationIdentity;

    /**
     * Contains the installation specification.
     */
    public final InstallationSpecification mInstallationSpecification;

    /**
     * Creates a new installation ID representation from the raw service attributes.
     *
     * @param identity The {@link String} installation ID.
     * @param installationSpecification The {@link InstallationSpecification}.
     */
    public Installation(
            final String identity,
            final InstallationSpecification installationSpecification) {
        // The identity must be non-empty. Both constructors apply the same checks, so a valid
        // instance always has an identity and a specification.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(identity));
        if (installationSpecification == null) {
            throw new NullPointerException();
        }

        // The locale is taken from the specification, so the identity and the specification always
        // agree on it.
        mInstallationIdentity =
                new InstallationIdentity(identity, installationSpecification.installationLocale);
        mInstallationSpecification = installationSpecification;
    }

    /**
     * Creates a new installation ID representation from JSON.
     *
     * @param jsonInstallation The {@link JSONObject} installation ID.
     * @throws JSONException if a required field is missing or has the wrong type
     */
    public Installation(final JSONObject jsonInstallation) throws JSONException {
        // Get the identity if the internal JSON is present
        final String identity = jsonInstallation == null ? null :
                jsonInstallation.getString("identity");
        // Use jsonInstallation to set the specification if present
        final InstallationSpecification installationSpecification;
        // A null JSON object gives a null identity, which fails the argument check below. It never
        // leads to a half-built object.
        if (jsonInstallation == null) {
            installationSpecification = null;
        } else {
            installationSpecification = new InstallationSpecification();
            // Each getString or getLong throws JSONException when the key is missing, so every
            // field listed is required.
            installationSpecification.creationTime = jsonInstallation.getLong("creationTime");
            installationSpecification.os = jsonInstallation.getString("os");
            installationSpecification.installationLocale = jsonInstallation.getString("locale");
            installationSpecification.partnerId = jsonInstallation.getString("partnerId");
            installationSpecification.browser = jsonInstallation.getString("browser");
            installationSpecification.ipAddress = jsonInstallation.getString("ipAddress");
            installationSpecification.programCode = jsonInstallation.getString("programCode");
            installationSpecification.userAgent = jsonInstallation.getString("userAgent");
            installationSpecification.device = jsonInstallation.getString("device");
            installationSpecification.deviceSerialNumber = jsonInstallation.getString("deviceSerialNumber");
            installationSpecification.marketplaceId = jsonInstallation.getString("marketplaceId");
        }
        // Check for null after decoding JSONObject
        Preconditions.checkArgument(!Strings.isNullOrEmpty(identity));
        if (installationSpecification == null) {
            throw new NullPointerException();
        }
        mInstallationIdentity =
                new InstallationIdentity(identity, installationSpecification.installationLocale);
        mInstallationSpecification = installationSpecification;
    }

    /**
     * Requires the exact class, not a subclass. Both the identity and the full specification must
     * be equal.
     */
    @Override
    public boolean equals(Object object) {
        // self check
        if (this == object) {
            return true;
        }
        // null check
        if (object == null) {
            return false;
        }
        // type check and cast
        if (Installation.class != object.getClass()) {
            return false;
        }
        final Installation installation = (Installation) object;
        return Objects.equals(
                this.mInstallationIdentity, installation.mInstallationIdentity) &&
                Objects.equals(
                        this.mInstallationSpecification, installation.mInstallationSpecification);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps hashing consistent with
        // equality.
        return Objects.hash(mInstallationIdentity, mInstallationSpecification);
    }

    @Override
    public String toString() {
        // The output includes the IP address, the user agent and the device serial number.
        final ToStringHelper helper = MoreObjects.toStringHelper(this);
        helper.add("installationIdentity", mInstallationIdentity);
        helper.add("creationTime", mInstallationSpecification.creationTime);
        helper.add("os", mInstallationSpecification.os);
        helper.add("partnerId", mInstallationSpecification.partnerId);
        helper.add("browser", mInstallationSpecification.browser);
        helper.add("ipAddress", mInstallationSpecification.ipAddress);
        helper.add("programCode", mInstallationSpecification.programCode);
        helper.add("userAgent", mInstallationSpecification.userAgent);
        helper.add("device", mInstallationSpecification.device);
        helper.add("deviceSerialNumber", mInstallationSpecification.deviceSerialNumber);
        helper.add("marketplaceId", mInstallationSpecification.marketplaceId);
        return helper.toString();
    }
}
