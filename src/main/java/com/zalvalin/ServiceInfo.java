/*
 * Shows a web page in a WebView for the service chosen by the "channel" intent extra, with the
 * "channelName" extra as the title. A WebViewClient keeps followed links inside the WebView. It
 * flips a ViewSwitcher to a progress page while each page loads. The back key and the title button
 * both step through the WebView history first, then open PersonService and close this screen.
 */
package com.zalvalin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

/***
 * 便民服务信息显示
 */
public class ServiceInfo extends Activity implements View.OnClickListener
{

	private WebView webview;

	private ViewSwitcher viewswitcher_services;

	private LinearLayout title_left_btn;
	private TextView title_content;
	
	/**
	 * Read from the intent in onCreate before initController copies it into the title bar.
	 */
	String channelName;

	@SuppressLint(
	{ "InflateParams", "SetJavaScriptEnabled" })
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serviceinfo);
		
		viewswitcher_services = (ViewSwitcher) findViewById(R.id.viewswitcher_services);
		// Appended after the layout's child, so showNext in onPageStarted shows it and
		// showPrevious in onPageFinished hides it.
		viewswitcher_services.addView(LayoutInflater.from(this).inflate(R.layout.layout_progress_page,null));

		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// The intent must carry extras with a "channel" string; otherwise getExtras() returns null
		// or equals throws, ending in a NullPointerException.
		Bundle bundle = getIntent().getExtras();
		String channel = bundle.getString("channel");
		channelName=bundle.getString("channelName");
		
		// Each listed channel maps to one fixed page; any other channel leaves URL null.
		String URL = null;
		if (channel.equals("weather"))
		{
			URL = "http://weather.news.sina.com.cn/";
		} else if (channel.equals("cycling"))
		{
			URL = "http://www.jxggzxc.com/";
		} 
		else if(channel.equals("96345"))
		{
			URL = "http://www.jx96345.cn/";
		}
		else if (channel.equals("bus"))
		{
			URL = "http://203.0.113.254/SmartTraffic/WebSit/page/publicTraffic/wisdom/road_search.jsp";
		} else if (channel.equals("huoche"))
		{
			URL = "http://www.12306.cn/mormhweb/";
		} else if (channel.equals("plane"))
		{
			URL = "http://12580.10086.cn/flight/";
		} 
		else if(channel.equals("gupiao"))
		{
			URL = "http://stock.eastmoney.com/";
		}
		else if(channel.equals("huilv"))
		{
			URL = "http://quote.eastmoney.com/center/forex.html#_6";
		}
		else if(channel.equals("caipiao"))
		{
			URL = "http://wap.zhcw.com/";
		}
		else if(channel.equals("english"))
		{
			URL = "http://wap.iciba.com/";
		}

		// Must run after channelName is read, since it puts that value in the title.
		initController();
     	webview.loadUrl(URL);
     	webview.setWebViewClient(new HelloWebViewClient());
	}

	public void initController()
	{
		title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
		title_left_btn.setVisibility(View.VISIBLE);
		title_left_btn.setOnClickListener(this);
		
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(channelName);
	}

	/**
	 * Back steps through the WebView history first; when there is none, it opens PersonService and
	 * closes this screen. Every other key is left to the system.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack())
		{
			webview.goBack();
			return true;

		} else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
		   Intent i = new Intent(ServiceInfo.this, PersonService.class);
          startActivity(i);
          finish();
		}

		return false;
	}
	/**
	 * Returning true after loading the URL keeps every followed link in this WebView rather than
	 * passing it to another app.
	 */
	private class HelloWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return true;
	    }
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon)
	    {
	    	viewswitcher_services.showNext();
	    	super.onPageStarted(view, url, favicon);
	    }
	    @Override
	    public void onPageFinished(WebView view, String url)
	    {
	   		viewswitcher_services.showPrevious();
	    	super.onPageFinished(view, url);
	    }
	}
	@Override
	public void onClick(View v)
	{
		// Mirrors the back key: step back in the WebView history if possible, otherwise open
		// PersonService and close.
		if (v.getId() == R.id.title_left_btn)
		{
			if (webview.canGoBack())
			{
				webview.goBack();
			} else
			{
				Intent i = new Intent(ServiceInfo.this,
						PersonService.class);
				startActivity(i);
				finish();
			}
		}

	}

}
