package com.longtailvideo.jwplayer.common;

public final class R {
    public static final class string {
        public static final int invalid_key_edition = 0x7f0f00e7;
        public static final int jw_error_cast_loading_failed = 0x7f0f00e8;
        public static final int jw_error_cast_loading_failed_no_connection = 0x7f0f00e9;
        public static final int jw_error_cast_loading_failed_with_status_code = 0x7f0f00ea;
        public static final int jw_error_cast_media_format_unsupported = 0x7f0f00eb;
        public static final int jw_error_decoder_initialization_exception = 0x7f0f00ec;
        public static final int jw_error_http_data_source_exception = 0x7f0f00ed;
        public static final int jw_error_illegal_argument_exception = 0x7f0f00ee;
        public static final int jw_error_invalid_response_code_exception = 0x7f0f00ef;
        public static final int jw_error_io_exception = 0x7f0f00f0;
        public static final int jw_error_unrecognized_input_format_exception = 0x7f0f00f1;
        public static final int license_contains_expiration = 0x7f0f00f3;
        public static final int license_edition_not_valid_for_player = 0x7f0f00f4;
        public static final int license_error = 0x7f0f00f5;
        public static final int license_has_expired = 0x7f0f00f6;
        public static final int segmentation_log_tag = 0x7f0f0142;
    }

    public static final class styleable {
        public static final int[] JWPlayerView = {0x7f040113, 0x7f040114, 0x7f040115, 0x7f040116, 0x7f040117, 0x7f040118, 0x7f040119, 0x7f04011a, 0x7f04011b, 0x7f04011c, 0x7f04011d, 0x7f04011e, 0x7f04011f, 0x7f040120, 0x7f040121, 0x7f040122, 0x7f040123, 0x7f040124, 0x7f040125, 0x7f040126, 0x7f040127, 0x7f040128, 0x7f040129, 0x7f04012a, 0x7f04012b, 0x7f04012c, 0x7f04012d, 0x7f04012e, 0x7f04012f, 0x7f040130, 0x7f040131, 0x7f040132, 0x7f040133};
        public static final int JWPlayerView_jw_autostart = 0x00000000;
        public static final int JWPlayerView_jw_captions_backgroundColor = 0x00000001;
        public static final int JWPlayerView_jw_captions_backgroundOpacity = 0x00000002;
        public static final int JWPlayerView_jw_captions_color = 0x00000003;
        public static final int JWPlayerView_jw_captions_edgeStyle = 0x00000004;
        public static final int JWPlayerView_jw_captions_fontFamily = 0x00000005;
        public static final int JWPlayerView_jw_captions_fontOpacity = 0x00000006;
        public static final int JWPlayerView_jw_captions_fontSize = 0x00000007;
        public static final int JWPlayerView_jw_captions_windowColor = 0x00000008;
        public static final int JWPlayerView_jw_captions_windowOpacity = 0x00000009;
        public static final int JWPlayerView_jw_controls = 0x0000000a;
        public static final int JWPlayerView_jw_file = 0x0000000b;
        public static final int JWPlayerView_jw_image = 0x0000000c;
        public static final int JWPlayerView_jw_logo_file = 0x0000000d;
        public static final int JWPlayerView_jw_logo_hide = 0x0000000e;
        public static final int JWPlayerView_jw_logo_link = 0x0000000f;
        public static final int JWPlayerView_jw_logo_margin = 0x00000010;
        public static final int JWPlayerView_jw_logo_position = 0x00000011;
        public static final int JWPlayerView_jw_mute = 0x00000012;
        public static final int JWPlayerView_jw_preload = 0x00000013;
        public static final int JWPlayerView_jw_related_autoplayMessage = 0x00000014;
        public static final int JWPlayerView_jw_related_autoplayTimer = 0x00000015;
        public static final int JWPlayerView_jw_related_file = 0x00000016;
        public static final int JWPlayerView_jw_related_heading = 0x00000017;
        public static final int JWPlayerView_jw_related_onComplete = 0x00000018;
        public static final int JWPlayerView_jw_repeat = 0x00000019;
        public static final int JWPlayerView_jw_skin_active = 0x0000001a;
        public static final int JWPlayerView_jw_skin_background = 0x0000001b;
        public static final int JWPlayerView_jw_skin_inactive = 0x0000001c;
        public static final int JWPlayerView_jw_skin_name = 0x0000001d;
        public static final int JWPlayerView_jw_skin_url = 0x0000001e;
        public static final int JWPlayerView_jw_stretching = 0x0000001f;
        public static final int JWPlayerView_jw_time_slider_above = 0x00000020;
    }

    public static final class attr {
        public static final int jw_autostart = 0x7f040113;
        public static final int jw_captions_backgroundColor = 0x7f040114;
        public static final int jw_captions_backgroundOpacity = 0x7f040115;
        public static final int jw_captions_color = 0x7f040116;
        public static final int jw_captions_edgeStyle = 0x7f040117;
        public static final int jw_captions_fontFamily = 0x7f040118;
        public static final int jw_captions_fontOpacity = 0x7f040119;
        public static final int jw_captions_fontSize = 0x7f04011a;
        public static final int jw_captions_windowColor = 0x7f04011b;
        public static final int jw_captions_windowOpacity = 0x7f04011c;
        public static final int jw_controls = 0x7f04011d;
        public static final int jw_file = 0x7f04011e;
        public static final int jw_image = 0x7f04011f;
        public static final int jw_logo_file = 0x7f040120;
        public static final int jw_logo_hide = 0x7f040121;
        public static final int jw_logo_link = 0x7f040122;
        public static final int jw_logo_margin = 0x7f040123;
        public static final int jw_logo_position = 0x7f040124;
        public static final int jw_mute = 0x7f040125;
        public static final int jw_preload = 0x7f040126;
        public static final int jw_related_autoplayMessage = 0x7f040127;
        public static final int jw_related_autoplayTimer = 0x7f040128;
        public static final int jw_related_file = 0x7f040129;
        public static final int jw_related_heading = 0x7f04012a;
        public static final int jw_related_onComplete = 0x7f04012b;
        public static final int jw_repeat = 0x7f04012c;
        public static final int jw_skin_active = 0x7f04012d;
        public static final int jw_skin_background = 0x7f04012e;
        public static final int jw_skin_inactive = 0x7f04012f;
        public static final int jw_skin_name = 0x7f040130;
        public static final int jw_skin_url = 0x7f040131;
        public static final int jw_stretching = 0x7f040132;
        public static final int jw_time_slider_above = 0x7f040133;
    }
}
