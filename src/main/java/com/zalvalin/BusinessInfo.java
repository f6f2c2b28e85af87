/*
 * Shows the page whose address arrives in the launching intent's url extra, in a WebView with
 * JavaScript enabled. A progress layout covers the WebView until the first page finishes loading.
 * Links open in the same WebView. Both the title back button and the back key step back through
 * web history, then open Active and finish.
 */
package com.zalvalin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class BusinessInfo extends Activity implements OnClickListener{
	private TextView title_content;
	private ImageView title_left_img;
	private LinearLayout title_left_btn;
	String channelName;
	private ViewSwitcher viewswitcher_business;
	private WebView webview_business;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businessinfo);
		viewswitcher_business=(ViewSwitcher)findViewById(R.id.viewswitcher_business);
		// The progress layout is added as the second child and shown at once; onPageFinished
		// switches back to child 0.
		viewswitcher_business.addView(LayoutInflater.from(BusinessInfo.this).inflate(R.layout.layout_progress_page, null));    //加载载入动画layout
		viewswitcher_business.showNext();
		webview_business=(WebView)findViewById(R.id.webview_business);
		final WebSettings webSetting=webview_business.getSettings();
        webSetting.setJavaScriptEnabled(true);  
	
		Bundle bundle=this.getIntent().getExtras();
		// The launching intent must carry extras, because getExtras returns null without them. The
		// url is loaded after the title bar is set up.
		String URL=bundle.getString("url");
		initController();  
		webview_business.loadUrl(URL);
		// Set after loadUrl. It handles onPageFinished for this load and every later link.
		webview_business.setWebViewClient(new HelloWebViewClient());
	}
	
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL and returning true keeps every link inside this WebView.
			view.loadUrl(url);
			return true;
		}
		@Override  
		public void onPageFinished(WebView view, String url) { 
			// Child 0 is the content, so this hides the progress page. Later navigations do not
			// show it again.
			viewswitcher_business.setDisplayedChild(0); 
			super.onPageFinished(view, url);
		}
	}
    
	private void initController() {
		title_left_img=(ImageView)findViewById(R.id.title_left_img);
		title_left_img.setBackgroundResource(R.drawable.btn_back);
		title_left_btn=(LinearLayout)findViewById(R.id.title_left_btn);
		title_left_btn.setVisibility(View.VISIBLE);
		title_left_btn.setOnClickListener(BusinessInfo.this);
		title_content=(TextView)findViewById(R.id.title_content);
		title_content.setText("掌上嘉兴");
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back steps through web history while there is any. Otherwise back opens Active and
        // finishes; every other key is left to the system.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview_business.canGoBack()){
        	webview_business.goBack();
            handled = true;
        }else if (keyCode == KeyEvent.KEYCODE_BACK){
            Intent i = new Intent(BusinessInfo.this, Active.class);
            startActivity(i);
            finish();
            handled = false;
        }
        return handled;
    }

	@Override
	public void onClick(View v) {
		// The title back button follows the same rule as the back key: web history first, then
		// Active.
		if(v.getId()==R.id.title_left_btn){
			if (webview_business.canGoBack()) {
				webview_business.goBack();
			} else {
				Intent i = new Intent(this, Active.class);
				startActivity(i);
				finish();
			}
		}
	}
}
