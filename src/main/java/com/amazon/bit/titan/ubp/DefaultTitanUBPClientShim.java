/*
 * Bundles the four services the message router reaches for (platform, dossier, identity and
 * storage) as public final fields. The constructor rejects any null service with a
 * NullPointerException, so every field is non-null once the object is built.
 */
package com.amazon.bit.titan.ubp;

import static com.google.common.base.Preconditions.checkNotNull;

public class DefaultTitanUBPClientShim implements TitanUBPClientShim {
    public final Platform mPlatform;
    public final Dossier mDossier;
    public final Identity mIdentity;
    public final Storage mStorage;

    public DefaultTitanUBPClientShim(final Platform platform,
                                     final Dossier dossier,
                                     final Identity identity,
                                     final Storage storage) {
        mPlatform = checkNotNull(platform);
        mDossier = checkNotNull(dossier);
        mIdentity = checkNotNull(identity);
        mStorage = checkNotNull(storage);
    }
}
