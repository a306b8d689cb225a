/*
 * Holds int ids for three XML resources, consecutive from 2131951616 to 2131951618.
 */
package com.amazon.aa.settings.provider;

public final class R$xml {
    public static final int lodestar_browser_preferences = 2131951616;
    public static final int lodestar_content_control_preferences = 2131951617;
    public static final int lodestar_preferences = 2131951618;
}
