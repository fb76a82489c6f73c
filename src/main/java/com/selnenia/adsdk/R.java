package com.selnenia.adsdk;

final public class R {
	public static final class drawable {
		public static final int com_selnenia_adsdk_app_default_icon = 2130837569;
		public static final int com_selnenia_adsdk_app_entrance_bg = 2130837570;
		public static final int com_selnenia_adsdk_app_entrance_chest = 2130837571;
		public static final int com_selnenia_adsdk_app_entrance_tips = 2130837572;
		public static final int com_selnenia_adsdk_close = 2130837573;
		public static final int com_selnenia_adsdk_erro_1 = 2130837574;
		public static final int com_selnenia_adsdk_new_download = 2130837575;
		public static final int com_selnenia_adsdk_new_install = 2130837576;
		public static final int com_selnenia_adsdk_new_pause = 2130837577;
		public static final int com_selnenia_adsdk_new_pull = 2130837578;
		public static final int com_selnenia_adsdk_new_resume = 2130837579;
		public static final int com_selnenia_adsdk_new_round_press = 2130837580;
		public static final int com_selnenia_adsdk_new_star = 2130837581;
		public static final int com_selnenia_adsdk_new_star_empty = 2130837582;
		public static final int com_selnenia_adsdk_new_tag = 2130837583;
		public static final int com_selnenia_adsdk_new_topbar_bg = 2130837584;
		public static final int com_selnenia_adsdk_new_topbar_icon = 2130837585;
		public static final int com_selnenia_adsdk_new_waiting = 2130837586;
		public static final int com_selnenia_adsdk_search_change = 2130837587;
		public static final int com_selnenia_adsdk_search_change_btn_up = 2130837588;
		public static final int com_selnenia_adsdk_star_empty = 2130837589;
		public static final int com_selnenia_adsdk_star_full = 2130837590;
		public static final int com_selnenia_adsdk_star_half = 2130837591;
	}

	public static final class layout {
		public static final int com_selnenia_adsdk_app_entrance_view = 2130903056;
		public static final int com_selnenia_adsdk_featured_fragment_layout = 2130903057;
		public static final int com_selnenia_adsdk_featured_listview_item_layout = 2130903058;
		public static final int com_selnenia_adsdk_network_invalid_layout = 2130903059;
		public static final int com_selnenia_adsdk_picture_ad_layout = 2130903060;
		public static final int com_selnenia_adsdk_progress_layout = 2130903061;
	}

	public static final class id {
		public static final int adsdk_root_container = 2131230758;
		public static final int com_selnenia_adsdk_head = 2131230759;
		public static final int com_selnenia_adsdk_listView1 = 2131230763;
		public static final int com_selnenia_adsdk_textView = 2131230762;
		public static final int com_selnenia_adsdk_imageView2 = 2131230761;
		public static final int com_selnenia_adsdk_pull = 2131230760;
		public static final  int com_selnenia_adsdk_change_btn_name = 2131230777;
		public static final  int com_selnenia_adsdk_refresh_text = 2131230776;
		public static final  int com_selnenia_adsdk_network_text = 2131230775;
		public static final  int com_selnenia_adsdk_network_invaild = 2131230774;
		public static final  int com_selnenia_adsdk_loadingAnim = 2131230781;
		public static final  int com_selnenia_adsdk_installed_progress = 2131230780;
		public static final  int pictrue_ad_content = 2131230778;
		public static final  int pictrue_ad_close = 2131230779;
		public static final  int com_selnenia_adsdk_update_total_value = 2131230757;
		public static final  int com_selnenia_adsdk_update_total_bg = 2131230756;
		public static final  int app_relative_layout = 2131230753;
		public static final  int com_selnenia_adsdk_app_r = 2131230754;
		public static final  int com_selnenia_adsdk_app_entrance_chest_view = 2131230755;
		public static final  int com_selnenia_adsdk_download_status = 2131230772;
		public static final  int com_selnenia_adsdk_roundProgressBar = 2131230771;
		public static final  int com_selnenia_adsdk_app_details = 2131230770;
		public static final  int com_selnenia_adsdk_app_size = 2131230769;
		public static final  int com_selnenia_adsdk_percentText = 2131230773;
		public static final  int com_selnenia_adsdk_ratingBar = 2131230768;
		public static final  int com_selnenia_adsdk_app_name = 2131230767;
		public static final  int com_selnenia_adsdk_roundProgressBarLayout = 2131230766;
		public static final  int com_selnenia_adsdk_loading_image = 2131230764;
		public static final  int com_selnenia_adsdk_icon = 2131230765;
	}
}
