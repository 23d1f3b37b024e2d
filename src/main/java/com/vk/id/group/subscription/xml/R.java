package com.vk.id.group.subscription.xml;

public final class R {
  private R() {
  }

  public static final class attr {
    public static int vkid_groupId = 0x7f0402fd;

    public static int vkid_groupSubscriptionButtonCorners = 0x7f0402fe;

    public static int vkid_groupSubscriptionButtonSize = 0x7f0402ff;

    public static int vkid_groupSubscriptionCorners = 0x7f040300;

    public static int vkid_groupSubscriptionStyle = 0x7f040301;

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

    private id() {
    }
  }

  public static final class styleable {
    public static int vkid_GroupSubscription_vkid_groupId;

    public static int[] vkid_GroupSubscription = {0x7f0402fd, 0x7f0402fe, 0x7f0402ff, 0x7f040300, 0x7f040301};

    public static int vkid_GroupSubscription_vkid_groupSubscriptionButtonCorners = 1;

    public static int vkid_GroupSubscription_vkid_groupSubscriptionButtonSize = 2;

    public static int vkid_GroupSubscription_vkid_groupSubscriptionCorners = 3;

    public static int vkid_GroupSubscription_vkid_groupSubscriptionStyle = 4;

    private styleable() {
    }
  }
}
