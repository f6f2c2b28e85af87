/*
 * Shows either a login form or, once credentials are saved, a profile screen whose rows each open
 * an editor for one field. onCreate reads LoginName and Password from the private "jxrb"
 * preferences before initView, which uses them to pick the visible layout and to fill the profile
 * rows. A login click sends the typed name and password to a REST endpoint through HttpUntils. The
 * returned user is stored via JXRBSQLiteUtils.insertUser and in the same preferences, and then
 * Main opens. Edits come back through onActivityResult, where a "type" code picks the row to
 * refresh; the back key and the title's left button both lead to Main.
 */
package com.zalvalin.dispatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvalin.Main;
import com.zalvalin.R;
import com.zalvalin.db.JXRBSQLiteUtils;
import com.zalvalin.http.HttpUntils;
import com.zalvalin.utils.StartChkVer;
import com.zalvalin.widget.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

	private LinearLayout login_layout;
	private EditText et_LoginName, et_Password;
	private Button btn_login, btn_register;
	private ScrollView scroll_user;
	/**
	 * Profile rows: each is clickable and paired with a tv_ TextView that shows its current value.
	 */
	private LinearLayout user_nicheng_mode, user_Password, user_MailBox, user_PostNo, user_Address, user_Phone;

	private TextView tv_nicheng, tv_user_Password, tv_user_MailBox, tv_user_PostNo, tv_user_Address,
			tv_user_Phone, title_content;
	private LinearLayout title_left_btn;
	private LinearLayout title_right_btn;

	private SharedPreferences sp;
	/**
	 * Saved credentials read in onCreate; they are null when never saved, because getString is
	 * given null as the default, and initView relies on them being set before it runs.
	 */
	String Password = "", LoginName = "";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lay_login);

		// The login branch in onClick writes to the same preferences file, so a successful login
		// is reflected the next time this activity is created.
		sp = this.getSharedPreferences("jxrb", MODE_PRIVATE);

		LoginName = sp.getString("LoginName", null);
		Password = sp.getString("Password", null);
		// Must come after the two preference reads, because the choice between the login form and
		// the profile depends on them.
		initView();

		// Disk reads, disk writes and network use on this thread are only written to the log; they
		// do not stop the app.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads()
				.detectDiskWrites().detectNetwork() // or .detectAll() for
													// all detectable
													// problems
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);

		// Leaked SQLite objects are logged, and penaltyDeath then ends the process.
		StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
				.penaltyLog() // 打印logcat
				.penaltyDeath().build();
		StrictMode.setVmPolicy(vmPolicy);

	}

	/**
	 * Binds every view, registers this activity as the click listener, and chooses which of the
	 * two layouts is shown.
	 */
	public void initView() {
		login_layout = (LinearLayout) findViewById(R.id.login_layout);

		title_content = (TextView) findViewById(R.id.title_content);
		title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		title_content.setText("我的");
		title_right_btn = (LinearLayout) findViewById(R.id.title_right_btn);
		// INVISIBLE rather than GONE, so the hidden button still takes up its space in the title
		// bar.
		title_right_btn.setVisibility(View.INVISIBLE);

		et_Password = (EditText) findViewById(R.id.et_Password);
		et_LoginName = (EditText) findViewById(R.id.et_LoginName);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);

		scroll_user = (ScrollView) findViewById(R.id.scroll_user);

		user_nicheng_mode = (LinearLayout) findViewById(R.id.user_nicheng_mode);
		user_nicheng_mode.setOnClickListener(this);
		tv_nicheng = (TextView) findViewById(R.id.tv_nicheng);

		user_Password = (LinearLayout) findViewById(R.id.user_Password);
		user_Password.setOnClickListener(this);
		tv_user_Password = (TextView) findViewById(R.id.tv_user_Password);

		user_MailBox = (LinearLayout) findViewById(R.id.user_MailBox);
		user_MailBox.setOnClickListener(this);
		tv_user_MailBox = (TextView) findViewById(R.id.tv_user_MailBox);

		user_PostNo = (LinearLayout) findViewById(R.id.user_PostNo);
		user_PostNo.setOnClickListener(this);
		tv_user_PostNo = (TextView) findViewById(R.id.tv_user_PostNo);

		user_Address = (LinearLayout) findViewById(R.id.user_Address);
		user_Address.setOnClickListener(this);
		tv_user_Address = (TextView) findViewById(R.id.tv_user_Address);

		user_Phone = (LinearLayout) findViewById(R.id.user_Phone);
		user_Phone.setOnClickListener(this);
		tv_user_Phone = (TextView) findViewById(R.id.tv_user_Phone);

		// If either credential is missing or empty, the login form is shown; for example,
		// LoginName "a" with Password "" still counts as logged out.
		if (LoginName == null || LoginName.equals("") || Password == null || Password.equals("")) {
			scroll_user.setVisibility(View.GONE);
			login_layout.setVisibility(View.VISIBLE);
		} else {
			scroll_user.setVisibility(View.VISIBLE);
			login_layout.setVisibility(View.GONE);

			// The "" defaults make a missing key show as a blank row.
			tv_nicheng.setText(sp.getString("NickName", ""));
			tv_user_Password.setText(sp.getString("Password", ""));
			tv_user_MailBox.setText(sp.getString("MailBox", ""));
			tv_user_PostNo.setText(sp.getString("PostNo", ""));
			tv_user_Address.setText(sp.getString("Address", ""));
			tv_user_Phone.setText(sp.getString("Phone", ""));
		}
	}

	/**
	 * Dispatches on view id. Every editor row uses request code 100, and they differ only by the
	 * "type" extra that onActivityResult reads back.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(i);
			// The activity finishes after starting RegisterActivity, so going back from there does
			// not return to this screen.
			finish();
			break;
		case R.id.btn_login:
			// Both fields must be non-empty; whitespace-only text still passes this check.
			if (!et_LoginName.getText().toString().equals("") && !et_Password.getText().toString().equals("")) {
				String start = "http://203.0.113.10:8080/jxnhwb/rest/user/";
				// Uri.encode escapes each value so that a space or slash cannot split the path;
				// for example, "a b" becomes "a%20b".
				String URLAddr = start + Uri.encode(et_LoginName.getText().toString()) + "/" + Uri.encode(et_Password.getText().toString());

				HttpUntils httpUntils = new HttpUntils();
				// A null result or an object with no keys is treated as wrong credentials.
				JSONObject user = httpUntils.httpDataById(URLAddr);
				if (user != null && user.length() > 0) {
					try {
						// Every listed key must be present, or a JSONException skips the insert
						// and the preference writes. The preferences are written only when
						// insertUser returns true.
						if (new JXRBSQLiteUtils().insertUser(user.getInt("ID"), user.getString("Name"),
								user.getString("NickName"), user.getString("LoginName"), user.getString("Password"),
								user.getString("IconUrl"), user.getString("MailBox"), user.getInt("Status"),
								user.getString("PostNo"), user.getString("Address"),
								user.get("Phone").toString(), user.getInt("UserTypeID"), user.getInt("CompanyID"),
								user.getInt("DepartmentID"), user.getString("IconPath"),
								user.getInt("DisplayOrder"), user.getInt("RoleID"))) {

							sp = this.getSharedPreferences("jxrb", MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							// Each int is parsed from toString(), so the value is accepted whether
							// the JSON holds the number 12 or the string "12".
							editor.putInt("userID", Integer.parseInt(user.get("ID").toString()));
							editor.putInt("CompanyID", Integer.parseInt(user.get("CompanyID").toString()));
							editor.putInt("DepartmentID", Integer.parseInt(user.get("DepartmentID").toString()));
							editor.putString("Name", user.get("Name").toString());
							editor.putString("NickName", user.get("NickName").toString());
							editor.putString("LoginName", user.getString("LoginName"));
							editor.putString("Password", user.getString("Password"));
							editor.putString("IconPath", user.getString("IconPath"));
							editor.putString("IconUrl", user.getString("IconUrl"));
							editor.putString("MailBox", user.getString("MailBox"));
							editor.putInt("DisplayOrder", Integer.parseInt(user.get("DisplayOrder").toString()));
							editor.putInt("Status", Integer.parseInt(user.get("Status").toString()));
							editor.putString("PostNo", user.getString("PostNo"));
							editor.putString("Address", user.getString("Address"));
							// Phone is read with get().toString(), so a numeric phone value is
							// also stored as a string, matching the insertUser call above.
							editor.putString("Phone", user.get("Phone").toString());
							editor.putInt("UserTypeID", Integer.parseInt(user.get("UserTypeID").toString()));
							editor.putInt("RoleID", Integer.parseInt(user.get("RoleID").toString()));
							// commit() writes synchronously, so the values are saved before Main
							// starts.
							editor.commit();

							Toast toast = Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.BOTTOM, 0, 0);
							toast.show();
							Intent intent = new Intent(LoginActivity.this, Main.class);
							startActivity(intent);
							finish();
						}
					} catch (JSONException e) {
						// A JSON error is only printed; the user sees no dialog and stays on this
						// screen.
						e.printStackTrace();
					}
				} else {
					// Wrong-credentials dialog; both buttons only dismiss it and leave the typed
					// text in place.
					CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setMessage("用户名或密码不正确");

					builder.setTitle("提示");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			} else {

				// Same dialog shape as above, shown when a field is empty.
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage("用户名,密码不能为空");

				builder.setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			break;
		case R.id.user_nicheng_mode:
			Intent intent = new Intent(LoginActivity.this, ChangeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "更改昵称");
			bundle.putString("desc", "更改你的昵称");
			// Type 0 marks the nickname. The request code is the same for every row, so the type
			// returned with the result is what selects the row to update.
			bundle.putInt("type", 0);
			// The current value is passed so the editor can start from it.
			bundle.putString("content", tv_nicheng.getText().toString());
			intent.putExtras(bundle);
			startActivityForResult(intent, 100);
			break;
		case R.id.user_Password:
			Intent intent_user_password = new Intent(LoginActivity.this, ChangePwdActivity.class);
			// No extras are sent here; a result with type 5 updates the password row.
			startActivityForResult(intent_user_password, 100);
			break;
		case R.id.user_MailBox:

			Intent intent_user_MailBox = new Intent(LoginActivity.this, ChangeActivity.class);
			Bundle bundle_user_MailBox = new Bundle();
			bundle_user_MailBox.putString("title", "更改邮箱");
			bundle_user_MailBox.putString("desc", "更改你的邮箱");
			bundle_user_MailBox.putInt("type", 1);
			bundle_user_MailBox.putString("content", tv_user_MailBox.getText().toString());
			intent_user_MailBox.putExtras(bundle_user_MailBox);
			startActivityForResult(intent_user_MailBox, 100);
			break;
		case R.id.user_PostNo:

			Intent intent_user_PostNo = new Intent(LoginActivity.this, ChangeActivity.class);
			Bundle bundle_user_PostNo = new Bundle();
			bundle_user_PostNo.putString("title", "更改邮编");
			bundle_user_PostNo.putString("desc", "更改你的邮编");
			bundle_user_PostNo.putInt("type", 2);
			bundle_user_PostNo.putString("content", tv_user_PostNo.getText().toString());
			intent_user_PostNo.putExtras(bundle_user_PostNo);
			startActivityForResult(intent_user_PostNo, 100);
			break;
		case R.id.user_Address:

			Intent intent_user_Address = new Intent(LoginActivity.this, ChangeActivity.class);
			Bundle bundle_user_Address = new Bundle();
			bundle_user_Address.putString("title", "更改地址");
			bundle_user_Address.putString("desc", "更改你的地址");
			bundle_user_Address.putInt("type", 3);
			bundle_user_Address.putString("content", tv_user_Address.getText().toString());
			intent_user_Address.putExtras(bundle_user_Address);
			startActivityForResult(intent_user_Address, 100);
			break;
		case R.id.user_Phone:

			Intent intent_user_Phone = new Intent(LoginActivity.this, ChangeActivity.class);
			Bundle bundle_user_Phone = new Bundle();
			bundle_user_Phone.putString("title", "更改手机号");
			bundle_user_Phone.putString("desc", "更改你的手机号");
			bundle_user_Phone.putInt("type", 4);
			bundle_user_Phone.putString("content", tv_user_Phone.getText().toString());
			intent_user_Phone.putExtras(bundle_user_Phone);
			startActivityForResult(intent_user_Phone, 100);
			break;
		case R.id.title_left_btn:
			// Same effect as the back key: opens Main and closes this screen.
			Intent i2 = new Intent(LoginActivity.this, Main.class);
			startActivity(i2);
			finish();
			break;
		}
	}

	/**
	 * requestCode is not used. Only resultCode 30 carries "content" and "type"; 40 and every other
	 * code, including a cancel, change nothing here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (40 == resultCode) {

		} else if (30 == resultCode) {
			String str_edtContent = data.getExtras().getString("content");
			int type = data.getExtras().getInt("type");
			// Types 0–4 match the extras set in onClick, and 5 is the password row; any other type
			// leaves every row unchanged.
			if (type == 0) {
				tv_nicheng.setText(str_edtContent);
			} else if (type == 1) {
				tv_user_MailBox.setText(str_edtContent);
			} else if (type == 2) {
				tv_user_PostNo.setText(str_edtContent);
			} else if (type == 3) {
				tv_user_Address.setText(str_edtContent);
			} else if (type == 4) {
				tv_user_Phone.setText(str_edtContent);
			} else if (type == 5) {
				tv_user_Password.setText(str_edtContent);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {

		// Runs the version check each time the activity comes back from the stopped state, before
		// super.onRestart.
		StartChkVer starVer = new StartChkVer();
		starVer.starChkVer(LoginActivity.this, 1);

		super.onRestart();
	}

	@Override
	protected void onStop() {
		// Only delegates to the superclass.
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key opens Main and finishes this activity; returning true stops the default
		// back handling. Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(LoginActivity.this, Main.class);
			startActivity(i);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
