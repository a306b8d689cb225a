package com.amazon.aa.core.concepts.scraper.supported;

import com.google.common.base.Preconditions;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Pairs a bloom filter of included origins with per-origin exclusion patterns. Neither field may
 * be null.
 */
public class FuzzySpace {
    public final OriginBloomFilter included;

    public final Map<Origin, List<Pattern>> excluded;

    public FuzzySpace(final OriginBloomFilter included, final Map<Origin, List<Pattern>> excluded) {
        Preconditions.checkNotNull(included, "included cannot be null");
        Preconditions.checkNotNull(excluded, "excluded cannot be null");

        this.included = included;
        this.excluded = excluded;
    }

    /**
     * Reads a fuzzy space from its bytes, as the supported cache writes them: a flag byte (1 when
     * there is no space), the bits of the included filter, the number of initialization vectors and
     * the vectors, the filter's bytes, then the length and the UTF-8 JSON of the excluded patterns
     * per origin ("scheme://domain:port").
     *
     * @return the fuzzy space, or null when the flag says there is none.
     */
    public static FuzzySpace deserialize(final byte[] bytes) {
        final ByteBuffer buffer = ByteBuffer.wrap(bytes);
        if ((buffer.get() & 1) == 1) {
            return null;
        }
        final int bits = buffer.getInt();
        final int vectorCount = buffer.getInt();
        final List<Integer> initializationVectors = new ArrayList<>(vectorCount);
        for (int index = 0; index < vectorCount; index++) {
            initializationVectors.add(buffer.getInt());
        }
        final OriginBloomFilter included = OriginBloomFilter.load(bits, initializationVectors, buffer);

        final byte[] json = new byte[buffer.getInt()];
        buffer.get(json);
        final Map<String, List<String>> patternsJsonMap = new Gson().fromJson(
                new String(json, StandardCharsets.UTF_8), new TypeToken<Map<String, List<String>>>() { }.getType());
        final Map<Origin, List<Pattern>> excluded = new HashMap<>();
        if (patternsJsonMap != null) {
            for (Map.Entry<String, List<String>> entry : patternsJsonMap.entrySet()) {
                final List<Pattern> patterns = new ArrayList<>();
                for (String pattern : entry.getValue()) {
                    patterns.add(Pattern.compile(pattern));
                }
                excluded.put(new Origin(entry.getKey()), patterns);
            }
        }
        return new FuzzySpace(included, excluded);
    }
}
