package com.amazon.aa.share.contextual;

/**
 *
 * Represents the input of a contextual share: the caller type and the image URI.
 */
public class ContextualInput {
    /**
     * The caller type records which entry point started the share, so the same input type serves
     * both flows.
     */
    public enum CallerType {
        //Triggered when a photo is shared
        GENERIC_PHOTO_SHARE,

        //Triggered when the Camera Partner Integration is called
        CAMERA_PARTNER_INTEGRATION
    }

    private final CallerType mCallerType;
    private final String mImageUri;

    /**
     * Neither argument is checked, so either getter can return null.
     */
    public ContextualInput(CallerType callerType, String imageUri) {
        mCallerType = callerType;
        mImageUri = imageUri;
    }

    public String getImageUri() { return mImageUri; }
    public CallerType getCallerType() { return mCallerType; }
}
