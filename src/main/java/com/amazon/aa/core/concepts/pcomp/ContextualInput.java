/*
 * Immutable value describing where contextual input came from: the sharing app, the origin and
 * full URIs, the input source, and optional payloads such as an image URI, a parsed DOM document,
 * shared text or a web image URL. The shorter constructors chain into the eight-argument one,
 * filling the missing strings with empty strings and the payloads with null. Lombok generates
 * equals, hashCode and toString over all eight fields.
 */
package com.amazon.aa.core.concepts.pcomp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.common.base.Optional;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.w3c.dom.Document;

@EqualsAndHashCode
@ToString
public class ContextualInput {
    public final String appPackageName;
    public final String originUri;
    public final InputSource inputSource;
    public final String fullUri;
    public final String fileImageUri;
    public final Document document;
    public final String sharedText;
    public final String webImageUrl;

    /**
     * Creates an instance of {@link ContextualInput} from an image share intent.
     * @param appPackageName the app the image was shared from
     * @param inputSource the input source
     * @param imageUri the image uri as string
     * @return a new instance with only the fileImageUri set
     */
    public static ContextualInput createImageShareContextualInput(@Nullable final String appPackageName,
                                                                  @NonNull final InputSource inputSource,
                                                                  @NonNull final String imageUri) {
        // A null package name becomes the empty string. The image URI lands in fileImageUri while
        // originUri and fullUri stay empty, so isOriginUriPresent returns false for these
        // instances.
        return new ContextualInput(appPackageName == null ? "" : appPackageName,
                "", inputSource, "", imageUri, null, null, null);
    }

    /**
     * Wraps the nullable field so callers test for presence instead of null; the web image getter
     * below works the same way.
     */
    public Optional<String> getFileImageUriOptional() {
        return Optional.fromNullable(fileImageUri);
    }

    public Optional<String> getWebImageUrlOptional() {
        return Optional.fromNullable(webImageUrl);
    }


    /**
     * Yields empty URIs and InputSource.NONE, so isOriginUriPresent is false.
     */
    public ContextualInput(@NonNull final String appPackageName) {
        this(appPackageName, "", InputSource.NONE, "");
    }

    public ContextualInput(@NonNull final String appPackageName, @NonNull final String originUri,
                           @Nullable final InputSource inputSource, @NonNull final String fullUri) {
        this(appPackageName, originUri, inputSource, fullUri, null, null, null, null);
    }

    public ContextualInput(@NonNull final String appPackageName, @NonNull final String originUri,
                           @Nullable final InputSource inputSource, @NonNull final String fullUri,
                           @Nullable final Document document) {
        this(appPackageName, originUri, inputSource, fullUri, null, document, null, null);
    }

    /**
     * Performs no checks, so any nulls passed here are stored as given.
     */
    public ContextualInput(final String appPackageName, final String originUri,
                           final InputSource inputSource, final String fullUri,
                           final String fileImageUri, final Document document,
                           final String sharedText, final String webImageUrl) {
        this.appPackageName = appPackageName;
        this.originUri = originUri;
        this.inputSource = inputSource;
        this.fullUri = fullUri;
        this.fileImageUri = fileImageUri;
        this.document = document;
        this.sharedText = sharedText;
        this.webImageUrl = webImageUrl;
    }

    /**
     * Checks whether the origin URI was set.
     * @return whether the origin URI is present
     */
    public boolean isOriginUriPresent() {
        // An empty string counts as absent. This dereferences originUri, so it requires a non-null
        // value.
        return !originUri.isEmpty();
    }
}
