package cn.vallatia.common;

public final class R {
    public static final class drawable {
        public static final int dialog_cancel_btn_n = 0x7f02002d;
        public static final int dialog_cancel_btn_p = 0x7f02002e;
        public static final int dialog_ok_btn_n = 0x7f020032;
        public static final int dialog_ok_btn_p = 0x7f020033;
        public static final int selector_confirm_btn_text_color = 0x7f0200c5;
        public static final int selector_confirm_dialog_btn = 0x7f0200c6;
        public static final int selector_dialog_cancel_btn = 0x7f0200c7;
        public static final int selector_dialog_ok_btn = 0x7f0200c8;
        public static final int shape_dialog_bg = 0x7f0200e8;
        public static final int shape_dialog_btn_normal = 0x7f0200e9;
        public static final int shape_dialog_btn_pressed = 0x7f0200ea;
    }
    public static final class layout {
        public static final int activity_singlepane_empty = 0x7f03001c;
        public static final int confirm_dialog_layout = 0x7f030024;
        public static final int part_content_empty = 0x7f03006f;
        public static final int part_content_loading = 0x7f030070;
        public static final int part_content_reload = 0x7f030071;
        public static final int part_loading_view = 0x7f030072;
        public static final int title_bar = 0x7f03007b;
    }
    public static final class id {
        public static final int root_container = 0x7f060080;
        public static final int confirm_dialog_title = 0x7f0600b4;
        public static final int confirm_dialog_msg = 0x7f0600b5;
        public static final int positive_btn = 0x7f0600b7;
        public static final int negative_btn = 0x7f0600b6;
        public static final int load_view_content = 0x7f060021;
        public static final int load_view_empty = 0x7f060022;
        public static final int load_view_loading = 0x7f060023;
        public static final int load_view_reload = 0x7f060024;
        public static final int title_bar_left_btn = 0x7f0601c3;
        public static final int title_bar_title_tv = 0x7f0601c4;
        public static final int title_bar_right_btn = 0x7f0601c5;
    }
    public static final class style {
        public static final int filter_dialog_style = 0x7f0c0016;
    }
    public static final class string {
        public static final int disconnect_download_failed = 0x7f0b0027;
        public static final int disconnect_load_failed = 0x7f0b0028;
        public static final int dowload_complete_click_to_setup = 0x7f0b002a;
        public static final int download_complete = 0x7f0b002b;
        public static final int downloading = 0x7f0b002c;
        public static final int tips_last_page = 0x7f0b0125;
        public static final int tips_network_disconnect = 0x7f0b0129;
        public static final int cancel = 0x7f0b0015;
        public static final int confirm = 0x7f0b001d;
        public static final int force_update_dialog_message = 0x7f0b004a;
        public static final int force_update_dialog_title = 0x7f0b004c;
        public static final int force_update_dialog_ok = 0x7f0b004b;
        public static final int force_update_dialog_exit = 0x7f0b0049;
        public static final int sdcard_not_exist = 0x7f0b0105;
        public static final int update_db_dialog_message = 0x7f0b0183;
        public static final int update_db_dialog_title = 0x7f0b0184;
        public static final int update_dialog_title = 0x7f0b0188;
        public static final int update_dialog_message = 0x7f0b0186;
        public static final int update_dialog_ok = 0x7f0b0187;
        public static final int update_dialog_cancel = 0x7f0b0185;
        public static final int update_tips_apk_newest = 0x7f0b0189;
        public static final int update_tips_db_newest = 0x7f0b018a;
        public static final int updating = 0x7f0b018b;
        public static final int title_choose_photo_source = 0x7f0b0146;
    }
    public static final class color {
        public static final int blue_pressed = 0x7f080003;
        public static final int red_pressed = 0x7f08005c;
        public static final int light_orange = 0x7f08003d;
        public static final int light_orange_pressed = 0x7f08003e;
        public static final int green_pressed = 0x7f080037;
        public static final int dark_text_gray = 0x7f080020;
        public static final int dark_text_gray_2 = 0x7f080021;
        public static final int dark_text_gray_3 = 0x7f080022;
        public static final int dark_text_gray_4 = 0x7f080023;
        public static final int dark_bg_gray = 0x7f08001b;
        public static final int dark_bg_gray_2 = 0x7f08001c;
        public static final int dark_bg_gray_3 = 0x7f08001d;
        public static final int dark_bg_gray_4 = 0x7f08001e;
        public static final int white_alpha_50 = 0x7f080090;
        public static final int dark_text_gray_5 = 0x7f080024;
        public static final int dark_text_gray_6_alpha_88 = 0x7f080026;
        public static final int dark_text_gray_6 = 0x7f080025;
        public static final int light_text_gray = 0x7f080040;
        public static final int light_text_gray_2 = 0x7f080041;
        public static final int light_text_gray_3 = 0x7f080042;
        public static final int light_text_gray_4 = 0x7f080043;
        public static final int light_text_gray_5 = 0x7f080044;
        public static final int light_text_gray_6 = 0x7f080045;
        public static final int black = 0x7f080000;
        public static final int black_alpha_30 = 0x7f080001;
        public static final int blue = 0x7f080002;
        public static final int dark_gray = 0x7f08001f;
        public static final int fill_red = 0x7f080032;
        public static final int gray = 0x7f080035;
        public static final int gray_2 = 0x7f080036;
        public static final int light_blue = 0x7f080038;
        public static final int light_blue_2 = 0x7f080039;
        public static final int light_gray = 0x7f08003a;
        public static final int light_gray_2 = 0x7f08003b;
        public static final int light_gray_3 = 0x7f08003c;
        public static final int light_red = 0x7f08003f;
        public static final int orange = 0x7f08004c;
        public static final int orange_pressed = 0x7f08004d;
        public static final int red_2 = 0x7f08005b;
        public static final int text_red = 0x7f080075;
        public static final int transparent = 0x7f080078;
        public static final int white = 0x7f08008f;
        public static final int yellow = 0x7f080091;
    }
}
