package com.amazon.aa.core.platform.workflow;

import java.util.ArrayList;

import lombok.NonNull;

/**
 * This class is responsible to provide the list of all known source app names.
 */

public class SourceAppNormalizer {

    /** Configuration from which to read mapping configuration */
    public final SourceAppNormalizerConfiguration mSourceAppNormalizerConfiguration;

    /** List of source app names cached by converting hashmap value set into ArrayList */
    public final ArrayList<String> mAllSourceAppNames;

    /**
     * Public constructor
     *
     * @param sourceAppNormalizerConfiguration configuration providing the package names to source
     *     app names mapping
     */
    public SourceAppNormalizer(
            @NonNull final SourceAppNormalizerConfiguration sourceAppNormalizerConfiguration) {
        // The explicit check fails fast with NullPointerException before any field is assigned.
        if (sourceAppNormalizerConfiguration == null) {
            throw new NullPointerException();
        }
        mSourceAppNormalizerConfiguration = sourceAppNormalizerConfiguration;

        mAllSourceAppNames = new ArrayList<>();
        // Only the map values are kept, so source app names shared by several package names appear
        // more than once in this list.
        mAllSourceAppNames.addAll(
                mSourceAppNormalizerConfiguration.getPackageNameToSourceAppNamesMap().values());
        // "Unknown" is appended last, so the list is never empty even when the mapping is empty.
        mAllSourceAppNames.add("Unknown");
    }
}
