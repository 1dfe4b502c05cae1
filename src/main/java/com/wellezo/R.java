package com.wellezo;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static int history_calendar_weekdays = 0x7f030000;
  }

  public static final class color {
    private color() {}

    public static int ic_launcher_background = 0x7f060040;
  }

  public static final class drawable {
    private drawable() {}

    public static int home_glass_orb = 0x7f08006c;

    public static int ic_launcher_foreground = 0x7f080073;

    public static int ic_notification_mic = 0x7f080074;

    public static int ic_premium_crown = 0x7f080075;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0d0000;

    public static int ic_launcher_round = 0x7f0d0001;
  }

  public static final class plurals {
    private plurals() {}

    public static int billing_days = 0x7f0e0000;

    public static int billing_months = 0x7f0e0001;

    public static int billing_years = 0x7f0e0002;

    public static int history_delete_result_deleted = 0x7f0e0003;

    public static int history_delete_result_favorites_preserved = 0x7f0e0004;

    public static int history_favorites_delete_selected_title = 0x7f0e0005;

    public static int history_hour_recording_count = 0x7f0e0006;

    public static int storage_hours = 0x7f0e0007;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f10001c;

    public static int app_update_confirm = 0x7f10001d;

    public static int app_update_later = 0x7f10001e;

    public static int app_update_message = 0x7f10001f;

    public static int app_update_title = 0x7f100020;

    public static int appearance_dark = 0x7f100021;

    public static int appearance_light = 0x7f100022;

    public static int appearance_system = 0x7f100023;

    public static int brand_name = 0x7f100024;

    public static int common_back = 0x7f10002e;

    public static int contact_developer_email_subject = 0x7f100041;

    public static int duration_minutes = 0x7f100045;

    public static int duration_minutes_seconds = 0x7f100046;

    public static int duration_seconds = 0x7f100047;

    public static int error_no_internet_body = 0x7f100048;

    public static int error_no_internet_title = 0x7f100049;

    public static int error_payment_creation = 0x7f10004a;

    public static int error_payment_declined = 0x7f10004b;

    public static int error_payment_server = 0x7f10004c;

    public static int error_payment_verification = 0x7f10004d;

    public static int export_destination_cleanup_failed = 0x7f100057;

    public static int export_destination_failed = 0x7f100058;

    public static int export_destination_saved = 0x7f100059;

    public static int faq_auto_delete_answer = 0x7f10005a;

    public static int faq_auto_delete_question = 0x7f10005b;

    public static int faq_background_answer = 0x7f10005c;

    public static int faq_background_question = 0x7f10005d;

    public static int faq_calls_answer = 0x7f10005e;

    public static int faq_calls_question = 0x7f10005f;

    public static int faq_device_audio_answer = 0x7f100060;

    public static int faq_device_audio_question = 0x7f100061;

    public static int faq_low_battery_answer = 0x7f100062;

    public static int faq_low_battery_question = 0x7f100063;

    public static int faq_short_recording_answer = 0x7f100064;

    public static int faq_short_recording_question = 0x7f100065;

    public static int faq_storage_answer = 0x7f100066;

    public static int faq_storage_question = 0x7f100067;

    public static int favorite_limit_dialog_later = 0x7f100068;

    public static int favorite_limit_dialog_message = 0x7f100069;

    public static int favorite_limit_dialog_premium = 0x7f10006a;

    public static int favorite_limit_dialog_title = 0x7f10006b;

    public static int favorite_saved_snackbar = 0x7f10006c;

    public static int free_storage_limit = 0x7f10006d;

    public static int google_billing_retry = 0x7f10006e;

    public static int google_billing_unavailable = 0x7f10006f;

    public static int google_offer_price_period = 0x7f100070;

    public static int google_subscription_terms = 0x7f100071;

    public static int history_calendar_collapse = 0x7f100072;

    public static int history_calendar_expand = 0x7f100073;

    public static int history_calendar_next_month = 0x7f100074;

    public static int history_calendar_previous_month = 0x7f100075;

    public static int history_empty_message = 0x7f100076;

    public static int history_empty_title = 0x7f100077;

    public static int history_export_multiple_chooser_title = 0x7f100078;

    public static int history_export_nothing_selected = 0x7f100079;

    public static int history_favorites_all = 0x7f10007a;

    public static int history_favorites_delete_selected_cancel = 0x7f10007b;

    public static int history_favorites_delete_selected_confirm = 0x7f10007c;

    public static int history_favorites_delete_selected_message = 0x7f10007d;

    public static int history_favorites_empty_title = 0x7f10007e;

    public static int history_folder_delete_failed = 0x7f10007f;

    public static int history_folder_delete_message = 0x7f100080;

    public static int history_folder_delete_result = 0x7f100081;

    public static int history_folder_delete_title = 0x7f100082;

    public static int history_folder_export_failed = 0x7f100083;

    public static int history_folder_export_title = 0x7f100084;

    public static int history_folder_selection_title = 0x7f100085;

    public static int history_folder_unassigned = 0x7f100086;

    public static int history_hour_collapse = 0x7f100087;

    public static int history_hour_expand = 0x7f100088;

    public static int history_play = 0x7f100089;

    public static int history_playback_next = 0x7f10008a;

    public static int history_playback_pause = 0x7f10008b;

    public static int history_playback_position = 0x7f10008c;

    public static int history_playback_previous = 0x7f10008d;

    public static int history_playback_resume = 0x7f10008e;

    public static int history_playback_speed = 0x7f10008f;

    public static int history_playback_stop = 0x7f100090;

    public static int history_record_play_from_here = 0x7f100091;

    public static int history_selection_delete = 0x7f100092;

    public static int history_selection_export = 0x7f100093;

    public static int history_selection_export_short = 0x7f100094;

    public static int history_selection_merge = 0x7f100095;

    public static int history_selection_mode_cancel = 0x7f100096;

    public static int history_selection_mode_enter = 0x7f100097;

    public static int history_selection_select_all = 0x7f100098;

    public static int history_selection_selected_count = 0x7f100099;

    public static int history_tab_all = 0x7f10009a;

    public static int history_tab_favorites = 0x7f10009b;

    public static int home_free_quota_subtitle = 0x7f10009c;

    public static int home_memory_active_indicator = 0x7f10009d;

    public static int home_memory_active_subtitle = 0x7f10009e;

    public static int home_memory_active_title = 0x7f10009f;

    public static int home_memory_pause_button = 0x7f1000a0;

    public static int home_memory_pause_dialog_cancel = 0x7f1000a1;

    public static int home_memory_pause_dialog_confirm = 0x7f1000a2;

    public static int home_memory_pause_dialog_message = 0x7f1000a3;

    public static int home_memory_pause_dialog_title = 0x7f1000a4;

    public static int home_memory_pause_error = 0x7f1000a5;

    public static int home_memory_paused_indicator = 0x7f1000a6;

    public static int home_memory_paused_subtitle = 0x7f1000a7;

    public static int home_memory_paused_title = 0x7f1000a8;

    public static int home_memory_pausing = 0x7f1000a9;

    public static int home_memory_recovering_indicator = 0x7f1000aa;

    public static int home_memory_recovering_subtitle = 0x7f1000ab;

    public static int home_memory_recovering_title = 0x7f1000ac;

    public static int home_memory_resume_button = 0x7f1000ad;

    public static int home_microphone_permission_required_subtitle = 0x7f1000ae;

    public static int home_microphone_permission_required_title = 0x7f1000af;

    public static int home_status_auto_renew_off = 0x7f1000b0;

    public static int home_status_auto_renew_on = 0x7f1000b1;

    public static int home_status_close = 0x7f1000b2;

    public static int home_status_paid_until = 0x7f1000b3;

    public static int home_status_premium = 0x7f1000b4;

    public static int home_status_premium_active = 0x7f1000b5;

    public static int home_status_provider = 0x7f1000b6;

    public static int home_status_provider_google_play = 0x7f1000b7;

    public static int home_status_provider_yookassa = 0x7f1000b8;

    public static int home_status_trial = 0x7f1000b9;

    public static int home_status_trial_active = 0x7f1000ba;

    public static int home_status_trial_ends = 0x7f1000bb;

    public static int home_status_trial_title = 0x7f1000bc;

    public static int language_english = 0x7f1000bf;

    public static int language_russian = 0x7f1000c0;

    public static int language_system = 0x7f1000c1;

    public static int legal_privacy_policy_body = 0x7f1000c2;

    public static int legal_store_privacy_addendum = 0x7f1000c3;

    public static int legal_store_terms_addendum = 0x7f1000c4;

    public static int legal_terms_of_use_body = 0x7f1000c5;

    public static int memory_paused_notification_channel_name = 0x7f1000ff;

    public static int memory_paused_notification_resume = 0x7f100100;

    public static int memory_paused_notification_text = 0x7f100101;

    public static int memory_paused_notification_title = 0x7f100102;

    public static int memory_settings_back = 0x7f100103;

    public static int memory_settings_status_active = 0x7f100104;

    public static int memory_settings_status_paused = 0x7f100105;

    public static int memory_settings_status_recovering = 0x7f100106;

    public static int memory_settings_title = 0x7f100107;

    public static int merge_editor_create = 0x7f100108;

    public static int merge_editor_created = 0x7f100109;

    public static int merge_editor_error = 0x7f10010a;

    public static int merge_editor_hint = 0x7f10010b;

    public static int merge_editor_move_down = 0x7f10010c;

    public static int merge_editor_move_up = 0x7f10010d;

    public static int merge_editor_title = 0x7f10010e;

    public static int merge_saved_to_favorites = 0x7f10010f;

    public static int microphone_permission_recovery_notification_text = 0x7f100110;

    public static int microphone_permission_recovery_notification_title = 0x7f100111;

    public static int nav_history = 0x7f100112;

    public static int nav_home = 0x7f100113;

    public static int nav_settings = 0x7f100114;

    public static int onboarding_next = 0x7f100117;

    public static int onboarding_page1_description = 0x7f100118;

    public static int onboarding_page1_title = 0x7f100119;

    public static int onboarding_page2_description = 0x7f10011a;

    public static int onboarding_page2_title = 0x7f10011b;

    public static int onboarding_page3_description = 0x7f10011c;

    public static int onboarding_page3_title = 0x7f10011d;

    public static int onboarding_page4_description = 0x7f10011e;

    public static int onboarding_page4_title = 0x7f10011f;

    public static int onboarding_skip = 0x7f100120;

    public static int onboarding_start = 0x7f100121;

    public static int payment_cancelled = 0x7f100122;

    public static int paywall_backend_verification_required = 0x7f100123;

    public static int paywall_badge = 0x7f100124;

    public static int paywall_context_export = 0x7f100125;

    public static int paywall_context_favorite = 0x7f100126;

    public static int paywall_context_merge = 0x7f100127;

    public static int paywall_context_quota_full = 0x7f100128;

    public static int paywall_context_storage = 0x7f100129;

    public static int paywall_cta_purchase = 0x7f10012a;

    public static int paywall_cta_trial = 0x7f10012b;

    public static int paywall_feature_ai_desc = 0x7f10012c;

    public static int paywall_feature_ai_title = 0x7f10012d;

    public static int paywall_feature_edit_title = 0x7f10012e;

    public static int paywall_feature_export_desc = 0x7f10012f;

    public static int paywall_feature_export_title = 0x7f100130;

    public static int paywall_feature_favorites_desc = 0x7f100131;

    public static int paywall_feature_favorites_title = 0x7f100132;

    public static int paywall_feature_hours_title = 0x7f100133;

    public static int paywall_feature_merge_desc = 0x7f100134;

    public static int paywall_feature_merge_title = 0x7f100135;

    public static int paywall_feature_storage_desc = 0x7f100136;

    public static int paywall_feature_storage_title = 0x7f100137;

    public static int paywall_hero_subtitle = 0x7f100138;

    public static int paywall_hero_title = 0x7f100139;

    public static int paywall_not_now = 0x7f10013a;

    public static int paywall_payment_create_uncertain = 0x7f10013b;

    public static int paywall_payment_method_coming_soon = 0x7f10013c;

    public static int paywall_payment_method_google_play = 0x7f10013d;

    public static int paywall_payment_method_google_play_description = 0x7f10013e;

    public static int paywall_payment_method_sbp = 0x7f10013f;

    public static int paywall_payment_method_sbp_description = 0x7f100140;

    public static int paywall_payment_method_title = 0x7f100141;

    public static int paywall_payment_pending = 0x7f100142;

    public static int paywall_payment_pending_sbp = 0x7f100143;

    public static int paywall_payment_pending_unavailable = 0x7f100144;

    public static int paywall_premium_activated = 0x7f100145;

    public static int paywall_previous_payment_terminal = 0x7f100146;

    public static int paywall_purchase_coming_soon = 0x7f100147;

    public static int paywall_purchase_failed = 0x7f100148;

    public static int paywall_receipt_email_cancel = 0x7f100149;

    public static int paywall_receipt_email_continue = 0x7f10014a;

    public static int paywall_receipt_email_description = 0x7f10014b;

    public static int paywall_receipt_email_invalid = 0x7f10014c;

    public static int paywall_receipt_email_label = 0x7f10014d;

    public static int paywall_receipt_email_title = 0x7f10014e;

    public static int paywall_title = 0x7f10014f;

    public static int paywall_trial_disclaimer = 0x7f100150;

    public static int period_parts = 0x7f100151;

    public static int permission_allow = 0x7f100152;

    public static int permission_autostart_description = 0x7f100153;

    public static int permission_autostart_title = 0x7f100154;

    public static int permission_battery_action = 0x7f100155;

    public static int permission_battery_description = 0x7f100156;

    public static int permission_battery_skip = 0x7f100157;

    public static int permission_battery_title = 0x7f100158;

    public static int permission_continue = 0x7f100159;

    public static int permission_denied_autostart_description = 0x7f10015a;

    public static int permission_denied_autostart_title = 0x7f10015b;

    public static int permission_denied_battery_description = 0x7f10015c;

    public static int permission_denied_battery_title = 0x7f10015d;

    public static int permission_denied_microphone_description = 0x7f10015e;

    public static int permission_denied_microphone_title = 0x7f10015f;

    public static int permission_denied_notifications_description = 0x7f100160;

    public static int permission_denied_notifications_title = 0x7f100161;

    public static int permission_microphone_description = 0x7f100162;

    public static int permission_microphone_title = 0x7f100163;

    public static int permission_notifications_description = 0x7f100164;

    public static int permission_notifications_title = 0x7f100165;

    public static int permission_open_settings = 0x7f100166;

    public static int private_migration_cleanup = 0x7f100167;

    public static int private_migration_failed = 0x7f100168;

    public static int private_migration_progress = 0x7f100169;

    public static int private_migration_space = 0x7f10016a;

    public static int private_storage_retry = 0x7f10016b;

    public static int private_storage_title = 0x7f10016c;

    public static int private_storage_unavailable_message = 0x7f10016d;

    public static int private_storage_unavailable_title = 0x7f10016e;

    public static int record_details_action_delete = 0x7f100171;

    public static int record_details_action_description = 0x7f100172;

    public static int record_details_action_edit = 0x7f100173;

    public static int record_details_action_export = 0x7f100174;

    public static int record_details_action_rename = 0x7f100175;

    public static int record_details_action_save = 0x7f100176;

    public static int record_details_back = 0x7f100177;

    public static int record_details_create_error = 0x7f100178;

    public static int record_details_creating_recording = 0x7f100179;

    public static int record_details_date_label = 0x7f10017a;

    public static int record_details_delete_message = 0x7f10017b;

    public static int record_details_delete_title = 0x7f10017c;

    public static int record_details_description_dialog_title = 0x7f10017d;

    public static int record_details_description_label = 0x7f10017e;

    public static int record_details_dialog_cancel = 0x7f10017f;

    public static int record_details_dialog_confirm = 0x7f100180;

    public static int record_details_duration_label = 0x7f100181;

    public static int record_details_export_bulk_not_supported = 0x7f100182;

    public static int record_details_export_chooser_title = 0x7f100183;

    public static int record_details_export_file_not_found = 0x7f100184;

    public static int record_details_next_recording = 0x7f100185;

    public static int record_details_pause = 0x7f100186;

    public static int record_details_play = 0x7f100187;

    public static int record_details_previous_recording = 0x7f100188;

    public static int record_details_rename_dialog_title = 0x7f100189;

    public static int record_details_save_recording = 0x7f10018a;

    public static int record_details_seek_backward = 0x7f10018b;

    public static int record_details_seek_forward = 0x7f10018c;

    public static int record_details_speed_1_5x = 0x7f10018d;

    public static int record_details_speed_1x = 0x7f10018e;

    public static int record_details_speed_2x = 0x7f10018f;

    public static int record_details_speed_half = 0x7f100190;

    public static int record_details_time_label = 0x7f100191;

    public static int record_details_title = 0x7f100192;

    public static int record_details_waveform_load_error = 0x7f100193;

    public static int recording_boot_activation_body = 0x7f100194;

    public static int recording_boot_activation_title = 0x7f100195;

    public static int recording_default_title = 0x7f100196;

    public static int recording_delete_failed = 0x7f100197;

    public static int recording_folder_change = 0x7f100198;

    public static int recording_folder_choose = 0x7f100199;

    public static int recording_folder_selection_failed = 0x7f10019a;

    public static int recording_folder_title = 0x7f10019b;

    public static int recording_low_battery_notification_text = 0x7f10019c;

    public static int recording_low_battery_paused_notification_text = 0x7f10019d;

    public static int recording_low_storage_notification_text = 0x7f10019e;

    public static int recording_low_storage_paused_notification_text = 0x7f10019f;

    public static int recording_mode_all_audio = 0x7f1001a0;

    public static int recording_mode_all_audio_description = 0x7f1001a1;

    public static int recording_mode_label = 0x7f1001a2;

    public static int recording_mode_save_error = 0x7f1001a3;

    public static int recording_mode_silence_trim = 0x7f1001a4;

    public static int recording_mode_silence_trim_description = 0x7f1001a5;

    public static int recording_mode_speech_only = 0x7f1001a6;

    public static int recording_mode_speech_only_description = 0x7f1001a7;

    public static int recording_notification_channel_description = 0x7f1001a8;

    public static int recording_notification_channel_name = 0x7f1001a9;

    public static int recording_notification_text = 0x7f1001aa;

    public static int recording_notification_title = 0x7f1001ab;

    public static int recording_safety_notification_channel_description = 0x7f1001ac;

    public static int recording_safety_notification_channel_name = 0x7f1001ad;

    public static int recording_safety_notification_title = 0x7f1001ae;

    public static int recording_safety_save_failed_notification_text = 0x7f1001af;

    public static int recording_save_description_label = 0x7f1001b0;

    public static int recording_save_title_label = 0x7f1001b1;

    public static int screen_history_title = 0x7f1001b2;

    public static int screen_home_title = 0x7f1001b3;

    public static int screen_settings_title = 0x7f1001b4;

    public static int settings_app_version = 0x7f1001b7;

    public static int settings_appearance = 0x7f1001b8;

    public static int settings_auto_start_after_reboot = 0x7f1001b9;

    public static int settings_faq_subtitle = 0x7f1001ba;

    public static int settings_faq_title = 0x7f1001bb;

    public static int settings_feedback_email_unavailable = 0x7f1001bc;

    public static int settings_feedback_subtitle = 0x7f1001bd;

    public static int settings_feedback_title = 0x7f1001be;

    public static int settings_help_dialog_close = 0x7f1001bf;

    public static int settings_language = 0x7f1001c0;

    public static int settings_max_storage_label = 0x7f1001c1;

    public static int settings_max_storage_value = 0x7f1001c2;

    public static int settings_memory_description = 0x7f1001c3;

    public static int settings_memory_status_active = 0x7f1001c4;

    public static int settings_memory_status_paused = 0x7f1001c5;

    public static int settings_memory_status_recovering = 0x7f1001c6;

    public static int settings_premium_restore_hint = 0x7f1001c7;

    public static int settings_privacy_policy = 0x7f1001c8;

    public static int settings_recording_help_message = 0x7f1001c9;

    public static int settings_recording_help_title = 0x7f1001ca;

    public static int settings_restore_checking = 0x7f1001cb;

    public static int settings_restore_error = 0x7f1001cc;

    public static int settings_restore_not_found = 0x7f1001cd;

    public static int settings_restore_purchases = 0x7f1001ce;

    public static int settings_section_about = 0x7f1001cf;

    public static int settings_section_behavior = 0x7f1001d0;

    public static int settings_section_help = 0x7f1001d1;

    public static int settings_section_help_and_information = 0x7f1001d2;

    public static int settings_section_memory = 0x7f1001d3;

    public static int settings_section_premium = 0x7f1001d4;

    public static int settings_section_recording = 0x7f1001d5;

    public static int settings_section_storage = 0x7f1001d6;

    public static int settings_sensitivity_label = 0x7f1001d7;

    public static int settings_sensitivity_maximum = 0x7f1001d8;

    public static int settings_sensitivity_maximum_description = 0x7f1001d9;

    public static int settings_sensitivity_normal = 0x7f1001da;

    public static int settings_sensitivity_normal_description = 0x7f1001db;

    public static int settings_sensitivity_voice_only = 0x7f1001dc;

    public static int settings_sensitivity_voice_only_description = 0x7f1001dd;

    public static int settings_speech_wait_label = 0x7f1001de;

    public static int settings_speech_wait_seconds = 0x7f1001df;

    public static int settings_stop_on_low_battery = 0x7f1001e0;

    public static int settings_storage_estimate = 0x7f1001e1;

    public static int settings_storage_folder_default = 0x7f1001e2;

    public static int settings_storage_folder_label = 0x7f1001e3;

    public static int settings_storage_folder_pick = 0x7f1001e4;

    public static int settings_storage_help_message = 0x7f1001e5;

    public static int settings_storage_help_title = 0x7f1001e6;

    public static int settings_storage_quota_explanation = 0x7f1001e7;

    public static int settings_terms_of_use = 0x7f1001e8;

    public static int settings_use_bluetooth_mic = 0x7f1001e9;

    public static int shared_storage_restore_action = 0x7f1001ea;

    public static int shared_storage_restore_failed = 0x7f1001eb;

    public static int shared_storage_restored = 0x7f1001ec;

    public static int storage_access_expired_title = 0x7f1001f1;

    public static int storage_free_over_limit_message = 0x7f1001f2;

    public static int storage_free_over_limit_title = 0x7f1001f3;

    public static int storage_quota_full_notification_text = 0x7f1001f4;

    public static int storage_quota_full_notification_title = 0x7f1001f5;

    public static int storage_quota_notification_channel_description = 0x7f1001f6;

    public static int storage_quota_notification_channel_name = 0x7f1001f7;

    public static int storage_selection_description = 0x7f1001f8;

    public static int storage_selection_pick_folder = 0x7f1001f9;

    public static int storage_selection_title = 0x7f1001fa;

    public static int trash_back = 0x7f100200;

    public static int trash_cancel = 0x7f100201;

    public static int trash_delete = 0x7f100202;

    public static int trash_delete_permanently = 0x7f100203;

    public static int trash_empty_action = 0x7f100204;

    public static int trash_empty_continue = 0x7f100205;

    public static int trash_empty_final_cancel = 0x7f100206;

    public static int trash_empty_final_confirm = 0x7f100207;

    public static int trash_empty_final_message = 0x7f100208;

    public static int trash_empty_final_title = 0x7f100209;

    public static int trash_empty_message = 0x7f10020a;

    public static int trash_empty_title = 0x7f10020b;

    public static int trash_manual_message = 0x7f10020c;

    public static int trash_manual_multiple_message = 0x7f10020d;

    public static int trash_manual_multiple_title = 0x7f10020e;

    public static int trash_manual_title = 0x7f10020f;

    public static int trash_no_items = 0x7f100210;

    public static int trash_operation_failed = 0x7f100211;

    public static int trash_permanent_message = 0x7f100212;

    public static int trash_permanent_title = 0x7f100213;

    public static int trash_restore = 0x7f100214;

    public static int trash_retention_hint = 0x7f100215;

    public static int trash_title = 0x7f100216;

    public static int trial_activated_subtitle = 0x7f100217;

    public static int trial_activated_title = 0x7f100218;

    public static int trial_expired_full_text = 0x7f100219;

    public static int trial_expired_text = 0x7f10021a;

    public static int trial_expired_title = 0x7f10021b;

    public static int trial_unavailable = 0x7f10021c;

    public static int trial_warning_full_text = 0x7f10021d;

    public static int trial_warning_text = 0x7f10021e;

    public static int trial_warning_title = 0x7f10021f;
  }

  public static final class style {
    private style() {}

    public static int Theme_WelleZo = 0x7f11010f;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f130000;

    public static int data_extraction_rules = 0x7f130002;

    public static int file_paths = 0x7f130003;

    public static int locales_config = 0x7f130004;
  }
}
