/*
 * Hosts the registration form in a JavaScript-enabled WebView and uses a ViewSwitcher to swap in a
 * progress layout while each page loads. Every link is reloaded inside the same WebView, and a
 * redirect to the site root is swapped for a bundled success page. The back key and the left title
 * button both open LoginActivity and finish this screen.
 */
package com.zalvalin.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zalvalin.R;

public class RegisterActivity extends Activity implements View.OnClickListener {

    private WebView webview_register;
    private ViewSwitcher viewswitcher_register;
    private LinearLayout title_left_btn, title_right_btn;
    private TextView title_content;
    String Registerurl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lay_register);
        initView();
    }

    private void initView() {
        viewswitcher_register = (ViewSwitcher) findViewById(R.id.viewswitcher_register);
        // Adds the progress layout as the switcher's second child, so showNext shows it and
        // showPrevious returns to the WebView.
        viewswitcher_register.addView(LayoutInflater.from(this).inflate(
                R.layout.layout_progress_page, null));
        webview_register = (WebView) findViewById(R.id.webview_register);
        title_content = (TextView) findViewById(R.id.title_content);
        title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
        title_left_btn.setOnClickListener(this);
        title_content.setText("注册");
        title_right_btn = (LinearLayout) findViewById(R.id.title_right_btn);
        title_right_btn.setVisibility(View.INVISIBLE);

        // JavaScript is turned on before the first load so the form's scripts run.
        webview_register.getSettings().setJavaScriptEnabled(true);
        Registerurl = "http://portal.example/Account/MRegister";
        webview_register.loadUrl(Registerurl);
        webview_register.setWebViewClient(new HelloWebViewClient());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn: {
                Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
            result = true;
            break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    private class HelloWebViewClient extends WebViewClient {

        // A redirect to the site root means registration succeeded
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from navigating on its own. The page is then loaded
            // explicitly, either the requested URL or the local success page.
            String url1 = url;
            if (url.equals("http://portal.example/")) {
                url1 = "file:///android_asset/regSuccess.html";
            }
            webview_register.loadUrl(url1);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Flips to the progress view on every page start. This pairs with showPrevious in
            // onPageFinished, so each start and finish pair toggles once.
            viewswitcher_register.showNext();
            String url1 = url;
            // Only the URL passed to super is swapped here; the navigation itself was already
            // redirected in shouldOverrideUrlLoading.
            if (url.equals("http://portal.example/")) {
                url1 = "file:///android_asset/regSuccess.html";
            }
            super.onPageStarted(view, url1, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            viewswitcher_register.showPrevious();
            super.onPageFinished(view, url);
        }

    }

}
