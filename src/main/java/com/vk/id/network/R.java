package com.vk.id.network;

public final class R {
  private R() {
  }

  public static final class raw {
    public static int vkid_cacerts_pins = 0x7f11000a;

    private raw() {
    }
  }
}
