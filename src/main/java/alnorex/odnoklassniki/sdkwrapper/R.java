package alnorex.odnoklassniki.sdkwrapper;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int fragment_fast_out_extra_slow_in = 2130771996;

        private anim() {
        }
    }

    public static final class animator {
        public static int fragment_close_enter = 2130837504;
        public static int fragment_close_exit = 2130837505;
        public static int fragment_fade_enter = 2130837506;
        public static int fragment_fade_exit = 2130837507;
        public static int fragment_open_enter = 2130837508;
        public static int fragment_open_exit = 2130837509;

        private animator() {
        }
    }

    public static final class attr {
        public static int alpha = 2130968628;
        public static int font = 2130968869;
        public static int fontProviderAuthority = 2130968871;
        public static int fontProviderCerts = 2130968872;
        public static int fontProviderFetchStrategy = 2130968873;
        public static int fontProviderFetchTimeout = 2130968874;
        public static int fontProviderPackage = 2130968875;
        public static int fontProviderQuery = 2130968876;
        public static int fontProviderSystemFontFamily = 2130968877;
        public static int fontStyle = 2130968878;
        public static int fontVariationSettings = 2130968879;
        public static int fontWeight = 2130968880;
        public static int lStar = 2130968915;
        public static int nestedScrollViewStyle = 2130969103;
        public static int queryPatterns = 2130969165;
        public static int shortcutMatchRequired = 2130969200;
        public static int ttcIndex = 2130969320;

        private attr() {
        }
    }

    public static final class color {
        public static int androidx_core_ripple_material_light = 2131099680;
        public static int androidx_core_secondary_text_default_material_light = 2131099681;
        public static int notification_action_color_filter = 2131099843;
        public static int notification_icon_bg_color = 2131099844;
        public static int ripple_material_light = 2131099857;
        public static int secondary_text_default_material_light = 2131099859;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165310;
        public static int compat_button_inset_vertical_material = 2131165311;
        public static int compat_button_padding_horizontal_material = 2131165312;
        public static int compat_button_padding_vertical_material = 2131165313;
        public static int compat_control_corner_material = 2131165314;
        public static int compat_notification_large_icon_max_height = 2131165315;
        public static int compat_notification_large_icon_max_width = 2131165316;
        public static int notification_action_icon_size = 2131165568;
        public static int notification_action_text_size = 2131165569;
        public static int notification_big_circle_margin = 2131165570;
        public static int notification_content_margin_start = 2131165571;
        public static int notification_large_icon_height = 2131165572;
        public static int notification_large_icon_width = 2131165573;
        public static int notification_main_column_padding_top = 2131165574;
        public static int notification_media_narrow_margin = 2131165575;
        public static int notification_right_icon_size = 2131165576;
        public static int notification_right_side_padding_top = 2131165577;
        public static int notification_small_icon_background_padding = 2131165578;
        public static int notification_small_icon_size_as_large = 2131165579;
        public static int notification_subtext_size = 2131165580;
        public static int notification_top_pad = 2131165581;
        public static int notification_top_pad_large_text = 2131165582;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131231059;
        public static int notification_bg = 2131231060;
        public static int notification_bg_low = 2131231061;
        public static int notification_bg_low_normal = 2131231062;
        public static int notification_bg_low_pressed = 2131231063;
        public static int notification_bg_normal = 2131231064;
        public static int notification_bg_normal_pressed = 2131231065;
        public static int notification_icon_background = 2131231066;
        public static int notification_template_icon_bg = 2131231069;
        public static int notification_template_icon_low_bg = 2131231070;
        public static int notification_tile_bg = 2131231071;
        public static int notify_panel_notification_icon_bg = 2131231072;

        private drawable() {
        }
    }

    public static final class id {
        public static int accessibility_action_clickable_span = 2131361817;
        public static int accessibility_custom_action_0 = 2131361818;
        public static int accessibility_custom_action_1 = 2131361819;
        public static int accessibility_custom_action_10 = 2131361820;
        public static int accessibility_custom_action_11 = 2131361821;
        public static int accessibility_custom_action_12 = 2131361822;
        public static int accessibility_custom_action_13 = 2131361823;
        public static int accessibility_custom_action_14 = 2131361824;
        public static int accessibility_custom_action_15 = 2131361825;
        public static int accessibility_custom_action_16 = 2131361826;
        public static int accessibility_custom_action_17 = 2131361827;
        public static int accessibility_custom_action_18 = 2131361828;
        public static int accessibility_custom_action_19 = 2131361829;
        public static int accessibility_custom_action_2 = 2131361830;
        public static int accessibility_custom_action_20 = 2131361831;
        public static int accessibility_custom_action_21 = 2131361832;
        public static int accessibility_custom_action_22 = 2131361833;
        public static int accessibility_custom_action_23 = 2131361834;
        public static int accessibility_custom_action_24 = 2131361835;
        public static int accessibility_custom_action_25 = 2131361836;
        public static int accessibility_custom_action_26 = 2131361837;
        public static int accessibility_custom_action_27 = 2131361838;
        public static int accessibility_custom_action_28 = 2131361839;
        public static int accessibility_custom_action_29 = 2131361840;
        public static int accessibility_custom_action_3 = 2131361841;
        public static int accessibility_custom_action_30 = 2131361842;
        public static int accessibility_custom_action_31 = 2131361843;
        public static int accessibility_custom_action_4 = 2131361844;
        public static int accessibility_custom_action_5 = 2131361845;
        public static int accessibility_custom_action_6 = 2131361846;
        public static int accessibility_custom_action_7 = 2131361847;
        public static int accessibility_custom_action_8 = 2131361848;
        public static int accessibility_custom_action_9 = 2131361849;
        public static int action_container = 2131361862;
        public static int action_divider = 2131361864;
        public static int action_image = 2131361865;
        public static int action_text = 2131361872;
        public static int actions = 2131361873;
        public static int async = 2131361926;
        public static int blocking = 2131361942;
        public static int chronometer = 2131361971;
        public static int dialog_button = 2131362016;
        public static int forever = 2131362054;
        public static int fragment_container_view_tag = 2131362055;
        public static int icon = 2131362090;
        public static int icon_group = 2131362092;
        public static int info = 2131362103;
        public static int italic = 2131362110;
        public static int line1 = 2131362140;
        public static int line3 = 2131362141;
        public static int normal = 2131362303;
        public static int notification_background = 2131362305;
        public static int notification_main_column = 2131362306;
        public static int notification_main_column_container = 2131362307;
        public static int right_icon = 2131362436;
        public static int right_side = 2131362439;
        public static int special_effects_controller_view_tag = 2131362489;
        public static int tag_accessibility_actions = 2131362518;
        public static int tag_accessibility_clickable_spans = 2131362519;
        public static int tag_accessibility_heading = 2131362520;
        public static int tag_accessibility_pane_title = 2131362521;
        public static int tag_on_apply_window_listener = 2131362522;
        public static int tag_on_receive_content_listener = 2131362523;
        public static int tag_on_receive_content_mime_types = 2131362524;
        public static int tag_screen_reader_focusable = 2131362525;
        public static int tag_state_description = 2131362526;
        public static int tag_transition_group = 2131362527;
        public static int tag_unhandled_key_event_manager = 2131362528;
        public static int tag_unhandled_key_listeners = 2131362529;
        public static int tag_window_insets_animation_callback = 2131362530;
        public static int text = 2131362533;
        public static int text2 = 2131362534;
        public static int time = 2131362538;
        public static int title = 2131362540;
        public static int view_tree_lifecycle_owner = 2131362572;
        public static int view_tree_on_back_pressed_dispatcher_owner = 2131362573;
        public static int view_tree_saved_state_registry_owner = 2131362574;
        public static int view_tree_view_model_store_owner = 2131362575;
        public static int visible_removing_fragment_view_tag = 2131362577;
        public static int web_view = 2131362582;

        private id() {
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131427360;

        private integer() {
        }
    }

    public static final class layout {
        public static int custom_dialog = 2131558444;
        public static int notification_action = 2131558514;
        public static int notification_action_tombstone = 2131558515;
        public static int notification_template_custom_big = 2131558522;
        public static int notification_template_icon_group = 2131558523;
        public static int notification_template_part_chronometer = 2131558527;
        public static int notification_template_part_time = 2131558528;
        public static int ok_layout = 2131558529;
        public static int oksdk_webview_activity = 2131558530;

        private layout() {
        }
    }

    public static final class string {
        public static int api_method_cant_be_empty = 2131886117;
        public static int app_name = 2131886119;
        public static int authorization_canceled = 2131886132;
        public static int cancel = 2131886144;
        public static int error_connect = 2131886244;
        public static int error_failed_ssl_handshake = 2131886245;
        public static int error_host_lookup = 2131886246;
        public static int error_ssl_date_invalid = 2131886247;
        public static int error_ssl_expired = 2131886248;
        public static int error_ssl_id_mismatch = 2131886249;
        public static int error_ssl_not_yet_valid = 2131886250;
        public static int error_ssl_untrusted = 2131886251;
        public static int error_timeout = 2131886252;
        public static int error_unknown = 2131886253;
        public static int invite_canceled = 2131886280;
        public static int no_application_data = 2131886386;
        public static int no_ok_application_installed = 2131886387;
        public static int no_valid_token = 2131886388;
        public static int posting_canceled = 2131886396;
        public static int retry = 2131886414;
        public static int status_bar_notification_info_overflow = 2131886422;
        public static int suggest_canceled = 2131886423;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131951924;
        public static int TextAppearance_Compat_Notification_Info = 2131951925;
        public static int TextAppearance_Compat_Notification_Line2 = 2131951927;
        public static int TextAppearance_Compat_Notification_Time = 2131951930;
        public static int TextAppearance_Compat_Notification_Title = 2131951932;
        public static int Widget_Compat_NotificationActionContainer = 2131952057;
        public static int Widget_Compat_NotificationActionText = 2131952058;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] Capability;
        public static int Capability_queryPatterns;
        public static int Capability_shortcutMatchRequired;
        public static int[] ColorStateListItem;
        public static int ColorStateListItem_alpha;
        public static int ColorStateListItem_android_alpha;
        public static int ColorStateListItem_android_color;
        public static int ColorStateListItem_android_lStar;
        public static int ColorStateListItem_lStar;
        public static int[] FontFamily;
        public static int[] FontFamilyFont;
        public static int FontFamilyFont_android_font;
        public static int FontFamilyFont_android_fontStyle;
        public static int FontFamilyFont_android_fontVariationSettings;
        public static int FontFamilyFont_android_fontWeight;
        public static int FontFamilyFont_android_ttcIndex;
        public static int FontFamilyFont_font;
        public static int FontFamilyFont_fontStyle;
        public static int FontFamilyFont_fontVariationSettings;
        public static int FontFamilyFont_fontWeight;
        public static int FontFamilyFont_ttcIndex;
        public static int FontFamily_fontProviderAuthority;
        public static int FontFamily_fontProviderCerts;
        public static int FontFamily_fontProviderFetchStrategy;
        public static int FontFamily_fontProviderFetchTimeout;
        public static int FontFamily_fontProviderPackage;
        public static int FontFamily_fontProviderQuery;
        public static int FontFamily_fontProviderSystemFontFamily;
        public static int[] Fragment;
        public static int[] FragmentContainerView;
        public static int FragmentContainerView_android_name;
        public static int FragmentContainerView_android_tag;
        public static int Fragment_android_id;
        public static int Fragment_android_name;
        public static int Fragment_android_tag;
        public static int[] GradientColor;
        public static int[] GradientColorItem;
        public static int GradientColorItem_android_color;
        public static int GradientColorItem_android_offset;
        public static int GradientColor_android_centerColor;
        public static int GradientColor_android_centerX;
        public static int GradientColor_android_centerY;
        public static int GradientColor_android_endColor;
        public static int GradientColor_android_endX;
        public static int GradientColor_android_endY;
        public static int GradientColor_android_gradientRadius;
        public static int GradientColor_android_startColor;
        public static int GradientColor_android_startX;
        public static int GradientColor_android_startY;
        public static int GradientColor_android_tileMode;
        public static int GradientColor_android_type;

        static {
            Capability = new int[]{R.attr.queryPatterns, R.attr.shortcutMatchRequired};
            ColorStateListItem = new int[]{16843173, 16843551, 16844359, R.attr.alpha, R.attr.lStar};
            FontFamily = new int[]{R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery, R.attr.fontProviderSystemFontFamily};
            FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex};
            Fragment = new int[]{16842755, 16842960, 16842961};
            FragmentContainerView = new int[]{16842755, 16842961};
            GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
            GradientColorItem = new int[]{16843173, 16844052};
            Capability_queryPatterns = 0;
            Capability_shortcutMatchRequired = 1;
            ColorStateListItem_android_color = 0;
            ColorStateListItem_android_alpha = 1;
            ColorStateListItem_android_lStar = 2;
            ColorStateListItem_alpha = 3;
            ColorStateListItem_lStar = 4;
            FontFamily_fontProviderAuthority = 0;
            FontFamily_fontProviderCerts = 1;
            FontFamily_fontProviderFetchStrategy = 2;
            FontFamily_fontProviderFetchTimeout = 3;
            FontFamily_fontProviderPackage = 4;
            FontFamily_fontProviderQuery = 5;
            FontFamily_fontProviderSystemFontFamily = 6;
            FontFamilyFont_android_font = 0;
            FontFamilyFont_android_fontWeight = 1;
            FontFamilyFont_android_fontStyle = 2;
            FontFamilyFont_android_ttcIndex = 3;
            FontFamilyFont_android_fontVariationSettings = 4;
            FontFamilyFont_font = 5;
            FontFamilyFont_fontStyle = 6;
            FontFamilyFont_fontVariationSettings = 7;
            FontFamilyFont_fontWeight = 8;
            FontFamilyFont_ttcIndex = 9;
            Fragment_android_name = 0;
            Fragment_android_id = 1;
            Fragment_android_tag = 2;
            FragmentContainerView_android_name = 0;
            FragmentContainerView_android_tag = 1;
            GradientColor_android_startColor = 0;
            GradientColor_android_endColor = 1;
            GradientColor_android_type = 2;
            GradientColor_android_centerX = 3;
            GradientColor_android_centerY = 4;
            GradientColor_android_gradientRadius = 5;
            GradientColor_android_tileMode = 6;
            GradientColor_android_centerColor = 7;
            GradientColor_android_startX = 8;
            GradientColor_android_startY = 9;
            GradientColor_android_endX = 10;
            GradientColor_android_endY = 11;
            GradientColorItem_android_color = 0;
            GradientColorItem_android_offset = 1;
        }

        private styleable() {
        }
    }
}
