/*
 * Maps each drawable resource name to the int ID that Android resource APIs accept, such as
 * Resources.getDrawable or ImageView.setImageResource, so callers refer to a drawable by a checked
 * field name instead of a raw number. Every member is a static final int with a constant
 * initializer, so the Java compiler inlines the value into each class that reads it; a caller
 * compiled against one set of values keeps those numbers even if the values here later change.
 * Nothing here is written or called, so no state is shared and no call order applies. Fields
 * appear in name order, and their values rise strictly with that order.
 */
package com.amazon.aa.core;

/**
 * Declared final so no subclass can add constants under this name; it defines no methods, and each
 * value is fixed at compile time.
 */
public final class R$drawable {
    /**
     * Because these are compile-time constants they can be used as case labels in a switch on a
     * drawable ID; this field, 2131165191, is the smallest value in the class.
     */
    public static final int aa_loading_transparent = 2131165191;
    /**
     * The abc_ fields from here down to abc_vector_test form one unbroken run, 2131165192 through
     * 2131165275: 84 fields whose values are each one apart, since 2131165275 minus 2131165192
     * gives 83 steps.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165192;
    public static final int abc_action_bar_item_background_material = 2131165193;
    public static final int abc_btn_borderless_material = 2131165194;
    public static final int abc_btn_check_material = 2131165195;
    /**
     * Names that differ only by a numeric suffix, such as _000 and _015 here, are separate
     * resources with separate IDs; each must be chosen by its own field, since nothing relates the
     * two values except that they happen to be adjacent.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165196;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165197;
    public static final int abc_btn_colored_material = 2131165198;
    public static final int abc_btn_default_mtrl_shape = 2131165199;
    public static final int abc_btn_radio_material = 2131165200;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg = 2131165205;
    public static final int abc_cab_background_top_material = 2131165206;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background = 2131165209;
    public static final int abc_edit_text_material = 2131165210;
    public static final int abc_ic_ab_back_material = 2131165211;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_star_black_16dp = 2131165223;
    public static final int abc_ic_star_black_36dp = 2131165224;
    public static final int abc_ic_star_black_48dp = 2131165225;
    public static final int abc_ic_star_half_black_16dp = 2131165226;
    public static final int abc_ic_star_half_black_36dp = 2131165227;
    public static final int abc_ic_star_half_black_48dp = 2131165228;
    public static final int abc_ic_voice_search_api_material = 2131165229;
    /**
     * The holo_dark and holo_light pairs are distinct IDs, so picking the light or dark variant
     * means reading the other field, not adjusting a value.
     */
    public static final int abc_item_background_holo_dark = 2131165230;
    public static final int abc_item_background_holo_light = 2131165231;
    public static final int abc_list_divider_material = 2131165232;
    public static final int abc_list_divider_mtrl_alpha = 2131165233;
    public static final int abc_list_focused_holo = 2131165234;
    public static final int abc_list_longpressed_holo = 2131165235;
    public static final int abc_list_pressed_holo_dark = 2131165236;
    public static final int abc_list_pressed_holo_light = 2131165237;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165238;
    public static final int abc_list_selector_background_transition_holo_light = 2131165239;
    public static final int abc_list_selector_disabled_holo_dark = 2131165240;
    public static final int abc_list_selector_disabled_holo_light = 2131165241;
    public static final int abc_list_selector_holo_dark = 2131165242;
    public static final int abc_list_selector_holo_light = 2131165243;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;
    public static final int abc_popup_background_mtrl_mult = 2131165245;
    /**
     * The three abc_ratingbar_ fields are consecutive, 2131165246 through 2131165248.
     */
    public static final int abc_ratingbar_indicator_material = 2131165246;
    public static final int abc_ratingbar_material = 2131165247;
    public static final int abc_ratingbar_small_material = 2131165248;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165253;
    public static final int abc_seekbar_thumb_material = 2131165254;
    public static final int abc_seekbar_tick_mark_material = 2131165255;
    public static final int abc_seekbar_track_material = 2131165256;
    public static final int abc_spinner_mtrl_am_alpha = 2131165257;
    public static final int abc_spinner_textfield_background_material = 2131165258;
    public static final int abc_switch_thumb_material = 2131165259;
    public static final int abc_switch_track_mtrl_alpha = 2131165260;
    public static final int abc_tab_indicator_material = 2131165261;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165262;
    public static final int abc_text_cursor_material = 2131165263;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165265;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165269;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165270;
    public static final int abc_textfield_default_mtrl_alpha = 2131165271;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;
    public static final int abc_textfield_search_material = 2131165274;
    /**
     * This field closes the abc_ run at 2131165275, and the next field continues at 2131165276
     * with no gap.
     */
    public static final int abc_vector_test = 2131165275;
    public static final int amazon_assistant_bottom_sheet_background = 2131165276;
    /**
     * Values are not contiguous across the class: the field above is 2131165276 and this one is
     * 2131165278, skipping 2131165277, so code must never derive one ID by adding an offset to
     * another, even between neighbours.
     */
    public static final int avd_hide_password = 2131165278;
    public static final int avd_show_password = 2131165279;
    /**
     * Gaps can be wider: badge_background is 2131165281 while close below it is 2131165289, a step
     * of 8, and close_white to corgi_embarrassment jumps from 2131165291 to 2131165319.
     */
    public static final int badge_background = 2131165281;
    public static final int close = 2131165289;
    public static final int close_white = 2131165291;
    public static final int corgi_embarrassment = 2131165319;
    public static final int customer_placeholder_image = 2131165320;
    /**
     * The six design_ fields run contiguous from 2131165322 through 2131165327.
     */
    public static final int design_bottom_navigation_item_background = 2131165322;
    public static final int design_fab_background = 2131165323;
    public static final int design_ic_visibility = 2131165324;
    public static final int design_ic_visibility_off = 2131165325;
    public static final int design_password_eye = 2131165326;
    public static final int design_snackbar_background = 2131165327;
    public static final int dismiss_drop_shadow = 2131165328;
    public static final int floating_button_background = 2131165333;
    /**
     * The ic_ group stops at ic_dismiss, 2131165344, and resumes with ic_mtrl_chip_checked_black
     * at 2131165346; ic_mtrl_chip_close_circle at 2131165348 is then followed by a jump to
     * 2131165354.
     */
    public static final int ic_add_inline_light = 2131165337;
    public static final int ic_alarm_light = 2131165338;
    public static final int ic_amazon_logo = 2131165339;
    public static final int ic_amazon_logo_dark = 2131165340;
    public static final int ic_amazon_logo_green = 2131165341;
    public static final int ic_cancel_snooze_logo = 2131165342;
    public static final int ic_close = 2131165343;
    public static final int ic_dismiss = 2131165344;
    public static final int ic_mtrl_chip_checked_black = 2131165346;
    public static final int ic_mtrl_chip_checked_circle = 2131165347;
    public static final int ic_mtrl_chip_close_circle = 2131165348;
    public static final int ic_prime_logo = 2131165354;
    public static final int ic_search = 2131165355;
    public static final int ic_settings = 2131165356;
    public static final int item_border = 2131165358;
    public static final int loading_spinner = 2131165359;
    /**
     * Fields prefixed lodestar_ span 2131165360 to 2131165393 with gaps, for example 2131165362
     * between lodestar_back_icon and lodestar_bookmark_empty_icon, and 2131165369 between
     * lodestar_close_icon and lodestar_external_link_icon.
     */
    public static final int lodestar_app_back_icon = 2131165360;
    public static final int lodestar_back_icon = 2131165361;
    public static final int lodestar_bookmark_empty_icon = 2131165363;
    public static final int lodestar_bookmark_filled_icon = 2131165364;
    public static final int lodestar_bookmark_small_filled_icon = 2131165365;
    public static final int lodestar_borderless_button_background = 2131165366;
    public static final int lodestar_carousel_product_details_card_background = 2131165367;
    public static final int lodestar_close_icon = 2131165368;
    public static final int lodestar_external_link_icon = 2131165370;
    public static final int lodestar_forward_icon = 2131165371;
    public static final int lodestar_magnifying_glass_icon = 2131165372;
    /**
     * The three price_tracker_ circle fields here, together with the arrow, border, scale and
     * today circle fields after them, form a contiguous run, 2131165374 through 2131165380, seven
     * IDs one apart.
     */
    public static final int lodestar_price_tracker_average_price_circle = 2131165374;
    public static final int lodestar_price_tracker_high_price_circle = 2131165375;
    public static final int lodestar_price_tracker_low_price_circle = 2131165376;
    public static final int lodestar_price_tracker_price_bubble_arrow = 2131165377;
    public static final int lodestar_price_tracker_price_bubble_border = 2131165378;
    public static final int lodestar_price_tracker_scale = 2131165379;
    public static final int lodestar_price_tracker_today_price_circle = 2131165380;
    public static final int lodestar_refresh_icon = 2131165381;
    public static final int lodestar_round_white_background = 2131165382;
    public static final int lodestar_search_bar_background = 2131165383;
    public static final int lodestar_second_discover_button_background = 2131165384;
    public static final int lodestar_second_screen_search_bar_background = 2131165385;
    /**
     * Between lodestar_settings_icon at 2131165387 and lodestar_url_bar_background at 2131165391,
     * three values are skipped, 2131165388 to 2131165390.
     */
    public static final int lodestar_settings_icon = 2131165387;
    public static final int lodestar_url_bar_background = 2131165391;
    public static final int lodestar_view_on_amazon_background = 2131165392;
    public static final int lodestar_vs_icon = 2131165393;
    public static final int logo_amazon_a_white = 2131165395;
    public static final int mtrl_snackbar_background = 2131165397;
    public static final int mtrl_tabs_default_indicator = 2131165398;
    public static final int multi_asin_divider = 2131165399;
    public static final int navigation_empty_icon = 2131165400;
    /**
     * The notification_ and notify_ fields from here to notify_panel_notification_icon_bg run
     * contiguous: 13 fields, 2131165402 through 2131165414.
     */
    public static final int notification_action_background = 2131165402;
    public static final int notification_bg = 2131165403;
    public static final int notification_bg_low = 2131165404;
    public static final int notification_bg_low_normal = 2131165405;
    public static final int notification_bg_low_pressed = 2131165406;
    public static final int notification_bg_normal = 2131165407;
    public static final int notification_bg_normal_pressed = 2131165408;
    public static final int notification_icon_background = 2131165409;
    public static final int notification_material_action_background = 2131165410;
    public static final int notification_template_icon_bg = 2131165411;
    public static final int notification_template_icon_low_bg = 2131165412;
    public static final int notification_tile_bg = 2131165413;
    public static final int notify_panel_notification_icon_bg = 2131165414;
    public static final int overlay_body_background = 2131165415;
    public static final int overlay_header_background = 2131165416;
    public static final int overlay_preview_background = 2131165417;
    /**
     * primary_button_background at 2131165423 follows overlay_preview_background at 2131165417,
     * leaving five values, 2131165418 to 2131165422, unassigned in this class.
     */
    public static final int primary_button_background = 2131165423;
    public static final int prime_new = 2131165426;
    public static final int radial_menu = 2131165427;
    public static final int search_bar_border = 2131165432;
    public static final int search_icon = 2131165433;
    public static final int secondary_button_background = 2131165434;
    public static final int settings = 2131165436;
    /**
     * The three star_rating_ fields, empty, full and half, hold consecutive values 2131165437 to
     * 2131165439; because they are separate constants in name order rather than fill order, a
     * caller choosing one for a rating must map each state to its field explicitly.
     */
    public static final int star_rating_empty = 2131165437;
    public static final int star_rating_full = 2131165438;
    public static final int star_rating_half = 2131165439;
    /**
     * The six tips_ fields run 2131165440 through 2131165445 with no gap, directly after the
     * star_rating_ run.
     */
    public static final int tips_barcode = 2131165440;
    public static final int tips_center = 2131165441;
    public static final int tips_flash = 2131165442;
    public static final int tips_not_selected_page_circle = 2131165443;
    public static final int tips_page_indicator = 2131165444;
    public static final int tips_selected_page_circle = 2131165445;
    public static final int tooltip_frame_dark = 2131165446;
    public static final int tooltip_frame_light = 2131165447;
    /**
     * triangle_bottom is 2131165449, skipping 2131165448 after tooltip_frame_light, and
     * triangle_right then leaves 2131165451 unassigned before vs_divider.
     */
    public static final int triangle_bottom = 2131165449;
    public static final int triangle_right = 2131165450;
    /**
     * vs_divider holds the largest value, 2131165452, so the class spans 2131165191 to 2131165452:
     * 262 possible values, of which only the 186 listed fields are defined.
     */
    public static final int vs_divider = 2131165452;
}
