package com.amazon.aa.core.pcomp.scrapable;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.aa.core.common.validate.Validator;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;
import com.google.common.base.Optional;

import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Store the artifacts of {@link ScrapableCache} in {@link SharedPreferences} so they can be reused across runs
 * of the app. For details on how and when these artifacts are reused, please read the documentation for {@link
 * ScrapableCache}.
 */
public class PersistentScrapableCache {

    /**
     * An expiry more than three days past the current time is treated as invalid, which guards
     * against a wrong clock or corrupted data making the cache last too long.
     */
    private static final long FUTURE_VALIDITY_INTERVAL = TimeUnit.DAYS.toMillis(3);

    private final SharedPreferences mPreferences;

    public PersistentScrapableCache(final Context context, final PlatformInfo platformInfo) {
        Validator.get()
                .notNull("context", context)
                .notNull("platformInfo", platformInfo);

        // One preferences file per marketplace locale; invalidate must build names with this same
        // format, or it will not clear them.
        final String preferenceName = String.format("PersistentScrapableCache_preferences_%s", platformInfo.marketplaceLocale);
        mPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    /**
     * Store the elements of {@link ScrapableCacheData} into {@link SharedPreferences}
     */
    public void saveInMemoryCache(final ScrapableCacheData scrapableCacheData) {
        // apply writes asynchronously, so a process kill right after this call may lose the save.
        mPreferences.edit()
                .putLong("expire_time", scrapableCacheData.getExpireTime())
                .putStringSet("blacklist", scrapableCacheData.getBlacklistCache())
                .putString("whitelist", scrapableCacheData.getWhitelistCache().serialize())
                .putString("orangelist", scrapableCacheData.getOrangelistCache().serialize())
                .putString("greylist", scrapableCacheData.getGreylistCache().serialize())
                .apply();
    }

    /**
     * Create an instance of {@link ScrapableCacheData} from the data stored in {@link SharedPreferences}
     * @param currentTime the time to use to determine whether the config stored in {@link SharedPreferences}
     *                    is still valid. If the cache is not valid then {@link Optional#absent()} is returned.
     */
    public Optional<ScrapableCacheData> toInMemoryCache(final long currentTime) {
        // Missing data reads as expire time 0, which is always in the past and so gives absent.
        final long expireTime = mPreferences.getLong("expire_time", 0);
        // Valid only for currentTime <= expireTime <= currentTime + 3 days. Example: at
        // currentTime 1000, expireTime 500 is stale and 1000 + 259200001 is too far ahead.
        if (expireTime < currentTime || expireTime - FUTURE_VALIDITY_INTERVAL > currentTime) {
            return Optional.absent();
        }

        final Set<String> blacklist = mPreferences.getStringSet("blacklist", null);
        if (blacklist == null) {
            return Optional.absent();
        }

        final String whitelist = mPreferences.getString("whitelist", null);
        if (whitelist == null) {
            return Optional.absent();
        }

        final String orangelist = mPreferences.getString("orangelist", null);
        if (orangelist == null) {
            return Optional.absent();
        }

        final String greylist = mPreferences.getString("greylist", null);
        if (greylist == null) {
            return Optional.absent();
        }

        // deserialize returns null for a malformed JSON filter, so every list must be checked, and
        // one bad entry makes the whole cache absent.
        final ContentOriginSet whitelistCache = ContentOriginSets.deserialize(whitelist);
        if (whitelistCache == null) {
            return Optional.absent();
        }

        final ContentOriginSet orangelistCache = ContentOriginSets.deserialize(orangelist);
        if (orangelistCache == null) {
            return Optional.absent();
        }

        final ContentOriginSet greylistCache = ContentOriginSets.deserialize(greylist);
        if (greylistCache == null) {
            return Optional.absent();
        }

        return Optional.of(new ScrapableCacheData(whitelistCache, orangelistCache, greylistCache, blacklist, expireTime));
    }

    /**
     * Clear out the stored information in {@link SharedPreferences}
     */
    public static void invalidate(final Context context) {
        Validator.get().notNull("context", context);

        final Context applicationContext = context.getApplicationContext();
        // Clears the files for every known marketplace, because the current locale is not known
        // here.
        for (final PreferredMarketplace marketplace : PreferredMarketplace.values()) {
            final String preferenceName = String.format("PersistentScrapableCache_preferences_%s", marketplace.getLocale());
            applicationContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
                    .edit()
                    .clear()
                    .apply();
        }
    }
}
