package com.oblelio.h5arpg.x2.fusionlib;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int colorAccent = 0x7f05002e;
        public static final int colorPrimary = 0x7f05002f;
        public static final int colorPrimaryDark = 0x7f050030;

        private color() {
        }
    }

    public static final class drawable {
        public static final int layabox = 0x7f0700ad;
        public static final int loading = 0x7f0700ae;
        public static final int shape_10dp_corners = 0x7f0700d8;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_opengame = 0x7f080075;
        public static final int layout = 0x7f080155;
        public static final int logoView = 0x7f080162;
        public static final int privacy_confirm_btn = 0x7f0801cc;
        public static final int privacy_content = 0x7f0801cd;
        public static final int privacy_first_loading_btn = 0x7f0801ce;
        public static final int privacy_refuse_btn = 0x7f0801cf;
        public static final int privacy_title_layout = 0x7f0801d0;
        public static final int privacy_title_tv = 0x7f0801d1;
        public static final int privacy_webview = 0x7f0801d2;
        public static final int tipsView = 0x7f080245;

        private id() {
        }
    }

    public static final class layout {
        public static final int hostdemo_main = 0x7f0b0045;
        public static final int jy_privacy_confirm_layout = 0x7f0b0047;
        public static final int jy_privacy_confirm_webview_layout = 0x7f0b0048;
        public static final int jy_privacy_confirm_webview_layout2 = 0x7f0b0049;
        public static final int splash_dialog = 0x7f0b0084;

        private layout() {
        }
    }

    public static final class string {
        public static final int alert_dialog_title = 0x7f0f001c;
        public static final int on_back_pressed = 0x7f0f0077;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f100009;
        public static final int AppTheme = 0x7f10000a;
        public static final int Splash = 0x7f10017a;

        private style() {
        }
    }
}
