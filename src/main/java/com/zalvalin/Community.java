/*
 * Shows a community web page in a WebView under a title bar with two tabs and a sliding menu. The
 * two page addresses are read from the "URLMANAGE" preferences in initController, with built-in
 * defaults when a key is missing. Tapping a tab slides a highlight label under it with MoveBg and
 * loads that tab's address. Links open inside the same WebView, and the back key walks the page
 * history before leaving the screen. The left button returns to Main, and the menu button toggles
 * the drawer built by DrawerViewSecond.
 */
package com.zalvalin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.almetia.core.slidingmenu.SlidingMenu;
import com.zalvalin.utils.MoveBg;
import com.zalvalin.utils.StartChkVer;
import com.zalvalin.widget.DrawerViewSecond;

public class Community extends Activity implements View.OnClickListener {
	private WebView webview;
	protected SlidingMenu side_drawer;
	private LinearLayout title_left_btn, title_left_menu;
	private TextView title_content;
	private ViewSwitcher viewswitcher_community;
	TextView c_title_bar_one;
	TextView c_title_bar_two;
	RelativeLayout layout;
	TextView tv_front;
	/**
	 * Width of the c_layout view. It is measured again on every tab click and used as the span of
	 * one tab when placing the highlight.
	 */
	int avg_width = 0;
	int count = 0;

	/**
	 * These stay empty until initController fills them from the preferences during onCreate.
	 */
	String luntanURL = "";
	String jiujiuURL = "";

	// 初始化菜单
	protected void initSlidingMenu() {
		// The drawer must exist before onClick toggles it, so onCreate calls this before
		// initController wires the buttons.
		side_drawer = (new DrawerViewSecond(this)).initSlidingMenu();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community);
		initSlidingMenu();
		initController();
	}

	private void initController() {
		
		// 读取配置
		SharedPreferences sp = getSharedPreferences("URLMANAGE",Context.MODE_PRIVATE);
		luntanURL = sp.getString("luntanURL", "http://m.news-site.example");
		jiujiuURL = sp.getString("jiujiuURL", "http://www.community-forum.example/forum.php");
		// 在这里添加转菊花
		viewswitcher_community = (ViewSwitcher) findViewById(R.id.viewswitcher_community);
		// The progress page becomes the switcher's second child. showNext shows it, and
		// showPrevious at the end of this method returns to the content.
		viewswitcher_community.addView(LayoutInflater.from(this).inflate(R.layout.layout_progress_page, null));
		// 进来显示菊花
		viewswitcher_community.showNext();

		// 动滑块
		layout = (RelativeLayout) findViewById(R.id.c_layout_title_bar);
		// This label is the sliding highlight. It is created in code, added to the title bar, and
		// stays GONE until the first tab click makes it visible.
		tv_front = new TextView(this);
		c_title_bar_one = (TextView) findViewById(R.id.c_title_bar_one);
		c_title_bar_two = (TextView) findViewById(R.id.c_title_bar_two);
		// 添加监听
		c_title_bar_one.setOnClickListener(onClickListener);
		c_title_bar_two.setOnClickListener(onClickListener);
		// 设置动滑块样式
		tv_front.setBackgroundResource(R.drawable.slidebar);
		tv_front.setTextColor(Color.WHITE);
		tv_front.setTextSize(20);
		tv_front.setGravity(Gravity.CENTER);
		tv_front.setVisibility(View.GONE);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, so the label is centred vertically in the bar.
		param.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		layout.addView(tv_front, param);

		// slidingMenu
		title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
		title_left_btn.setVisibility(View.VISIBLE);
		title_left_btn.setOnClickListener(this);
		title_left_menu = (LinearLayout) findViewById(R.id.title_left_menu);
		title_left_menu.setVisibility(View.VISIBLE);
		title_left_menu.setOnClickListener(this);

		// title_content textview
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("互动社区");
		// 加载webview
		webview = (WebView) findViewById(R.id.community_webview);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		// The first tab's page loads at start. The client set on the next line keeps any links the
		// user follows inside this WebView.
		webview.loadUrl(luntanURL);
		webview.setWebViewClient(new HelloWebViewClient());
		// 隐藏菊花
		viewswitcher_community.showPrevious();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		// Left edge the highlight was last moved to, used as the start of the next animation. It
		// starts at 0 and becomes 0 after tab one or avg_width after tab two.
		int startX;

		@Override
		public void onClick(View v) {

			View layout_x = findViewById(R.id.c_layout);
			// Read at click time, after layout, so the width reflects the real size on screen.
			avg_width = layout_x.getWidth();

			switch (v.getId()) {
			case R.id.c_title_bar_one: // 论坛
				int txt_width = findViewById(R.id.c_title_bar_one).getWidth();
				// This centres the label over the first tab. For example, avg_width 360 and a text
				// width of 100 give (360 - 100) / 2 = 130.
				int endX = (avg_width - txt_width) / 2;
				tv_front.setVisibility(View.VISIBLE);
				MoveBg.moveFrontBg(tv_front, startX, endX, 0, 0);
				startX = 0;
				tv_front.setText(R.string.str_community_bar1);
				webview.loadUrl(luntanURL);
				webview.setWebViewClient(new HelloWebViewClient());
				break;
			case R.id.c_title_bar_two: // 久久
				int txt_width2 = findViewById(R.id.c_title_bar_two).getWidth();
				// The second tab starts one avg_width further right. With the same numbers, 360 +
				// 130 = 490.
				int endX2 = avg_width + (avg_width - txt_width2) / 2;
				tv_front.setVisibility(View.VISIBLE);
				MoveBg.moveFrontBg(tv_front, startX, endX2, 0, 0);
				startX = avg_width;
				tv_front.setText(R.string.str_community_bar2);
				webview.loadUrl(jiujiuURL);
				webview.setWebViewClient(new HelloWebViewClient());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onRestart() {
		// The version check runs whenever the screen returns from being stopped, before
		// super.onRestart.
		new StartChkVer().starChkVer(this, 1);
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation in this WebView instead of
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}
	}

	// 点击手机back键响应事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView's page history first. Otherwise the key goes to super.onKeyDown,
		// so back leaves the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Main is started and this activity finished, so this screen does not stay behind it in
		// the back stack.
		if (v.getId() == R.id.title_left_btn) {
			Intent i = new Intent(this, Main.class);
			startActivity(i);
			this.finish();
		} else if (v.getId() == R.id.title_left_menu) {
			// One button both opens and closes the drawer, depending on whether the menu is
			// showing.
			if (side_drawer.isMenuShowing()) {
				side_drawer.showContent();
			} else {
				side_drawer.showMenu();
			}
		}
	}
}
