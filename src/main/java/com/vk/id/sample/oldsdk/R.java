package com.vk.id.sample.oldsdk;

public final class R {
  private R() {
  }

  public static final class integer {
    public static int com_vk_sdk_AppId = 2131427334;

    private integer() {
    }
  }
}
