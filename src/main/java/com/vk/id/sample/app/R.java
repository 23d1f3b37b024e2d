package com.vk.id.sample.app;

public final class R {
   private R() {
   }

   public static final class color {
      public static int splash_background = 2131099862;
      public static int vkid_azure_A100 = 2131099881;
      public static int vkid_background_dark = 2131099883;
      public static int vkid_background_light = 2131099884;
      public static int vkid_gray900_alpha50 = 2131099891;
      public static int vkid_white = 2131099903;

      private color() {
      }
   }

   public static final class drawable {
      public static int ic_launcher_background = 2131230953;
      public static int ic_launcher_foreground = 2131230954;
      public static int splash = 2131231074;
      public static int vkid_spinner = 2131231098;

      private drawable() {
      }
   }

   public static final class mipmap {
      public static int ic_launcher = 2131689474;
      public static int ic_launcher_round = 2131689477;

      private mipmap() {
      }
   }

   public static final class string {
      public static int app_name = 2131886119;

      private string() {
      }
   }

   public static final class style {
      public static int Theme_LiteSDK = 2131951966;

      private style() {
      }
   }

   public static final class xml {
      public static int network_security_config = 2132082694;

      private xml() {
      }
   }
}
