package com.amazon.aa.core.common.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.HashSet;
import java.util.Set;

/**
 * Matches the signatures of a package against the trusted signatures: those this app itself is
 * signed with.
 */
public class TrustedSignaturesMatcher {

    /**
     * The outcome of a match.
     */
    public enum MatchResult {
        Trusted(true),
        Untrusted(false),
        InvalidPackageName(false);

        private final boolean mTrusted;

        MatchResult(final boolean trusted) {
            mTrusted = trusted;
        }

        public boolean isTrusted() {
            return mTrusted;
        }
    }

    private final Context mApplicationContext;

    public TrustedSignaturesMatcher(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "context"));
        }
        mApplicationContext = context.getApplicationContext();
    }

    /**
     * @param packageName the package whose signatures are given
     * @param signatures  the package's signatures, as {@link Signature#toCharsString()}
     * @return {@link MatchResult#InvalidPackageName} for a missing name, else whether any signature is trusted
     */
    public MatchResult matchSignatures(final String packageName, final Set<String> signatures) {
        if (packageName == null || packageName.isEmpty() || signatures == null) {
            return MatchResult.InvalidPackageName;
        }
        final Set<String> trusted = new HashSet<>();
        try {
            final PackageInfo ownInfo = mApplicationContext.getPackageManager().getPackageInfo(
                    mApplicationContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (ownInfo.signatures != null) {
                for (final Signature signature : ownInfo.signatures) {
                    trusted.add(signature.toCharsString());
                }
            }
        } catch (final PackageManager.NameNotFoundException e) {
            return MatchResult.Untrusted;
        }
        for (final String signature : signatures) {
            if (trusted.contains(signature)) {
                return MatchResult.Trusted;
            }
        }
        return MatchResult.Untrusted;
    }
}
