/*
 * Holds the labels attached to a metric event as an immutable value: three required names (event,
 * feature and site) and five optional references. DecorationBuilder gathers the fields one at a
 * time and checks the required ones before calling the constructor. equals, hashCode and toString
 * all cover the same eight fields, so decorations built from equal inputs compare and hash alike.
 */
package com.amazon.aa.core.metrics;

import com.amazon.aa.core.concepts.identity.InstallationIdentity;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.google.common.base.MoreObjects;

import java.util.Objects;

/**
 * Represents decoration data about metric events which is reported to the operational dashboard.
 *
 */
public final class Decoration {

    /**
     * Required, but only build() rejects a null site; the public constructor accepts one.
     */
    public final String mSite;

    public final String mEvent;

    public final String mFeature;

    /**
     * This and the fields below are optional and may be null. equals and hashCode treat two nulls
     * as equal.
     */
    public final InstallationIdentity mInstallationId;

    public final ProductMatch mProductMatch;

    public final ContextualInput mContextualInput;

    public final String mDataSchemaId;

    public final String mProducerId;

    /**
     * This builder is intended for helping with the creation of the Decoration class.
     */
    public static final class DecorationBuilder {

        /**
         * Mutable staging copies of the Decoration fields; assign them directly, then call
         * build().
         */
        public String mSite;

        public String mEvent;

        public String mFeature;

        public InstallationIdentity mInstallationId;

        public ProductMatch mProductMatch;

        public ContextualInput mContextualInput;

        public String mDataSchemaId;

        public String mProducerId;

        /**
         * Checks event, then feature, then site, so only the first missing name is reported: with
         * mEvent and mSite both null, the message names mEvent. Unchecked fields pass through as
         * they are, null included.
         */
        public Decoration build() {
            if (mEvent == null) {
                throw new IllegalArgumentException(String.format("%s must not be null", "mEvent"));
            }
            if (mFeature == null) {
                throw new IllegalArgumentException(String.format("%s must not be null", "mFeature"));
            }
            if (mSite == null) {
                throw new IllegalArgumentException(String.format("%s must not be null", "mSite"));
            }
            // Arguments follow the constructor's order (event, feature, site), not the field
            // declaration order, where site comes first.
            return new Decoration(
                    mEvent,
                    mFeature,
                    mSite,
                    mInstallationId,
                    mProductMatch,
                    mContextualInput,
                    mDataSchemaId,
                    mProducerId);
        }
    }

    /**
     * Does no validation; only the builder enforces the three required names.
     */
    public Decoration(final String event,
                       final String feature,
                       final String site,
                       final InstallationIdentity installationId,
                       final ProductMatch productMatch,
                       final ContextualInput contextualInput,
                       final String dataSchemaId,
                       final String producerId) {
        mEvent = event;
        mFeature = feature;
        mSite = site;
        mInstallationId = installationId;
        mProductMatch = productMatch;
        mContextualInput = contextualInput;
        mDataSchemaId = dataSchemaId;
        mProducerId = producerId;
    }

    @Override
    public boolean equals(final Object other) {
        // Returns true at once for the same instance. Otherwise the argument must be exactly a
        // Decoration, and each field is compared with the null-safe Objects.equals.
        boolean result = false;
        if (this == other) {
            result = true;
        } else if ((other != null) && (Decoration.class == other.getClass()) ) {
            final Decoration decoration = Decoration.class.cast(other);
            result = Objects.equals(mEvent, decoration.mEvent) &&
                    Objects.equals(mFeature, decoration.mFeature) &&
                    Objects.equals(mSite, decoration.mSite) &&
                    Objects.equals(mInstallationId, decoration.mInstallationId) &&
                    Objects.equals(mProductMatch, decoration.mProductMatch) &&
                    Objects.equals(mContextualInput, decoration.mContextualInput) &&
                    Objects.equals(mDataSchemaId, decoration.mDataSchemaId) &&
                    Objects.equals(mProducerId, decoration.mProducerId);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal decorations always get equal
        // hash codes.
        return Objects.hash(mEvent, mFeature, mSite, mInstallationId, mProductMatch, mContextualInput,
                mDataSchemaId, mProducerId);
    }

    @Override
    public String toString() {
        // Labels differ from the field names, for example mSite prints as siteVariant. The Guava
        // helper also prints null fields, because omitNullValues is not called.
        final MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
        helper.add("eventName", mEvent );
        helper.add("featureName", mFeature );
        helper.add("siteVariant", mSite );
        helper.add("installationId", mInstallationId );
        helper.add("productMatch", mProductMatch );
        helper.add("contextualInput", mContextualInput );
        helper.add("dataSchemaId", mDataSchemaId );
        helper.add("producerId", mProducerId );
        return helper.toString();
    }
}

/**
 * Represents decoration data about metric events which is reported to the operational dashboard.
 *
 */
