package com.amazon.aa.core.concepts.pcomp;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.aa.core.common.validate.Validator;
import com.google.common.base.MoreObjects;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Data class holding information about the artifacts source.
 */
public class Origin implements Parcelable {

    private final String mSourceApp;
    private final String mUri;
    private final UriSource mUriSource;
    private final List<String> mOriginContent;

    public static final Parcelable.Creator<Origin> CREATOR = new Parcelable.Creator<Origin>() {
        @Override
        public Origin createFromParcel(Parcel in) {
            return new Origin(in);
        }

        @Override
        public Origin[] newArray(int size) {
            return new Origin[size];
        }
    };

    public Origin(final String sourceApp) {
        this(sourceApp, "", UriSource.NONE, Collections.emptyList());
    }

    public Origin(final String sourceApp,
                  final String uri) {
        this(sourceApp, uri, UriSource.NONE, Collections.emptyList());
    }

    public Origin(final String sourceApp,
                  final String uri,
                  final UriSource uriSource) {
        this(sourceApp, uri, uriSource, Collections.emptyList());
    }

    public Origin(final String sourceApp,
                  final String uri,
                  final UriSource uriSource,
                  final List<String> originContent) {
        // Only uri is checked for null; isUriAvailable dereferences it, so a null uri would fail
        // there.
        Validator.get()
                .notNull("uri", uri);

        mSourceApp = sourceApp;
        mUri = uri;
        mUriSource = uriSource;
        // The list is stored as given, not copied, so changes the caller makes later show through
        // originContent().
        mOriginContent = originContent;
    }

    protected Origin(final Parcel in) {
        // Fields are read in the same order writeToParcel writes them; reordering either side
        // breaks round-tripping. UriSource.valueOf throws if the name read is not a constant of
        // this enum.
        this(in.readString(), in.readString(), UriSource.valueOf(in.readString()), in.createStringArrayList());
    }


    /**
     * Documents the source of the artifact, e.g. "com.google.android.gm" for GMail.
     *
     * @return the source package name
     */
    public String sourceApp() {
        return mSourceApp;
    }

    /**
     * Returns the uri from the source, this is either what the platform provides for us when the intent was
     * received or what we parsed out of the page source.
     *
     * @return the uri from the source, empty if not available
     */
    public String uri() {
        return mUri;
    }

    /**
     * Gives an ENUM of the the Uri source.
     *
     * @return the Enum representing the Uri source.
     */
    public UriSource uriSource() {
        return mUriSource;
    }

    /**
     * Returns an Origin content for this artifact, for example, list of frameworks if available.
     *
     * @return the list containing the origin content
     */
    public List<String> originContent() {
        return mOriginContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mSourceApp);
        dest.writeString(mUri);
        // The enum is written by name, so renaming a constant breaks reading parcels written with
        // the old name; a null uriSource fails here.
        dest.writeString(mUriSource.name());
        // A null originContent fails in toString, which calls size() on it.
        dest.writeStringList(mOriginContent);
    }

    /**
     * True for any non-empty uri; the shorter constructors pass "" so they report false.
     */
    public boolean isUriAvailable() {
        return !mUri.isEmpty();
    }

    @Override
    public String toString() {
        final MoreObjects.ToStringHelper stringHelper = MoreObjects.toStringHelper(this);
        stringHelper.add("sourceApp", mSourceApp);
        stringHelper.add("uri", mUri);
        stringHelper.add("uriSource", mUriSource);
        stringHelper.add("originContentSize", mOriginContent.size());
        return stringHelper.toString();
    }

    @Override
    public boolean equals(final Object object) {
        boolean isEqual = this == object;
        // Uses exact class match, so a subclass instance never equals an Origin even with the same
        // fields.
        if ((object == null) || (getClass() != object.getClass())) {
            isEqual = false;
        } else {
            final Origin artifactOrigin = (Origin) object;
            isEqual = Objects.equals(mSourceApp, artifactOrigin.mSourceApp)
                    && Objects.equals(mUri, artifactOrigin.mUri)
                    && Objects.equals(mUriSource, artifactOrigin.mUriSource)
                    && Objects.equals(mOriginContent, artifactOrigin.mOriginContent);
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mSourceApp, mUri, mUriSource, mOriginContent);
    }
}
