/*
 * Shows a web page in a WebView with JavaScript enabled, under a title bar with back and menu
 * buttons and a sliding menu. The address comes from the URLMANAGE preferences under cityURL, or a
 * fixed default when none is stored. A progress page is swapped in when each page starts loading
 * and swapped out when it finishes. Back, from the title button or the key, steps through web
 * history, then opens Main and finishes.
 */
package com.zalvalin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.almetia.core.slidingmenu.SlidingMenu;
import com.zalvalin.utils.StartChkVer;
import com.zalvalin.widget.DrawerViewSecond;

public class CityPhoto extends Activity implements OnClickListener {
	private WebView webview;
	private TextView title_content;
	
	private LinearLayout title_left_btn,title_left_menu;
	private ViewSwitcher viewswitcher_cityphoto;
	
	protected SlidingMenu side_drawer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cityphoto);
		initSlidingMenu();
		initController();
	}
	
	protected void initSlidingMenu() {
		side_drawer = new DrawerViewSecond(this).initSlidingMenu(); 
	}
	
	private void initController() {
		viewswitcher_cityphoto=(ViewSwitcher)findViewById(R.id.viewswitcher_cityphoto);
		// Added as the second child but not shown yet. The page callbacks flip between it and the
		// web content.
		viewswitcher_cityphoto.addView(LayoutInflater.from(CityPhoto.this).inflate(R.layout.layout_progress_page, null));    //加载载入动画layout
		
		title_left_btn=(LinearLayout)findViewById(R.id.title_left_btn);
		title_left_btn.setVisibility(View.VISIBLE);
		title_left_btn.setOnClickListener(this);
		
		title_left_menu=(LinearLayout)findViewById(R.id.title_left_menu);
		title_left_menu.setVisibility(View.VISIBLE);
		title_left_menu.setOnClickListener(this);
		
		title_content=(TextView)findViewById(R.id.title_content);
		title_content.setText("城市新图");
		
		webview=(WebView)findViewById(R.id.cp_webview);
		
		SharedPreferences prefs=getSharedPreferences("URLMANAGE",MODE_PRIVATE);
		// The built-in default is used only when no cityURL is stored.
		String url=prefs.getString("cityURL","http://gallery.example/app/index.aspx");
		
        webview.getSettings().setJavaScriptEnabled(true);  //设置支持JavaScript脚本
		webview.loadUrl(url);
		// Every link then loads inside this WebView, and each load drives the progress swap.
		webview.setWebViewClient(new HelloWebViewClient());
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		@Override  
		public void onPageStarted(WebView view, String url, Bitmap favicon) {  
			// Each page start shows the progress page and each finish shows the content again, so
			// the two calls must stay paired.
			viewswitcher_cityphoto.showNext();
			super.onPageStarted(view, url, favicon);
		}  
		@Override  
		public void onPageFinished(WebView view, String url) { //网页加载完成之后  
			viewswitcher_cityphoto.showPrevious();
			super.onPageFinished(view, url);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.title_left_btn){
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				Intent i = new Intent(this, Main.class);
				startActivity(i);
				finish();
			}
		} else if (v.getId() == R.id.title_left_menu) {
			// The menu button toggles the drawer between the menu and the content.
			if (side_drawer.isMenuShowing()) {
				side_drawer.showContent();
			} else {
				side_drawer.showMenu();
			}
		}
	}
	
	@Override
	protected void onRestart() {
		// Runs StartChkVer's check with argument 1 each time the activity comes back from being
		// stopped.
		new StartChkVer().starChkVer(this, 1);
		super.onRestart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back steps through web history while there is any. Otherwise back opens Main and
		// finishes; every other key is left to the system.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(CityPhoto.this, Main.class);
			startActivity(i);
			finish();
			handled = false;
		}
		return handled;
	}
}
