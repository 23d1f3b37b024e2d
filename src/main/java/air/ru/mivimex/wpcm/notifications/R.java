package air.ru.mivimex.wpcm.notifications;

public final class R
{
    private R() {}

    public static final class layout {
        private layout() {}
        public static int keyboard = 2131558471;             // $layout.keyboard
        public static int custom_notification = 2131558445; // $custom_notification
        public static int custom_notification31 = 2131558446; // $custom_notification31
        public static int custom_notification78 = 2131558447; // $custom_notification78
    }

    public static final class id {
        private id() {}
        public static int id_edittext = 2131362094;         // $id.id_edittext
        public static int back_image = 2131361932;          // $id.back_image
        public static int notification_title = 2131362309;          // $id.notification_title
        public static int notification_text = 2131362308;          // $id.notification_text
        public static int image = 2131362098;          // $id.image
        public static int right_image = 2131362437;          // $id.right_image


    }

    public static final class color {
        private color() {}
        public static int colorPrimary = 2131099727;
        public static int pushTextColor = 2131099855;

    }

    public static final class style {
        private style() {}
        public static int Theme_AppTheme = 2131951959;
        public static int Theme_SplashScreen = 2131951968;
        public static int Base_Theme_AppTheme = 2131951693;
        public static int Base_Theme_SplashScreen = 2131951695;
    }

    public static final class drawable {
        private drawable() {}
        public static int update = 2131231078;               // $drawable.update
        public static int back_image = 2131230866;           // $drawable.back_image
        public static int icon1 = 2131230960;           // $drawable.icon1
        public static int icon2 = 2131230961;           // $drawable.icon2
        public static int icon3 = 2131230962;           // $drawable.icon3
        public static int icon4 = 2131230963;           // $drawable.icon4
        public static int icon5 = 2131230964;           // $drawable.icon5
        public static int gift = 2131230935;           // $drawable.gift
        public static int chips = 2131230875;           // $drawable.chips
        public static int chips_coins = 2131230876;     // $drawable.chips_coins
        public static int ic_stat_notify_msg = 2131230958;  // $drawable.ic_stat_notify_msg
        public static int ico = 2131230959;  // $drawable.ico
    }

}
