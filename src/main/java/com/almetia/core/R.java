package com.almetia.core;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class attr {
		public static final int backgroundColor=0x7f010016;
		public static final int behindOffset=0x7f01001e;
		public static final int behindScrollScale=0x7f010020;
		public static final int behindWidth=0x7f01001f;
		public static final int fadeDegree=0x7f010026;
		public static final int fadeEnabled=0x7f010025;
		public static final int isGoneWithoutAd=0x7f01001a;
		public static final int keywords=0x7f010018;
		public static final int mode=0x7f01001b;
		public static final int refreshInterval=0x7f010019;
		public static final int selectorDrawable=0x7f010028;
		public static final int selectorEnabled=0x7f010027;
		public static final int shadowDrawable=0x7f010023;
		public static final int shadowWidth=0x7f010024;
		public static final int testing=0x7f010015;
		public static final int textColor=0x7f010017;
		public static final int touchModeAbove=0x7f010021;
		public static final int touchModeBehind=0x7f010022;
		public static final int viewAbove=0x7f01001c;
		public static final int viewBehind=0x7f01001d;
	}
	public static final class color {
		public static final int background=0x7f0b0000;
		public static final int control_back=0x7f0b0001;
		public static final int tab_core_bg=0x7f0b0002;
	}
	public static final class drawable {
		public static final int back=0x7f020013;
		public static final int contanct=0x7f0200a5;
		public static final int del=0x7f0200c1;
		public static final int eject=0x7f0200d1;
		public static final int ic_back_from_media_chooser_header_bar=0x7f0200ee;
		public static final int ic_camera_purple=0x7f0200ef;
		public static final int ic_camera_white=0x7f0200f0;
		public static final int ic_check_selected=0x7f0200f1;
		public static final int ic_check_unselected=0x7f0200f2;
		public static final int ic_launcher=0x7f020106;
		public static final int ic_selection_done_media_chooser=0x7f020111;
		public static final int ic_video_purple=0x7f020113;
		public static final int ic_video_white=0x7f020114;
		public static final int icon=0x7f020115;
		public static final int loading=0x7f020144;
		public static final int pause=0x7f02018b;
		public static final int play=0x7f020191;
		public static final int selector_camera_button=0x7f0201a6;
		public static final int selector_check=0x7f0201a7;
		public static final int selector_video_button=0x7f0201aa;
		public static final int sound_line=0x7f02021f;
		public static final int sound_line1=0x7f020220;
		public static final int sounddisable=0x7f020221;
		public static final int soundenable=0x7f020222;
		public static final int stepbackward=0x7f02022a;
		public static final int stepforward=0x7f02022b;
		public static final int transprent_drawable=0x7f020276;
	}
	public static final class id {
		public static final int about=0x7f0a0091;
		public static final int back=0x7f0a0006;
		public static final int backArrowImageViewFromMediaChooserHeaderView=0x7f0a0252;
		public static final int button1=0x7f0a002e;
		public static final int button2=0x7f0a0085;
		public static final int button3=0x7f0a0086;
		public static final int button4=0x7f0a0087;
		public static final int button5=0x7f0a0088;
		public static final int cameraImageViewFromMediaChooserHeaderBar=0x7f0a0255;
		public static final int cancel=0x7f0a001d;
		public static final int checkTextViewFromMediaChooserGridItemRowView=0x7f0a024f;
		public static final int doneImageViewFromMediaChooserHeaderView=0x7f0a0254;
		public static final int duration=0x7f0a0084;
		public static final int fullscreen=0x7f0a0013;
		public static final int gridViewFromMediaChooser=0x7f0a0250;
		public static final int has_played=0x7f0a0082;
		public static final int imageViewFromMediaChooserBucketRowView=0x7f0a024c;
		public static final int imageViewFromMediaChooserGridItemRowView=0x7f0a024e;
		public static final int left=0x7f0a0011;
		public static final int list=0x7f0a008c;
		public static final int margin=0x7f0a0014;
		public static final int meadiaChooserHeaderBar=0x7f0a0028;
		public static final int nameTextViewFromMediaChooserBucketRowView=0x7f0a024d;
		public static final int postToActionBarFromMediaChooser=0x7f0a0251;
		public static final int realTabcontent=0x7f0a0029;
		public static final int right=0x7f0a0012;
		public static final int seekbar=0x7f0a0083;
		public static final int selected_view=0x7f0a0003;
		public static final int slidingmenumain=0x7f0a021f;
		public static final int text=0x7f0a011e;
		public static final int titleTextViewFromMediaChooserHeaderBar=0x7f0a0253;
		public static final int vv=0x7f0a016f;
	}
	public static final class layout {
		public static final int about=0x7f030000;
		public static final int activity_home_media_chooser=0x7f030004;
		public static final int controler=0x7f030016;
		public static final int dialog=0x7f030019;
		public static final int extral=0x7f03001b;
		public static final int list=0x7f030035;
		public static final int main_video=0x7f03003e;
		public static final int slidingmenumain=0x7f030070;
		public static final int view_grid_bucket_item_media_chooser=0x7f03007e;
		public static final int view_grid_item_media_chooser=0x7f03007f;
		public static final int view_grid_layout_media_chooser=0x7f030080;
		public static final int view_header_bar_media_chooser=0x7f030081;
		public static final int view_loading_media_chooser=0x7f030082;
	}
	public static final class string {
		public static final int file=0x7f080015;
		public static final int file_size_exeeded=0x7f080011;
		public static final int files=0x7f080016;
		public static final int image=0x7f080009;
		public static final int images_tab=0x7f08000b;
		public static final int max_limit_file=0x7f08000e;
		public static final int max_limit_reach_error=0x7f08000d;
		public static final int mb=0x7f080013;
		public static final int no_media_file_available=0x7f080017;
		public static final int path=0x7f080018;
		public static final int plaese_select_file=0x7f080014;
		public static final int please_wait_text=0x7f08000f;
		public static final int refreshing=0x7f080010;
		public static final int selected_file_size=0x7f080012;
		public static final int video=0x7f08000a;
		public static final int videos_tab=0x7f08000c;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f090000;
		public static final int AppTheme=0x7f090001;
	}
	public static final class styleable {
		public static final int[] SlidingMenu=new int[]{0x7f01001b,0x7f01001c,0x7f01001d,0x7f01001e,0x7f01001f,0x7f010020,0x7f010021,0x7f010022,0x7f010023,0x7f010024,0x7f010025,0x7f010026,0x7f010027,0x7f010028};
		public static final int SlidingMenu_behindOffset=3;
		public static final int SlidingMenu_behindScrollScale=5;
		public static final int SlidingMenu_behindWidth=4;
		public static final int SlidingMenu_fadeDegree=11;
		public static final int SlidingMenu_fadeEnabled=10;
		public static final int SlidingMenu_mode=0;
		public static final int SlidingMenu_selectorDrawable=13;
		public static final int SlidingMenu_selectorEnabled=12;
		public static final int SlidingMenu_shadowDrawable=8;
		public static final int SlidingMenu_shadowWidth=9;
		public static final int SlidingMenu_touchModeAbove=6;
		public static final int SlidingMenu_touchModeBehind=7;
		public static final int SlidingMenu_viewAbove=1;
		public static final int SlidingMenu_viewBehind=2;
		public static final int[] com_admob_android_ads_AdView=new int[]{0x7f010015,0x7f010016,0x7f010017,0x7f010018,0x7f010019,0x7f01001a};
		public static final int com_admob_android_ads_AdView_backgroundColor=1;
		public static final int com_admob_android_ads_AdView_isGoneWithoutAd=5;
		public static final int com_admob_android_ads_AdView_keywords=3;
		public static final int com_admob_android_ads_AdView_refreshInterval=4;
		public static final int com_admob_android_ads_AdView_testing=0;
		public static final int com_admob_android_ads_AdView_textColor=2;
	}
}
