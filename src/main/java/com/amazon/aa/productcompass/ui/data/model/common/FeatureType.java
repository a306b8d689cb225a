/*
 * Maps feature switches to short string codes; fromShortName turns a code back into its constant,
 * and random picks any constant.
 */
package com.amazon.aa.productcompass.ui.data.model.common;

import com.amazon.aacommons.utils.RandomUtils;

import java.util.stream.Stream;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public enum FeatureType {
    SCompOSPIntegration("sosp"),
    XCompIntelligentMatcher("xim"),
    XCompCustomerAware("xcta"),
    SRSCompUIRedesign("srsr");
    public String shortName;

    public static FeatureType fromShortName(final String shortName) {
        // Matching is exact and case-sensitive against shortName, first match in declaration
        // order; "xim" yields XCompIntelligentMatcher, while "XIM", null or an unknown code throws
        // IllegalArgumentException.
        return Stream.of(FeatureType.values()).filter(feature -> feature.getShortName().equals(shortName))
                .findFirst().orElseThrow(() -> new IllegalArgumentException(
                        String.format("The specified value does not represent a valid feature: %s", shortName)));
    }

    public static FeatureType random() {
        FeatureType[] featureArr = FeatureType.values();
        return featureArr[RandomUtils.sRandom.nextInt(featureArr.length)];
    }
}
