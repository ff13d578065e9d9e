/*
 * Holds one int constant per layout name, so code can refer to a layout by a fixed number instead
 * of a string. Names run in ASCII order and the values rise in that same order, from 2131492946 at
 * the top to 2131493438 at the bottom, with some numbers skipped along the way. There is no state
 * and no method: each field is a static final int set from a literal, which makes it a constant
 * variable, so any class that reads one gets the number copied into its own compiled code and
 * keeps the old number until it is recompiled.
 */
package com.zaltero.uiextensions;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated, and callers read the fields statically, as in R$layout.pb_color. Every field holds
 * a different value. The whole range here, 2131492946 to 2131493438, lies below the values in the
 * sibling mipmap, plurals, raw and xml classes, so one number never names entries in two of these
 * classes.
 */
public final class R$layout {
    /**
     * The leading underscore puts this name first: '_' is 95 in ASCII and sorts before 'a' at 97,
     * so it precedes every abc_ entry, and it takes the lowest value in the class, 2131492946.
     */
    public static final int _future_rd_annot_stamp_gridview = 2131492946;
    /**
     * The abc_ entries form an unbroken run, each value exactly one above the field before it,
     * from 2131492947 here to 2131492974 at abc_tooltip: 28 fields over 28 consecutive numbers.
     */
    public static final int abc_action_bar_title_item = 2131492947;
    public static final int abc_action_bar_up_container = 2131492948;
    public static final int abc_action_menu_item_layout = 2131492949;
    public static final int abc_action_menu_layout = 2131492950;
    public static final int abc_action_mode_bar = 2131492951;
    public static final int abc_action_mode_close_item_material = 2131492952;
    public static final int abc_activity_chooser_view = 2131492953;
    public static final int abc_activity_chooser_view_list_item = 2131492954;
    public static final int abc_alert_dialog_button_bar_material = 2131492955;
    public static final int abc_alert_dialog_material = 2131492956;
    public static final int abc_alert_dialog_title_material = 2131492957;
    public static final int abc_cascading_menu_item_layout = 2131492958;
    public static final int abc_dialog_title_material = 2131492959;
    public static final int abc_expanded_menu_layout = 2131492960;
    public static final int abc_list_menu_item_checkbox = 2131492961;
    public static final int abc_list_menu_item_icon = 2131492962;
    public static final int abc_list_menu_item_layout = 2131492963;
    public static final int abc_list_menu_item_radio = 2131492964;
    public static final int abc_popup_menu_header_item_layout = 2131492965;
    public static final int abc_popup_menu_item_layout = 2131492966;
    public static final int abc_screen_content_include = 2131492967;
    public static final int abc_screen_simple = 2131492968;
    public static final int abc_screen_simple_overlay_action_mode = 2131492969;
    public static final int abc_screen_toolbar = 2131492970;
    public static final int abc_search_dropdown_item_icons_2line = 2131492971;
    public static final int abc_search_view = 2131492972;
    public static final int abc_select_dialog_material = 2131492973;
    public static final int abc_tooltip = 2131492974;
    /**
     * The run from the abc_ block goes on without a break: abc_tooltip holds 2131492974 and this
     * field holds the next number, 2131492975.
     */
    public static final int activity_authentication = 2131492975;
    /**
     * The number 2131492976 is skipped. activity_authentication above holds 2131492975 and this
     * field holds 2131492977, so no constant in this class carries the number between them.
     */
    public static final int add_outline_dialog = 2131492977;
    public static final int add_tools_item_layout = 2131492978;
    public static final int add_tools_layout = 2131492979;
    /**
     * add_tools_layout sorts before added_toos_item_layout because names are compared character by
     * character and not word by word. At the fourth character '_' (95) comes before 'e' (101),
     * which settles the order before the rest of either name is read.
     */
    public static final int added_toos_item_layout = 2131492980;
    /**
     * Seven numbers are skipped here, 2131492981 through 2131492987, between
     * added_toos_item_layout at 2131492980 and this field at 2131492988.
     */
    public static final int annot_continue_create_tips = 2131492988;
    public static final int annot_reply_item = 2131492989;
    public static final int annot_reply_main = 2131492990;
    public static final int attachment_view = 2131492991;
    public static final int audio_play_layout = 2131492992;
    public static final int auto_flip_bottom_bar = 2131492993;
    public static final int auto_flip_topbar_layout = 2131492994;
    /**
     * The number 2131492995 is skipped between auto_flip_topbar_layout at 2131492994 and this
     * field at 2131492996.
     */
    public static final int bottom_bar_view_setting_layout = 2131492996;
    public static final int bottom_sheet_item = 2131492997;
    public static final int bottom_sheet_layout = 2131492998;
    /**
     * Six numbers, 2131492999 through 2131493004, are skipped between bottom_sheet_layout at
     * 2131492998 and this field at 2131493005.
     */
    public static final int browser_actions_context_menu_page = 2131493005;
    public static final int browser_actions_context_menu_row = 2131493006;
    public static final int cert_viewer_item = 2131493007;
    public static final int cert_viewer_layout = 2131493008;
    public static final int circle_color_image_view_layout = 2131493009;
    public static final int cloud_select_file = 2131493010;
    public static final int color_popup_window_layout = 2131493011;
    public static final int common_activity_authentication = 2131493012;
    public static final int common_recyclerview_layout = 2131493013;
    public static final int compare_legend_layout = 2131493014;
    public static final int compare_result_comment_layout = 2131493015;
    public static final int consent_activity_layout = 2131493016;
    public static final int consent_fragment_layout = 2131493017;
    public static final int crop_image_view = 2131493018;
    public static final int crop_layout = 2131493019;
    public static final int custom_dialog = 2131493020;
    public static final int custom_progress_dialog_layout = 2131493021;
    public static final int customer_experience_data_consent_dialog_fragment = 2131493022;
    /**
     * The design_ entries form one unbroken run of 15 fields, from 2131493023 here to 2131493037
     * at design_text_input_start_icon. design_text_input_end_icon comes before
     * design_text_input_start_icon because 'e' sorts before 's'.
     */
    public static final int design_bottom_navigation_item = 2131493023;
    public static final int design_bottom_sheet_dialog = 2131493024;
    public static final int design_layout_snackbar = 2131493025;
    public static final int design_layout_snackbar_include = 2131493026;
    public static final int design_layout_tab_icon = 2131493027;
    public static final int design_layout_tab_text = 2131493028;
    public static final int design_menu_item_action_area = 2131493029;
    public static final int design_navigation_item = 2131493030;
    public static final int design_navigation_item_header = 2131493031;
    public static final int design_navigation_item_separator = 2131493032;
    public static final int design_navigation_item_subheader = 2131493033;
    public static final int design_navigation_menu = 2131493034;
    public static final int design_navigation_menu_item = 2131493035;
    public static final int design_text_input_end_icon = 2131493036;
    public static final int design_text_input_start_icon = 2131493037;
    public static final int dialog_authentication = 2131493038;
    public static final int dlg_root = 2131493039;
    public static final int dual_screen_layout = 2131493040;
    public static final int edit_link_settings_layout = 2131493041;
    public static final int editor_nav_bar_pad = 2131493042;
    public static final int editor_nav_bar_phone = 2131493043;
    public static final int email_activity_layout = 2131493044;
    public static final int email_fragment_layout = 2131493045;
    /**
     * Ten numbers, 2131493046 through 2131493055, are skipped between email_fragment_layout at
     * 2131493045 and this field at 2131493056.
     */
    public static final int fb_file_item_phone = 2131493056;
    public static final int fill_view_layout = 2131493057;
    public static final int fillsign_profile = 2131493058;
    public static final int fillsign_profile_item = 2131493059;
    public static final int fillsign_string_prompt = 2131493060;
    public static final int form_choice_options_layout = 2131493061;
    public static final int fragment_audio_record = 2131493062;
    public static final int fragment_select_page = 2131493063;
    public static final int fragment_snapshot = 2131493064;
    public static final int fragment_video_record = 2131493065;
    public static final int fx_dialog_tv_edittext = 2131493066;
    /**
     * Thirty-four numbers, 2131493067 through 2131493100, are skipped after fx_dialog_tv_edittext
     * at 2131493066. From this field the fx_ entries run without a break up to
     * fx_stamp_text_item_layout at 2131493109.
     */
    public static final int fx_saveas_optimize_toast = 2131493101;
    public static final int fx_stamp_custom_layout = 2131493102;
    public static final int fx_stamp_custom_opacity = 2131493103;
    public static final int fx_stamp_custom_opacity_toast = 2131493104;
    public static final int fx_stamp_custom_text_layout = 2131493105;
    public static final int fx_stamp_image_item_layout = 2131493106;
    public static final int fx_stamp_normal_item_layout = 2131493107;
    public static final int fx_stamp_root_layout = 2131493108;
    public static final int fx_stamp_text_item_layout = 2131493109;
    public static final int hf_home_right_pad = 2131493110;
    public static final int hf_home_right_phone = 2131493111;
    public static final int hm_comparison_layout = 2131493112;
    public static final int http_auth_dialog = 2131493113;
    public static final int ink_languages_item = 2131493114;
    public static final int ink_languages_layout = 2131493115;
    public static final int ink_recognize_text_layout = 2131493116;
    public static final int keyboard_popupwnd = 2131493117;
    /**
     * Eighteen numbers, 2131493118 through 2131493135, are skipped between keyboard_popupwnd at
     * 2131493117 and this field at 2131493136.
     */
    public static final int ml_setbar = 2131493136;
    public static final int move_outline_list_layout = 2131493137;
    /**
     * The mtrl_ entries form one unbroken run of 28 fields, from 2131493138 here to 2131493165 at
     * mtrl_picker_text_input_date_range. mtrl_picker_text_input_date comes just before it because
     * a name that is a prefix of another sorts first.
     */
    public static final int mtrl_alert_dialog = 2131493138;
    public static final int mtrl_alert_dialog_actions = 2131493139;
    public static final int mtrl_alert_dialog_title = 2131493140;
    public static final int mtrl_alert_select_dialog_item = 2131493141;
    public static final int mtrl_alert_select_dialog_multichoice = 2131493142;
    public static final int mtrl_alert_select_dialog_singlechoice = 2131493143;
    public static final int mtrl_calendar_day = 2131493144;
    public static final int mtrl_calendar_day_of_week = 2131493145;
    public static final int mtrl_calendar_days_of_week = 2131493146;
    public static final int mtrl_calendar_horizontal = 2131493147;
    public static final int mtrl_calendar_month = 2131493148;
    public static final int mtrl_calendar_month_labeled = 2131493149;
    public static final int mtrl_calendar_month_navigation = 2131493150;
    public static final int mtrl_calendar_months = 2131493151;
    public static final int mtrl_calendar_vertical = 2131493152;
    public static final int mtrl_calendar_year = 2131493153;
    public static final int mtrl_layout_snackbar = 2131493154;
    public static final int mtrl_layout_snackbar_include = 2131493155;
    public static final int mtrl_picker_actions = 2131493156;
    public static final int mtrl_picker_dialog = 2131493157;
    public static final int mtrl_picker_fullscreen = 2131493158;
    public static final int mtrl_picker_header_dialog = 2131493159;
    public static final int mtrl_picker_header_fullscreen = 2131493160;
    public static final int mtrl_picker_header_selection_text = 2131493161;
    public static final int mtrl_picker_header_title_text = 2131493162;
    public static final int mtrl_picker_header_toggle = 2131493163;
    public static final int mtrl_picker_text_input_date = 2131493164;
    public static final int mtrl_picker_text_input_date_range = 2131493165;
    public static final int nested_scroll_behavior_layout = 2131493166;
    /**
     * The number 2131493167 is skipped after nested_scroll_behavior_layout. The notification_
     * entries from here form an unbroken run of 15 fields, 2131493168 to 2131493182.
     */
    public static final int notification_action = 2131493168;
    public static final int notification_action_tombstone = 2131493169;
    public static final int notification_media_action = 2131493170;
    public static final int notification_media_cancel_action = 2131493171;
    public static final int notification_template_big_media = 2131493172;
    public static final int notification_template_big_media_custom = 2131493173;
    public static final int notification_template_big_media_narrow = 2131493174;
    public static final int notification_template_big_media_narrow_custom = 2131493175;
    public static final int notification_template_custom_big = 2131493176;
    public static final int notification_template_icon_group = 2131493177;
    public static final int notification_template_lines_media = 2131493178;
    public static final int notification_template_media = 2131493179;
    public static final int notification_template_media_custom = 2131493180;
    public static final int notification_template_part_chronometer = 2131493181;
    public static final int notification_template_part_time = 2131493182;
    /**
     * This is the widest skip in the class: 100 numbers, 2131493183 through 2131493282, lie
     * between notification_template_part_time at 2131493182 and this field at 2131493283.
     */
    public static final int nui_sign_create_remove_white_bg = 2131493283;
    /**
     * Seventeen numbers, 2131493284 through 2131493300, are skipped before this field. From here
     * the values rise by exactly one per field through sort_tools_dialog at 2131493399: 99 fields
     * over 99 consecutive numbers.
     */
    public static final int pan_zoom_bottom_layout = 2131493301;
    public static final int pan_zoom_layout = 2131493302;
    public static final int panel_annot_contentview = 2131493303;
    public static final int panel_annot_item = 2131493304;
    public static final int panel_annot_loading_text = 2131493305;
    public static final int panel_bookmark_contentview = 2131493306;
    public static final int panel_bottom_tool_bar = 2131493307;
    public static final int panel_filespec_content = 2131493308;
    public static final int panel_filter_item_layout = 2131493309;
    public static final int panel_item_fileattachment = 2131493310;
    public static final int panel_item_flag = 2131493311;
    public static final int panel_item_signature = 2131493312;
    public static final int panel_menu_item = 2131493313;
    public static final int panel_no_panel_topbar = 2131493314;
    public static final int panel_outline_back = 2131493315;
    public static final int panel_outline_contentview = 2131493316;
    public static final int panel_select_file_layout = 2131493317;
    public static final int panel_signature_content = 2131493318;
    public static final int panel_topbar_layout = 2131493319;
    public static final int panel_trust_certificate_layout = 2131493320;
    /**
     * pb_color precedes pb_color_view because a name that is a prefix of another sorts first.
     * pb_custom_color_view comes after both, since 'u' follows 'o' at the fifth character.
     */
    public static final int pb_color = 2131493321;
    public static final int pb_color_view = 2131493322;
    public static final int pb_custom_color_view = 2131493323;
    public static final int pb_distance_scale_display = 2131493324;
    public static final int pb_distance_unit = 2131493325;
    public static final int pb_eraser_type = 2131493326;
    public static final int pb_font_size = 2131493327;
    public static final int pb_font_style = 2131493328;
    public static final int pb_form_choice_item = 2131493329;
    public static final int pb_form_itemlist = 2131493330;
    public static final int pb_grid_view_layout = 2131493331;
    public static final int pb_ink_draw_type = 2131493332;
    public static final int pb_layout = 2131493333;
    public static final int pb_linestyle = 2131493334;
    public static final int pb_linewidth = 2131493335;
    public static final int pb_opacity = 2131493336;
    public static final int pb_pencil_type = 2131493337;
    /**
     * pb_rl_propertybar sorts before pb_rotation because at the fifth character 'l' (108) comes
     * before 'o' (111).
     */
    public static final int pb_rl_propertybar = 2131493338;
    public static final int pb_rotation = 2131493339;
    public static final int pb_scale = 2131493340;
    public static final int pb_shape = 2131493341;
    public static final int pb_shape_list = 2131493342;
    public static final int pb_shape_list_item = 2131493343;
    public static final int pb_tool_title_layout = 2131493344;
    public static final int pb_type = 2131493345;
    public static final int rd_action_menu_layout = 2131493346;
    public static final int rd_gotopage_close = 2131493347;
    public static final int rd_gotopage_tips = 2131493348;
    public static final int rd_list_check_layout = 2131493349;
    public static final int rd_main_frame = 2131493350;
    public static final int rd_new_annot_toolbar = 2131493351;
    public static final int rd_note_dialog_edit = 2131493352;
    public static final int rd_pull_view = 2131493353;
    public static final int rd_quality_listview = 2131493354;
    public static final int rd_readingmark_item = 2131493355;
    public static final int rd_recyclerview_layout = 2131493356;
    public static final int rd_search_view = 2131493357;
    public static final int rd_thumnail_blank_page = 2131493358;
    public static final int rd_thumnail_dialog = 2131493359;
    public static final int root_panel = 2131493360;
    public static final int round_coner_dialog_layout = 2131493361;
    /**
     * rv_doc_info precedes rv_doc_info_description_item and rv_doc_info_permissioin, again because
     * a name that is a prefix of others sorts ahead of them.
     */
    public static final int rv_doc_info = 2131493362;
    public static final int rv_doc_info_description_item = 2131493363;
    public static final int rv_doc_info_permissioin = 2131493364;
    public static final int rv_form_navigation_pad = 2131493365;
    public static final int rv_form_navigation_phone = 2131493366;
    public static final int rv_panel_outline_item = 2131493367;
    public static final int rv_password_dialog = 2131493368;
    public static final int rv_password_setting = 2131493369;
    public static final int rv_password_setting_item = 2131493370;
    public static final int rv_print_setting = 2131493371;
    public static final int rv_rms_waitting_dialog = 2131493372;
    public static final int rv_save_as_format_item = 2131493373;
    public static final int rv_save_as_layout = 2131493374;
    public static final int rv_security_certlist = 2131493375;
    public static final int rv_security_certlist_item = 2131493376;
    public static final int rv_security_dsg_verify = 2131493377;
    public static final int rv_security_information = 2131493378;
    public static final int rv_security_information_certlist_item = 2131493379;
    public static final int rv_sg_create = 2131493380;
    public static final int search_item_content = 2131493381;
    public static final int search_item_tag = 2131493382;
    public static final int search_layout = 2131493383;
    public static final int search_settings = 2131493384;
    public static final int select_dialog_item_material = 2131493385;
    public static final int select_dialog_multichoice_material = 2131493386;
    public static final int select_dialog_singlechoice_material = 2131493387;
    public static final int setting_list_layout = 2131493388;
    public static final int sign_appearance_layout = 2131493389;
    public static final int sign_appearance_location_layout = 2131493390;
    public static final int sign_appearance_optional_item = 2131493391;
    public static final int sign_appearance_reason_item = 2131493392;
    public static final int sign_appearance_reason_layout = 2131493393;
    public static final int sign_appearance_title_item = 2131493394;
    public static final int sign_appearance_title_layout = 2131493395;
    public static final int sign_list_item = 2131493396;
    public static final int sign_list_layout = 2131493397;
    public static final int simple_color_layout = 2131493398;
    public static final int sort_tools_dialog = 2131493399;
    /**
     * The number 2131493400 is skipped between sort_tools_dialog at 2131493399 and this field at
     * 2131493401. From here to the last field the values rise by one with no gaps: 38 fields over
     * 2131493401 to 2131493438.
     */
    public static final int support_simple_spinner_dropdown_item = 2131493401;
    /**
     * tempate_descriptor_picker_activity_layout sorts before the template_ names because at the
     * fifth character 'a' comes before 'l'. The names are ordered exactly as spelled.
     */
    public static final int tempate_descriptor_picker_activity_layout = 2131493402;
    public static final int template_descriptor_list_item = 2131493403;
    public static final int template_descriptor_picker_fragment_layout = 2131493404;
    /**
     * The test_ entries come after the tempate_ and template_ names because at the third character
     * 's' (115) follows 'm' (109).
     */
    public static final int test_action_chip = 2131493405;
    public static final int test_chip_zero_corner_radius = 2131493406;
    public static final int test_design_checkbox = 2131493407;
    public static final int test_design_radiobutton = 2131493408;
    public static final int test_reflow_chipgroup = 2131493409;
    public static final int test_toolbar = 2131493410;
    public static final int test_toolbar_custom_background = 2131493411;
    public static final int test_toolbar_elevation = 2131493412;
    public static final int test_toolbar_surface = 2131493413;
    public static final int text_view_with_line_height_from_appearance = 2131493414;
    public static final int text_view_with_line_height_from_layout = 2131493415;
    public static final int text_view_with_line_height_from_style = 2131493416;
    public static final int text_view_with_theme_line_height = 2131493417;
    /**
     * text_view_without_line_height comes after every text_view_with_ name because, at the
     * character after "with", 'o' (111) is greater than '_' (95).
     */
    public static final int text_view_without_line_height = 2131493418;
    public static final int thumbnail_color_picker_layout = 2131493419;
    public static final int thumbnail_content_frag_layout = 2131493420;
    public static final int thumbnail_page_color_item = 2131493421;
    public static final int thumbnail_page_style_item = 2131493422;
    public static final int thumbnail_view = 2131493423;
    public static final int toolbar_layout = 2131493424;
    public static final int top_bar_tab_menu_content = 2131493425;
    public static final int top_bar_tab_menu_header = 2131493426;
    public static final int top_bar_tab_menu_title = 2131493427;
    public static final int trust_certificate_list_item = 2131493428;
    public static final int tts_speech_rate_view = 2131493429;
    public static final int ui_tool_bar_layout = 2131493430;
    public static final int user_policy_viewer_activity_layout = 2131493431;
    public static final int user_policy_viewer_fragment_layout = 2131493432;
    public static final int user_policy_viewer_rights_item = 2131493433;
    public static final int view_menu_more = 2131493434;
    public static final int view_menu_more_group = 2131493435;
    public static final int view_menu_more_item = 2131493436;
    public static final int view_menu_more_title = 2131493437;
    /**
     * This field holds the largest value in the class, 2131493438, and sorts last because no other
     * name here begins with a letter after 'v'.
     */
    public static final int view_setting_layout_pad = 2131493438;

    /**
     * The private, empty constructor keeps any other class from creating an instance. Nothing in
     * this class calls it.
     */
    private R$layout() {
    }
}
