/*
 * Defines the short string codes that make up associates subtags: feature, sub-feature, event
 * location, deep-link source and source app. Each enum constant carries its code in a public name
 * field. SourceAppName additionally maps an app package name to a constant, returning Unknown when
 * no list contains it.
 */
package com.amazon.aa.core.dossier;

import com.amazon.aa.core.common.logging.Log;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Enumerations of the components used to build associates subtags.
 */
public class SubtagFeatureComponents {

    /**
     * Every feature code here is exactly five characters, for example "pcomp" or "titan".
     */
    public enum FeatureName {
        PComp("pcomp"),
        RSComp("rscmp"),
        VisualSearch("vsrch"),
        RecentFinds("rfind"),
        Recommendations("reccs"),
        Titan("titan"),
        KeywordSearch("ksrch"),
        Share("share");

        /**
         * This field is separate from Enum.name(): Titan.name is "titan", while Titan.name()
         * returns "Titan".
         */
        public final String name;
        FeatureName(final String fName) {
            name = fName;
        }
    }

    public enum SubFeatureName {
        SecondScreenLGW("second-lgw"),

        /**
         * Its value is far longer than any other sub-feature code.
         */
        @VisibleForTesting // long value used in tests
        TestLongSubFeatureName("subFeatureValue1subFeatureValue1subFeatureValue1subFeatureValue1subFeatureValue1subFeatureValue1");

        public final String name;
        SubFeatureName(final String sFName) {
            name = sFName;
        }
    }

    /**
     * Every event-location code here is at most ten characters; for example, "prodctinfo" is ten
     * and "topqa" is five.
     */
    public enum EventLocation {
        ProductInfo("prodctinfo"),
        ProductImage("prodctimg"),
        ViewOnAmazon("viewamazon"),
        ProductListItem("prodctitem"),
        DiscoverMore("discvrmore"),
        TopReview("topreview"),
        SeeMoreCustomerReviews("morereview"),
        TopQuestionAndAnswer("topqa"),
        SeeMoreQuestions("moreqa"),
        WhatsThisPriceTracker("pricingfaq"),

        SearchTerm("srchterm"),
        SearchOnAmazon("srchamazon");

        public final String name;
        EventLocation(final String eLocation) {
            name = eLocation;
        }
    }

    /**
     * Two three-letter codes distinguish browser links from native-app links.
     */
    public enum DeepLinkSource {
        Browser("brs"),
        Native("nat");

        public final String name;
        DeepLinkSource(final String dLSource) {
            name = dLSource;
        }

    }

    /**
     * Apps from which a deep link request can originate, matched by their package names.
     */
    public enum SourceAppName {
        /**
         * Every source-app code is five characters, and each constant lists the exact package
         * names it covers.
         */
        Chrome("chrom", ImmutableList.of("com.android.chrome", "com.chrome.beta")),
        SamsungInternet("samsg", ImmutableList.of("com.sec.android.app.sbrowser", "com.sec.android.app.sbrowser.beta")),
        BixbyVision("bixby", ImmutableList.of("com.samsung.android.visionintelligence")),
        Firefox("firef", ImmutableList.of("org.mozilla.firefox")),
        Opera("opera", ImmutableList.of("com.opera.browser", "com.opera.browser.beta", "com.opera.mini.native",
                "com.opera.mini.native.beta")),
        Dolphin("dolph", ImmutableList.of("mobi.mgeek.TunnyBrowser")),
        AndroidBrowser("andbr", ImmutableList.of("com.android.browser")),
        Alfred("alfrd", ImmutableList.of("com.amazon.aa")),

        // Fallback for packages not in any list
        Unknown("unkwn", ImmutableList.of());

        public final String name;
        public final List<String> appPackageNameList;
        SourceAppName(final String sourceAppName, final List<String> appPackageNames) {
            name = sourceAppName;
            appPackageNameList = appPackageNames;
        }

        /**
         * Scans constants in declaration order and returns the first whose list contains the
         * exact, case-sensitive package name; for example, "com.chrome.beta" yields Chrome.
         * Unknown's list is empty, so the scan never matches it, and it is returned only after the
         * miss is logged; a null name likewise matches nothing.
         */
        public static SourceAppName fromAppPackageName(final String appPackageName) {
            for (final SourceAppName knownAppName : SourceAppName.values()) {
                if (knownAppName.appPackageNameList.contains(appPackageName)) {
                    return knownAppName;
                }
            }

            Log.d(SubtagFeatureComponents.class, "[fromAppPackageName] appPackageName not in any lists of SourceAppName: ", appPackageName);

            return Unknown;
        }
    }
}
