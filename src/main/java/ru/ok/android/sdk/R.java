package ru.ok.android.sdk;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static int web_view = 2131362582;
    }

    public static final class layout {
        private layout() {}

        public static int oksdk_webview_activity = 2131558530;
    }

    public static final class string {
        private string() {}

        public static int api_method_cant_be_empty = 2131886117;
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
        public static int suggest_canceled = 2131886423;
    }
}
