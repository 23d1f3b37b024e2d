package ru.mivimex.pokerloader;

public final class R {
    private R() {}

    public static final class drawable {
        public static int notification_small_icon = 0x7f08015c;

        private drawable() {}
    }

    public static final class string {
        public static int button_cancel = 0x7f120035;
        public static int button_download = 0x7f120036;
        public static int button_premium_cancel = 0x7f120037;
        public static int button_premium_download = 0x7f120038;
        public static int download_again_key = 0x7f12009f;
        public static int download_premium_description = 0x7f1200a0;
        public static int download_premium_title = 0x7f1200a1;
        public static int install_complete_close = 0x7f1200c0;
        public static int install_complete_message = 0x7f1200c1;
        public static int install_complete_play = 0x7f1200c2;
        public static int install_complete_title = 0x7f1200c3;
        public static int install_content_key = 0x7f1200c4;
        public static int install_failed_key = 0x7f1200c5;
        public static int install_success_key = 0x7f1200c6;
        public static int install_title_key = 0x7f1200c7;
        public static int premium_update_button_cancel = 0x7f12013e;
        public static int premium_update_button_install = 0x7f12013f;
        public static int premium_update_install_description = 0x7f120140;
        public static int premium_update_install_title = 0x7f120141;
        public static int premium_update_notification_content = 0x7f120142;
        public static int premium_update_notification_title = 0x7f120143;

        private string() {}
    }

    public static final class xml {
        public static int file_provider_paths = 0x7f150004;

        private xml() {}
    }
}
