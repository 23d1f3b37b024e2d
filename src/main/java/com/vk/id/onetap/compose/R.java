package com.vk.id.onetap.compose;

public final class R {
   private R() {
   }

   public static final class color {
      public static int vkid_azure_300 = 2131099880;
      public static int vkid_azure_A100 = 2131099881;
      public static int vkid_background_modal_inverse = 2131099885;
      public static int vkid_black = 2131099888;
      public static int vkid_black_alpha12 = 2131099889;
      public static int vkid_gray900 = 2131099890;
      public static int vkid_gray900_alpha50 = 2131099891;
      public static int vkid_gray_100 = 2131099892;
      public static int vkid_gray_subhead = 2131099893;
      public static int vkid_gray_subhead_dark = 2131099894;
      public static int vkid_transparent = 2131099900;
      public static int vkid_ui_background_secondary_alpha = 2131099901;
      public static int vkid_ui_dark_background_secondary_alpha = 2131099902;
      public static int vkid_white = 2131099903;
      public static int vkid_white_alpha12 = 2131099904;

      private color() {
      }
   }

   public static final class drawable {
      public static int vkid_icon_blue = 2131231085;
      public static int vkid_icon_white = 2131231086;
      public static int vkid_onetap_bottomsheet_close = 2131231089;
      public static int vkid_sheet_content_error = 2131231090;
      public static int vkid_sheet_content_success = 2131231091;
      public static int vkid_sheet_logo_dark = 2131231093;
      public static int vkid_sheet_logo_light = 2131231094;
      public static int vkid_sheet_spinner = 2131231095;
      public static int vkid_spinner = 2131231098;

      private drawable() {
      }
   }

   public static final class string {
      public static int vkid_auth_use_another_account = 2131886438;
      public static int vkid_auth_use_another_account_short = 2131886439;
      public static int vkid_calculate = 2131886440;
      public static int vkid_calculate_as = 2131886441;
      public static int vkid_calculate_with_vkid = 2131886442;
      public static int vkid_get = 2131886443;
      public static int vkid_get_as = 2131886444;
      public static int vkid_get_with_vkid = 2131886445;
      public static int vkid_log_in = 2131886453;
      public static int vkid_log_in_as = 2131886454;
      public static int vkid_log_in_with_vkid = 2131886455;
      public static int vkid_log_in_with_vkid_short = 2131886456;
      public static int vkid_open = 2131886461;
      public static int vkid_open_as = 2131886462;
      public static int vkid_open_with_vkid = 2131886463;
      public static int vkid_order = 2131886464;
      public static int vkid_order_as = 2131886465;
      public static int vkid_order_with_vkid = 2131886466;
      public static int vkid_participate = 2131886467;
      public static int vkid_participate_as = 2131886468;
      public static int vkid_participate_with_vkid = 2131886469;
      public static int vkid_place_order = 2131886470;
      public static int vkid_place_order_as = 2131886471;
      public static int vkid_place_order_with_vkid = 2131886472;
      public static int vkid_scenario_common_description = 2131886473;
      public static int vkid_schenario_application_title = 2131886474;
      public static int vkid_schenario_application_vkid_button_text_no_user = 2131886475;
      public static int vkid_schenario_application_vkid_button_text_user_found = 2131886476;
      public static int vkid_schenario_enter_service_title = 2131886477;
      public static int vkid_schenario_enter_service_vkid_button_text_no_user = 2131886478;
      public static int vkid_schenario_enter_service_vkid_button_text_user_found = 2131886479;
      public static int vkid_schenario_enter_to_account_title = 2131886480;
      public static int vkid_schenario_enter_to_account_vkid_button_text_no_user = 2131886481;
      public static int vkid_schenario_enter_to_account_vkid_button_text_user_found = 2131886482;
      public static int vkid_schenario_order_in_service_title = 2131886483;
      public static int vkid_schenario_order_in_service_vkid_button_text_no_user = 2131886484;
      public static int vkid_schenario_order_in_service_vkid_button_text_user_found = 2131886485;
      public static int vkid_schenario_order_title = 2131886486;
      public static int vkid_schenario_order_vkid_button_text_no_user = 2131886487;
      public static int vkid_schenario_order_vkid_button_text_user_found = 2131886488;
      public static int vkid_schenario_registration_for_the_event_title = 2131886489;
      public static int vkid_schenario_registration_for_the_event_vkid_button_text_no_user = 2131886490;
      public static int vkid_schenario_registration_for_the_event_vkid_button_text_user_found = 2131886491;
      public static int vkid_send_request = 2131886492;
      public static int vkid_send_request_as = 2131886493;
      public static int vkid_send_request_with_vkid = 2131886494;
      public static int vkid_sheet_state_auth_failed = 2131886495;
      public static int vkid_sheet_state_auth_failed_retry = 2131886496;
      public static int vkid_sheet_state_auth_success = 2131886497;
      public static int vkid_sign_up = 2131886498;
      public static int vkid_sign_up_as = 2131886499;
      public static int vkid_sign_up_with_vkid = 2131886500;

      private string() {
      }
   }
}
