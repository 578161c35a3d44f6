package com.google.firebase.firebase_common;

public final class R {

    public static final class attr {
        public static final int font = 2130903198;
        public static final int fontProviderAuthority = 2130903200;
        public static final int fontProviderCerts = 2130903201;
        public static final int fontProviderFetchStrategy = 2130903202;
        public static final int fontProviderFetchTimeout = 2130903203;
        public static final int fontProviderPackage = 2130903204;
        public static final int fontProviderQuery = 2130903205;
        public static final int fontStyle = 2130903206;
        public static final int fontWeight = 2130903208;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034235;
        public static final int notification_icon_bg_color = 2131034236;
        public static final int notification_material_background_media_default_color = 2131034237;
        public static final int primary_text_default_material_dark = 2131034242;
        public static final int ripple_material_light = 2131034248;
        public static final int secondary_text_default_material_dark = 2131034249;
        public static final int secondary_text_default_material_light = 2131034250;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099747;
        public static final int compat_button_inset_vertical_material = 2131099748;
        public static final int compat_button_padding_horizontal_material = 2131099749;
        public static final int compat_button_padding_vertical_material = 2131099750;
        public static final int compat_control_corner_material = 2131099751;
        public static final int notification_action_icon_size = 2131099767;
        public static final int notification_action_text_size = 2131099768;
        public static final int notification_big_circle_margin = 2131099769;
        public static final int notification_content_margin_start = 2131099770;
        public static final int notification_large_icon_height = 2131099772;
        public static final int notification_large_icon_width = 2131099773;
        public static final int notification_main_column_padding_top = 2131099774;
        public static final int notification_media_narrow_margin = 2131099775;
        public static final int notification_right_icon_size = 2131099777;
        public static final int notification_right_side_padding_top = 2131099778;
        public static final int notification_small_icon_background_padding = 2131099779;
        public static final int notification_small_icon_size_as_large = 2131099780;
        public static final int notification_subtext_size = 2131099781;
        public static final int notification_top_pad = 2131099782;
        public static final int notification_top_pad_large_text = 2131099783;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165373;
        public static final int notification_bg = 2131165374;
        public static final int notification_bg_low = 2131165375;
        public static final int notification_bg_low_normal = 2131165376;
        public static final int notification_bg_low_pressed = 2131165377;
        public static final int notification_bg_normal = 2131165378;
        public static final int notification_bg_normal_pressed = 2131165379;
        public static final int notification_icon_background = 2131165380;
        public static final int notification_template_icon_bg = 2131165381;
        public static final int notification_template_icon_low_bg = 2131165382;
        public static final int notification_tile_bg = 2131165383;
        public static final int notify_panel_notification_icon_bg = 2131165384;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131230732;
        public static final int action_container = 2131230741;
        public static final int action_divider = 2131230743;
        public static final int action_image = 2131230746;
        public static final int action_text = 2131230755;
        public static final int actions = 2131230756;
        public static final int async = 2131230770;
        public static final int blocking = 2131230777;
        public static final int cancel_action = 2131230799;
        public static final int chronometer = 2131230808;
        public static final int end_padder = 2131230850;
        public static final int forever = 2131230864;
        public static final int icon = 2131230872;
        public static final int icon_group = 2131230873;
        public static final int info = 2131230913;
        public static final int italic = 2131230918;
        public static final int line1 = 2131230946;
        public static final int line3 = 2131230947;
        public static final int media_actions = 2131230961;
        public static final int normal = 2131230981;
        public static final int notification_background = 2131230982;
        public static final int notification_main_column = 2131230984;
        public static final int notification_main_column_container = 2131230985;
        public static final int right_icon = 2131231016;
        public static final int right_side = 2131231017;
        public static final int status_bar_latest_event_content = 2131231063;
        public static final int text = 2131231073;
        public static final int text2 = 2131231074;
        public static final int time = 2131231083;
        public static final int title = 2131231085;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296258;
        public static final int google_play_services_version = 2131296260;
        public static final int status_bar_notification_info_maxnum = 2131296261;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131361894;
        public static final int notification_action_tombstone = 2131361895;
        public static final int notification_media_action = 2131361896;
        public static final int notification_media_cancel_action = 2131361897;
        public static final int notification_template_big_media = 2131361898;
        public static final int notification_template_big_media_custom = 2131361899;
        public static final int notification_template_big_media_narrow = 2131361900;
        public static final int notification_template_big_media_narrow_custom = 2131361901;
        public static final int notification_template_custom_big = 2131361902;
        public static final int notification_template_icon_group = 2131361903;
        public static final int notification_template_lines_media = 2131361904;
        public static final int notification_template_media = 2131361905;
        public static final int notification_template_media_custom = 2131361906;
        public static final int notification_template_part_chronometer = 2131361907;
        public static final int notification_template_part_time = 2131361908;

        private layout() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 2131558486;
        public static final int status_bar_notification_info_overflow = 2131558590;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131624205;
        public static final int TextAppearance_Compat_Notification_Info = 2131624206;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131624207;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624208;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131624209;
        public static final int TextAppearance_Compat_Notification_Media = 2131624210;
        public static final int TextAppearance_Compat_Notification_Time = 2131624211;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131624212;
        public static final int TextAppearance_Compat_Notification_Title = 2131624213;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131624214;
        public static final int Widget_Compat_NotificationActionContainer = 2131624319;
        public static final int Widget_Compat_NotificationActionText = 2131624320;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = {2130903200, 2130903201, 2130903202, 2130903203, 2130903204, 2130903205};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903198, 2130903206, 2130903207, 2130903208, 2130903441};

        private styleable() {
        }
    }

    private R() {
    }
}
