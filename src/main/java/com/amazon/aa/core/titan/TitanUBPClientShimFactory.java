package com.amazon.aa.core.titan;

import android.content.Context;

import com.amazon.aa.core.concepts.dossier.DossierConfiguration;
import com.amazon.aa.core.concepts.interfaces.Dossier;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.bit.titan.models.PlatformInfo;
import com.amazon.bit.titan.ubp.DefaultPlatform;
import com.amazon.bit.titan.ubp.DefaultTitanUBPClientShim;
import com.amazon.bit.titan.ubp.SharedPrefsStorage;
import com.amazon.bit.titan.ubp.TitanUBPClientShim;

/**
 * Builds the UBP client of a Titan process: its Platform, Dossier, Identity and Storage APIs for
 * one marketplace.
 */
public class TitanUBPClientShimFactory implements TitanUBPClientShim.Factory {
    public final Context mContext;
    public final Identity mIdentity;
    public final Dossier mDossier;
    public final DossierConfiguration mDossierConfiguration;

    public TitanUBPClientShimFactory(final Context context, final Identity identity, final Dossier dossier,
                                     final DossierConfiguration dossierConfiguration) {
        if (context == null || identity == null || dossier == null || dossierConfiguration == null) {
            throw new NullPointerException();
        }
        mContext = context;
        mIdentity = identity;
        mDossier = dossier;
        mDossierConfiguration = dossierConfiguration;
    }

    /**
     * @param platformInfo         Titan's platform info
     * @param lodestarPlatformInfo the app's {@link com.amazon.aa.core.concepts.platform.PlatformInfo}
     * @param installationLocale   the installation locale of the process
     */
    public TitanUBPClientShim create(final PlatformInfo platformInfo, final Object lodestarPlatformInfo,
                                     final String installationLocale) {
        return new DefaultTitanUBPClientShim(
                new DefaultPlatform(platformInfo),
                new DossierImpl(mDossier, mDossierConfiguration,
                        (com.amazon.aa.core.concepts.platform.PlatformInfo) lodestarPlatformInfo),
                new IdentityImpl(mContext, mIdentity),
                new SharedPrefsStorage(mContext, "com.amazon.aa.core.titan.SharedPrefs"));
    }
}
