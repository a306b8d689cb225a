package com.amazon.aa.core.concepts.identity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.amazon.aa.core.common.validate.Validator;
import com.google.common.base.MoreObjects;

import java.util.Objects;

/**
 * Identifier used for the duration of the application installation on a device.
 */
public class InstallationIdentity implements Parcelable {
    public final String mId;

    /**
     * Must be in ISO Language Code and Country Code format.
     */
    public final String mLocale;
    public static final Parcelable.Creator<InstallationIdentity> CREATOR =
            new Parcelable.Creator<InstallationIdentity>() {
                public InstallationIdentity createFromParcel(final Parcel in) {
                    return new InstallationIdentity(in);
                }

                public InstallationIdentity[] newArray(final int size) {
                    return new InstallationIdentity[size];
                }
            };

    /**
     * Constructor.
     *
     * @param id     Unique identifier as specified in class documentation.
     * @param locale Locale info.
     */
    public InstallationIdentity(@NonNull final String id, @NonNull final String locale) {
        // Rejects null or empty values before any field is set, so a constructed identity always
        // has both values.
        final Validator validator = Validator.sSingleton;
        validator.notNullOrEmpty("id", id); //$NON-NLS-1$

        validator.notNullOrEmpty("locale", locale); //$NON-NLS-1$

        mId = id;
        mLocale = locale;
    }

    /**
     * Compares exact classes, not instanceof, so a subclass instance never equals a base-class
     * instance.
     */
    @Override
    public boolean equals(final Object o) {
        boolean result = this == o;
        if (!result) {
            if (o != null && InstallationIdentity.class == o.getClass()) {
                final InstallationIdentity installationIdentity = (InstallationIdentity) o;
                result =
                        Objects.equals(mId, installationIdentity.mId)
                                && Objects.equals(mLocale, installationIdentity.mLocale);
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping the two consistent.
        return Objects.hash(mId, mLocale);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Produces a {@link String} for use in logging, for example.
     *
     * @return A string representation of this object.
     */
    public String toString() {
        final MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);
        toStringHelper.add("id", mId); //$NON-NLS-1$
        toStringHelper.add("locale", mLocale); //$NON-NLS-1$
        return toStringHelper.toString();
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written. May be 0 or {@link
     *              #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order must match the read order in the Parcel constructor below.
        dest.writeString(mId);
        dest.writeString(mLocale);
    }

    /**
     * Private constructor to enable reading from a Parcel.
     *
     * @param in Parcel of data created with a previous call to writeToParcel(Parcel, int).
     */
    private InstallationIdentity(final Parcel in) {
        // Skips validation, so a malformed parcel can produce null fields; fields are read in the
        // same order writeToParcel writes them.
        mId = in.readString();
        mLocale = in.readString();
    }
}
