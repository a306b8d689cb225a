package com.amazon.aa.core.common.security;

import com.amazon.aa.core.common.validate.Validator;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Validates `PackageInfo` contents via a provided {@link TrustedSignaturesMatcher}. Features a local {@link LoadingCache} for quicker retrieval.
 */
public class PackageInfoValidator {
    /**
     * Entries expire one unit of this after being written, so a cached verdict is at most one day
     * old.
     */
    private static final TimeUnit CACHE_TTL_TIME_UNIT = TimeUnit.DAYS;
    private final TrustedSignaturesMatcher mTrustedSignaturesMatcher;
    private final LoadingCache<CacheRequest, Boolean> mCache;

    /**
     * Construct a PackageInfoValidator, which will validate packages against the provided {@link TrustedSignaturesMatcher}.
     *
     * @param trustedSignaturesMatcher the provided {@link TrustedSignaturesMatcher}.
     */
    public PackageInfoValidator(final TrustedSignaturesMatcher trustedSignaturesMatcher) {
        Validator.get().notNull("trustedSignaturesMatcher", trustedSignaturesMatcher);
        this.mTrustedSignaturesMatcher = trustedSignaturesMatcher;
        // At most 20 package and signature pairs are kept; beyond that Guava evicts entries, and a
        // single concurrency segment suits the small size.
        this.mCache = CacheBuilder
                .newBuilder()
                .maximumSize(20)
                .expireAfterWrite(1, CACHE_TTL_TIME_UNIT)
                .concurrencyLevel(1)
                .build(new PackageInfoValidatorCacheLoader());
    }

    /**
     * A {@link CacheLoader} for supporting PackageInfoValidator operations.
     */
    private final class PackageInfoValidatorCacheLoader extends CacheLoader<CacheRequest, Boolean> {
        /**
         * Attempt to load an item from the Cache by checking against the stored trusted signatures.
         *
         * @param key the key from the cache
         * @return `true` when the provided request matches trusted signatures stored in the {@link TrustedSignaturesMatcher},
         * `false` otherwise.
         */
        @Override
        public final Boolean load(final CacheRequest key) throws Exception {
            // Runs only on a cache miss; the result is stored for the key unless this method
            // throws.
            final TrustedSignaturesMatcher.MatchResult result = mTrustedSignaturesMatcher.matchSignatures(key.getPackageName(), key.getSignatures());
            if (TrustedSignaturesMatcher.MatchResult.InvalidPackageName.equals(result)) {
                // Throwing rather than returning false keeps an invalid package name out of the
                // cache, so the next lookup asks the matcher again.
                throw new Exception("Package isn't valid; throwing an exception so that we don't cache the value");
            }
            // Any other result is cached as its trusted flag, including an untrusted false.
            return result.isTrusted();
        }
    }

    /**
     * A representation of a request to {@link TrustedSignaturesMatcher}.
     */
    private static final class CacheRequest {
        private String mPackageName;
        private Set<String> mSignatures;

        /**
         * @return the package name.
         */
        public final String getPackageName() {
            return mPackageName;
        }

        /**
         * @return the supplied signatures.
         */
        public final Set<String> getSignatures() {
            return mSignatures;
        }

        /**
         * Cache keys must compare by value so that two requests with the same package name and
         * signature set hit the same entry; both fields may be null.
         */
        @Override
        public final boolean equals(final Object o) {
            if (this == o) return true;
            if (!(o instanceof CacheRequest)) return false;
            final CacheRequest c = (CacheRequest) o;
            return Objects.equals(mPackageName, c.mPackageName)
                    && Objects.equals(mSignatures, c.mSignatures);
        }

        /**
         * Must stay consistent with equals, or equal requests would miss each other in the cache.
         */
        @Override
        public final int hashCode() {
            return Objects.hash(mPackageName, mSignatures);
        }
    }
}
