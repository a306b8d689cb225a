package com.amazon.aa.core.concepts.configuration;

import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.amazon.aa.core.common.logging.Log;
import com.google.common.base.Optional;
import com.google.common.collect.Range;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class holding the supported package version code range and the supported Lodestar version code range.
 */
public abstract class PackageInfoBase extends JsonConfiguration
{
    public final Range<Integer> mSupportedVersionCodeRange;
    public final Range<Integer> mSupportedLodestarVersionCodeRange;
    /**
     * Range.openClosed(0, 0) is (0..0], which contains no value. It stands for a range that is
     * unusable or unreadable, so no version code ever matches it.
     */
    public static final Range<Integer> EMPTY_RANGE = Range.openClosed(0, 0);

    /**
     * A missing min or max key leaves that side unbounded through Integer.MIN_VALUE or
     * Integer.MAX_VALUE. If both keys are absent, every version code is accepted.
     */
    public PackageInfoBase(JSONObject aSource)
    {
        super(aSource);
        mSupportedVersionCodeRange = getVersionCodeRange(aSource, "minVersionCodeSupported", Integer.MIN_VALUE, "maxVersionCodeSupported", Integer.MAX_VALUE);
        mSupportedLodestarVersionCodeRange = getVersionCodeRange(aSource, "minLodestarVersionCodeSupported", Integer.MIN_VALUE, "maxLodestarVersionCodeSupported", Integer.MAX_VALUE);
    }

    public Range<Integer> getSupportedPackageVersions()
    {
        return mSupportedVersionCodeRange;
    }

    public Range<Integer> getSupportedLodestarVersions()
    {
        return mSupportedLodestarVersionCodeRange;
    }

    /**
     * Safely gets the version code of a package where the key is the provided string or if the
     * key is not present returns the provided default value.
     *
     * @param aSource JSONObject where the provided key could be found
     * @param aKey String of the key in aSource to fetch
     * @param aDefault default value to set if the key is not present
     * @return Optional<Integer> where present means the lookup was successful and absent means there
     *         was a problem with the key
     */
    public static Optional<Integer> getVersionCodeFromField(JSONObject aSource, String aKey, int aDefault)
    {
        // A key that is absent gives the default. A key that is present but cannot be read as an
        // int gives absent, so the two cases stay separate.
        try
        {
            if (!aSource.has(aKey))
            {
                return Optional.of(aDefault);
            }
            int version = aSource.getInt(aKey);
            return Optional.of(version);
        }
        catch (JSONException anException)
        {
            Log.e(PackageInfoBase.class, "Problem extracting version code");
        }
        return Optional.absent();
    }

    /**
     * The range is closed at both ends. For example, min 10 and max 20 accept 10 through 20. Equal
     * bounds such as 5 and 5 accept only 5. If either field is malformed, or min is greater than
     * max, the result is EMPTY_RANGE and nothing is thrown.
     */
    public static Range<Integer> getVersionCodeRange(JSONObject aSource, String aMinKey, int aMinDefault, String aMaxKey, int aMaxDefault)
    {
        Optional<Integer> min = getVersionCodeFromField(aSource, aMinKey, aMinDefault);
        Optional<Integer> max = getVersionCodeFromField(aSource, aMaxKey, aMaxDefault);
        if (min.isPresent() && max.isPresent())
        {
            try
            {
                return Range.closed(min.get(), max.get());
            }
            catch (IllegalArgumentException anException)
            {
                // The lower bound was greater than the upper bound so just return the empty range and do not throw.
                Log.e(PackageInfoBase.class, "min is greater than the max");
            }
        }
        return EMPTY_RANGE;
    }
}
