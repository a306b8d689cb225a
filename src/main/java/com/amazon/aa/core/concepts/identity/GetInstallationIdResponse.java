package com.amazon.aa.core.concepts.identity;

/**
 * Wrapper for an installation identity lookup response.
 */
public class GetInstallationIdResponse {
    public final InstallationIdentity mInstallationIdentity;

    /**
     * Flag to track if the platform info is valid or needs to be fetched again.
     */
    public final boolean mIsPlatformInfoStale;

    public GetInstallationIdResponse(final InstallationIdentity installationIdentity, final boolean isPlatformInfoStale) {
        // The identity is required, while staleness is a plain flag and may be either value.
        if (installationIdentity == null) {
            throw new IllegalArgumentException(
                    String.format("%s must not be null", "installationIdentity")); //$NON-NLS-1$
        }
        mInstallationIdentity = installationIdentity;
        mIsPlatformInfoStale = isPlatformInfoStale;
    }
}
