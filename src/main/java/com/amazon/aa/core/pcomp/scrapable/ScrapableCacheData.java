/*
 * Holds the three ContentOriginSets, the blacklist string set and an expire time in epoch
 * milliseconds. PersistentScrapableCache writes these fields to SharedPreferences and builds
 * instances back from them.
 */
package com.amazon.aa.core.pcomp.scrapable;

import com.amazon.aa.core.common.validate.Validator;

import java.util.Set;

/**
 * Holds the whitelist, orangelist, greylist and blacklist artifacts of the scrapable cache together with
 * their expire time.
 */
public class ScrapableCacheData {

    private final ContentOriginSet mWhitelistCache;
    private final ContentOriginSet mOrangelistCache;
    private final ContentOriginSet mGreylistCache;
    private final Set<String> mBlacklistCache;
    private final long mExpireTime;

    public ScrapableCacheData(final ContentOriginSet whitelistCache,
                              final ContentOriginSet orangelistCache,
                              final ContentOriginSet greylistCache,
                              final Set<String> blacklistCache,
                              final long expireTime) {

        // Only the four collections are checked for null; expireTime is taken as given.
        Validator.get()
                .notNull("whitelist", whitelistCache)
                .notNull("orangelist", orangelistCache)
                .notNull("greylist", greylistCache)
                .notNull("blacklist", blacklistCache);

        mWhitelistCache = whitelistCache;
        mOrangelistCache = orangelistCache;
        mGreylistCache = greylistCache;
        // The set is stored by reference, so later changes to the caller's set show through
        // getBlacklistCache.
        mBlacklistCache = blacklistCache;
        mExpireTime = expireTime;
    }

    public ContentOriginSet getWhitelistCache() {
        return mWhitelistCache;
    }

    public ContentOriginSet getOrangelistCache() {
        return mOrangelistCache;
    }

    public ContentOriginSet getGreylistCache() {
        return mGreylistCache;
    }

    public Set<String> getBlacklistCache() {
        return mBlacklistCache;
    }

    public long getExpireTime() {
        return mExpireTime;
    }

    /**
     * The comparison is strict: with an expire time of 1000 and a clock of 1000, this returns
     * false. PersistentScrapableCache.toInMemoryCache still accepts that case, and this check has
     * no three-day upper limit.
     */
    public boolean isValid() {
        return mExpireTime > System.currentTimeMillis();
    }
}
