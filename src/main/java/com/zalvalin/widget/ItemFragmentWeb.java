/*
 * Shows a web page inside a fragment and overlays a progress page while each page loads.
 * onCreateView picks the start URL from the "arg" argument and inflates the layout. It then adds a
 * progress page to the ViewSwitcher, enables JavaScript and starts loading. The inner client keeps
 * every navigation in the same WebView and flips the switcher between the page and the progress
 * view.
 */
package com.zalvalin.widget;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewSwitcher;

import com.zalvalin.R;

public class ItemFragmentWeb extends Fragment {
	View contextView;
	public WebView webview;
	String urls;
	private ViewSwitcher viewSwitcher;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.web_other, container, false);
		// Needs arguments holding a non-null "arg" string; a title matching neither branch leaves
		// urls null when loadUrl is called.
		String title = this.getArguments().getString("arg");
		if (title.equals("嘉兴汽车")) {
			urls = "http://autocar.news.example/wap";
		} else if (title.equals("嘉兴房产")) {
			urls = "http://home.news.example/wap/";
		}

		viewSwitcher = (ViewSwitcher) contextView
				.findViewById(R.id.viewswitcher_webother);
		// The progress page becomes the switcher's second child, which the page callbacks below
		// show and hide.
		viewSwitcher.addView(inflater.inflate(R.layout.layout_progress_page,
				null));
		webview = (WebView) contextView.findViewById(R.id.webother_webview);
		webview.getSettings().setJavaScriptEnabled(true);// 设置webview支持javascript脚本
		webview.loadUrl(urls);
		webview.setWebViewClient(new HelloWebViewClient());
		return contextView;
	}

	/**
	 * Child 0 is the layout's own content and child 1 is the progress page added in onCreateView,
	 * so started and finished events toggle between them.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);// 使用当前webview处理跳转
			return true;// true表示此事件在此处被处理，不需要再广播
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			viewSwitcher.setDisplayedChild(1);// 切换到第二个页面中
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			viewSwitcher.setDisplayedChild(0);// 切回到第一页面中
			super.onPageFinished(view, url);
		}
	}
}
