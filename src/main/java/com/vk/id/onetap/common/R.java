package com.vk.id.onetap.common;

public final class R {
   private R() {
   }

   public static final class color {
      public static int vkid_gray_100 = 2131099892;

      private color() {
      }
   }
}
