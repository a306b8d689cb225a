/*
 * Builds dot-separated metric event names out of fixed short codes. Each nested enum stores one
 * short string per constant in a public final field. Every static buildFeature or buildTarget
 * overload takes constants from two to four of these enums, reads their short names in parameter
 * order and joins them with "." through Guava's Joiner. Nothing is cached or shared between calls,
 * so the same arguments always give the same string. A code that itself holds a dot adds an extra
 * segment to the joined name.
 */
package com.amazon.aa.core.match.metrics;

import android.support.annotation.NonNull;

import com.google.common.base.Joiner;

/**
 * Holds enums for metric event names.
 * Names are built by joining the short names of their parts with dots.
 */
@Deprecated
public final class EventNames {

    /**
     * Verb codes placed after the view or card parts of a target name; every short name here
     * equals its constant's name.
     */
    public enum Action {
        @Deprecated
        Drag("Drag"),
        @Deprecated
        Fling("Fling"),
        @Deprecated
        Click("Click"),
        @Deprecated
        Swipe("Swipe"),
        @Deprecated
        Show("Show"),
        @Deprecated
        ImageSearch("ImageSearch"),
        @Deprecated
        Cancel("Cancel");

        /**
         * Set once by the constructor and public, so the builders read it directly.
         */
        @Deprecated
        public final String shortName;

        @Deprecated
        Action(@NonNull final String shortName) {
            this.shortName = shortName;
        }
    }

    /**
     * Card codes are abbreviations, not the constant names; SearchTerms maps to "Set", the same
     * code SubView.Settings uses, so a joined name alone does not show which enum supplied that
     * segment.
     */
    public enum CardType {
        @Deprecated
        BusyState("Bus"),
        @Deprecated
        ErrorState("Err"),
        @Deprecated
        MultiAsin("Mul"),
        @Deprecated
        MultiItem("MulItem"),
        @Deprecated
        SearchTerms("Set"),
        @Deprecated
        SingleAsin("Sin"),
        @Deprecated
        ZeroState("Zer");

        @Deprecated
        public final String shortName;

        @Deprecated
        CardType(@NonNull final String shortName) {
            this.shortName = shortName;
        }
    }

    static {
        // Touches PrimaryView so it is initialized together with this class.
        final String expandedShortName = PrimaryView.Expanded.shortName;
    }

    /**
     * Two-part feature name: VisualSearch with SingleAsin gives "VS.Sin".
     */
    @Deprecated
    public static String buildFeature(final Prefix prefix, final CardType cardType) {
        return Joiner.on(".").join(new String[] {prefix.shortName, cardType.shortName});
    }

    /**
     * Same shape with a view code in place of the card code: AmazonAssistant with Expanded gives
     * "AA.Exp".
     */
    @Deprecated
    public static String buildFeature(final Prefix prefix, final PrimaryView primaryView) {
        return Joiner.on(".").join(new String[] {prefix.shortName, primaryView.shortName});
    }

    /**
     * Three-part target in prefix, card, action order: InAppHistory, ZeroState, Cancel gives
     * "InApp.Zer.Cancel".
     */
    @Deprecated
    public static String buildTarget(final Prefix prefix, final CardType cardType, final Action action) {
        return Joiner.on(".").join(new String[] {prefix.shortName, cardType.shortName, action.shortName});
    }

    /**
     * Frequency target with no action segment: AmazonAssistant, EngagedUser, Daily gives
     * "AA.EngUser.Dd".
     */
    @Deprecated
    public static String buildTarget(final Prefix prefix, final FrequencyType frequencyType,
                                  final FrequencyIntervalType frequencyIntervalType) {
        // A null enum argument fails with NullPointerException when its shortName field is read,
        // before any joining starts.
        return Joiner.on(".").join(new String[] {prefix.shortName, frequencyType.shortName,
                frequencyIntervalType.shortName});
    }

    /**
     * The only overload without a Prefix, so the name starts at the view code: Fab, ToggleOpen,
     * Click gives "FAB.Toggle.Open.Click", four segments because the sub-view code holds a dot.
     */
    @Deprecated
    public static String buildTarget(final PrimaryView secondary, final SubView tertiary,
                                  final Action action) {
        return Joiner.on(".").join(new String[] {secondary.shortName, tertiary.shortName, action.shortName});
    }

    /**
     * Full prefixed form: VisualSearch, Preview, AddToList, Click gives "VS.Pre.ATWL.Click".
     */
    @Deprecated
    public static String buildTarget(final Prefix prefix, final PrimaryView secondary,
                                  final SubView tertiary, final Action action) {
        return Joiner.on(".").join(new String[] {prefix.shortName, secondary.shortName, tertiary.shortName,
                action.shortName});
    }

    /**
     * Outcome target: the boolean picks a literal suffix placed after the action, so InAppHistory,
     * Notification, Show, false gives "InApp.Notif.Show.Error".
     */
    @Deprecated
    public static String buildTarget(final Prefix prefix, final PrimaryView secondary,
                                  final Action action, final boolean success) {
        final String shortName;
        if (success) {
            shortName = "Success";
        } else {
            shortName = "Error";
        }
        return Joiner.on(".").join(new String[] {prefix.shortName, secondary.shortName, action.shortName,
                shortName});
    }

    /**
     * Leading segment for every overload except the one built from view, sub-view and action.
     */
    public enum Prefix {
        @Deprecated
        AmazonAssistant("AA"),
        @Deprecated
        VisualSearch("VS"),
        @Deprecated
        InAppHistory("InApp");

        @Deprecated
        public final String shortName;

        @Deprecated
        Prefix(@NonNull final String shortName) {
            this.shortName = shortName;
        }
    }

    /**
     * View codes follow the prefix, or lead the name in the overload that takes no Prefix;
     * Expanded is also read by the static initializer above.
     */
    @Deprecated
    public enum PrimaryView {
        @Deprecated
        Fab("FAB"),
        @Deprecated
        Preview("Pre"),
        @Deprecated
        Expanded("Exp"),
        @Deprecated
        FullScreen("Full"),
        @Deprecated
        BottomSheet("Bts"),
        @Deprecated
        Header("Hea"),
        @Deprecated
        Notification("Notif");

        @Deprecated
        public final String shortName;

        @Deprecated
        PrimaryView(@NonNull final String shortName) {
            this.shortName = shortName;
        }
    }

    /**
     * Sub-view codes sit between the view code and the action code.
     */
    @Deprecated
    public enum SubView {
        @Deprecated
        ProductDetails("Det"),
        @Deprecated
        Image("Img"),
        @Deprecated
        ViewOnAmazon("View"),
        @Deprecated
        AddToList("ATWL"),
        @Deprecated
        Dismiss("Dis"),
        @Deprecated
        Background("Bg"),
        @Deprecated
        Snackbar("Snack"),
        @Deprecated
        Settings("Set"),
        @Deprecated
        RetryButton("Ret"),
        @Deprecated
        SearchTerm("Sert"),
        @Deprecated
        Tips("Tips"),
        @Deprecated
        SearchOnAmazon("Sear"),
        /**
         * These two codes contain a dot, so names built with them have one more segment than the
         * overload has enum parameters.
         */
        @Deprecated
        ToggleOpen("Toggle.Open"),
        @Deprecated
        ToggleClose("Toggle.Close"),
        @Deprecated
        GravityWell("DisWell"),
        @Deprecated
        Enable("Enable"),
        @Deprecated
        Disable("Disable");

        @Deprecated
        public final String shortName;

        @Deprecated
        SubView(@NonNull final String shortName) {
            this.shortName = shortName;
        }
    }

    /**
     * Audience codes used only by the frequency overload, paired with an interval code.
     */
    @Deprecated
    public enum FrequencyType {
        @Deprecated
        EngagedUser("EngUser"), @Deprecated
        DisclosureAccepted("DisAccUser"), @Deprecated
        ChromeInstalled("ChromeInstalled"), @Deprecated
        SamsungInstalled("SmsgInstalled"), @Deprecated
        ChromeAndSamsungInstalled("ChrmSmsgInstalled");

        @Deprecated
        public final String shortName;

        @Deprecated
        FrequencyType(@NonNull final String shortName) {
            this.shortName = shortName;
        }
    }

    /**
     * Interval codes form the last segment of frequency target names.
     */
    @Deprecated
    public enum FrequencyIntervalType {
        @Deprecated
        Hourly("Hh"), @Deprecated
        Daily("Dd"), @Deprecated
        Weekly("Ww"), @Deprecated
        Monthly("Mm"), @Deprecated
        Yearly("Yy");

        @Deprecated
        public final String shortName;

        @Deprecated
        FrequencyIntervalType(@NonNull final String shortName) {
            this.shortName = shortName;
        }
    }
}
