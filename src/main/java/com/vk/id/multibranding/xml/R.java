package com.vk.id.multibranding.xml;

public final class R {
  private R() {
  }

  public static final class attr {
    public static int vkid_OAuthListStyle = 0x7f0402f3;

    public static int vkid_oAuthListCornerRadius = 0x7f040302;

    public static int vkid_oAuthListOAuths = 0x7f040303;

    public static int vkid_oAuthListScopes = 0x7f040304;

    public static int vkid_oAuthListSize = 0x7f040305;

    private attr() {
    }
  }

  public static final class id {
    public static int dark = 0x7f0a00d6;

    public static int large48 = 0x7f0a0152;

    public static int large50 = 0x7f0a0153;

    public static int large52 = 0x7f0a0154;

    public static int large54 = 0x7f0a0155;

    public static int large56 = 0x7f0a0156;

    public static int light = 0x7f0a015b;

    public static int medium40 = 0x7f0a0169;

    public static int medium42 = 0x7f0a016a;

    public static int medium44 = 0x7f0a016b;

    public static int medium46 = 0x7f0a016c;

    public static int small32 = 0x7f0a02b2;

    public static int small34 = 0x7f0a02b3;

    public static int small36 = 0x7f0a02b4;

    public static int small38 = 0x7f0a02b5;

    public static int standard = 0x7f0a02c5;

    public static int system = 0x7f0a02d3;

    public static int transparentDark = 0x7f0a02fc;

    public static int transparentLight = 0x7f0a02fd;

    public static int transparentSystem = 0x7f0a02fe;

    private id() {
    }
  }

  public static final class styleable {
    public static int vkid_OAuthListWidget_vkid_OAuthListStyle;

    public static int[] vkid_OAuthListWidget = {0x7f0402f3, 0x7f040302, 0x7f040303, 0x7f040304, 0x7f040305};

    public static int vkid_OAuthListWidget_vkid_oAuthListCornerRadius = 1;

    public static int vkid_OAuthListWidget_vkid_oAuthListOAuths = 2;

    public static int vkid_OAuthListWidget_vkid_oAuthListScopes = 3;

    public static int vkid_OAuthListWidget_vkid_oAuthListSize = 4;

    private styleable() {
    }
  }
}
