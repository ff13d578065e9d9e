/*
 * Holds a fixed table of 1005 named int constants and nothing else, each a public static final
 * field with a literal value, inside a final class whose only constructor is private. Callers read
 * the fields directly, and no object of the class is ever needed. Each value is larger than the
 * one declared above it, from 2131820544 at the top to 2131822816 at the bottom. So all 1005
 * values are distinct, though they are not consecutive: the inclusive range of 2273 values holds
 * 1268 that no field here uses.
 */
package com.zaltero.uiextensions;

/**
 * Every field is a constant variable in the Java sense, a static final int set from a literal. The
 * compiler therefore copies the number into each class that reads it, and changing a value here
 * reaches those classes only after they are recompiled too. The same rule lets any of these fields
 * serve as a case label in a switch, and the strictly rising values rule out duplicate labels.
 * Every value is a positive int near 2.13 billion, so neither 0 nor -1 can equal any constant
 * here.
 */
public final class R$string {
    public static final int a_template_was_chosen = 2131820544;
    public static final int abc_action_bar_home_description = 2131820545;
    public static final int abc_action_bar_up_description = 2131820546;
    public static final int abc_action_menu_overflow_description = 2131820547;
    public static final int abc_action_mode_done = 2131820548;
    public static final int abc_activity_chooser_view_see_all = 2131820549;
    public static final int abc_activitychooserview_choose_application = 2131820550;
    public static final int abc_capital_off = 2131820551;
    public static final int abc_capital_on = 2131820552;
    public static final int abc_menu_alt_shortcut_label = 2131820553;
    public static final int abc_menu_ctrl_shortcut_label = 2131820554;
    public static final int abc_menu_delete_shortcut_label = 2131820555;
    public static final int abc_menu_enter_shortcut_label = 2131820556;
    public static final int abc_menu_function_shortcut_label = 2131820557;
    public static final int abc_menu_meta_shortcut_label = 2131820558;
    public static final int abc_menu_shift_shortcut_label = 2131820559;
    public static final int abc_menu_space_shortcut_label = 2131820560;
    public static final int abc_menu_sym_shortcut_label = 2131820561;
    public static final int abc_prepend_shortcut_label = 2131820562;
    public static final int abc_search_hint = 2131820563;
    public static final int abc_searchview_description_clear = 2131820564;
    public static final int abc_searchview_description_query = 2131820565;
    public static final int abc_searchview_description_search = 2131820566;
    public static final int abc_searchview_description_submit = 2131820567;
    public static final int abc_searchview_description_voice = 2131820568;
    public static final int abc_shareactionprovider_share_with = 2131820569;
    public static final int abc_shareactionprovider_share_with_application = 2131820570;
    public static final int abc_toolbar_collapse_description = 2131820571;
    /**
     * The run breaks here. The field above holds 2131820571 and this one holds 2131820573, so no
     * constant in this class holds 2131820572. Neighbouring names therefore do not mean
     * neighbouring values, and a lookup must use the field itself, never the previous field plus
     * one.
     */
    public static final int accept = 2131820573;
    public static final int acquire_userPolicy_cancelled = 2131820604;
    public static final int action_alert_msg = 2131820605;
    public static final int ad_hoc_policy_description_string = 2131820634;
    public static final int ad_hoc_policy_name_string = 2131820635;
    public static final int add_button_text = 2131820636;
    public static final int add_cloud_failed_hints = 2131820637;
    public static final int add_custom_text_stamp_date = 2131820638;
    public static final int add_custom_text_stamp_prompt = 2131820639;
    public static final int add_custom_text_stamp_time = 2131820640;
    public static final int add_custom_text_stamp_title = 2131820641;
    public static final int add_from_blank_page = 2131820642;
    public static final int add_from_camera = 2131820643;
    public static final int add_from_image = 2131820644;
    public static final int add_from_import = 2131820645;
    public static final int add_outline = 2131820646;
    public static final int add_polygon_failed_hints = 2131820647;
    public static final int add_polyline_failed_hints = 2131820648;
    public static final int add_tools_list = 2131820649;
    public static final int add_tools_tip = 2131820650;
    public static final int add_tools_title = 2131820651;
    public static final int added_tools_title = 2131820652;
    public static final int adrms = 2131820653;
    /**
     * From 2131820653 above to 2131820716 here is a jump of 63, one of the widest near the top of
     * the class. The annot_ constants that follow rise by one each, from 2131820717 up to
     * 2131820736.
     */
    public static final int androidx_startup = 2131820716;
    public static final int annot_continue_create = 2131820717;
    public static final int annot_fat_filesizelimit_meg = 2131820718;
    public static final int annot_fat_icontext_graph = 2131820719;
    public static final int annot_fat_icontext_paperclip = 2131820720;
    public static final int annot_fat_icontext_pushpin = 2131820721;
    public static final int annot_fat_icontext_tag = 2131820722;
    public static final int annot_link_alert_prompt = 2131820723;
    public static final int annot_link_alert_title = 2131820724;
    public static final int annot_single_create = 2131820725;
    public static final int annot_stamp_dynamic = 2131820726;
    public static final int annot_stamp_signhere = 2131820727;
    public static final int annot_stamp_standard = 2131820728;
    public static final int annot_text_comment = 2131820729;
    public static final int annot_text_help = 2131820730;
    public static final int annot_text_insert = 2131820731;
    public static final int annot_text_key = 2131820732;
    public static final int annot_text_newparagraph = 2131820733;
    public static final int annot_text_note = 2131820734;
    public static final int annot_text_paragraph = 2131820735;
    public static final int annot_tool_display_name_callout = 2131820736;
    /**
     * Even inside one name prefix the values can skip. annot_tool_display_name_callout holds
     * 2131820736 and this field holds 2131820738, so 2131820737 belongs to no constant, and the
     * four display-name fields span five values.
     */
    public static final int annot_tool_display_name_stamp = 2131820738;
    public static final int annot_tool_display_name_textbox = 2131820739;
    public static final int annot_tool_display_name_typewrite = 2131820740;
    public static final int app_loading = 2131820741;
    public static final int app_name = 2131820742;
    public static final int appbar_scrolling_view_behavior = 2131820752;
    public static final int appearance_cannot_delete_style = 2131820753;
    public static final int appearance_create_title = 2131820754;
    public static final int appearance_create_type = 2131820755;
    public static final int appearance_delete_style = 2131820756;
    public static final int appearance_hint_title = 2131820757;
    public static final int appearance_hint_type = 2131820758;
    public static final int appearance_location = 2131820759;
    public static final int appearance_location_hint = 2131820760;
    public static final int appearance_optional = 2131820761;
    public static final int appearance_optional_date = 2131820762;
    public static final int appearance_optional_dn = 2131820763;
    /**
     * The values follow declaration order, not sorted name order. This field sits between
     * appearance_optional_dn at 2131820763 and appearance_optional_labels at 2131820765, so it
     * takes 2131820764 even though its name sorts after both.
     */
    public static final int appearance_optional_zaltero_version = 2131820764;
    public static final int appearance_optional_labels = 2131820765;
    public static final int appearance_optional_logo = 2131820766;
    public static final int appearance_optional_name = 2131820767;
    public static final int appearance_preview = 2131820768;
    public static final int appearance_reason = 2131820769;
    public static final int appearance_sign_text = 2131820770;
    public static final int appearance_standard_style = 2131820771;
    public static final int appearance_title = 2131820772;
    public static final int appearance_title_exists = 2131820773;
    public static final int appearance_title_style = 2131820774;
    public static final int appearance_type = 2131820775;
    public static final int appearance_type_create = 2131820776;
    public static final int appearance_type_exists = 2131820777;
    public static final int appearance_version = 2131820778;
    public static final int appearance_warn_title = 2131820779;
    public static final int appearance_warn_type = 2131820780;
    public static final int apply = 2131820781;
    public static final int atb_convert_select_files = 2131820784;
    public static final int attachment_page_tab = 2131820816;
    public static final int audio_start = 2131820817;
    public static final int auth_failed_with_token_error_string = 2131820818;
    public static final int bottom_bar_view_setting = 2131820827;
    public static final int bottom_sheet_behavior = 2131820828;
    public static final int broker_processing = 2131820878;
    /**
     * Several other fields also carry cancel in their names, each with its own value:
     * fx_string_cancel is 2131821385, http_auth_dialog_cancel is 2131821574,
     * mdd_notification_action_cancel is 2131821618 and mtrl_picker_cancel is 2131821715. Swapping
     * one for another compiles without error but yields a different number.
     */
    public static final int cancel = 2131820879;
    public static final int cert_key_usage = 2131820880;
    public static final int cert_key_usage_crl_sign = 2131820881;
    public static final int cert_key_usage_data_encipherment = 2131820882;
    public static final int cert_key_usage_digital_signature = 2131820883;
    public static final int cert_key_usage_key_agreement = 2131820884;
    public static final int cert_key_usage_key_cert_sign = 2131820885;
    public static final int cert_key_usage_key_encipherment = 2131820886;
    public static final int cert_key_usage_non_repudiation = 2131820887;
    /**
     * cert_key_usage_non_repudiation above holds 2131820887 and this field holds 2131820889, so
     * 2131820888 is skipped. The three character_counter_ fields then run consecutively to
     * 2131820891.
     */
    public static final int character_counter_content_description = 2131820889;
    public static final int character_counter_overflowed_content_description = 2131820890;
    public static final int character_counter_pattern = 2131820891;
    public static final int chip_text = 2131820892;
    public static final int choose_audio = 2131820893;
    public static final int cinflicted_with_current_doc_toast = 2131820894;
    public static final int clear_all_custom_stamps = 2131820895;
    public static final int clear_text_end_icon_content_description = 2131820896;
    public static final int close_string = 2131820897;
    public static final int cloud_delete_tv = 2131820906;
    public static final int cloud_toolbar_more_upload = 2131820935;
    public static final int co_author = 2131820944;
    public static final int co_owner = 2131820945;
    public static final int comment_description_string = 2131820946;
    public static final int comment_tool_image_type = 2131820947;
    public static final int common_google_play_services_enable_button = 2131820948;
    public static final int common_google_play_services_enable_text = 2131820949;
    public static final int common_google_play_services_enable_title = 2131820950;
    public static final int common_google_play_services_install_button = 2131820951;
    public static final int common_google_play_services_install_text = 2131820952;
    public static final int common_google_play_services_install_title = 2131820953;
    public static final int common_google_play_services_notification_channel_name = 2131820954;
    public static final int common_google_play_services_notification_ticker = 2131820955;
    public static final int common_google_play_services_unknown_issue = 2131820956;
    public static final int common_google_play_services_unsupported_text = 2131820957;
    public static final int common_google_play_services_update_button = 2131820958;
    public static final int common_google_play_services_update_text = 2131820959;
    public static final int common_google_play_services_update_title = 2131820960;
    public static final int common_google_play_services_updating_text = 2131820961;
    public static final int common_google_play_services_wear_update_text = 2131820962;
    public static final int common_open_on_phone = 2131820963;
    public static final int common_signin_button_text = 2131820964;
    public static final int common_signin_button_text_long = 2131820965;
    public static final int communication_error_string = 2131820966;
    public static final int compare_diff_file = 2131820967;
    public static final int compare_progress = 2131820968;
    public static final int consent_activity_was_cancelled = 2131820991;
    public static final int content_protected = 2131820992;
    public static final int content_was_consumed = 2131820993;
    public static final int continue_button_text = 2131820994;
    public static final int create_multimedia_choose_audio = 2131821051;
    public static final int create_multimedia_choose_record = 2131821052;
    public static final int create_multimedia_choose_video = 2131821053;
    public static final int createpdf_add_page_title = 2131821054;
    public static final int createpdf_new_ori_landspace = 2131821058;
    public static final int createpdf_new_ori_partrait = 2131821059;
    public static final int createpdf_new_page_blank = 2131821060;
    public static final int createpdf_new_page_graph = 2131821061;
    public static final int createpdf_new_page_grid = 2131821062;
    public static final int createpdf_new_page_lined = 2131821063;
    public static final int createpdf_new_page_music = 2131821064;
    public static final int createpdf_new_pagecolor = 2131821065;
    public static final int createpdf_new_pagenum = 2131821066;
    public static final int createpdf_new_pageorientation = 2131821067;
    public static final int createpdf_new_pagesize = 2131821068;
    /**
     * The five page-size fields hold consecutive values in name order: A3 is 2131821069, A4 is
     * 2131821070, ledger 2131821071, legal 2131821072 and letter 2131821073. That order is neither
     * by area nor by any other measure, so code must not rank sizes by comparing these ints.
     */
    public static final int createpdf_new_pagesize_A3 = 2131821069;
    public static final int createpdf_new_pagesize_A4 = 2131821070;
    public static final int createpdf_new_pagesize_ledger = 2131821071;
    public static final int createpdf_new_pagesize_legal = 2131821072;
    public static final int createpdf_new_pagesize_letter = 2131821073;
    public static final int crop_menu_auto_crop = 2131821074;
    public static final int crop_menu_hand_crop = 2131821075;
    public static final int crop_menu_remove_crop = 2131821076;
    public static final int crop_setting_all_pages = 2131821077;
    public static final int crop_setting_odd_even = 2131821078;
    public static final int custom_permission_was_chosen = 2131821079;
    public static final int custom_permissions = 2131821080;
    public static final int custom_protected_creation_was_cancelled = 2131821081;
    public static final int custom_stamp_image_type = 2131821082;
    public static final int custom_stamp_no_content_tips = 2131821083;
    public static final int custom_stamp_tab_title = 2131821084;
    public static final int custom_stamp_text_type = 2131821085;
    public static final int customer_experience_data_consent_dialog_header = 2131821086;
    public static final int customer_experience_data_consent_dialog_message = 2131821087;
    public static final int customer_experience_data_consent_dialog_negative_button_txt = 2131821088;
    public static final int customer_experience_data_consent_dialog_neutral_button_txt = 2131821089;
    public static final int customer_experience_data_consent_dialog_positive_button_txt = 2131821090;
    public static final int deleted = 2131821095;
    public static final int destination = 2131821096;
    public static final int device_error_string = 2131821097;
    public static final int docinfo_module_not_regisetered_toast = 2131821098;
    public static final int document_tracking_consent_message = 2131821099;
    public static final int dont_show_again_checkbox_text = 2131821100;
    public static final int drawing_tool_cloud_type = 2131821101;
    public static final int drawing_tool_highlighter_type = 2131821102;
    public static final int dsg_date = 2131821104;
    public static final int dsg_location = 2131821105;
    public static final int dsg_reason = 2131821106;
    public static final int dsg_sign_failed = 2131821107;
    public static final int dsg_sign_info = 2131821108;
    public static final int dsg_sign_succeed = 2131821109;
    public static final int dsg_signer = 2131821110;
    public static final int edit = 2131821111;
    public static final int edit_add_audio_toast_content = 2131821112;
    public static final int edit_add_image_prompt = 2131821113;
    public static final int edit_add_link_toast_content = 2131821114;
    public static final int edit_add_text_prompt = 2131821115;
    public static final int edit_add_video_toast_content = 2131821116;
    public static final int edit_custom_text_stamp_title = 2131821117;
    public static final int edit_description_string = 2131821118;
    public static final int edit_format_bar_show_keyboard = 2131821119;
    public static final int edit_image_export_prompt = 2131821120;
    public static final int edit_name_length_limited = 2131821121;
    public static final int edit_outline = 2131821122;
    public static final int edit_permissions = 2131821123;
    public static final int edit_textobj_cannot_edit = 2131821124;
    public static final int edit_tool_link_type = 2131821125;
    public static final int edit_tool_text_type = 2131821126;
    public static final int email_activity_cancelled = 2131821129;
    public static final int email_hint_text = 2131821130;
    public static final int email_id_was_recieved = 2131821131;
    public static final int email_instruction_text = 2131821132;
    public static final int error_icon_content_description = 2131821133;
    public static final int error_invalid_email_address_string = 2131821134;
    public static final int error_report_message = 2131821135;
    public static final int error_report_reporting_string = 2131821136;
    public static final int error_reporting_consent_cancel_button_string = 2131821137;
    public static final int error_reporting_consent_ok_button_string = 2131821138;
    public static final int error_reporting_consent_request_string = 2131821139;
    /**
     * The seven esign_ fields are spread wide: 2131821142, 2131821159, 2131821164, 2131821173,
     * 2131821179, 2131821196 and 2131821198. Seven fields cover a span of 57 values, so in this
     * class the prefix marks no contiguous block.
     */
    public static final int esign_apply_all_title = 2131821142;
    public static final int esign_create_title = 2131821159;
    public static final int esign_document_status_title = 2131821164;
    public static final int esign_manage_title = 2131821173;
    public static final int esign_request_title = 2131821179;
    public static final int esign_switch_account_title = 2131821196;
    public static final int esign_top_menu_title = 2131821198;
    public static final int export_description_string = 2131821208;
    public static final int exposed_dropdown_menu_content_description = 2131821216;
    public static final int extract_description_string = 2131821218;
    public static final int fab_transformation_scrim_behavior = 2131821219;
    public static final int fab_transformation_sheet_behavior = 2131821220;
    public static final int failed_to_save_snapshot = 2131821221;
    public static final int failed_to_select_target_folder_toast = 2131821222;
    public static final int file_is_not_pdf = 2131821224;
    public static final int file_not_exist = 2131821225;
    public static final int fill_sign_tool_add_checkmark_type = 2131821226;
    public static final int fill_sign_tool_add_line_type = 2131821227;
    public static final int fill_sign_tool_add_not_type = 2131821228;
    public static final int fill_sign_tool_add_rounded_rectangle_type = 2131821229;
    public static final int fill_sign_tool_addx_type = 2131821230;
    public static final int fill_sign_tool_comb_field_type = 2131821231;
    public static final int fillsign_profile_add_custom_field = 2131821232;
    public static final int fillsign_profile_birth_date = 2131821233;
    public static final int fillsign_profile_birth_date_prompt = 2131821234;
    public static final int fillsign_profile_city = 2131821235;
    public static final int fillsign_profile_city_prompt = 2131821236;
    public static final int fillsign_profile_contact = 2131821237;
    public static final int fillsign_profile_country = 2131821238;
    public static final int fillsign_profile_country_prompt = 2131821239;
    public static final int fillsign_profile_custom_field = 2131821240;
    public static final int fillsign_profile_date = 2131821241;
    public static final int fillsign_profile_date_prompt = 2131821242;
    public static final int fillsign_profile_dates = 2131821243;
    public static final int fillsign_profile_edit_title = 2131821244;
    public static final int fillsign_profile_email = 2131821245;
    public static final int fillsign_profile_email_prompt = 2131821246;
    public static final int fillsign_profile_first_name = 2131821247;
    public static final int fillsign_profile_first_name_prompt = 2131821248;
    public static final int fillsign_profile_full_name = 2131821249;
    public static final int fillsign_profile_full_name_prompt = 2131821250;
    public static final int fillsign_profile_last_name = 2131821251;
    public static final int fillsign_profile_last_name_prompt = 2131821252;
    public static final int fillsign_profile_middle_name = 2131821253;
    public static final int fillsign_profile_middle_name_prompt = 2131821254;
    public static final int fillsign_profile_state = 2131821255;
    public static final int fillsign_profile_state_prompt = 2131821256;
    public static final int fillsign_profile_street_1 = 2131821257;
    public static final int fillsign_profile_street_1_prompt = 2131821258;
    public static final int fillsign_profile_street_2 = 2131821259;
    public static final int fillsign_profile_street_2_prompt = 2131821260;
    public static final int fillsign_profile_tel = 2131821261;
    public static final int fillsign_profile_tel_prompt = 2131821262;
    public static final int fillsign_profile_title = 2131821263;
    public static final int fillsign_profile_type_label = 2131821264;
    public static final int fillsign_profile_type_value = 2131821265;
    public static final int fillsign_profile_zip = 2131821266;
    public static final int fillsign_profile_zip_prompt = 2131821267;
    public static final int fillsign_sign_click_prompt = 2131821268;
    /**
     * The fm_ fields skip values often: 2131821270, 2131821275, then 2131821279 to 2131821283,
     * then 2131821286, 2131821289 and 2131821290. Ten fields cover a span of 21 values.
     */
    public static final int fm_annot_copy = 2131821270;
    public static final int fm_file_exist = 2131821275;
    public static final int fm_history_file_create_time = 2131821279;
    public static final int fm_history_file_last_modify_time = 2131821280;
    public static final int fm_history_file_name = 2131821281;
    public static final int fm_history_pdf_author = 2131821282;
    public static final int fm_history_pdf_subject = 2131821283;
    public static final int fm_move = 2131821286;
    public static final int fm_paste_replace = 2131821289;
    public static final int fm_paste_skip = 2131821290;
    public static final int form_add_options_prompt = 2131821295;
    public static final int form_navigation_reset_field = 2131821300;
    public static final int form_tool_check_type = 2131821303;
    public static final int form_tool_combo_type = 2131821304;
    public static final int form_tool_image_type = 2131821305;
    public static final int form_tool_list_type = 2131821306;
    public static final int form_tool_radio_type = 2131821307;
    public static final int form_tool_signature_type = 2131821308;
    public static final int form_tool_text_type = 2131821309;
    public static final int formfiller_export_error = 2131821313;
    public static final int formfiller_export_title = 2131821314;
    public static final int forward_description_string = 2131821316;
    public static final int from_album = 2131821317;
    public static final int from_document = 2131821318;
    public static final int fx_add_reply_success_tips = 2131821321;
    public static final int fx_am_style = 2131821322;
    public static final int fx_clear_all = 2131821323;
    public static final int fx_combox_custom_text = 2131821324;
    public static final int fx_distance = 2131821325;
    public static final int fx_find_item_error = 2131821328;
    public static final int fx_flatten_doc_toast = 2131821329;
    public static final int fx_flatten_toast = 2131821330;
    public static final int fx_font_courier = 2131821331;
    public static final int fx_font_helvetica = 2131821332;
    public static final int fx_font_times = 2131821333;
    public static final int fx_form_exporting = 2131821334;
    public static final int fx_form_importing = 2131821335;
    public static final int fx_form_item_list = 2131821336;
    public static final int fx_form_remove_suggestion_prompt = 2131821337;
    public static final int fx_form_remove_suggestion_title = 2131821338;
    public static final int fx_form_rename_toast = 2131821339;
    public static final int fx_form_reseting = 2131821340;
    public static final int fx_gotopage_page_label_not_exist = 2131821341;
    public static final int fx_import_camera = 2131821342;
    public static final int fx_import_dcim = 2131821343;
    public static final int fx_import_file = 2131821344;
    public static final int fx_listbox_multiple_text = 2131821345;
    public static final int fx_no_item_tips = 2131821346;
    public static final int fx_no_search_result = 2131821347;
    public static final int fx_os_version_too_low_toast = 2131821351;
    public static final int fx_page_book_mark = 2131821352;
    public static final int fx_permission_denied = 2131821353;
    public static final int fx_place_holder = 2131821354;
    public static final int fx_rename_bookmark = 2131821355;
    public static final int fx_rename_file = 2131821356;
    public static final int fx_rename_hint = 2131821357;
    public static final int fx_renamebook_title = 2131821358;
    public static final int fx_save_file_failed = 2131821359;
    public static final int fx_search_filter = 2131821360;
    public static final int fx_search_filter_comment = 2131821361;
    public static final int fx_search_filter_result = 2131821362;
    public static final int fx_select_file = 2131821363;
    public static final int fx_select_folder = 2131821364;
    public static final int fx_selected_count = 2131821365;
    public static final int fx_string_add = 2131821369;
    public static final int fx_string_add_image = 2131821370;
    public static final int fx_string_add_text = 2131821372;
    public static final int fx_string_address = 2131821373;
    public static final int fx_string_allowed = 2131821375;
    public static final int fx_string_apply = 2131821376;
    public static final int fx_string_area_highlight = 2131821377;
    public static final int fx_string_arrow = 2131821378;
    public static final int fx_string_author = 2131821379;
    public static final int fx_string_auto = 2131821380;
    public static final int fx_string_border_style = 2131821383;
    public static final int fx_string_camera = 2131821384;
    public static final int fx_string_cancel = 2131821385;
    public static final int fx_string_close = 2131821386;
    public static final int fx_string_closing = 2131821387;
    public static final int fx_string_color = 2131821388;
    public static final int fx_string_comment = 2131821389;
    public static final int fx_string_copy = 2131821390;
    public static final int fx_string_copying = 2131821391;
    public static final int fx_string_create = 2131821392;
    public static final int fx_string_cut = 2131821393;
    public static final int fx_string_delete = 2131821395;
    public static final int fx_string_deselect_all = 2131821396;
    public static final int fx_string_detail = 2131821397;
    public static final int fx_string_done = 2131821398;
    public static final int fx_string_edit = 2131821399;
    public static final int fx_string_eraser = 2131821401;
    public static final int fx_string_error = 2131821402;
    public static final int fx_string_export = 2131821405;
    public static final int fx_string_extract = 2131821406;
    public static final int fx_string_fileattachment = 2131821407;
    public static final int fx_string_filereplace_warning = 2131821408;
    public static final int fx_string_flatten = 2131821410;
    public static final int fx_string_font = 2131821411;
    public static final int fx_string_fontsize = 2131821413;
    public static final int fx_string_format = 2131821414;
    public static final int fx_string_galery = 2131821416;
    public static final int fx_string_group = 2131821418;
    public static final int fx_string_high = 2131821419;
    public static final int fx_string_highlight = 2131821420;
    public static final int fx_string_info = 2131821423;
    /**
     * This field, 2131821425, and fx_string_inserttext on the next line, 2131821426, differ only
     * by an underscore in their names but hold different values. The pair fx_string_replace_text,
     * 2131821470, and fx_string_replacetext, 2131821471, is the same case.
     */
    public static final int fx_string_insert_text = 2131821425;
    public static final int fx_string_inserttext = 2131821426;
    public static final int fx_string_line = 2131821427;
    public static final int fx_string_low = 2131821430;
    public static final int fx_string_maximum = 2131821431;
    public static final int fx_string_medium = 2131821432;
    public static final int fx_string_minimum = 2131821434;
    public static final int fx_string_multi_select = 2131821437;
    public static final int fx_string_name = 2131821438;
    public static final int fx_string_no = 2131821440;
    public static final int fx_string_notallowed = 2131821443;
    public static final int fx_string_note = 2131821444;
    public static final int fx_string_ok = 2131821446;
    public static final int fx_string_opacity = 2131821447;
    public static final int fx_string_open = 2131821448;
    public static final int fx_string_opening = 2131821451;
    public static final int fx_string_oval = 2131821452;
    public static final int fx_string_overlay_title = 2131821453;
    public static final int fx_string_pan_zoom_title = 2131821454;
    public static final int fx_string_paste = 2131821455;
    public static final int fx_string_pencil = 2131821456;
    /**
     * Names with capital letters sort by character code, so polyLine, with L, comes before
     * polygon, with g. Their values follow that order: polyLine is 2131821460 and polygon is
     * 2131821461.
     */
    public static final int fx_string_polyLine = 2131821460;
    public static final int fx_string_polygon = 2131821461;
    public static final int fx_string_processing = 2131821462;
    public static final int fx_string_recovering = 2131821463;
    public static final int fx_string_rectangle = 2131821464;
    public static final int fx_string_redact_apply_toast = 2131821465;
    public static final int fx_string_redaction = 2131821466;
    public static final int fx_string_rename = 2131821468;
    public static final int fx_string_replace = 2131821469;
    public static final int fx_string_replace_text = 2131821470;
    public static final int fx_string_replacetext = 2131821471;
    public static final int fx_string_reply = 2131821472;
    public static final int fx_string_rotate = 2131821474;
    public static final int fx_string_rotate_clockwise = 2131821475;
    public static final int fx_string_rotate_counterclockwise = 2131821476;
    public static final int fx_string_save = 2131821477;
    public static final int fx_string_saveas = 2131821478;
    public static final int fx_string_saveas_filename = 2131821479;
    public static final int fx_string_saveas_quality = 2131821480;
    public static final int fx_string_saving = 2131821482;
    public static final int fx_string_search = 2131821483;
    public static final int fx_string_select_all = 2131821484;
    public static final int fx_string_share = 2131821487;
    public static final int fx_string_show_info = 2131821488;
    public static final int fx_string_signature = 2131821489;
    public static final int fx_string_squiggly = 2131821490;
    public static final int fx_string_strikeout = 2131821492;
    public static final int fx_string_style = 2131821493;
    public static final int fx_string_underline = 2131821495;
    public static final int fx_string_ungroup = 2131821496;
    public static final int fx_string_unit = 2131821497;
    public static final int fx_string_warning = 2131821498;
    public static final int fx_string_warning_title = 2131821499;
    public static final int fx_string_yes = 2131821502;
    public static final int fx_topbar_fillsign = 2131821503;
    public static final int fx_topbar_home = 2131821504;
    public static final int fx_topbar_tools = 2131821505;
    public static final int fx_turn_later = 2131821506;
    public static final int fx_turn_on = 2131821507;
    public static final int general_error_string = 2131821510;
    public static final int get_templates_was_cancelled = 2131821511;
    public static final int getting_user_email_id = 2131821512;
    public static final int granted_by_string = 2131821516;
    public static final int help_hyperlink = 2131821525;
    public static final int hide_bottom_view_on_scroll_behavior = 2131821533;
    public static final int hide_legend = 2131821534;
    public static final int hm_back = 2131821535;
    public static final int hm_clear = 2131821536;
    public static final int hm_comparison_file_name = 2131821538;
    public static final int hm_comparison_mode = 2131821539;
    public static final int hm_comparison_mode_overlay = 2131821540;
    public static final int hm_comparison_mode_side_by_side = 2131821541;
    public static final int hm_comparison_new_file = 2131821542;
    public static final int hm_comparison_old_file = 2131821543;
    public static final int hm_comparison_selected_color = 2131821544;
    public static final int hm_comparison_title = 2131821545;
    public static final int hm_document = 2131821550;
    /**
     * The five http_auth_dialog_ fields hold 2131821574 to 2131821578, in name order cancel,
     * login, password, title, username. A dialog that needs its five strings in another order has
     * to list the fields by name.
     */
    public static final int http_auth_dialog_cancel = 2131821574;
    public static final int http_auth_dialog_login = 2131821575;
    public static final int http_auth_dialog_password = 2131821576;
    public static final int http_auth_dialog_title = 2131821577;
    public static final int http_auth_dialog_username = 2131821578;
    public static final int icon_content_description = 2131821579;
    public static final int input_hint_outline_name = 2131821580;
    public static final int input_new_outline_name = 2131821581;
    public static final int input_new_outline_page = 2131821582;
    public static final int input_outline_name = 2131821583;
    public static final int input_outline_page = 2131821584;
    public static final int input_web_link_hint = 2131821585;
    public static final int inserted = 2131821586;
    /**
     * inserted above holds 2131821586 and this field holds 2131821588, so 2131821587 is skipped.
     * The invalid_ fields then run unbroken to 2131821593, and item_view_role_description
     * continues at 2131821594.
     */
    public static final int invalid_certificate_error_string = 2131821588;
    public static final int invalid_dns_lookup_error_string = 2131821589;
    public static final int invalid_link_format = 2131821590;
    public static final int invalid_page_count = 2131821591;
    public static final int invalid_parameter_error_string = 2131821592;
    public static final int invalid_pl_error_string = 2131821593;
    public static final int item_view_role_description = 2131821594;
    public static final int learn_more_uri = 2131821600;
    public static final int legend = 2131821601;
    public static final int link_to_format_text = 2131821603;
    public static final int link_to_page = 2131821604;
    public static final int link_to_web = 2131821605;
    public static final int logger_tenant_token_id = 2131821606;
    public static final int material_slider_range_end = 2131821607;
    public static final int material_slider_range_start = 2131821608;
    public static final int mdd_download_notification_channel_name = 2131821616;
    public static final int mdd_foreground_service_notification_title = 2131821617;
    public static final int mdd_notification_action_cancel = 2131821618;
    public static final int mdd_notification_download_failed = 2131821619;
    public static final int mdd_notification_download_paused = 2131821620;
    public static final int mdd_notification_download_paused_wifi = 2131821621;
    public static final int mdd_notification_download_success = 2131821622;
    public static final int menu_more_add_a_creator = 2131821628;
    public static final int menu_more_add_a_producer = 2131821629;
    public static final int menu_more_add_a_subject = 2131821630;
    public static final int menu_more_add_a_title = 2131821631;
    public static final int menu_more_add_an_author = 2131821632;
    public static final int menu_more_add_keywords = 2131821633;
    public static final int menu_more_apply_all = 2131821634;
    public static final int menu_more_certificate_issuer = 2131821635;
    public static final int menu_more_comments_fields = 2131821636;
    public static final int menu_more_comments_only = 2131821637;
    public static final int menu_more_confirm = 2131821638;
    public static final int menu_more_created_comment_summary = 2131821639;
    public static final int menu_more_creator = 2131821640;
    public static final int menu_more_document_comments = 2131821641;
    public static final int menu_more_document_size = 2131821642;
    public static final int menu_more_export_highlight_text = 2131821643;
    public static final int menu_more_fail_import_data = 2131821644;
    public static final int menu_more_fail_to_encrypt = 2131821645;
    public static final int menu_more_failed_to_create_comment_summary = 2131821646;
    public static final int menu_more_failed_to_reduce = 2131821647;
    public static final int menu_more_fast_web_view = 2131821648;
    public static final int menu_more_file_encryption = 2131821649;
    public static final int menu_more_flattening_is_successful = 2131821650;
    public static final int menu_more_group_form = 2131821651;
    public static final int menu_more_group_protect = 2131821652;
    public static final int menu_more_hint_invalid_name = 2131821653;
    public static final int menu_more_input_file_name = 2131821654;
    public static final int menu_more_input_file_name_prompt_text = 2131821655;
    public static final int menu_more_item_aip = 2131821656;
    public static final int menu_more_item_annot_export = 2131821657;
    public static final int menu_more_item_annot_import = 2131821658;
    public static final int menu_more_item_cert_protect = 2131821660;
    public static final int menu_more_item_export = 2131821661;
    public static final int menu_more_item_import = 2131821662;
    public static final int menu_more_item_remove_encrytion = 2131821663;
    public static final int menu_more_item_reset = 2131821664;
    public static final int menu_more_item_rms = 2131821665;
    public static final int menu_more_item_trust_certificate = 2131821666;
    public static final int menu_more_keywords = 2131821668;
    public static final int menu_more_mark_checked_results = 2131821669;
    public static final int menu_more_no_certificate = 2131821670;
    public static final int menu_more_no_comments_found_toast_content = 2131821671;
    public static final int menu_more_no_comments_imported_toast_content = 2131821672;
    public static final int menu_more_no_file_found = 2131821673;
    public static final int menu_more_no_files_yet = 2131821674;
    public static final int menu_more_no_redaction_toast_content = 2131821675;
    public static final int menu_more_no_search_found = 2131821676;
    public static final int menu_more_no_trusted_certificates = 2131821677;
    public static final int menu_more_page_size_display = 2131821678;
    public static final int menu_more_pages = 2131821679;
    public static final int menu_more_pdf_version = 2131821680;
    public static final int menu_more_permission = 2131821681;
    public static final int menu_more_print = 2131821682;
    public static final int menu_more_producer = 2131821683;
    public static final int menu_more_redact_page_toast_content = 2131821684;
    public static final int menu_more_redact_pages = 2131821685;
    public static final int menu_more_redact_select_toast_content = 2131821686;
    public static final int menu_more_reduce_files_warning_content = 2131821687;
    public static final int menu_more_removed_password_successfully = 2131821688;
    public static final int menu_more_reset_all_form_fields_warning = 2131821689;
    public static final int menu_more_screen = 2131821690;
    public static final int menu_more_screen_saved_toast_content = 2131821691;
    public static final int menu_more_select_certificate_to_add = 2131821692;
    public static final int menu_more_success_export_data = 2131821693;
    public static final int menu_more_success_import_data = 2131821694;
    public static final int menu_more_summarize_comments = 2131821695;
    public static final int menu_more_summarize_prefix_text = 2131821696;
    public static final int menu_more_tagged_pdf = 2131821697;
    public static final int menu_more_warning = 2131821698;
    public static final int ml_day_night = 2131821700;
    public static final int ml_page_zoommode = 2131821701;
    public static final int ml_pagemode = 2131821702;
    public static final int ml_system_light = 2131821703;
    public static final int move_outline = 2131821704;
    public static final int mt_drawing = 2131821707;
    public static final int mtrl_badge_numberless_content_description = 2131821708;
    public static final int mtrl_chip_close_icon_content_description = 2131821709;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131821710;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131821711;
    public static final int mtrl_picker_a11y_next_month = 2131821712;
    public static final int mtrl_picker_a11y_prev_month = 2131821713;
    public static final int mtrl_picker_announce_current_selection = 2131821714;
    public static final int mtrl_picker_cancel = 2131821715;
    public static final int mtrl_picker_confirm = 2131821716;
    public static final int mtrl_picker_date_header_selected = 2131821717;
    public static final int mtrl_picker_date_header_title = 2131821718;
    public static final int mtrl_picker_date_header_unselected = 2131821719;
    public static final int mtrl_picker_day_of_week_column_header = 2131821720;
    public static final int mtrl_picker_invalid_format = 2131821721;
    public static final int mtrl_picker_invalid_format_example = 2131821722;
    public static final int mtrl_picker_invalid_format_use = 2131821723;
    public static final int mtrl_picker_invalid_range = 2131821724;
    public static final int mtrl_picker_navigate_to_year_description = 2131821725;
    public static final int mtrl_picker_out_of_range = 2131821726;
    public static final int mtrl_picker_range_header_only_end_selected = 2131821727;
    public static final int mtrl_picker_range_header_only_start_selected = 2131821728;
    public static final int mtrl_picker_range_header_selected = 2131821729;
    public static final int mtrl_picker_range_header_title = 2131821730;
    public static final int mtrl_picker_range_header_unselected = 2131821731;
    public static final int mtrl_picker_save = 2131821732;
    public static final int mtrl_picker_text_input_date_hint = 2131821733;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131821734;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131821735;
    public static final int mtrl_picker_text_input_day_abbr = 2131821736;
    public static final int mtrl_picker_text_input_month_abbr = 2131821737;
    public static final int mtrl_picker_text_input_year_abbr = 2131821738;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131821739;
    public static final int mtrl_picker_toggle_to_day_selection = 2131821740;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131821741;
    public static final int mtrl_picker_toggle_to_year_selection = 2131821742;
    public static final int multimedia_play = 2131821743;
    public static final int multimedia_type_not_support = 2131821744;
    public static final int no_consumption_rights_contact_email_error_string = 2131821746;
    public static final int no_consumption_rights_contact_url_error_string = 2131821747;
    public static final int no_consumption_rights_content_revoked_error_string = 2131821748;
    public static final int no_highlight_text_to_export = 2131821749;
    public static final int no_permission = 2131821750;
    public static final int no_permissions_policy_name_string = 2131821751;
    public static final int no_protection_policy_name_string = 2131821752;
    public static final int no_protection_policy_name_string_description = 2131821753;
    public static final int no_protection_was_chosen = 2131821754;
    public static final int no_publishing_rights_error_string = 2131821755;
    public static final int not_support_oom_recovery = 2131821757;
    public static final int not_window_permissions_tips = 2131821758;
    /**
     * not_window_permissions_tips above holds 2131821758 and this field holds 2131822004, a jump
     * of 246, the widest between any two neighbouring fields here. Other fields with format_text
     * in their names hold unrelated values: link_to_format_text is 2131821603,
     * page_number_format_text is 2131822088 and to_page_format_text is 2131822770.
     */
    public static final int number_format_text = 2131822004;
    public static final int ocr_ink_current_languages = 2131822014;
    public static final int ocr_ink_download = 2131822015;
    public static final int ocr_ink_dutch = 2131822016;
    public static final int ocr_ink_english = 2131822017;
    public static final int ocr_ink_french = 2131822018;
    public static final int ocr_ink_german = 2131822019;
    public static final int ocr_ink_italian = 2131822020;
    public static final int ocr_ink_japanese = 2131822021;
    public static final int ocr_ink_korean = 2131822022;
    public static final int ocr_ink_languages = 2131822023;
    public static final int ocr_ink_portuguese = 2131822024;
    public static final int ocr_ink_recognition_failed = 2131822025;
    public static final int ocr_ink_recognize_text = 2131822026;
    public static final int ocr_ink_russian = 2131822027;
    public static final int ocr_ink_simplified_chinese = 2131822028;
    public static final int ocr_ink_spanish = 2131822029;
    public static final int ocr_ink_text = 2131822030;
    public static final int ocr_ink_tranditional_chinese = 2131822031;
    /**
     * ok holds 2131822080, while fx_string_ok holds 2131821446, so the two differ by 634. From the
     * last ocr_ink_ value, 2131822031, to this one the jump is 49.
     */
    public static final int ok = 2131822080;
    public static final int on_prem_servers_not_supported_error_string = 2131822081;
    public static final int open_external_link_confirm_content = 2131822082;
    public static final int out_of_memory_and_recovering = 2131822085;
    public static final int out_of_memory_but_cannot_recovered = 2131822086;
    public static final int owner_description_string = 2131822087;
    public static final int page_number_format_text = 2131822088;
    public static final int password_toggle_content_description = 2131822089;
    public static final int path_password_eye = 2131822090;
    public static final int path_password_eye_mask_strike_through = 2131822091;
    public static final int path_password_eye_mask_visible = 2131822092;
    public static final int path_password_strike_through = 2131822093;
    public static final int pb_background_color_title = 2131822094;
    public static final int pb_border_color = 2131822095;
    public static final int pb_border_tab = 2131822096;
    public static final int pb_border_thickness = 2131822097;
    public static final int pb_bullets = 2131822098;
    public static final int pb_color = 2131822099;
    public static final int pb_color_picker_title = 2131822100;
    public static final int pb_eraser_type_partial = 2131822101;
    public static final int pb_eraser_type_whole = 2131822102;
    public static final int pb_fill_color = 2131822103;
    public static final int pb_fill_tab = 2131822104;
    public static final int pb_font_settings = 2131822105;
    public static final int pb_fontname_tab = 2131822106;
    public static final int pb_icon_tab = 2131822107;
    public static final int pb_ink_stylus_only = 2131822108;
    public static final int pb_line_thickness = 2131822109;
    public static final int pb_mode = 2131822110;
    public static final int pb_opacity = 2131822111;
    public static final int pb_options = 2131822112;
    public static final int pb_options_tab = 2131822113;
    public static final int pb_overlay_text_tab = 2131822114;
    public static final int pb_pencil_type_brush = 2131822115;
    public static final int pb_pencil_type_pen = 2131822116;
    public static final int pb_rotate_setting = 2131822117;
    /**
     * The four rotation fields are in name order, not angle order: rotation_0 is 2131822118,
     * rotation_180 is 2131822119, rotation_270 is 2131822120 and rotation_90 is 2131822121.
     * Deriving a field from an angle by arithmetic fails. For example, for 90 degrees, rotation_0
     * plus 90/90 gives 2131822119, which is rotation_180.
     */
    public static final int pb_rotation_0 = 2131822118;
    public static final int pb_rotation_180 = 2131822119;
    public static final int pb_rotation_270 = 2131822120;
    public static final int pb_rotation_90 = 2131822121;
    public static final int pb_settings = 2131822122;
    public static final int pb_shape_settings = 2131822123;
    public static final int pb_shape_title = 2131822124;
    public static final int pb_size_item_title = 2131822125;
    public static final int pb_text_color_title = 2131822126;
    public static final int pb_tip_sensitivity = 2131822127;
    public static final int pb_tools_title = 2131822128;
    public static final int pb_watermark_tab = 2131822130;
    public static final int permissions = 2131822131;
    public static final int policy_viewer_non_owner_content = 2131822143;
    public static final int policy_viewer_owner_content = 2131822144;
    public static final int print_description_string = 2131822146;
    public static final int privacy_hyperlink = 2131822147;
    public static final int protect = 2131822149;
    public static final int protected_content = 2131822150;
    public static final int protected_fileInputStream_creation_was_cancelled = 2131822151;
    public static final int protected_fileoutputStream_creation_was_cancelled = 2131822152;
    public static final int protection = 2131822153;
    public static final int rd_am_item_copy_text = 2131822157;
    public static final int rd_bar_fillsign = 2131822160;
    public static final int rd_bar_setting = 2131822162;
    public static final int rd_bar_sign = 2131822163;
    public static final int rd_bar_text_description = 2131822164;
    public static final int rd_comment_reply_list = 2131822165;
    public static final int rd_coverpage_topbar_title = 2131822166;
    public static final int rd_crop_topbar_title = 2131822167;
    public static final int rd_facingmode_topbar_title = 2131822168;
    public static final int rd_fitpage_topbar_title = 2131822169;
    public static final int rd_fitwidth_topbar_title = 2131822170;
    public static final int rd_gotopage_toolbar_go = 2131822174;
    /**
     * Five rd_panel_clear_ fields hold 2131822177 to 2131822181, and rd_panel_delete_outline
     * follows at 2131822182. After rd_pb_scale at 2131822184, the next field jumps to 2131822191.
     */
    public static final int rd_panel_clear_attachments = 2131822177;
    public static final int rd_panel_clear_bookmarks = 2131822178;
    public static final int rd_panel_clear_comment = 2131822179;
    public static final int rd_panel_clear_outline = 2131822180;
    public static final int rd_panel_clear_readingbookmarks = 2131822181;
    public static final int rd_panel_delete_outline = 2131822182;
    public static final int rd_panzoom_topbar_title = 2131822183;
    public static final int rd_pb_scale = 2131822184;
    public static final int rd_reflow_topbar_title = 2131822191;
    public static final int rd_rotateview_topbar_title = 2131822194;
    public static final int rd_security_dsg_addSig = 2131822195;
    public static final int rd_sheet_menu_group_list = 2131822196;
    public static final int rd_tts_speak = 2131822197;
    public static final int rd_tts_speak_start = 2131822198;
    public static final int rd_tts_speak_string = 2131822199;
    public static final int rd_view_settings_day_color = 2131822200;
    public static final int reason_accuracy_integrity = 2131822203;
    public static final int reason_approve = 2131822204;
    public static final int reason_approve_legally_binding = 2131822205;
    public static final int reason_author = 2131822206;
    public static final int reason_review = 2131822207;
    public static final int reason_sign_terms = 2131822208;
    public static final int reason_specified = 2131822209;
    public static final int record = 2131822213;
    public static final int record_audio = 2131822214;
    public static final int record_failed = 2131822215;
    public static final int record_video = 2131822216;
    public static final int recording_audio = 2131822217;
    public static final int recording_video = 2131822218;
    public static final int remake_video = 2131822219;
    public static final int remove = 2131822220;
    public static final int rename_attachment_ok_button_text = 2131822221;
    public static final int rename_attachment_prompt = 2131822222;
    public static final int replaced = 2131822223;
    public static final int reply_all_description_string = 2131822224;
    public static final int reply_description_string = 2131822225;
    public static final int report = 2131822226;
    public static final int requires_internet_but_offline_only_error_string = 2131822227;
    public static final int rest_service_not_enabled_error_string = 2131822228;
    public static final int reviewer = 2131822229;
    public static final int revocation_not_supported_error_string = 2131822230;
    public static final int rms_logo_content_description = 2131822265;
    public static final int rv_add_trust_certificate_prompt = 2131822312;
    public static final int rv_back_discard_modify = 2131822313;
    public static final int rv_back_save_to_new_file = 2131822314;
    public static final int rv_back_save_to_original_file = 2131822315;
    public static final int rv_certlist_note = 2131822318;
    public static final int rv_decrypt_dialog_description = 2131822320;
    public static final int rv_decrypt_dialog_title = 2131822321;
    public static final int rv_deivce_limitation = 2131822322;
    public static final int rv_doc_encrpty_standard = 2131822324;
    public static final int rv_doc_encrpty_standard_bottom_tip1 = 2131822325;
    public static final int rv_doc_encrpty_standard_bottom_tip2 = 2131822326;
    public static final int rv_doc_encrpty_standard_must_input = 2131822327;
    public static final int rv_doc_encrpty_standard_openfile = 2131822328;
    public static final int rv_doc_encrpty_standard_owner_permission = 2131822329;
    public static final int rv_doc_encrpty_standard_ownerpassword_failed = 2131822330;
    public static final int rv_doc_encrpty_standard_ownerpassword_title = 2131822331;
    public static final int rv_doc_encrpty_standard_password = 2131822332;
    public static final int rv_doc_encrpty_standard_remove = 2131822333;
    public static final int rv_doc_encrpty_standard_removepassword_confirm = 2131822334;
    public static final int rv_doc_encrpty_standard_same_password = 2131822335;
    public static final int rv_doc_encrpty_standard_top_title = 2131822336;
    public static final int rv_doc_encrypt_standard_ownerpassword_content = 2131822337;
    public static final int rv_doc_encrypt_standard_switch_content = 2131822338;
    public static final int rv_doc_encrypt_standard_switch_title = 2131822339;
    public static final int rv_doc_info = 2131822341;
    public static final int rv_doc_info_fileinfo = 2131822342;
    public static final int rv_doc_info_permission = 2131822343;
    public static final int rv_doc_info_permission_annotform = 2131822344;
    public static final int rv_doc_info_permission_assemble = 2131822345;
    public static final int rv_doc_info_permission_extract = 2131822346;
    public static final int rv_doc_info_permission_extractaccess = 2131822347;
    public static final int rv_doc_info_permission_fillform = 2131822348;
    public static final int rv_doc_info_permission_modify = 2131822349;
    public static final int rv_doc_info_permission_print = 2131822350;
    public static final int rv_doc_info_permission_signing = 2131822351;
    public static final int rv_doc_info_security = 2131822352;
    public static final int rv_doc_info_security_cdrm = 2131822353;
    public static final int rv_doc_info_security_custom = 2131822355;
    public static final int rv_doc_info_security_no = 2131822356;
    public static final int rv_doc_info_security_pubkey = 2131822357;
    public static final int rv_doc_info_security_rms = 2131822358;
    public static final int rv_doc_info_security_standard = 2131822359;
    public static final int rv_doc_reduce_file_size = 2131822361;
    public static final int rv_document_open_failed = 2131822363;
    public static final int rv_dornenix_mergedlg_openbutton = 2131822373;
    public static final int rv_encrypt_dialog_description = 2131822377;
    public static final int rv_encrypt_dialog_title = 2131822378;
    public static final int rv_format_error = 2131822379;
    public static final int rv_gotopage_error_toast = 2131822381;
    public static final int rv_import_protected_files = 2131822382;
    public static final int rv_invalid_license = 2131822383;
    public static final int rv_no_panel_infomation = 2131822390;
    public static final int rv_no_panel_top = 2131822391;
    public static final int rv_no_rights = 2131822392;
    public static final int rv_page_delete = 2131822394;
    public static final int rv_page_delete_all_thumbnail = 2131822395;
    public static final int rv_page_delete_thumbnail = 2131822396;
    public static final int rv_page_extract = 2131822397;
    public static final int rv_page_extract_error = 2131822398;
    public static final int rv_page_import = 2131822399;
    public static final int rv_page_import_error = 2131822400;
    public static final int rv_page_present_continuous = 2131822401;
    public static final int rv_page_present_single = 2131822402;
    public static final int rv_page_present_thumbnail = 2131822403;
    public static final int rv_page_remove_error = 2131822404;
    public static final int rv_page_rotate_cw = 2131822405;
    public static final int rv_page_rotate_error = 2131822406;
    public static final int rv_panel_annot_delete_tips = 2131822407;
    public static final int rv_panel_annot_deleting = 2131822408;
    public static final int rv_panel_annot_failed = 2131822409;
    public static final int rv_panel_annot_loading_pagenum = 2131822410;
    public static final int rv_panel_annot_loading_start = 2131822411;
    public static final int rv_panel_annots_noinformation = 2131822412;
    public static final int rv_panel_annots_title = 2131822413;
    public static final int rv_panel_attachment_label = 2131822414;
    public static final int rv_panel_attachment_noinfo = 2131822415;
    public static final int rv_panel_edit_desc = 2131822416;
    public static final int rv_panel_outline_noinfo = 2131822417;
    public static final int rv_panel_phone_top_outline = 2131822418;
    public static final int rv_panel_readingbookmark_tips_limited = 2131822419;
    public static final int rv_panel_readingbookmark_tips_noinfo = 2131822420;
    public static final int rv_panel_readingbookmark_title = 2131822421;
    public static final int rv_panel_signature_noinformation = 2131822422;
    public static final int rv_panel_signature_signed_by = 2131822423;
    public static final int rv_panel_signature_title = 2131822424;
    public static final int rv_panel_signature_unsigned = 2131822425;
    public static final int rv_panel_signature_verify = 2131822426;
    public static final int rv_panel_signature_view = 2131822427;
    public static final int rv_panel_signature_view_current_version = 2131822428;
    public static final int rv_panel_title_attachment = 2131822429;
    public static final int rv_password_dialog_title = 2131822430;
    public static final int rv_print_annot = 2131822431;
    public static final int rv_print_options = 2131822432;
    public static final int rv_print_setting_title = 2131822433;
    public static final int rv_remove_trust_certificate_prompt = 2131822434;
    public static final int rv_rights_expired = 2131822435;
    public static final int rv_saveas_crop = 2131822436;
    public static final int rv_saveas_flatten = 2131822437;
    public static final int rv_saveas_image_settings = 2131822438;
    public static final int rv_saveas_mono_settings = 2131822439;
    public static final int rv_saveas_mono_settings_lossless = 2131822440;
    public static final int rv_saveas_mono_settings_lossy = 2131822441;
    public static final int rv_saveas_optimize = 2131822442;
    public static final int rv_saveas_optimize_optimizing = 2131822443;
    public static final int rv_saveas_optimize_toast = 2131822444;
    public static final int rv_saveas_original = 2131822445;
    public static final int rv_screen_rotation_pad = 2131822446;
    public static final int rv_search_hint = 2131822447;
    public static final int rv_security_certfrompfx_failed = 2131822452;
    public static final int rv_security_certlist_inputpasswd = 2131822453;
    public static final int rv_security_certlist_invalidpasswd = 2131822454;
    public static final int rv_security_certlist_outdate = 2131822455;
    public static final int rv_security_certlist_pubkey_invalidtype = 2131822456;
    public static final int rv_security_dsg_cert_emailAddress = 2131822457;
    public static final int rv_security_dsg_cert_publisher = 2131822458;
    public static final int rv_security_dsg_cert_serialNumber = 2131822459;
    public static final int rv_security_dsg_cert_signedTime = 2131822460;
    public static final int rv_security_dsg_cert_validityEnds = 2131822461;
    public static final int rv_security_dsg_cert_validityStarts = 2131822462;
    public static final int rv_security_dsg_verify = 2131822463;
    public static final int rv_security_dsg_verify_error = 2131822464;
    /**
     * errorByteRange, 2131822465, comes before error_data, 2131822466, because a capital B has a
     * lower character code than an underscore. The order follows character codes, not case-blind
     * alphabetical order.
     */
    public static final int rv_security_dsg_verify_errorByteRange = 2131822465;
    public static final int rv_security_dsg_verify_error_data = 2131822466;
    public static final int rv_security_dsg_verify_expired = 2131822467;
    public static final int rv_security_dsg_verify_invalid = 2131822468;
    public static final int rv_security_dsg_verify_otherState = 2131822469;
    public static final int rv_security_dsg_verify_perm = 2131822470;
    public static final int rv_security_dsg_verify_title = 2131822471;
    public static final int rv_security_dsg_verify_unknown = 2131822472;
    public static final int rv_security_dsg_verify_valid = 2131822473;
    public static final int rv_security_failed_to_view = 2131822474;
    public static final int rv_security_information_certlist_email = 2131822475;
    public static final int rv_security_information_certlist_expiringdate = 2131822476;
    public static final int rv_security_information_certlist_serialnumber = 2131822477;
    public static final int rv_security_information_certlist_startdate = 2131822478;
    public static final int rv_security_information_certlist_title = 2131822479;
    public static final int rv_security_information_certlist_usage = 2131822480;
    public static final int rv_sign_create = 2131822522;
    public static final int rv_sign_dialog_description = 2131822523;
    public static final int rv_sign_dialog_title = 2131822524;
    public static final int rv_sign_model = 2131822526;
    public static final int rv_sign_waiting = 2131822527;
    public static final int rv_tips_file_unsupported_operation = 2131822531;
    public static final int rv_tips_import_rms_files = 2131822532;
    public static final int rv_tips_password = 2131822533;
    public static final int rv_tips_password_error = 2131822534;
    public static final int rv_tips_permission_password = 2131822536;
    public static final int rv_trust_certificate = 2131822537;
    public static final int rv_unknown_error = 2131822538;
    /**
     * Three fields with near-identical names hold separate values: rv_url_dialog_title is
     * 2131822539, rv_urldialog_title is 2131822540 and rv_urldialog_title_ko is 2131822541.
     */
    public static final int rv_url_dialog_title = 2131822539;
    public static final int rv_urldialog_title = 2131822540;
    public static final int rv_urldialog_title_ko = 2131822541;
    public static final int rv_view_certificate_info = 2131822542;
    public static final int rv_xfapage_import_error = 2131822543;
    public static final int save_failed_by_incorrect_file_name = 2131822544;
    public static final int screen_annot_audio = 2131822595;
    public static final int screen_annot_image = 2131822596;
    public static final int screen_annot_video = 2131822597;
    public static final int sdk_error = 2131822599;
    public static final int sdk_ver = 2131822600;
    public static final int search_case_sensitive = 2131822601;
    public static final int search_find_number = 2131822602;
    public static final int search_in_internet = 2131822603;
    public static final int search_menu_title = 2131822604;
    public static final int search_page_number = 2131822605;
    public static final int search_whole_words = 2131822606;
    public static final int searching_find_number = 2131822607;
    public static final int security_warning = 2131822613;
    public static final int select_template_title = 2131822614;
    public static final int select_templates = 2131822615;
    public static final int service_not_available_error_string = 2131822616;
    public static final int service_url_consent_messsage = 2131822617;
    /**
     * service_url_consent_messsage above holds 2131822617 and this field holds 2131822681, a jump
     * of 64. The five sg_ fields that follow run unbroken to 2131822686.
     */
    public static final int settings = 2131822681;
    public static final int sg_cert_add_text = 2131822682;
    public static final int sg_cert_current_name_title = 2131822683;
    public static final int sg_signer_dsg_group_title = 2131822684;
    public static final int sg_signer_handwriting_group_title = 2131822685;
    public static final int sg_signer_title = 2131822686;
    /**
     * show_legend is 2131822694, while hide_legend is 2131821534 and legend is 2131821601, so the
     * three legend-related fields are spread across the class. The six sign_ and signature_ fields
     * that follow run unbroken to 2131822700.
     */
    public static final int show_legend = 2131822694;
    public static final int sign_create_remove_white_bg = 2131822695;
    public static final int sign_list_empty_tips = 2131822696;
    public static final int sign_list_signer_dsg_group_title = 2131822697;
    public static final int sign_list_signer_handwriting_group_title = 2131822698;
    public static final int signature_ltv_attribute = 2131822699;
    public static final int signature_tap_insert = 2131822700;
    public static final int status_bar_notification_info_overflow = 2131822711;
    public static final int template_descriptor_activity_cancelled = 2131822756;
    public static final int templates_were_recieved = 2131822757;
    public static final int the_attached_activity_is_not_fragmentActivity = 2131822758;
    public static final int the_file_can_not_replace_toast = 2131822759;
    public static final int the_fileitem_listener_is_null = 2131822760;
    public static final int the_sdcard_not_exist = 2131822761;
    public static final int thumbnail_extract_success = 2131822762;
    public static final int thumbnail_no_annotated_pages = 2131822763;
    public static final int thumbnail_no_bookmarked_pages = 2131822764;
    public static final int thumbnail_page_style_title = 2131822765;
    public static final int thumbnail_paste_tips = 2131822766;
    public static final int thumbnail_tab_Annotated = 2131822767;
    public static final int thumbnail_tab_Bookmarked = 2131822768;
    public static final int thumbnail_tab_all = 2131822769;
    public static final int to_page_format_text = 2131822770;
    public static final int top_tab_menu_add_more_tools_tips = 2131822771;
    public static final int top_tab_menu_add_on_tools_tips = 2131822772;
    public static final int top_tab_menu_more_tools_title = 2131822773;
    public static final int top_tab_menu_on_tools_title = 2131822774;
    public static final int tts_speechrate_title = 2131822783;
    public static final int unsupported_file_format = 2131822784;
    public static final int unsupported_sdk_version_error_string = 2131822785;
    public static final int unsupported_to_browse_file_tip = 2131822786;
    public static final int unsupported_to_launch_url_tip = 2131822787;
    public static final int unsupported_to_submit_form_tip = 2131822788;
    public static final int use_rights_string = 2131822792;
    public static final int user_cancelled_error_string = 2131822793;
    public static final int user_policy_created = 2131822794;
    public static final int user_policy_creation_was_cancelled = 2131822795;
    public static final int user_rights_expired_contact_email_error_string = 2131822796;
    public static final int user_rights_expired_contact_url_error_string = 2131822797;
    public static final int version_code = 2131822798;
    public static final int version_name = 2131822799;
    public static final int view_day_mode = 2131822802;
    public static final int view_description_string = 2131822803;
    public static final int view_setting_auto_flip = 2131822804;
    public static final int view_setting_day = 2131822805;
    public static final int view_setting_night = 2131822806;
    public static final int view_setting_page_color = 2131822807;
    public static final int view_settings_rtl = 2131822808;
    public static final int viewer = 2131822809;
    public static final int xfa_not_support_move_toast = 2131822812;
    public static final int xfa_not_support_to_edit_toast = 2131822813;
    public static final int xfa_not_supported_add_image_toast = 2131822814;
    /**
     * This field holds the largest value in the class, 2131822816. The difference from the
     * smallest, 2131820544 on the first field, is 2272, which gives 2273 possible values for the
     * 1005 fields. Other permissions fields hold unrelated values: custom_permissions is
     * 2131821080, edit_permissions is 2131821123 and permissions is 2131822131.
     */
    public static final int your_permissions = 2131822816;

    /**
     * With this private constructor as the only one, code outside the class cannot create an
     * instance. The class declares no instance fields or methods, so an instance would have
     * nothing to offer. Combined with final, it keeps the class as a plain holder of the constants
     * above.
     */
    private R$string() {
    }
}
