/*
 * Shows a web page where the logged-in user can change their password, then copies any new
 * password back into local storage. The page is loaded in a WebView for the login name kept in the
 * "jxrb" preferences. HelloWebViewClient shows a progress page while each page loads. When a page
 * finishes loading it fetches the user record from the server and compares its Password with the
 * value cached in onCreate. Only when they differ does it update the local database and
 * preferences and finish with result 30. Leaving by the title button or the back key always
 * returns result 40 instead.
 */
package com.zalvalin.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.zalvalin.R;
import com.zalvalin.db.JXRBSQLiteUtils;
import com.zalvalin.http.HttpUntils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Built in initView from the stored login name and loaded once; later navigation goes through
	 * HelloWebViewClient.
	 */
	String changepwdurl = "";// 修改密码
	private LinearLayout title_left_btn, title_right_btn;
	private TextView title_content;
	private WebView webview_changepwd;
	private ViewSwitcher viewswitcher_changepwd;
	private SharedPreferences sp;
	/**
	 * Snapshot of the password taken when the activity is created; onPageFinished compares the
	 * server's value against it to tell whether the password actually changed.
	 */
	String password = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lay_changepwd);
		// The same preferences supply LoginName, Password and userID throughout the activity.
		sp = this.getSharedPreferences("jxrb", MODE_PRIVATE);
		password=sp.getString("Password", "");
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initView() {
		viewswitcher_changepwd = (ViewSwitcher) findViewById(R.id.viewswitcher_changepwd);
		// The inflated progress page becomes the switcher's second child; onPageStarted shows it
		// and onPageFinished returns to child 0.
		viewswitcher_changepwd.addView(LayoutInflater.from(this).inflate(
				R.layout.layout_progress_page, null));
		webview_changepwd = (WebView) findViewById(R.id.webview_changepwd);
		title_content = (TextView) findViewById(R.id.title_content);
		title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		title_content.setText("修改密码");
		title_right_btn = (LinearLayout) findViewById(R.id.title_right_btn);
		title_right_btn.setVisibility(View.INVISIBLE);
		webview_changepwd.getSettings().setJavaScriptEnabled(true);
		// Uri.encode keeps characters such as spaces or "&" in the login name from breaking the
		// query string.
		changepwdurl = "http://portal.example/Account/MManage?login="
				+ Uri.encode(sp.getString("LoginName", ""));
		webview_changepwd.loadUrl(changepwdurl);
		webview_changepwd.setWebViewClient(new HelloWebViewClient());
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.title_left_btn) {
			Intent data = new Intent();
			// Result 40 with an empty intent tells the caller nothing was changed, as opposed to
			// 30 after a successful sync.
			setResult(40, data);
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back leaves the activity instead of stepping back through web history; returning true
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			setResult(40, data);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The site root is swapped for the bundled regSuccess page; returning true stops the
			// WebView loading the original URL itself, so the loadUrl below is the only load.
			if (url.equals("http://portal.example/")) {
				url = "file:///android_asset/regSuccess.html";
			}
			webview_changepwd.loadUrl(url);

			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			viewswitcher_changepwd.showNext();
			// Reassigning url here only changes what is passed to super, not what the WebView
			// loads.
			if (url.equals("http://portal.example/")) {
				url = "file:///android_asset/regSuccess.html";
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			viewswitcher_changepwd.setDisplayedChild(0);
			// 修改完密码后与网站同步
			String userPath = "http://203.0.113.29:8080/jxnhwb/rest/user/byId/one/"
					+ sp.getInt("userID", -1);
			HttpUntils httpUntils = new HttpUntils();
			JSONObject user = httpUntils.httpDataById(userPath);
			// A null or empty response skips the sync entirely, leaving the activity open.
			if (user != null && user.length() > 0) {
				try {
					//当浏览器不修改密码时，不进行后面的操作
					String pwd=user.getString("Password");
					// Equal values mean no change, e.g. cached "abc" and server "abc" do nothing;
					// server "xyz" runs the sync below.
					if(pwd.equals(password)){
						password=pwd;
					}else{
	
					JXRBSQLiteUtils jxrbSQLiteUtils = new JXRBSQLiteUtils();
					// 同步本地数据库
					jxrbSQLiteUtils.updateUser(sp.getInt("userID", 0),
							"Password", user.getString("Password"), 1);
					// 修改用户信息同步一下
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("Password", user.getString("Password"));
					// commit writes synchronously, so the new password is stored before the result
					// is delivered.
					editor.commit();

					Toast toast = Toast.makeText(ChangePwdActivity.this, "修改密码成功",
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.BOTTOM, 0, 0);
					toast.show();
					Intent data = new Intent();
					// The caller receives the new password as "content" and type 5 with result 30.
					data.putExtra("content", user.getString("Password"));
					data.putExtra("type", 5);//修改密码传5
					setResult(30, data);
					finish();
				}
				} catch (JSONException e) {
					// A JSONException, such as a record with no Password key, is only logged and
					// nothing is synced.
					e.printStackTrace();
				}
			}
			super.onPageFinished(view, url);
		}
	}

}
