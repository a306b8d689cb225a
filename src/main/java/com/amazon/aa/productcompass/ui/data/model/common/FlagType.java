/*
 * Flags with short string codes, resolvable from their code or chosen at random, with the same
 * lookup as FeatureType.
 */
package com.amazon.aa.productcompass.ui.data.model.common;

import com.amazon.aacommons.utils.RandomUtils;

import java.util.stream.Stream;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public enum FlagType {
    AlternativeMatches("am");
    public String shortName;

    public static FlagType fromShortName(final String shortName) {
        // Only "am" resolves, to AlternativeMatches; any other code, including null, throws
        // IllegalArgumentException.
        return Stream.of(FlagType.values()).filter(feature -> feature.getShortName().equals(shortName))
                .findFirst().orElseThrow(() -> new IllegalArgumentException(
                        String.format("The specified value does not represent a valid feature: %s", shortName)));
    }

    public static FlagType random() {
        // With a single constant, any in-range index selects AlternativeMatches.
        FlagType[] featureArr = FlagType.values();
        return featureArr[RandomUtils.sRandom.nextInt(featureArr.length)];
    }
}
