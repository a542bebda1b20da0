package com.telmetor.pldroidvideo;

public final class R {
    private R() {}

    public static final class xml {
        private xml() {}

        public static final int jz_network_security_config = 2131951617;
    }

    public static final class style {
        private style() {}

        public static final int jz_popup_toast_anim = 2131821109;
        public static final int jz_style_dialog_progress = 2131821110;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131755091;
        public static final int ar_record = 2131755094;
        public static final int ar_stop = 2131755095;
        public static final int audio_encoder_failed_to_start = 2131755098;
        public static final int cancel_config = 2131755150;
        public static final int cancel_upload = 2131755151;
        public static final int camera_is_misconfigured = 2131755149;
        public static final int click_to_restart = 2131755217;
        public static final int desc_compose_display_fit = 2131755295;
        public static final int desc_compose_display_full = 2131755296;
        public static final int desc_compose_display_tip = 2131755297;
        public static final int desc_duration = 2131755298;
        public static final int desc_image_tip = 2131755299;
        public static final int desc_ms = 2131755300;
        public static final int desc_paint_clear = 2131755301;
        public static final int desc_paint_color = 2131755302;
        public static final int desc_paint_size = 2131755303;
        public static final int desc_paint_undo = 2131755304;
        public static final int desc_second = 2131755305;
        public static final int desc_transition_time = 2131755306;
        public static final int divide_add_tip = 2131755307;
        public static final int divide_add_transition = 2131755308;
        public static final int divide_add_video = 2131755309;
        public static final int divide_compose = 2131755310;
        public static final int divide_delete_tip = 2131755311;
        public static final int divide_long_press_tip = 2131755312;
        public static final int dlg_delete_draft = 2131755313;
        public static final int dlg_no = 2131755314;
        public static final int dlg_save_draft_title = 2131755315;
        public static final int dlg_save_draft_yes = 2131755316;
        public static final int dlg_yes = 2131755317;
        public static final int error_code = 2131755378;
        public static final int file_has_no_video_informed = 2131755383;
        public static final int if_edit_video = 2131755474;
        public static final int lsq_big_eyes = 2131755572;
        public static final int lsq_dermabrasion = 2131755573;
        public static final int lsq_filter_Brilliantly07 = 2131755574;
        public static final int lsq_filter_Forest09 = 2131755575;
        public static final int lsq_filter_SkinPink07 = 2131755576;
        public static final int lsq_filter_Skinwhitening_1 = 2131755577;
        public static final int lsq_filter_VideoFair07 = 2131755578;
        public static final int lsq_filter_VideoWhiteSkin07 = 2131755579;
        public static final int lsq_filter_clear = 2131755580;
        public static final int lsq_filter_group_ZhiBo0 = 2131755581;
        public static final int lsq_filter_group_zhuanye = 2131755582;
        public static final int lsq_filter_honey = 2131755583;
        public static final int lsq_filter_jelly = 2131755584;
        public static final int lsq_filter_nature = 2131755585;
        public static final int lsq_filter_pink = 2131755586;
        public static final int lsq_filter_porcelain = 2131755587;
        public static final int lsq_filter_ruddy = 2131755588;
        public static final int lsq_filter_set_chinSize = 2131755589;
        public static final int lsq_filter_set_eyeSize = 2131755590;
        public static final int lsq_filter_set_mixied = 2131755591;
        public static final int lsq_filter_set_smoothing = 2131755592;
        public static final int lsq_filter_set_vignette = 2131755593;
        public static final int lsq_filter_set_whitening = 2131755594;
        public static final int lsq_filter_sugar = 2131755595;
        public static final int lsq_filter_timber = 2131755596;
        public static final int lsq_filter_whitening = 2131755597;
        public static final int lsq_thin_face = 2131755598;
        public static final int microphone_is_misconfigured = 2131755676;
        public static final int no_url = 2131755736;
        public static final int phone_is_running_out_of_memory = 2131755772;
        public static final int replay = 2131755893;
        public static final int save_config = 2131755909;
        public static final int source_file_path_and_destination_cannot_be_the_same = 2131755944;
        public static final int speed_fast = 2131755945;
        public static final int speed_normal = 2131755946;
        public static final int speed_range = 2131755947;
        public static final int speed_slow = 2131755948;
        public static final int speed_super_fast = 2131755949;
        public static final int speed_super_slow = 2131755950;
        public static final int this_feature_is_not_currently_supported = 2131756108;
        public static final int tips_not_wifi = 2131756116;
        public static final int tips_not_wifi_cancel = 2131756117;
        public static final int tips_not_wifi_confirm = 2131756118;
        public static final int title_add_image = 2131756119;
        public static final int title_add_music = 2131756120;
        public static final int title_all_drafts = 2131756121;
        public static final int title_ar_effect = 2131756122;
        public static final int title_audio_file_name = 2131756123;
        public static final int title_audio_record = 2131756124;
        public static final int title_compose = 2131756125;
        public static final int title_from_draft_box = 2131756126;
        public static final int title_gif = 2131756127;
        public static final int title_image_compose = 2131756128;
        public static final int title_multiple_compose = 2131756129;
        public static final int title_player = 2131756130;
        public static final int title_record = 2131756131;
        public static final int title_screen_record = 2131756132;
        public static final int title_show_gif = 2131756134;
        public static final int title_start_compose = 2131756135;
        public static final int title_transcode = 2131756141;
        public static final int title_transition_make = 2131756142;
        public static final int title_trim = 2131756143;
        public static final int title_video_bitrate = 2131756144;
        public static final int title_video_divide = 2131756145;
        public static final int title_video_size = 2131756146;
        public static final int toast_draft_recover_fail = 2131756154;
        public static final int toast_draft_recover_success = 2131756155;
        public static final int toast_draft_save_fail = 2131756156;
        public static final int toast_draft_save_success = 2131756157;
        public static final int toast_draft_title_exist = 2131756158;
        public static final int transition_maker_confirm = 2131756338;
        public static final int transition_maker_edit = 2131756339;
        public static final int upload = 2131756371;
        public static final int video_decoder_failed_to_start = 2131756514;
        public static final int video_encoder_failed_to_start = 2131756516;
        public static final int video_loading_failed = 2131756519;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int btn_brightness = 2131623941;
        public static final int btn_capture_frame = 2131623942;
        public static final int btn_continue_recorder_a = 2131623943;
        public static final int btn_continue_recorder_b = 2131623944;
        public static final int btn_del_back_a = 2131623945;
        public static final int btn_del_back_b = 2131623946;
        public static final int btn_flash_off = 2131623947;
        public static final int btn_flash_on = 2131623948;
        public static final int btn_mix_audio = 2131623950;
        public static final int btn_next_step_a = 2131623951;
        public static final int btn_next_step_c = 2131623952;
        public static final int btn_screen_rotation = 2131623954;
        public static final int btn_switch_camera = 2131623955;
        public static final int ic_focus_failed = 2131624070;
        public static final int ic_focus_focused = 2131624071;
        public static final int ic_focus_focusing = 2131624072;
        public static final int icon_disenable_record = 2131624125;
        public static final int icon_info = 2131624155;
        public static final int icon_play = 2131624234;
        public static final int icon_recording = 2131624250;
        public static final int icon_start_record = 2131624277;
        public static final int icon_switch_camera = 2131624278;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_config = 2131492894;
        public static final int activity_main = 2131492911;
        public static final int activity_playback = 2131492916;
        public static final int activity_record = 2131492919;
        public static final int activity_small_video = 2131492933;
        public static final int jz_dialog_brightness = 2131493056;
        public static final int jz_dialog_progress = 2131493057;
        public static final int jz_dialog_volume = 2131493058;
        public static final int jz_layout_clarity = 2131493059;
        public static final int jz_layout_clarity_item = 2131493060;
        public static final int jz_layout_std = 2131493061;
    }

    public static final class id {
        private id() {}

        public static final int AudioChannelNumSpinner = 2131296257;
        public static final int EncodingBitrateLevelSpinner = 2131296262;
        public static final int EncodingModeLevelSpinner = 2131296263;
        public static final int EncodingSizeLevelSpinner = 2131296264;
        public static final int PreviewSizeLevelSpinner = 2131296275;
        public static final int PreviewSizeRatioSpinner = 2131296276;
        public static final int adjust_brightness = 2131296341;
        public static final int adjust_brightness_button = 2131296342;
        public static final int audio_mix_button = 2131296354;
        public static final int back = 2131296359;
        public static final int back_tiny = 2131296360;
        public static final int battery_level = 2131296368;
        public static final int battery_time_layout = 2131296369;
        public static final int bottom_control_panel = 2131296388;
        public static final int bottom_progress = 2131296390;
        public static final int bottom_seek_progress = 2131296392;
        public static final int brightness_panel = 2131296395;
        public static final int brightness_progressbar = 2131296396;
        public static final int btns = 2131296437;
        public static final int capture_frame_button = 2131296444;
        public static final int clarity = 2131296460;
        public static final int concat = 2131296469;
        public static final int current = 2131296477;
        public static final int delete = 2131296486;
        public static final int duration_image_tip = 2131296504;
        public static final int duration_progressbar = 2131296505;
        public static final int focus_indicator = 2131296570;
        public static final int fullscreen = 2131296584;
        public static final int layout_bottom = 2131296790;
        public static final int layout_top = 2131296809;
        public static final int ll_bottom = 2131296843;
        public static final int loading = 2131296973;
        public static final int preview = 2131297024;
        public static final int progressBar = 2131297026;
        public static final int record = 2131297087;
        public static final int record_progressbar = 2131297088;
        public static final int recording_percentage = 2131297089;
        public static final int rect_view = 2131297090;
        public static final int replay_text = 2131297100;
        public static final int retry_btn = 2131297105;
        public static final int retry_layout = 2131297106;
        public static final int save_to_draft_button = 2131297185;
        public static final int screen_rotate_button = 2131297188;
        public static final int selector_view = 2131297209;
        public static final int start = 2131297246;
        public static final int start_layout = 2131297247;
        public static final int surface_container = 2131297255;
        public static final int switch_camera = 2131297257;
        public static final int switch_flash = 2131297258;
        public static final int thumb = 2131297283;
        public static final int title = 2131297290;
        public static final int total = 2131297307;
        public static final int tv_brightness = 2131297382;
        public static final int tv_cancel = 2131297388;
        public static final int tv_current = 2131297410;
        public static final int tv_duration = 2131297429;
        public static final int tv_save = 2131297615;
        public static final int tv_volume = 2131297664;
        public static final int upload_btn = 2131297711;
        public static final int video = 2131297728;
        public static final int video_current_time = 2131297729;
        public static final int video_item = 2131297730;
        public static final int video_quality_wrapper_area = 2131297731;
        public static final int volume_image_tip = 2131297769;
        public static final int volume_progressbar = 2131297770;
    }

    public static final class drawable {
        private drawable() {}

        public static final int btn_concat = 2131230973;
        public static final int btn_delete = 2131230974;
        public static final int btn_flash_selector = 2131230984;
        public static final int btn_record = 2131231004;
        public static final int ic_draft = 2131231197;
        public static final int jz_add_volume = 2131231258;
        public static final int jz_back_normal = 2131231259;
        public static final int jz_back_pressed = 2131231260;
        public static final int jz_back_tiny_normal = 2131231261;
        public static final int jz_back_tiny_pressed = 2131231262;
        public static final int jz_backward_icon = 2131231263;
        public static final int jz_battery_level_10 = 2131231264;
        public static final int jz_battery_level_100 = 2131231265;
        public static final int jz_battery_level_30 = 2131231266;
        public static final int jz_battery_level_50 = 2131231267;
        public static final int jz_battery_level_70 = 2131231268;
        public static final int jz_battery_level_90 = 2131231269;
        public static final int jz_bottom_bg = 2131231270;
        public static final int jz_bottom_progress = 2131231271;
        public static final int jz_bottom_seek_progress = 2131231272;
        public static final int jz_bottom_seek_thumb = 2131231273;
        public static final int jz_brightness_video = 2131231274;
        public static final int jz_clarity_popwindow_bg = 2131231275;
        public static final int jz_click_back_selector = 2131231276;
        public static final int jz_click_back_tiny_selector = 2131231277;
        public static final int jz_click_pause_selector = 2131231278;
        public static final int jz_click_play_selector = 2131231279;
        public static final int jz_click_replay_selector = 2131231280;
        public static final int jz_click_share_selector = 2131231281;
        public static final int jz_close_volume = 2131231282;
        public static final int jz_dialog_progress = 2131231283;
        public static final int jz_dialog_progress_bg = 2131231284;
        public static final int jz_enlarge = 2131231285;
        public static final int jz_forward_icon = 2131231286;
        public static final int jz_loading = 2131231287;
        public static final int jz_loading_bg = 2131231288;
        public static final int jz_pause_normal = 2131231289;
        public static final int jz_pause_pressed = 2131231290;
        public static final int jz_play_normal = 2131231291;
        public static final int jz_play_pressed = 2131231292;
        public static final int jz_restart_normal = 2131231293;
        public static final int jz_restart_pressed = 2131231294;
        public static final int jz_seek_thumb_normal = 2131231295;
        public static final int jz_seek_thumb_pressed = 2131231296;
        public static final int jz_share_normal = 2131231297;
        public static final int jz_share_pressed = 2131231298;
        public static final int jz_shrink = 2131231299;
        public static final int jz_title_bg = 2131231300;
        public static final int jz_volume_icon = 2131231301;
        public static final int jz_volume_progress_bg = 2131231302;
        public static final int retry_bg = 2131231408;
    }

    public static final class dimen {
        private dimen() {}

        public static final int jz_start_button_w_h_fullscreen = 2131165382;
        public static final int jz_start_button_w_h_normal = 2131165383;
    }

    public static final class color {
        private color() {}

        public static final int colorAccent = 2131099769;
        public static final int colorPrimary = 2131099770;
        public static final int colorPrimaryDark = 2131099771;
        public static final int transparent = 2131100328;
        public static final int white = 2131100397;
    }
}
