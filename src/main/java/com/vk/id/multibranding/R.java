package com.vk.id.multibranding;

public final class R {
  private R() {
  }

  public static final class color {
    public static int vkid_black_alpha12 = 0x7f0600f1;

    public static int vkid_steel_gray_400 = 0x7f0600f8;

    public static int vkid_text_dark_primary = 0x7f0600f9;

    public static int vkid_transparent = 0x7f0600fc;

    public static int vkid_white = 0x7f0600ff;

    public static int vkid_white_alpha12 = 0x7f060100;

    private color() {
    }
  }

  public static final class drawable {
    public static int vkid_mail_icon_blue = 0x7f08016f;

    public static int vkid_ok_icon_yellow = 0x7f080170;

    public static int vkid_vk_icon_blue = 0x7f08017c;

    private drawable() {
    }
  }

  public static final class string {
    public static int vkid_oauth_list_widget_note = 0x7f120179;

    public static int vkid_oauth_list_widget_title_mail = 0x7f12017a;

    public static int vkid_oauth_list_widget_title_ok = 0x7f12017b;

    public static int vkid_oauth_list_widget_title_vk = 0x7f12017c;

    private string() {
    }
  }
}
