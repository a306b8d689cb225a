package com.amazon.aa.core.pcomp.scrapable;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.amazon.aa.core.common.validate.Validator;
import com.google.common.base.Charsets;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of a bloom filter, which is a probabilistic set. The bloom filter is used to check if a
 * vendor origin is contained in a set of vendor origins.
 */
public final class ProbabilisticContentOriginSet implements ContentOriginSet {

    private final List<Integer> mInitializationVectors;
    private final byte[] mFilter;

    public ProbabilisticContentOriginSet(final List<Integer> initializationVectors, final byte[] filter) {
        Validator.get()
                .notNullOrEmpty("initializationVectors", initializationVectors)
                .notNullOrEmpty("filter", filter);

        // The vector list is copied, but the filter array is kept by reference, so a later change
        // by the caller changes membership.
        mInitializationVectors = ImmutableList.copyOf(initializationVectors);
        mFilter = filter;
    }

    /**
     * @return true if and only if all positions in the collection of hashes is 1 in the filter member variable.
     */
    @Override
    public final boolean containsOrigin(final String contentOrigin) {
        // Filter size in bits. Example: a 16-byte filter gives 128 bit positions.
        final int filterLength = mFilter.length * Byte.SIZE;

        for (final Long hash : createHashes(contentOrigin)) {
            // Hashes are non-negative values below 2^32, so the modulo gives a bit index in range;
            // abs and the second modulo do not change it.
            final int hashLocation = (int) Math.abs((hash % filterLength) % filterLength);
            final int byteIndex = hashLocation / Byte.SIZE;
            final byte preMask = mFilter[byteIndex];
            // Bit order within a byte is least significant first: position 10 is byte 1, mask
            // 0x04. A serialized filter must use this same layout.
            final byte mask = (byte) (1 << (hashLocation % Byte.SIZE));
            // A single clear bit proves absence; a match with all bits set may still be a false
            // positive.
            if ((mask & preMask) == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final String serialize() {
        try {
            final JSONObject json = new JSONObject();
            final JSONArray array = new JSONArray();
            for (final Integer integer : mInitializationVectors) {
                array.put((int) integer);
            }
            // Flag 0 is Base64.DEFAULT, which deserialize also uses, so the two stay compatible.
            json.put("filter", Base64.encodeToString(mFilter, 0));
            json.put("initialization_vector", array);
            return json.toString();

        } catch (final JSONException exception) {
            Log.e("BloomFilter", "Error serializing the ProbabilisticContentOriginSet.", exception);
        }
        // Returns null on failure; saving it with putString would remove the key, and the next
        // load would then return absent.
        return null;
    }

    public static ProbabilisticContentOriginSet deserialize(final String serialized) {
        Validator.get()
                .notNull("serialized", serialized);

        try {
            final JSONObject json = new JSONObject(serialized);
            final byte[] filter = Base64.decode(json.getString("filter"), 0);
            final JSONArray initializationVectors = json.getJSONArray("initialization_vector");
            final ImmutableList.Builder<Integer> builder = ImmutableList.builder();
            for (int i = 0; i < initializationVectors.length(); i++) {
                // An empty vector array makes the constructor's notNullOrEmpty check throw, which
                // the JSONException catch does not handle.
                builder.add(initializationVectors.getInt(i));
            }
            return new ProbabilisticContentOriginSet(builder.build(), filter);

        } catch (final JSONException exception) {
            Log.e("BloomFilter", "Error deserializing the ProbabilisticContentOriginSet.", exception);
        }
        return null;
    }

    /**
     * @param contentOrigin the identifier for the vendor whose origin we are scraping.
     * @return a list of as many hashes as there are initialization vectors. Each MD5 hash of the content origin's
     * scheme, host and port combined with an initialization vector is split into 8 hex character chunks, each
     * giving one hash.
     */
    private List<Long> createHashes(final String contentOrigin) {
        final List<Long> longHashCodes = new ArrayList<>();
        final HashFunction md5 = Hashing.md5();
        final Uri uri = Uri.parse(contentOrigin);
        // Only scheme, host and port are hashed, so paths and queries on one origin share
        // membership. A URI without an explicit port gives -1.
        final String uriBase = uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort();
        int i = 0;
        // Each MD5 gives 32 hex characters, that is four 32-bit hashes, so vector i is used only
        // once the earlier vectors run out. Example: 6 vectors use vectors 0 and 1 for 4 + 2
        // hashes.
        while (longHashCodes.size() < mInitializationVectors.size()) {
            final String base = uriBase + mInitializationVectors.get(i).toString();
            final HashCode hashCode = md5.hashBytes(base.getBytes(Charsets.UTF_8));
            final String hexString = hashCode.toString();
            final Iterable<String> split = Splitter.fixedLength(8).split(hexString);
            for (final String substring : split) {
                longHashCodes.add(Long.parseLong(substring, 16));
                if (longHashCodes.size() == mInitializationVectors.size()) {
                    break;
                }
            }
            i++;
        }
        return longHashCodes;
    }
}
