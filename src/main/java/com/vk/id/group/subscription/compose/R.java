package com.vk.id.group.subscription.compose;

public final class R {
  private R() {
  }

  public static final class color {
    public static int vkid_azure_300 = 0x7f0600e8;

    public static int vkid_background_dark = 0x7f0600eb;

    public static int vkid_background_secondary_button_dark = 0x7f0600ee;

    public static int vkid_background_secondary_button_light = 0x7f0600ef;

    public static int vkid_black = 0x7f0600f0;

    public static int vkid_green = 0x7f0600f7;

    public static int vkid_text_dark_primary = 0x7f0600f9;

    public static int vkid_text_dark_subhead = 0x7f0600fa;

    public static int vkid_text_light_subhead = 0x7f0600fb;

    public static int vkid_white = 0x7f0600ff;

    private color() {
    }
  }

  public static final class drawable {
    public static int vkid_check_circle_outline = 0x7f08016b;

    public static int vkid_group_subscription_close = 0x7f08016c;

    public static int vkid_sheet_error = 0x7f080174;

    public static int vkid_sheet_spinner = 0x7f080177;

    public static int vkid_sheet_spinner_white = 0x7f080178;

    public static int vkid_sheet_vk_logo = 0x7f080179;

    public static int vkid_verified_20 = 0x7f08017b;

    private drawable() {
    }
  }

  public static final class plurals {
    public static int vkid_group_subscription_friends = 0x7f100000;

    public static int vkid_group_subscription_subscribers = 0x7f100001;

    private plurals() {
    }
  }

  public static final class string {
    public static int vkid_group_subscription_fail_description = 0x7f12016e;

    public static int vkid_group_subscription_fail_primary = 0x7f12016f;

    public static int vkid_group_subscription_fail_secondary = 0x7f120170;

    public static int vkid_group_subscription_fail_title = 0x7f120171;

    public static int vkid_group_subscription_primary = 0x7f120172;

    public static int vkid_group_subscription_secondary = 0x7f120173;

    public static int vkid_group_subscription_snackbar_label = 0x7f120174;

    private string() {
    }
  }
}
