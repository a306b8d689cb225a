/*
 * Maps each string resource name used by this package to the int id that Android string lookups
 * such as Context.getString take, so code refers to text by constant rather than by literal. The
 * class holds no state and no methods. Every field is a static final int with a constant
 * initializer, so Java copies its value into any class that reads it when that class is compiled,
 * and changing a value here has no effect on classes that are not rebuilt. Fields are in name
 * order and their values rise with that order, with gaps.
 */
package com.amazon.aa.share;

/**
 * An id here must match the entry it names in the app's resource table; if it does not,
 * Resources.getString returns some other text or throws Resources.NotFoundException.
 */
public final class R$string {
    /**
     * The abc_ ids run with no break from 2131755008 to 2131755046, thirty-nine fields each one
     * above the last; abc_action_bar_up_description, for example, is 2131755008 + 1 = 2131755009.
     */
    public static final int abc_action_bar_home_description = 2131755008;
    public static final int abc_action_bar_up_description = 2131755009;
    public static final int abc_action_menu_overflow_description = 2131755010;
    public static final int abc_action_mode_done = 2131755011;
    public static final int abc_activity_chooser_view_see_all = 2131755012;
    public static final int abc_activitychooserview_choose_application = 2131755013;
    public static final int abc_capital_off = 2131755014;
    public static final int abc_capital_on = 2131755015;
    /**
     * The twelve abc_font_family ids, 2131755016 through 2131755027, are string ids like every
     * other field in this class, so they are read with string lookups, not font lookups.
     */
    public static final int abc_font_family_body_1_material = 2131755016;
    public static final int abc_font_family_body_2_material = 2131755017;
    public static final int abc_font_family_button_material = 2131755018;
    public static final int abc_font_family_caption_material = 2131755019;
    public static final int abc_font_family_display_1_material = 2131755020;
    public static final int abc_font_family_display_2_material = 2131755021;
    public static final int abc_font_family_display_3_material = 2131755022;
    public static final int abc_font_family_display_4_material = 2131755023;
    public static final int abc_font_family_headline_material = 2131755024;
    public static final int abc_font_family_menu_material = 2131755025;
    public static final int abc_font_family_subhead_material = 2131755026;
    public static final int abc_font_family_title_material = 2131755027;
    /**
     * The nine abc_menu_*_shortcut_label ids fill 2131755028 to 2131755036, and
     * abc_prepend_shortcut_label follows at 2131755037, keeping the shortcut label set in one
     * unbroken run.
     */
    public static final int abc_menu_alt_shortcut_label = 2131755028;
    public static final int abc_menu_ctrl_shortcut_label = 2131755029;
    public static final int abc_menu_delete_shortcut_label = 2131755030;
    public static final int abc_menu_enter_shortcut_label = 2131755031;
    public static final int abc_menu_function_shortcut_label = 2131755032;
    public static final int abc_menu_meta_shortcut_label = 2131755033;
    public static final int abc_menu_shift_shortcut_label = 2131755034;
    public static final int abc_menu_space_shortcut_label = 2131755035;
    public static final int abc_menu_sym_shortcut_label = 2131755036;
    public static final int abc_prepend_shortcut_label = 2131755037;
    public static final int abc_search_hint = 2131755038;
    public static final int abc_searchview_description_clear = 2131755039;
    public static final int abc_searchview_description_query = 2131755040;
    public static final int abc_searchview_description_search = 2131755041;
    public static final int abc_searchview_description_submit = 2131755042;
    public static final int abc_searchview_description_voice = 2131755043;
    public static final int abc_shareactionprovider_share_with = 2131755044;
    public static final int abc_shareactionprovider_share_with_application = 2131755045;
    public static final int abc_toolbar_collapse_description = 2131755046;
    /**
     * The step from 2131755046 to 2131755048 shows the ids are not dense in this class, so the
     * value for a new constant cannot be found by counting here and has to come from the resource
     * table.
     */
    public static final int add_to_list = 2131755048;
    public static final int add_to_wish_lists_title = 2131755049;
    public static final int amazon_assistant_top_qa_answer_label_text = 2131755050;
    public static final int amazon_assistant_top_qa_details = 2131755051;
    public static final int amazon_assistant_top_qa_question_label_text = 2131755052;
    public static final int amazon_assistant_top_qa_see_more_answered_questions_text = 2131755053;
    public static final int amazon_assistant_top_qa_title = 2131755054;
    public static final int appbar_scrolling_view_behavior = 2131755056;
    public static final int arcus_app_configuration_id = 2131755058;
    public static final int bottom_sheet_behavior = 2131755061;
    public static final int character_counter_content_description = 2131755065;
    public static final int character_counter_pattern = 2131755066;
    public static final int close_button_accessibility_label = 2131755069;
    /**
     * Numbering skips 37 here, from 2131755069 for close_button_accessibility_label to 2131755106
     * for currently_unavailable.
     */
    public static final int currently_unavailable = 2131755106;
    public static final int default_badge_number = 2131755108;
    public static final int default_configuration = 2131755109;
    public static final int error_description = 2131755123;
    public static final int fab_transformation_scrim_behavior = 2131755124;
    public static final int fab_transformation_sheet_behavior = 2131755125;
    public static final int finding_on_amazon = 2131755126;
    public static final int floating_button_accessibility_label = 2131755128;
    /**
     * Singular and plural wording have separate ids, 2131755129 and 2131755130; both are string
     * ids, so choosing one of them is left to the code that reads them.
     */
    public static final int found_product_on_amazon = 2131755129;
    public static final int found_products_on_amazon = 2131755130;
    public static final int hide_bottom_view_on_scroll_behavior = 2131755131;
    /**
     * Ids with the lodestar_ prefix form the largest prefix group, fifty fields from 2131755142 to
     * 2131755226, spread with gaps, for instance the jump from 2131755148 after
     * lodestar_accept_disclosure_expanded_text to 2131755159.
     */
    public static final int lodestar_a11y_notification_title = 2131755142;
    public static final int lodestar_a9_application = 2131755143;
    public static final int lodestar_a9_secret = 2131755144;
    public static final int lodestar_a9_username = 2131755145;
    public static final int lodestar_aa_now_works_with_chrome = 2131755146;
    public static final int lodestar_accept_disclosure_concise_text = 2131755147;
    public static final int lodestar_accept_disclosure_expanded_text = 2131755148;
    public static final int lodestar_discover_more_on_amazon = 2131755159;
    public static final int lodestar_draw_over_setting_concise_text = 2131755160;
    public static final int lodestar_draw_over_settings_expanded_text = 2131755161;
    public static final int lodestar_enable_browser_concise_text = 2131755163;
    public static final int lodestar_enable_browser_expanded_text = 2131755164;
    public static final int lodestar_preview_similar_on_amazon = 2131755173;
    /**
     * The eleven lodestar_price_tracker ids take the unbroken run 2131755174 to 2131755184, one
     * per name in alphabetical order, so header_text sits at 2131755178 between faq_link_text and
     * high_price_text.
     */
    public static final int lodestar_price_tracker_average_price_text = 2131755174;
    public static final int lodestar_price_tracker_deal_price_text = 2131755175;
    public static final int lodestar_price_tracker_equal_to_text = 2131755176;
    public static final int lodestar_price_tracker_faq_link_text = 2131755177;
    public static final int lodestar_price_tracker_header_text = 2131755178;
    public static final int lodestar_price_tracker_high_price_text = 2131755179;
    public static final int lodestar_price_tracker_less_than_text = 2131755180;
    public static final int lodestar_price_tracker_low_price_text = 2131755181;
    public static final int lodestar_price_tracker_more_than_text = 2131755182;
    public static final int lodestar_price_tracker_no_price_change_text = 2131755183;
    public static final int lodestar_price_tracker_today_price_text = 2131755184;
    public static final int lodestar_result_counts_on_amazon = 2131755187;
    public static final int lodestar_second_screen_rscomp_title = 2131755188;
    public static final int lodestar_second_screen_search_on_amazon = 2131755189;
    public static final int lodestar_second_screen_search_zero_state_text = 2131755190;
    public static final int lodestar_second_screen_search_zero_state_title = 2131755191;
    public static final int lodestar_second_screen_top_qa_answer_label_text = 2131755192;
    public static final int lodestar_second_screen_top_qa_ask_your_questions_text = 2131755193;
    public static final int lodestar_second_screen_top_qa_question_label_text = 2131755194;
    public static final int lodestar_settings_notification_channel_name = 2131755199;
    public static final int lodestar_tap_to_enable = 2131755201;
    public static final int lodestar_tap_to_learn_more = 2131755202;
    public static final int lodestar_titan_cookie_compliance_toggle_summary = 2131755204;
    public static final int lodestar_titan_cookie_compliance_toggle_title = 2131755205;
    public static final int lodestar_top_reviews_see_more_reviews_text = 2131755207;
    public static final int lodestar_top_reviews_title = 2131755208;
    public static final int lodestar_unable_to_display_offers_because_a11y_is_off = 2131755209;
    public static final int lodestar_updated_disclosure_concise_text = 2131755210;
    public static final int lodestar_updated_disclosure_expanded_text = 2131755211;
    public static final int lodestar_web_browser_http_attempt_message_text = 2131755212;
    public static final int lodestar_web_browser_open_external_app_cancel_text = 2131755213;
    public static final int lodestar_web_browser_open_external_app_confirm_text = 2131755214;
    public static final int lodestar_web_browser_open_external_app_warning_message_text = 2131755215;
    public static final int lodestar_web_browser_ssl_error_message_text = 2131755216;
    public static final int lodestar_web_browser_url_bar_hint_text = 2131755217;
    public static final int lodestar_xcomp_best_deal = 2131755225;
    public static final int lodestar_xcomp_deal_of_the_day = 2131755226;
    /**
     * The thirteen marketplace_label ids run contiguously from 2131755228 for au to 2131755240 for
     * us, that is 2131755228 + 12; each marketplace code as written gets its own string.
     */
    public static final int marketplace_label_au = 2131755228;
    public static final int marketplace_label_br = 2131755229;
    public static final int marketplace_label_ca = 2131755230;
    public static final int marketplace_label_cn = 2131755231;
    public static final int marketplace_label_de = 2131755232;
    public static final int marketplace_label_es = 2131755233;
    public static final int marketplace_label_fr = 2131755234;
    public static final int marketplace_label_in = 2131755235;
    public static final int marketplace_label_it = 2131755236;
    public static final int marketplace_label_jp = 2131755237;
    public static final int marketplace_label_mx = 2131755238;
    public static final int marketplace_label_uk = 2131755239;
    public static final int marketplace_label_us = 2131755240;
    public static final int match_overlay_add_to_list = 2131755241;
    public static final int match_overlay_product_is_out_of_stock = 2131755242;
    public static final int metrics_site_variant = 2131755243;
    public static final int mtrl_chip_close_icon_content_description = 2131755244;
    public static final int no_internet_connection = 2131755245;
    public static final int no_product_matches_found = 2131755246;
    public static final int num_offers_from_price = 2131755247;
    public static final int one_offer_for_price = 2131755248;
    public static final int password_toggle_content_description = 2131755249;
    public static final int path_password_eye = 2131755250;
    public static final int path_password_eye_mask_strike_through = 2131755251;
    public static final int path_password_eye_mask_visible = 2131755252;
    public static final int path_password_strike_through = 2131755253;
    /**
     * Numbering jumps by 43 here, from 2131755253 for path_password_strike_through to 2131755296,
     * the widest gap in this list.
     */
    public static final int prime_logo_content_description = 2131755296;
    public static final int product_image_accessibility_label = 2131755297;
    /**
     * product_in_stock and product_is_in_stock are distinct ids, 2131755298 and 2131755299, so
     * they can hold different text and are not interchangeable.
     */
    public static final int product_in_stock = 2131755298;
    public static final int product_is_in_stock = 2131755299;
    public static final int product_is_out_of_stock = 2131755300;
    public static final int product_match_title = 2131755301;
    public static final int product_sold_by = 2131755302;
    public static final int product_view_on_amazon = 2131755303;
    public static final int retry_image_search = 2131755311;
    public static final int search_menu_title = 2131755313;
    public static final int search_on_amazon = 2131755314;
    public static final int settings_button_accessibility_label = 2131755315;
    public static final int settings_notification_title = 2131755318;
    public static final int snooze_intent = 2131755319;
    /**
     * star_format_full_stars and star_format_half_star sit side by side at 2131755320 and
     * 2131755321; the half star has its own id rather than one derived from the full-star id.
     */
    public static final int star_format_full_stars = 2131755320;
    public static final int star_format_half_star = 2131755321;
    public static final int status_bar_notification_info_overflow = 2131755322;
    /**
     * The four tips_ ids occupy 2131755325 to 2131755328 with no gap, in name order barcode,
     * center, flash, title.
     */
    public static final int tips_barcode = 2131755325;
    public static final int tips_center = 2131755326;
    public static final int tips_flash = 2131755327;
    public static final int tips_title = 2131755328;
    public static final int try_search_terms = 2131755329;
    public static final int try_searching_amazon = 2131755330;
    /**
     * vs_found_products_on_amazon has id 2131755357, apart from found_products_on_amazon at
     * 2131755130, so the two name separate strings rather than one string twice.
     */
    public static final int vs_found_products_on_amazon = 2131755357;
    public static final int wishlist_item_added = 2131755359;
    public static final int wishlist_item_not_added = 2131755360;
}
