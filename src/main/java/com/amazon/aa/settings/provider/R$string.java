/*
 * Maps each string resource name to a fixed int id, one public static final field per entry, with
 * no methods and no mutable state. Such ids are the kind handed to a resource lookup such as
 * Android's Resources.getString, where the id alone selects the text; nothing here reads, formats
 * or checks any string. Each field is a constant variable set from an int literal, so javac copies
 * the number into every class that reads it rather than loading it from here at run time. Values
 * rise strictly from the first field to the last, so no two names share an id, and they follow the
 * ASCII order of the names.
 */
package com.amazon.aa.settings.provider;

/**
 * Holds only compile-time int constants, so any of these fields can serve as a case label in a
 * switch over a resource id; two equal values in one switch would not compile, and the strictly
 * rising values here rule that out.
 */
public final class R$string {
    /**
     * The fields from here through abc_toolbar_collapse_description take 39 ids in a row,
     * 2131755008 up to 2131755046, each exactly one more than the field above it.
     */
    public static final int abc_action_bar_home_description = 2131755008;
    public static final int abc_action_bar_up_description = 2131755009;
    public static final int abc_action_menu_overflow_description = 2131755010;
    public static final int abc_action_mode_done = 2131755011;
    public static final int abc_activity_chooser_view_see_all = 2131755012;
    public static final int abc_activitychooserview_choose_application = 2131755013;
    /**
     * off sorts before on because 'f' comes before 'n', which gives abc_capital_off 2131755014 and
     * abc_capital_on 2131755015.
     */
    public static final int abc_capital_off = 2131755014;
    public static final int abc_capital_on = 2131755015;
    /**
     * The twelve font family fields hold 2131755016 to 2131755027 in name order, so body_1 gets
     * the lowest id and title the highest; position in this sorted list, not any text style, fixes
     * each number.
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
     * The ten shortcut label fields from here to abc_prepend_shortcut_label run from 2131755028 to
     * 2131755037, with alt, ctrl, delete, enter, function, meta, shift, space and sym in ASCII
     * order rather than any keyboard order.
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
    /**
     * abc_search_hint sorts ahead of the abc_searchview_ names because '_' has a lower ASCII code
     * than 'v', so it takes 2131755038 and the five searchview fields follow at 2131755039 to
     * 2131755043.
     */
    public static final int abc_search_hint = 2131755038;
    public static final int abc_searchview_description_clear = 2131755039;
    public static final int abc_searchview_description_query = 2131755040;
    public static final int abc_searchview_description_search = 2131755041;
    public static final int abc_searchview_description_submit = 2131755042;
    public static final int abc_searchview_description_voice = 2131755043;
    /**
     * A name that is a prefix of another sorts first, so share_with holds 2131755044 and
     * share_with_application 2131755045.
     */
    public static final int abc_shareactionprovider_share_with = 2131755044;
    public static final int abc_shareactionprovider_share_with_application = 2131755045;
    public static final int abc_toolbar_collapse_description = 2131755046;
    /**
     * The step from 2131755046 above to 2131755048 here is two, so an id cannot be reached by
     * adding a fixed offset to a neighbouring field; read the named field instead.
     */
    public static final int add_to_list = 2131755048;
    public static final int add_to_wish_lists_title = 2131755049;
    public static final int amazon_assistant_top_qa_answer_label_text = 2131755050;
    public static final int amazon_assistant_top_qa_details = 2131755051;
    public static final int amazon_assistant_top_qa_question_label_text = 2131755052;
    public static final int amazon_assistant_top_qa_see_more_answered_questions_text = 2131755053;
    public static final int amazon_assistant_top_qa_title = 2131755054;
    public static final int appbar_scrolling_view_behavior = 2131755056;
    public static final int application_package_uri_string = 2131755057;
    public static final int arcus_app_configuration_id = 2131755058;
    /**
     * The ids jump by three here, from 2131755058 to 2131755061, and by four at the next field,
     * 2131755065, so counting the fields between two names does not give the difference of their
     * ids.
     */
    public static final int bottom_sheet_behavior = 2131755061;
    public static final int character_counter_content_description = 2131755065;
    public static final int character_counter_pattern = 2131755066;
    public static final int china_deprecation_message = 2131755067;
    public static final int choose_marketplace_activity_title = 2131755068;
    public static final int close_button_accessibility_label = 2131755069;
    /**
     * 2131755102 follows 2131755069 above, a jump of 33 and the widest between neighbouring fields
     * in this class; code that sorts or indexes by id must expect gaps of any size.
     */
    public static final int cookie_learn_more_dialog_content = 2131755102;
    public static final int cookie_tutorial_agreement_full_explanation = 2131755103;
    /**
     * From 2131755103 above the ids step by three to 2131755106 here and by two to 2131755108 at
     * default_badge_number.
     */
    public static final int currently_unavailable = 2131755106;
    public static final int default_badge_number = 2131755108;
    public static final int default_configuration = 2131755109;
    public static final int deprecation_content_text = 2131755110;
    public static final int deprecation_learn_more_button_text = 2131755111;
    public static final int deprecation_pop_up_content_text = 2131755112;
    public static final int deprecation_sub_title = 2131755113;
    public static final int deprecation_title = 2131755114;
    public static final int disable_external_settings_content = 2131755115;
    public static final int disable_external_settings_dialog_dismiss_button_text = 2131755116;
    public static final int disable_external_settings_dialog_settings_button_text = 2131755117;
    public static final int disable_external_settings_dialog_title = 2131755118;
    public static final int enable_browsers_activity_assistant_header_text = 2131755119;
    public static final int enable_browsers_activity_missing_permissions_header = 2131755120;
    public static final int enable_browsers_default_footer_text = 2131755121;
    public static final int enable_browsers_footer_text = 2131755122;
    public static final int error_description = 2131755123;
    public static final int fab_transformation_scrim_behavior = 2131755124;
    public static final int fab_transformation_sheet_behavior = 2131755125;
    public static final int finding_on_amazon = 2131755126;
    public static final int first_run_error_toast = 2131755127;
    public static final int floating_button_accessibility_label = 2131755128;
    public static final int found_product_on_amazon = 2131755129;
    public static final int found_products_on_amazon = 2131755130;
    public static final int hide_bottom_view_on_scroll_behavior = 2131755131;
    /**
     * Three numbered price and title pairs take six ids in a row, 2131755132 to 2131755137; since
     * ids follow ASCII name order, item_1_price gets a lower id than item_1_title, and all of item
     * 1 comes before item 2.
     */
    public static final int history_empty_item_1_price = 2131755132;
    public static final int history_empty_item_1_title = 2131755133;
    public static final int history_empty_item_2_price = 2131755134;
    public static final int history_empty_item_2_title = 2131755135;
    public static final int history_empty_item_3_price = 2131755136;
    public static final int history_empty_item_3_title = 2131755137;
    public static final int history_empty_state_description_all_permissions_enabled = 2131755138;
    public static final int learn_more_dialog_content = 2131755139;
    public static final int learn_more_dialog_dismiss_button = 2131755140;
    public static final int learn_more_dialog_title = 2131755141;
    /**
     * The digit 1 has a lower ASCII code than the letter a, so lodestar_a11y_notification_title
     * sorts ahead of every other lodestar_a name and takes 2131755142.
     */
    public static final int lodestar_a11y_notification_title = 2131755142;
    /**
     * After a jump of four from 2131755142, ids run without a break from 2131755146 here to
     * 2131755227 at lodestar_yesterday_text, 82 fields.
     */
    public static final int lodestar_aa_now_works_with_chrome = 2131755146;
    public static final int lodestar_accept_disclosure_concise_text = 2131755147;
    public static final int lodestar_accept_disclosure_expanded_text = 2131755148;
    public static final int lodestar_alfred_enable_draw_over_footer_description_text = 2131755149;
    public static final int lodestar_clear_history_cancel = 2131755150;
    public static final int lodestar_clear_history_clear = 2131755151;
    public static final int lodestar_clear_history_message = 2131755152;
    public static final int lodestar_clear_history_title = 2131755153;
    public static final int lodestar_connectivity_error = 2131755154;
    public static final int lodestar_cookie_compliance_notification_summary = 2131755155;
    public static final int lodestar_cookie_compliance_privacy_page_link_title = 2131755156;
    public static final int lodestar_cookie_compliance_reminder_summary = 2131755157;
    public static final int lodestar_cookie_compliance_settings_page_link_title = 2131755158;
    public static final int lodestar_discover_more_on_amazon = 2131755159;
    public static final int lodestar_draw_over_setting_concise_text = 2131755160;
    public static final int lodestar_draw_over_settings_expanded_text = 2131755161;
    public static final int lodestar_empty_history_notice = 2131755162;
    public static final int lodestar_enable_browser_concise_text = 2131755163;
    public static final int lodestar_enable_browser_expanded_text = 2131755164;
    public static final int lodestar_found_on = 2131755165;
    public static final int lodestar_found_with_find_on_amazon = 2131755166;
    public static final int lodestar_general_error = 2131755167;
    public static final int lodestar_history_delete_product_message = 2131755168;
    public static final int lodestar_history_undo_delete_text = 2131755169;
    public static final int lodestar_last_week_text = 2131755170;
    public static final int lodestar_loading_text = 2131755171;
    public static final int lodestar_older_finds_text = 2131755172;
    public static final int lodestar_preview_similar_on_amazon = 2131755173;
    /**
     * The eleven price tracker fields hold 2131755174 to 2131755184; the place of each name in the
     * sorted list, not the meaning of a word such as low or high, fixes its id.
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
    public static final int lodestar_recent_finds_tab_title = 2131755185;
    public static final int lodestar_recommendations_tab_title = 2131755186;
    public static final int lodestar_result_counts_on_amazon = 2131755187;
    public static final int lodestar_second_screen_rscomp_title = 2131755188;
    public static final int lodestar_second_screen_search_on_amazon = 2131755189;
    public static final int lodestar_second_screen_search_zero_state_text = 2131755190;
    public static final int lodestar_second_screen_search_zero_state_title = 2131755191;
    public static final int lodestar_second_screen_top_qa_answer_label_text = 2131755192;
    public static final int lodestar_second_screen_top_qa_ask_your_questions_text = 2131755193;
    public static final int lodestar_second_screen_top_qa_question_label_text = 2131755194;
    public static final int lodestar_settings_clear_browser_data_cancel_text = 2131755195;
    public static final int lodestar_settings_clear_browser_data_confirm_text = 2131755196;
    public static final int lodestar_settings_clear_browser_data_message_text = 2131755197;
    public static final int lodestar_settings_clear_browser_data_title_text = 2131755198;
    public static final int lodestar_settings_notification_channel_name = 2131755199;
    public static final int lodestar_settings_title = 2131755200;
    public static final int lodestar_tap_to_enable = 2131755201;
    public static final int lodestar_tap_to_learn_more = 2131755202;
    public static final int lodestar_this_week_text = 2131755203;
    public static final int lodestar_titan_cookie_compliance_toggle_summary = 2131755204;
    public static final int lodestar_titan_cookie_compliance_toggle_title = 2131755205;
    public static final int lodestar_today_text = 2131755206;
    public static final int lodestar_top_reviews_see_more_reviews_text = 2131755207;
    public static final int lodestar_top_reviews_title = 2131755208;
    public static final int lodestar_unable_to_display_offers_because_a11y_is_off = 2131755209;
    public static final int lodestar_updated_disclosure_concise_text = 2131755210;
    public static final int lodestar_updated_disclosure_expanded_text = 2131755211;
    /**
     * The six lodestar_web_browser_ fields take 2131755212 to 2131755217, and the seven
     * lodestar_web_history_ fields after them take 2131755218 to 2131755224.
     */
    public static final int lodestar_web_browser_http_attempt_message_text = 2131755212;
    public static final int lodestar_web_browser_open_external_app_cancel_text = 2131755213;
    public static final int lodestar_web_browser_open_external_app_confirm_text = 2131755214;
    public static final int lodestar_web_browser_open_external_app_warning_message_text = 2131755215;
    public static final int lodestar_web_browser_ssl_error_message_text = 2131755216;
    public static final int lodestar_web_browser_url_bar_hint_text = 2131755217;
    public static final int lodestar_web_history_bookmark_filter = 2131755218;
    public static final int lodestar_web_history_delete_message = 2131755219;
    public static final int lodestar_web_history_empty_image_description = 2131755220;
    public static final int lodestar_web_history_empty_notice = 2131755221;
    /**
     * item_format_text sorts before items_format_text because '_' has a lower ASCII code than 's',
     * which gives the singular name 2131755222 and the plural one 2131755223.
     */
    public static final int lodestar_web_history_item_format_text = 2131755222;
    public static final int lodestar_web_history_items_format_text = 2131755223;
    public static final int lodestar_web_history_tab_title = 2131755224;
    public static final int lodestar_xcomp_best_deal = 2131755225;
    public static final int lodestar_xcomp_deal_of_the_day = 2131755226;
    public static final int lodestar_yesterday_text = 2131755227;
    /**
     * The 13 marketplace_label fields hold 2131755228 to 2131755240, ordered by their two-letter
     * suffix from au to us; they open a run of 95 ids in a row that ends at 2131755322 on
     * status_bar_notification_info_overflow.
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
    /**
     * password_toggle_content_description sorts before path_password_eye because after the shared
     * pa, 's' comes before 't', giving 2131755249 and 2131755250.
     */
    public static final int password_toggle_content_description = 2131755249;
    public static final int path_password_eye = 2131755250;
    public static final int path_password_eye_mask_strike_through = 2131755251;
    public static final int path_password_eye_mask_visible = 2131755252;
    public static final int path_password_strike_through = 2131755253;
    /**
     * The pref_lodestar_ fields take 42 ids in a row, 2131755254 here to 2131755295 at
     * pref_lodestar_title; a _key field and its _title partner, as at 2131755255 and 2131755256,
     * are separate ids that each select their own string, so one cannot stand in for the other.
     */
    public static final int pref_lodestar_about_default_url = 2131755254;
    public static final int pref_lodestar_about_key = 2131755255;
    public static final int pref_lodestar_about_title = 2131755256;
    public static final int pref_lodestar_about_url = 2131755257;
    public static final int pref_lodestar_available_browsers_key = 2131755258;
    public static final int pref_lodestar_available_browsers_title = 2131755259;
    public static final int pref_lodestar_change_country_key = 2131755260;
    public static final int pref_lodestar_change_country_title = 2131755261;
    /**
     * clear_browser_data_title gets 2131755262, below clear_browsing_data_key at 2131755263,
     * because browser sorts before browsing; names that look like a pair need not carry the same
     * stem or sit in key-then-title order.
     */
    public static final int pref_lodestar_clear_browser_data_title = 2131755262;
    public static final int pref_lodestar_clear_browsing_data_key = 2131755263;
    public static final int pref_lodestar_clear_history_key = 2131755264;
    public static final int pref_lodestar_clear_history_title = 2131755265;
    public static final int pref_lodestar_content_control_preferences_key = 2131755266;
    public static final int pref_lodestar_content_control_preferences_title = 2131755267;
    public static final int pref_lodestar_content_notifications_key = 2131755268;
    public static final int pref_lodestar_content_notifications_title = 2131755269;
    public static final int pref_lodestar_enable_browsers_key = 2131755270;
    public static final int pref_lodestar_enable_browsers_title = 2131755271;
    public static final int pref_lodestar_external_browsers_summary = 2131755272;
    public static final int pref_lodestar_feedback_email_address_uri = 2131755273;
    public static final int pref_lodestar_feedback_email_body = 2131755274;
    public static final int pref_lodestar_feedback_email_subject = 2131755275;
    public static final int pref_lodestar_feedback_key = 2131755276;
    public static final int pref_lodestar_feedback_title = 2131755277;
    public static final int pref_lodestar_more_title = 2131755278;
    public static final int pref_lodestar_no_available_browsers_key = 2131755279;
    public static final int pref_lodestar_no_available_browsers_title = 2131755280;
    public static final int pref_lodestar_pcomp_enabled_key = 2131755281;
    public static final int pref_lodestar_pcomp_enabled_title = 2131755282;
    public static final int pref_lodestar_pcomp_killswitch_display_name = 2131755283;
    public static final int pref_lodestar_pcomp_killswitch_summary = 2131755284;
    public static final int pref_lodestar_privacy_and_security_category_key = 2131755285;
    public static final int pref_lodestar_privacy_and_security_category_title = 2131755286;
    public static final int pref_lodestar_recent_finds_title = 2131755287;
    public static final int pref_lodestar_rscomp_killswitch_display_name = 2131755288;
    public static final int pref_lodestar_rscomp_killswitch_summary = 2131755289;
    public static final int pref_lodestar_settings_screen_key = 2131755290;
    /**
     * The four snooze fields run disabled_summary, enabled_summary, key and title at 2131755291 to
     * 2131755294, again purely by ASCII order.
     */
    public static final int pref_lodestar_snooze_disabled_summary = 2131755291;
    public static final int pref_lodestar_snooze_enabled_summary = 2131755292;
    public static final int pref_lodestar_snooze_key = 2131755293;
    public static final int pref_lodestar_snooze_title = 2131755294;
    public static final int pref_lodestar_title = 2131755295;
    public static final int prime_logo_content_description = 2131755296;
    public static final int product_image_accessibility_label = 2131755297;
    /**
     * product_in_stock at 2131755298 and product_is_in_stock at 2131755299 are two distinct ids
     * despite their close names, ordered by 'n' before 's'.
     */
    public static final int product_in_stock = 2131755298;
    public static final int product_is_in_stock = 2131755299;
    public static final int product_is_out_of_stock = 2131755300;
    public static final int product_match_title = 2131755301;
    public static final int product_sold_by = 2131755302;
    public static final int product_view_on_amazon = 2131755303;
    /**
     * These six price and title fields share the numbered layout of the history_empty_item fields
     * but hold 2131755304 to 2131755309, so no id is shared between the two sets.
     */
    public static final int recommendations_empty_item_1_price = 2131755304;
    public static final int recommendations_empty_item_1_title = 2131755305;
    public static final int recommendations_empty_item_2_price = 2131755306;
    public static final int recommendations_empty_item_2_title = 2131755307;
    public static final int recommendations_empty_item_3_price = 2131755308;
    public static final int recommendations_empty_item_3_title = 2131755309;
    public static final int recommendations_empty_state_description_all_permissions_enabled = 2131755310;
    public static final int retry_image_search = 2131755311;
    public static final int samsung_disclosure_update_broadcast_action = 2131755312;
    public static final int search_menu_title = 2131755313;
    public static final int search_on_amazon = 2131755314;
    public static final int settings_button_accessibility_label = 2131755315;
    public static final int settings_disclaimer_default_text = 2131755316;
    public static final int settings_disclaimer_text = 2131755317;
    public static final int settings_notification_title = 2131755318;
    public static final int snooze_intent = 2131755319;
    public static final int star_format_full_stars = 2131755320;
    public static final int star_format_half_star = 2131755321;
    public static final int status_bar_notification_info_overflow = 2131755322;
    /**
     * The ids jump by three here, from 2131755322 to 2131755325, ending the long unbroken run;
     * from this field to vs_found_products_on_amazon they again rise by one, 33 fields up to
     * 2131755357.
     */
    public static final int tips_barcode = 2131755325;
    public static final int tips_center = 2131755326;
    public static final int tips_flash = 2131755327;
    public static final int tips_title = 2131755328;
    public static final int try_search_terms = 2131755329;
    public static final int try_searching_amazon = 2131755330;
    /**
     * tutorial_agreement is a prefix of the names after it, so it sorts first and holds
     * 2131755331, with tutorial_agreement_aa_specific_privacy at 2131755332.
     */
    public static final int tutorial_agreement = 2131755331;
    public static final int tutorial_agreement_aa_specific_privacy = 2131755332;
    public static final int tutorial_agreement_conditions = 2131755333;
    public static final int tutorial_agreement_full_explanation = 2131755334;
    public static final int tutorial_agreement_privacy = 2131755335;
    public static final int tutorial_fab_intro_amazon_price = 2131755336;
    public static final int tutorial_fab_intro_competitor_price = 2131755337;
    public static final int tutorial_fab_intro_explanation = 2131755338;
    public static final int tutorial_fab_intro_like_this = 2131755339;
    public static final int tutorial_get_started = 2131755340;
    public static final int tutorial_learn_more = 2131755341;
    public static final int tutorial_match_history_amazon_assistant = 2131755342;
    public static final int tutorial_match_history_explanation = 2131755343;
    public static final int tutorial_match_history_first_amazon_price = 2131755344;
    public static final int tutorial_match_history_recent_finds = 2131755345;
    public static final int tutorial_match_history_second_amazon_price = 2131755346;
    public static final int tutorial_match_history_today_card = 2131755347;
    public static final int tutorial_match_history_yesterday_card = 2131755348;
    public static final int tutorial_visual_search_add_to_list = 2131755349;
    public static final int tutorial_visual_search_amazon_price = 2131755350;
    public static final int tutorial_visual_search_explanation = 2131755351;
    public static final int tutorial_visual_search_found_on_amazon = 2131755352;
    public static final int tutorial_visual_search_my_photos = 2131755353;
    public static final int tutorial_visual_search_view_on_amazon = 2131755354;
    public static final int tutorial_welcome_introduction = 2131755355;
    public static final int tutorial_welcome_short_greeting = 2131755356;
    public static final int vs_found_products_on_amazon = 2131755357;
    /**
     * The last two fields step by two from 2131755357 and end at 2131755360; every value in this
     * class is positive and below Integer.MAX_VALUE, 2147483647, so each is a plain int literal.
     */
    public static final int wishlist_item_added = 2131755359;
    public static final int wishlist_item_not_added = 2131755360;
}
