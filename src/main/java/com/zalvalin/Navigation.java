/*
 * Shows a grid of category tiles and two title-bar buttons, and turns each tap into the launch of
 * another screen. onCreate sets the layout and then calls initView, which looks up every tile and
 * registers this activity as its click listener, so every tap lands in the single onClick switch
 * keyed by view id. Most branches start their target with a slide-in-from-right animation and then
 * finish this screen; the weather and around tiles instead start a page for result and keep this
 * screen underneath. The back key needs two presses within two seconds to end the process.
 */
package com.zalvalin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalvalin.common.PreferencesUtils;
import com.zalvalin.dispatch.LoginActivity;
import com.zalvalin.dispatch.MainActivity;
import com.zalvalin.dispatch.SettingsActivity;
import com.zalvalin.utils.StartChkVer;

/**
 * 导航界面
 */
public class Navigation extends Activity implements View.OnClickListener {
	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long mExitTime;// 记录退出时间
	private LinearLayout ll_news;// 新闻分类
	private LinearLayout ll_photo;// 图组分类
	private LinearLayout ll_local;// 本地分类
	private LinearLayout ll_video;// 视频一线分类
	private LinearLayout ll_weather;// 天气分类
	private LinearLayout ll_service;// 服务分类
	private LinearLayout ll_push;// 推送分类
	private LinearLayout ll_active;// 活动分类
	private LinearLayout ll_center;// 我的分类
	private LinearLayout ll_around;// 周边分类
	private LinearLayout ll_more;// 更多分类
	
	private LinearLayout title_center_btn;// 标题栏个人中心按钮
	private LinearLayout title_setting_btn;// 标题栏设置按钮

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lay_navigation);
		// Must run after setContentView, because findViewById only searches the layout that call
		// inflated.
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		title_center_btn = (LinearLayout) findViewById(R.id.title_center_btn);
		title_center_btn.setOnClickListener(this);

		title_setting_btn = (LinearLayout) findViewById(R.id.title_setting_btn);
		title_setting_btn.setOnClickListener(this);
		
		ll_news = (LinearLayout) findViewById(R.id.ll_news);
		ll_news.setOnClickListener(this);

		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		ll_photo.setOnClickListener(this);

		ll_local = (LinearLayout) findViewById(R.id.ll_local);
		ll_local.setOnClickListener(this);

		ll_video = (LinearLayout) findViewById(R.id.ll_video);
		ll_video.setOnClickListener(this);
		
		ll_weather = (LinearLayout) findViewById(R.id.ll_weather);
		ll_weather.setOnClickListener(this);
		
		ll_service = (LinearLayout) findViewById(R.id.ll_service);
		ll_service.setOnClickListener(this);
		
		ll_push = (LinearLayout) findViewById(R.id.ll_push);
		ll_push.setOnClickListener(this);
		
		ll_active = (LinearLayout) findViewById(R.id.ll_active);
		ll_active.setOnClickListener(this);
		
		ll_center = (LinearLayout) findViewById(R.id.ll_center);
		ll_center.setOnClickListener(this);
		
		ll_around = (LinearLayout) findViewById(R.id.ll_around);
		ll_around.setOnClickListener(this);
		
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		ll_more.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Intent i = null;
		String localName = null;
		String loginName = null;
		String password = null;
		Bundle bundle = null;
		
		// Dispatches on the clicked view's id; only the ids registered in initView can arrive
		// here, and anything else falls to default and does nothing.
		switch (v.getId()) {
		case R.id.ll_news:// 新闻分类
			intent = new Intent(Navigation.this, Main.class);
			startActivity(intent);
			// Must follow startActivity to affect this transition; the finish that comes next
			// removes this screen, so back from the category screen does not return here.
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
			break;
		case R.id.ll_local:// 本地分类
			intent = new Intent(Navigation.this, LocalNewsInfo.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
			break;
		case R.id.ll_photo:// 图组分类
			// The tile opens the shared list screen, configured only by extras: a feed address, an
			// id string, the title text and three column numbers, stored under keys the receiving
			// screen has to match exactly.
			localName = "图说嘉兴";
			intent = new Intent(Navigation.this, CommonActivity.class);
			bundle = new Bundle();
			bundle.putString("newsURL", "http://www.newsportal.example/weixin_client/tsjx.xml");
			bundle.putString("URLID", "30");
			bundle.putString("activityTitle", localName);
			bundle.putInt("bigColumn", 2);
			bundle.putInt("smallColumn", 6);
			bundle.putInt("columnType", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
			break;
		case R.id.ll_video:// 视频一线分类
			localName = "视频一线";
			intent = new Intent(Navigation.this, CommonActivity.class);
			bundle = new Bundle();
			bundle.putString("newsURL", "http://www.newsportal.example/weixin_client/spyx.xml");
			bundle.putString("URLID", "3");
			bundle.putString("activityTitle", localName);
			bundle.putInt("bigColumn", 2);
			bundle.putInt("smallColumn", 3);
			bundle.putInt("columnType", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
			break;
		case R.id.ll_weather:// 天气分类
			// Started for result with request code 100 and, unlike most tiles, not finished, so
			// this screen stays beneath the page and is restarted when it closes. The title and
			// image extras are empty strings and the small column is -1.
			i = new Intent(Navigation.this, NewsContent.class);
			bundle = new Bundle();
			bundle.putString("url", "http://weather1.sina.cn/?vt=4");
			bundle.putString("newsListTilte", "");
			bundle.putString("newsListImg", "");
			bundle.putInt("bigColumn", 1);
			bundle.putInt("columnType", 1);
			bundle.putInt("smallColumn", -1);
			i.putExtras(bundle);
			startActivityForResult(i, 100);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.ll_service:// 服务分类
			Intent i_service = new Intent(Navigation.this, ServiceList.class);
			startActivity(i_service);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
			break;
		case R.id.ll_push:// 推送分类
			Intent i_push = new Intent(Navigation.this, MainActivity.class);
			startActivity(i_push);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
			break;
		case R.id.ll_active:// 活动分类
			Intent i_active = new Intent(Navigation.this, Active.class);
			startActivity(i_active);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
			break;
		case R.id.ll_center:// 我的分类
			// Reads the saved login name and password from the "jxrb" preferences, getting null
			// when nothing was saved, and forwards both to the login screen. No transition
			// override is applied, so the platform default animation is used.
			loginName = PreferencesUtils.getStringPreference(Navigation.this, "jxrb", "LoginName", null);
			password = PreferencesUtils.getStringPreference(Navigation.this, "jxrb", "Password", null);

			Intent i_center = new Intent(Navigation.this, LoginActivity.class);
			Bundle center = new Bundle();
			center.putString("LoginName", loginName);
			center.putString("Password", password);
			i_center.putExtras(center);
			startActivity(i_center);
			finish();
			break;
		case R.id.ll_around:// 周边分类
			// Builds the same extras, page address included, as the weather tile, so both tiles
			// open the same page and keep this screen underneath.
			Intent i_around = new Intent(Navigation.this, NewsContent.class);
			Bundle bundlearound = new Bundle();
			bundlearound.putString("url", "http://weather1.sina.cn/?vt=4");
			bundlearound.putString("newsListTilte", "");
			bundlearound.putString("newsListImg", "");
			bundlearound.putInt("bigColumn", 1);
			bundlearound.putInt("columnType", 1);
			bundlearound.putInt("smallColumn", -1);

			i_around.putExtras(bundlearound);
			startActivityForResult(i_around, 100);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.ll_more:// 更多分类
			break;
		case R.id.title_center_btn:// 点击标题栏个人中心按钮进入登录界面
			// Same flow as the personal-center tile: pass the stored credentials, or nulls, to the
			// login screen and finish.
			loginName = PreferencesUtils.getStringPreference(Navigation.this, "jxrb", "LoginName", null);
			password = PreferencesUtils.getStringPreference(Navigation.this, "jxrb", "Password", null);

			Intent i_head = new Intent(Navigation.this, LoginActivity.class);
			Bundle headBundle = new Bundle();
			headBundle.putString("LoginName", loginName);
			headBundle.putString("Password", password);
			i_head.putExtras(headBundle);
			startActivity(i_head);
			finish();
			break;
		case R.id.title_setting_btn:// 点击标题栏设置按钮进入设置界面
			Intent intent_r_btn = new Intent(Navigation.this, SettingsActivity.class);
			startActivity(intent_r_btn);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes the menu key, so the default menu handling never runs.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// 菜单键不做处理
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For example, a press at 10,000 ms records the time and shows the hint; a press at
			// 11,500 ms is 1,500 ms later, which is not more than 2,000, so the app exits; a press
			// at 12,500 ms instead would show the hint again and reset the time.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
				// After finish, the process is killed and System.exit is called, so the second
				// press ends the whole app rather than only this screen.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
			return true;
		}

		// Keys other than menu and back keep the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		// Runs each time the screen comes back after being stopped, for example on return from the
		// weather page, and it runs before the superclass callback.
		new StartChkVer().starChkVer(this, 1);
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
