/*
 * Settings screen with a push toggle and four action rows. The toggle mirrors its state into the
 * PUSHFLAG preferences and the JXRBApplication.newsPush flag. The cache row deletes files under
 * the app cache path on a background task. The version row fetches JSON from the server and passes
 * it to checkNewVersion, which may offer an update. The exit row wipes the stored login data
 * before killing the process. The title button and the back key both open Main and finish this
 * activity rather than returning to the previous screen.
 */
package com.zalvalin.dispatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvalin.Main;
import com.zalvalin.R;
import com.zalvalin.app.BaseApplication;
import com.zalvalin.app.JXRBApplication;
import com.zalvalin.db.JXRBSQLiteUtils;
import com.zalvalin.http.HttpUntils;
import com.zalvalin.service.UpdateService;
import com.zalvalin.utils.StartChkVer;
import com.zalvalin.widget.CustomDialog;

import java.io.File;

import org.json.JSONObject;

public class SettingsActivity extends Activity implements View.OnClickListener {
	private LinearLayout title_left_btn, setting_version, about,setting_cache_size,exit;
	private CheckBox checkbox_tuisong_mode;
	private TextView title_content;
	private SharedPreferences sp;
	/**
	 * Filled by checkNewVersion from the server reply; it stays 0 until a check parses
	 * successfully.
	 */
	private int mLatestVersionCode = 0;
	private String mLatestVersionUpdate = null;
	private String mLatestVersionDownload = null;
	/**
	 * Written by PageTask_Ver on its worker thread and read in onPostExecute on the UI thread, so
	 * it holds the reply from the most recent successful fetch.
	 */
	JSONObject versionInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去头
		setContentView(R.layout.settings);
		initView();
	}

	private void initView() {
		checkbox_tuisong_mode = (CheckBox) findViewById(R.id.checkbox_tuisong_mode);
		// The stored PUSHFLAG value read below overrides this. A missing FLAG counts as 1, so push
		// starts enabled.
		checkbox_tuisong_mode.setChecked(JXRBApplication.newsPush);
		sp = getSharedPreferences("PUSHFLAG", Context.MODE_PRIVATE);
		int checkFLG = sp.getInt("FLAG", 1);
		if (checkFLG == 1) {
			checkbox_tuisong_mode.setChecked(true);
		} else {
			checkbox_tuisong_mode.setChecked(false);
		}
		// The listener is attached only after the initial setChecked calls, so loading the stored
		// state never triggers a write back to preferences.
		checkbox_tuisong_mode
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						// Each change writes FLAG as 1 or 0 and updates the shared flag, which
						// keeps the two in step. commit writes synchronously before returning.
						SharedPreferences.Editor editor = sp.edit();
						if (checkbox_tuisong_mode.isChecked()) {
							JXRBApplication.newsPush = true;
							editor.putInt("FLAG", 1);
						} else {
							JXRBApplication.newsPush = false;
							editor.putInt("FLAG", 0);
						}
						editor.commit();
					}
				});
		exit = (LinearLayout) findViewById(R.id.exit);
		setting_cache_size = (LinearLayout) findViewById(R.id.setting_cache_size);
		setting_version = (LinearLayout) findViewById(R.id.setting_version);
		title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("设置");
		title_left_btn.setOnClickListener(this);
		about = (LinearLayout) findViewById(R.id.about);
		about.setOnClickListener(this);
		setting_version.setOnClickListener(this);
		setting_cache_size.setOnClickListener(this);
		exit.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_cache_size:
			new PageTask(SettingsActivity.this).execute("");
			break;
		case R.id.exit://取消登陆状态
				// These are the "jxrb" preferences that the confirm button clears. They are a
				// separate file from PUSHFLAG, so the push choice survives logout.
				final SharedPreferences sp = getSharedPreferences("jxrb",Context.MODE_PRIVATE); 
				CustomDialog.Builder builder2 = new CustomDialog.Builder(this);
				builder2.setMessage("确定要退出吗?");
				builder2.setTitle("提示");
				builder2.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Removes the stored user row, then clears preferences, finishes
								// the activity and kills the process. The next launch therefore
								// starts logged out in a fresh process.
								JXRBSQLiteUtils jxrbsql = new JXRBSQLiteUtils();
								jxrbsql.deleteData("t_userinfo");
								SharedPreferences.Editor editor = sp.edit(); 
								editor.clear();
								editor.commit(); 
								SettingsActivity.this.finish(); 
								android.os.Process.killProcess(android.os.Process.myPid());   //获取PID   
							    System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
							}
						});

				builder2.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder2.create().show();
			break;
		// The version check runs on demand here. onRestart also calls StartChkVer each time the
		// user comes back to this screen.
		case R.id.setting_version:
			new PageTask_Ver(SettingsActivity.this).execute("");
			break;
		case R.id.about:
			String about = "示例报业传媒集团:2009年12月28日正式成立。集团拥有“三报三网一刊”。“三报”—《示例日报》《示例晚报》《手机报》；“三网”—示例在线网、示例新图网、示例晚报网站；“一刊”—《示例商刊》杂志。地址：示例省示例市示例大道1号  邮政编码：000000  电话：0000-00000000";
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(about);
			builder.setTitle("关于我们");

			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();

			break;
		case R.id.title_left_btn: {
			// Opens Main explicitly instead of popping the back stack; onKeyDown does the same for
			// the back key.
			Intent i = new Intent(SettingsActivity.this, Main.class);
			startActivity(i);
			SettingsActivity.this.finish();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the version JSON off the UI thread. The result tag is "nonetwork" when mNetWorkState
	 * is 0 and "finish" when a non-empty object came back. It is null for an empty reply or for
	 * any exception, which is swallowed without a message.
	 */
	class PageTask_Ver extends AsyncTask<String, Integer, String> {

		private Context context;

		public PageTask_Ver(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... params) {
			String tag = null;
			if (JXRBApplication.mNetWorkState == 0)
				tag = "nonetwork";
			else {
				try {
					HttpUntils httpUntils = new HttpUntils();
					JSONObject versionJson = httpUntils
							.httpDataById("http://203.0.113.29:8080/jxnhwb/rest/app/ver");
					if (versionJson != null && versionJson.length() != 0) {
						versionInfo = versionJson;
						tag = "finish";
					}
				} catch (Exception e) {
				}
			}
			return tag;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			// Only "finish" leads to checkNewVersion; every other tag ends the check silently.
			if (result != null && !result.equals("nonetwork")
					&& result.equals("finish"))
				checkNewVersion(versionInfo);
		}
	}

	/**
	 * Reads AppVersionCode, AppVersionDescript and AppDownloadUrl. If any key is missing or has
	 * the wrong type, getInt or getString throws and the method returns without a dialog. The
	 * prompt appears only when the server code is strictly higher: local 5 against server 6 shows
	 * it, 6 against 6 does not.
	 */
	public void checkNewVersion(JSONObject result) {
		if (result != null && !"".equals(result)) {
			try {
				mLatestVersionCode = result.getInt("AppVersionCode");
				mLatestVersionUpdate = result.getString("AppVersionDescript");
				mLatestVersionDownload = result.getString("AppDownloadUrl");
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			/* 判断版本号版本更新 服务器的高于本地 */
			if (BaseApplication.mVersionCode < mLatestVersionCode) {
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage(mLatestVersionUpdate);
				builder.setTitle("版本更新");

				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								/* 在后台更新 */
								Intent intent = new Intent(
										SettingsActivity.this,
										UpdateService.class);
								intent.putExtra("Key_App_Name",
										"掌上示例");
								intent.putExtra("Key_Down_Url",
										mLatestVersionDownload);
								startService(intent);
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}

	}

	@Override
	protected void onRestart() {
		new StartChkVer().starChkVer(SettingsActivity.this, 1);
		super.onRestart();
	}

	/**
	 * Empties the cache directory while a non-cancelable progress dialog blocks input.
	 * onPostExecute dismisses the dialog and shows a bottom toast.
	 */
	class PageTask extends AsyncTask<String, Integer, String> {

		private Context context;
		private ProgressDialog pdialog;
		public PageTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... params) {
			File dir = new File(JXRBApplication.APP_CACHE_PATH);
			// A missing path, or a path that is a plain file, ends the task early with the same
			// null result as a full run.
			if (!dir.exists() || !dir.isDirectory())// 判断是否存在
				return null;
			String[] tempList = dir.list();
			for (int i = 0; i < tempList.length; i++) {
				// Deletion goes only one level deep; File.delete removes a subdirectory only if it
				// is already empty.
				File temp = new File(dir + "/" + tempList[i]);
				if (temp.exists()) {
					temp.delete();
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			pdialog = new ProgressDialog(context);
			pdialog.setTitle("");
			pdialog.setMessage("正在清楚缓存,请稍等...");
			pdialog.setIndeterminate(false);
			pdialog.setCancelable(false);
			pdialog.show();
			super.onPreExecute();
		}

		@Override
		@SuppressLint("ShowToast")
		protected void onPostExecute(String result) {
				pdialog.dismiss();
				android.widget.Toast t=Toast.makeText(SettingsActivity.this, "清理成功",Toast.LENGTH_LONG);
				t.setGravity(Gravity.BOTTOM, 0, 0);
				t.show();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Consumes the back key, so the default back handling is skipped and the screen goes to Main
	 * instead.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(SettingsActivity.this, Main.class);
			startActivity(i);
			SettingsActivity.this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
