/*
 * Shows a fixed web page in a WebView under a title bar, with a progress layout displayed until
 * the page finishes loading. initController adds the progress layout to the ViewSwitcher, switches
 * to it, then loads the page. HelloWebViewClient keeps followed links inside the WebView and
 * switches back to child 0 when a page finishes. The back key and the left title button step back
 * through the WebView history, and only when none is left do they return to Main and finish.
 */
package com.zalvalin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class NewsSubject extends Activity implements View.OnClickListener {

	private LinearLayout title_left_btn;
	private TextView title_content;
	private WebView webview;
	
	private ViewSwitcher viewswitcher_subject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.newssubject);
		initController();
	}

	private void initController() {
		viewswitcher_subject = (ViewSwitcher) findViewById(R.id.viewswitcher_subject);        		
		// The progress layout is added as the last child, and showNext switches to it.
		// onPageFinished switches back to the page.
		viewswitcher_subject.addView(LayoutInflater.from(NewsSubject.this).inflate(R.layout.layout_progress_page, null));
		viewswitcher_subject.showNext();
		
		title_left_btn = (LinearLayout) this.findViewById(R.id.title_left_btn);
		title_left_btn.setVisibility(View.VISIBLE);
		title_left_btn.setOnClickListener(this);

		title_content = (TextView) this.findViewById(R.id.title_content);
		title_content.setText("新闻专题");

		webview = (WebView) findViewById(R.id.sub_webview);

		WebSettings webSettings = webview.getSettings();

		webSettings.setJavaScriptEnabled(true);

		webview.loadUrl("http://www.news.example/news/original/zt.htm");

		webview.setWebViewClient(new HelloWebViewClient());

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_btn) {
			// Same order as the back key: history first, then leaving for Main.
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				Intent i = new Intent(this, Main.class);
				startActivity(i);
				finish();
			}
		} 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only when the key was used to go back in history; after leaving for Main,
		// and for every other key, it returns false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, Main.class);
			startActivity(i);
			finish();
		}
		return false;
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading each URL in this WebView and returning true keeps navigation inside the
			// activity, so canGoBack reflects the links the user followed.
			view.loadUrl(url);
			
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Child 0 is the layout's first child, not the progress view that was added last, so
			// this reveals the page.
			viewswitcher_subject.setDisplayedChild(0);
			super.onPageFinished(view, url);
		}
	}

}
