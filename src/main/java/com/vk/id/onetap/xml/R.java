package com.vk.id.onetap.xml;

public final class R {
   private R() {
   }

   public static final class attr {
      public static int vkid_autoHideOnSuccess = 2130969332;
      public static int vkid_autoShowDelayMillis = 2130969333;
      public static int vkid_bottomSheetCornerRadius = 2130969334;
      public static int vkid_bottomSheetScenario = 2130969335;
      public static int vkid_bottomSheetServiceName = 2130969336;
      public static int vkid_bottomSheetStyle = 2130969337;
      public static int vkid_buttonsCornerRadius = 2130969338;
      public static int vkid_buttonsElevation = 2130969339;
      public static int vkid_buttonsSize = 2130969340;
      public static int vkid_onetapFastAuthEnabled = 2130969350;
      public static int vkid_onetapOAuths = 2130969351;
      public static int vkid_onetapScenario = 2130969352;
      public static int vkid_onetapScopes = 2130969353;
      public static int vkid_onetapShowSignInToAnotherAccount = 2130969354;
      public static int vkid_onetapStyle = 2130969355;

      private attr() {
      }
   }

   public static final class id {
      public static int Application = 2131361793;
      public static int Calculate = 2131361795;
      public static int EnterService = 2131361796;
      public static int EnterToAccount = 2131361797;
      public static int Get = 2131361799;
      public static int Open = 2131361802;
      public static int Order = 2131361803;
      public static int OrderInService = 2131361804;
      public static int Participate = 2131361805;
      public static int PlaceOrder = 2131361806;
      public static int RegistrationForTheEvent = 2131361807;
      public static int SendRequest = 2131361813;
      public static int SignIn = 2131361814;
      public static int SignUp = 2131361815;
      public static int dark = 2131362006;
      public static int icon = 2131362090;
      public static int large48 = 2131362130;
      public static int large50 = 2131362131;
      public static int large52 = 2131362132;
      public static int large54 = 2131362133;
      public static int large56 = 2131362134;
      public static int light = 2131362139;
      public static int medium40 = 2131362153;
      public static int medium42 = 2131362154;
      public static int medium44 = 2131362155;
      public static int medium46 = 2131362156;
      public static int secondaryDark = 2131362463;
      public static int secondaryLight = 2131362464;
      public static int secondarySystem = 2131362465;
      public static int small32 = 2131362482;
      public static int small34 = 2131362483;
      public static int small36 = 2131362484;
      public static int small38 = 2131362485;
      public static int standard = 2131362501;
      public static int system = 2131362515;
      public static int transparentDark = 2131362556;
      public static int transparentLight = 2131362557;
      public static int transparentSystem = 2131362558;

      private id() {
      }
   }

   public static final class styleable {
      public static int[] vkid_OneTap;
      public static int vkid_OneTap_vkid_autoHideOnSuccess;
      public static int vkid_OneTap_vkid_autoShowDelayMillis = 1;
      public static int vkid_OneTap_vkid_bottomSheetCornerRadius = 2;
      public static int vkid_OneTap_vkid_bottomSheetScenario = 3;
      public static int vkid_OneTap_vkid_bottomSheetServiceName = 4;
      public static int vkid_OneTap_vkid_bottomSheetStyle = 5;
      public static int vkid_OneTap_vkid_buttonsCornerRadius = 6;
      public static int vkid_OneTap_vkid_buttonsElevation = 7;
      public static int vkid_OneTap_vkid_buttonsSize = 8;
      public static int vkid_OneTap_vkid_onetapFastAuthEnabled = 9;
      public static int vkid_OneTap_vkid_onetapOAuths = 10;
      public static int vkid_OneTap_vkid_onetapScenario = 11;
      public static int vkid_OneTap_vkid_onetapScopes = 12;
      public static int vkid_OneTap_vkid_onetapShowSignInToAnotherAccount = 13;
      public static int vkid_OneTap_vkid_onetapStyle = 14;

      static {
         vkid_OneTap_vkid_autoHideOnSuccess = 0;
         vkid_OneTap = new int[]{2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355};
      }

      private styleable() {
      }
   }
}
