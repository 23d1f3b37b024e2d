package com.vk.id.sample.xml;

public final class R {
  private R() {
  }

  public static final class bool {
    public static int default_strict_mode_enabled = 2131034115;

    private bool() {
    }
  }

  public static final class color {
    public static int vkid_background = 2131099882;

    public static int vkid_black = 2131099888;

    public static int vkid_gray900 = 2131099890;

    public static int vkid_white = 2131099903;

    private color() {
    }
  }

  public static final class id {
    public static int group_subscription_snackbar_host = 2131362064;

    public static int multibranding_2 = 2131362226;

    public static int multibranding_2_spacer = 2131362227;

    public static int multibranding_3 = 2131362228;

    public static int multibranding_3_spacer = 2131362229;

    public static int multibranding_corner_radius_title = 2131362230;

    public static int multibranding_corner_radius_title_spacer = 2131362231;

    public static int multibranding_large48 = 2131362232;

    public static int multibranding_large48_spacer = 2131362233;

    public static int multibranding_large50 = 2131362234;

    public static int multibranding_large50_spacer = 2131362235;

    public static int multibranding_large52 = 2131362236;

    public static int multibranding_large52_spacer = 2131362237;

    public static int multibranding_large54 = 2131362238;

    public static int multibranding_large54_spacer = 2131362239;

    public static int multibranding_large56 = 2131362240;

    public static int multibranding_large56_spacer = 2131362241;

    public static int multibranding_mail = 2131362242;

    public static int multibranding_mail_spacer = 2131362243;

    public static int multibranding_medium40 = 2131362244;

    public static int multibranding_medium40_spacer = 2131362245;

    public static int multibranding_medium42 = 2131362246;

    public static int multibranding_medium42_spacer = 2131362247;

    public static int multibranding_medium44 = 2131362248;

    public static int multibranding_medium44_spacer = 2131362249;

    public static int multibranding_medium46 = 2131362250;

    public static int multibranding_medium46_spacer = 2131362251;

    public static int multibranding_no_rounding = 2131362252;

    public static int multibranding_no_rounding_spacer = 2131362253;

    public static int multibranding_ok = 2131362254;

    public static int multibranding_ok_spacer = 2131362255;

    public static int multibranding_round = 2131362256;

    public static int multibranding_round_spacer = 2131362257;

    public static int multibranding_rounded = 2131362258;

    public static int multibranding_rounded_spacer = 2131362259;

    public static int multibranding_sizes_title = 2131362260;

    public static int multibranding_sizes_title_spacer = 2131362261;

    public static int multibranding_small32 = 2131362262;

    public static int multibranding_small32_spacer = 2131362263;

    public static int multibranding_small34 = 2131362264;

    public static int multibranding_small34_spacer = 2131362265;

    public static int multibranding_small36 = 2131362266;

    public static int multibranding_small36_spacer = 2131362267;

    public static int multibranding_small38 = 2131362268;

    public static int multibranding_small38_spacer = 2131362269;

    public static int multibranding_small_title = 2131362270;

    public static int multibranding_small_title_spacer = 2131362271;

    public static int multibranding_small_vk = 2131362272;

    public static int multibranding_small_vk_200 = 2131362273;

    public static int multibranding_small_vk_200_spacer = 2131362274;

    public static int multibranding_small_vk_240 = 2131362275;

    public static int multibranding_small_vk_240_spacer = 2131362276;

    public static int multibranding_small_vk_280 = 2131362277;

    public static int multibranding_small_vk_280_spacer = 2131362278;

    public static int multibranding_small_vk_spacer = 2131362279;

    public static int multibranding_title = 2131362280;

    public static int multibranding_title_spacer = 2131362281;

    public static int multibranding_vk = 2131362282;

    public static int multibranding_vk_spacer = 2131362283;

    public static int no_multibranding_one_tap = 2131362298;

    public static int no_multibranding_one_tap_spacer = 2131362299;

    public static int no_multibranding_title = 2131362300;

    public static int no_multibranding_title_spacer = 2131362301;

    public static int onetap_elevation_4dp = 2131362313;

    public static int onetap_elevation_4dp_spacer = 2131362314;

    public static int onetap_elevation_8dp = 2131362315;

    public static int onetap_elevation_8dp_spacer = 2131362316;

    public static int onetap_elevation_title = 2131362317;

    public static int onetap_elevation_title_spacer = 2131362318;

    public static int onetap_elevation_zero = 2131362319;

    public static int onetap_elevation_zero_spacer = 2131362320;

    public static int onetap_large48 = 2131362321;

    public static int onetap_large48_spacer = 2131362322;

    public static int onetap_large50 = 2131362323;

    public static int onetap_large50_spacer = 2131362324;

    public static int onetap_large52 = 2131362325;

    public static int onetap_large52_spacer = 2131362326;

    public static int onetap_large54 = 2131362327;

    public static int onetap_large54_spacer = 2131362328;

    public static int onetap_large56 = 2131362329;

    public static int onetap_large56_spacer = 2131362330;

    public static int onetap_medium40 = 2131362331;

    public static int onetap_medium40_spacer = 2131362332;

    public static int onetap_medium42 = 2131362333;

    public static int onetap_medium42_spacer = 2131362334;

    public static int onetap_medium44 = 2131362335;

    public static int onetap_medium44_spacer = 2131362336;

    public static int onetap_medium46 = 2131362337;

    public static int onetap_medium46_spacer = 2131362338;

    public static int onetap_no_fast_auth = 2131362339;

    public static int onetap_no_fast_auth_button_title = 2131362340;

    public static int onetap_no_fast_auth_spacer = 2131362341;

    public static int onetap_no_fast_auth_title_spacer = 2131362342;

    public static int onetap_primary_no_rounding = 2131362343;

    public static int onetap_primary_no_rounding_spacer = 2131362344;

    public static int onetap_primary_round = 2131362345;

    public static int onetap_primary_round_spacer = 2131362346;

    public static int onetap_primary_rounded = 2131362347;

    public static int onetap_primary_rounded_spacer = 2131362348;

    public static int onetap_scenario_calculate = 2131362349;

    public static int onetap_scenario_calculate_spacer = 2131362350;

    public static int onetap_scenario_get = 2131362351;

    public static int onetap_scenario_get_spacer = 2131362352;

    public static int onetap_scenario_open = 2131362353;

    public static int onetap_scenario_open_spacer = 2131362354;

    public static int onetap_scenario_order = 2131362355;

    public static int onetap_scenario_order_spacer = 2131362356;

    public static int onetap_scenario_participate = 2131362357;

    public static int onetap_scenario_participate_spacer = 2131362358;

    public static int onetap_scenario_place_order = 2131362359;

    public static int onetap_scenario_place_order_spacer = 2131362360;

    public static int onetap_scenario_send_request = 2131362361;

    public static int onetap_scenario_send_request_spacer = 2131362362;

    public static int onetap_scenario_sign_up = 2131362363;

    public static int onetap_scenario_sign_up_spacer = 2131362364;

    public static int onetap_scenarios_spacer_bottom = 2131362365;

    public static int onetap_scenarios_title = 2131362366;

    public static int onetap_secondary_no_rounding = 2131362367;

    public static int onetap_secondary_no_rounding_spacer = 2131362368;

    public static int onetap_secondary_round = 2131362369;

    public static int onetap_secondary_round_spacer = 2131362370;

    public static int onetap_secondary_rounded = 2131362371;

    public static int onetap_secondary_rounded_spacer = 2131362372;

    public static int onetap_secondary_title = 2131362373;

    public static int onetap_secondary_title_spacer = 2131362374;

    public static int onetap_short_200 = 2131362375;

    public static int onetap_short_200_spacer = 2131362376;

    public static int onetap_short_240 = 2131362377;

    public static int onetap_short_240_spacer = 2131362378;

    public static int onetap_short_280 = 2131362379;

    public static int onetap_short_280_spacer = 2131362380;

    public static int onetap_short_button_title = 2131362381;

    public static int onetap_short_button_title_spacer = 2131362382;

    public static int onetap_small = 2131362383;

    public static int onetap_small32 = 2131362384;

    public static int onetap_small32_spacer = 2131362385;

    public static int onetap_small34 = 2131362386;

    public static int onetap_small34_spacer = 2131362387;

    public static int onetap_small36 = 2131362388;

    public static int onetap_small36_spacer = 2131362389;

    public static int onetap_small38 = 2131362390;

    public static int onetap_small38_spacer = 2131362391;

    public static int onetap_small_button_title = 2131362392;

    public static int onetap_small_button_title_spacer = 2131362393;

    public static int onetap_small_spacer = 2131362394;

    public static int onetap_title_sizes = 2131362395;

    public static int onetap_title_sizes_spacer = 2131362396;

    public static int primary_title = 2131362418;

    public static int primary_title_spacer = 2131362419;

    public static int show_sheet_button = 2131362477;

    public static int show_sheet_without_fast_auth_button = 2131362478;

    public static int vkid_bottom_sheet = 2131362578;

    public static int vkid_bottom_sheet_without_fast_auth = 2131362579;

    private id() {
    }
  }

  public static final class layout {
    public static int vkid_activity_group_subscription = 2131558556;

    public static int vkid_activity_multibranding = 2131558557;

    public static int vkid_activity_one_tap = 2131558558;

    public static int vkid_activity_onetap_bottom_sheet = 2131558559;

    private layout() {
    }
  }

  public static final class style {
    public static int vkid_onetapSampleTitleStyle = 2131952106;

    private style() {
    }
  }
}
