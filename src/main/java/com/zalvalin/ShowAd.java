/*
 * Shows the page named by the "adurl" intent extra in a WebView scaled to the screen width. A
 * ViewSwitcher progress page is shown while each page loads. The back key steps through the
 * WebView history and then finishes with RESULT_OK. The title button finishes with RESULT_OK at
 * once.
 */
package com.zalvalin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class ShowAd extends Activity implements View.OnClickListener
{
	private ViewSwitcher viewswitcher_showad;
	private WebView webview;

	private LinearLayout title_left_btn;
	private TextView title_content;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showad);
		initController();
	}

	@SuppressLint(
	{ "InflateParams", "SetJavaScriptEnabled" })
	public void initController()
	{
		// The intent must carry extras; with none, getExtras() returns null and this line throws.
		String url = this.getIntent().getExtras().getString("adurl");

		title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("返回");

		viewswitcher_showad = (ViewSwitcher) findViewById(R.id.viewswitcher_showad);
		viewswitcher_showad.addView(LayoutInflater.from(this).inflate(
				R.layout.layout_progress_page, null));

		webview = (WebView) findViewById(R.id.cp_showad);

		webview.getSettings().setJavaScriptEnabled(true);
		// Wide viewport plus overview mode lays the page out at its own width and zooms out so it
		// fits the screen.
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.loadUrl(url);
		webview.setWebViewClient(new HelloWebViewClient());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Back walks the WebView history first; otherwise back closes this screen with RESULT_OK.
		// Every other key is left to the system.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack())
		{
			webview.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResult(RESULT_OK);
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_left_btn:
			// Unlike the back key, the title button skips the WebView history and closes at once.
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Keeps followed links in this WebView and shows the appended progress page from page start
	 * until page finish.
	 */
	private class HelloWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			viewswitcher_showad.showNext();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			viewswitcher_showad.showPrevious();
			super.onPageFinished(view, url);
		}
	}

}
