/*
 * Edits one profile field of the logged-in user. The caller passes a title, a description, the
 * current value and a type from 0 to 4 that selects nickname, mailbox, post number, address or
 * phone. On confirm, empty or unchanged input only shows a dialog. Otherwise PageTask posts the
 * new value to the server path for that field with the stored userID. On success it saves the
 * value locally and returns result 30 with the new content and type. Back and the left title
 * button return result 40.
 */
package com.zalvalin.dispatch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvalin.R;
import com.zalvalin.db.JXRBSQLiteUtils;
import com.zalvalin.http.HttpUntils;
import com.zalvalin.widget.CustomDialog;

public class ChangeActivity extends Activity implements View.OnClickListener {
	private LinearLayout title_left_btn, title_right_btn;
	private TextView title_content;
	private Button btn_change;
	private TextView tv_dir;
	private EditText et_change;
	private SharedPreferences sp;
	/**
	 * These fields are filled from the launching intent. content keeps the original value so
	 * unchanged input can be detected.
	 */
	String title = "";
	String desc = "";
	String content = "";
	//0：NickName   1：mail 2：postno  3：address  4:phone 
	int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lay_change);
		sp = getSharedPreferences("jxrb", Context.MODE_PRIVATE);
		initView();
	}

	public void initView() {
		// The caller must supply extras; getExtras() returns null without them, and the getString
		// calls below would then throw.
		Bundle bundle = getIntent().getExtras();
		title = bundle.getString("title");
		desc = bundle.getString("desc");
		content = bundle.getString("content");
		type = bundle.getInt("type");
		title_right_btn = (LinearLayout) findViewById(R.id.title_right_btn);
		title_right_btn.setVisibility(View.INVISIBLE);
		title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(title);
		et_change = (EditText) findViewById(R.id.et_change);
		tv_dir = (TextView) findViewById(R.id.tv_dir);
		tv_dir.setText(desc);

		et_change = (EditText) findViewById(R.id.et_change);

		et_change = (EditText) findViewById(R.id.et_change);
		et_change.setText(content);

		btn_change = (Button) findViewById(R.id.btn_change);
		btn_change.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_change) {
			// Three cases: empty text shows "content cannot be empty", text equal to the original
			// shows "no change made", and only changed non-empty text starts the update.
			// Whitespace-only text counts as non-empty.
			if(et_change.getText().toString() != null && !et_change.getText().toString().equals("")){
				if(et_change.getText().toString().equals(content)){
					// Both dialog buttons only dismiss, so the user stays on this screen.
					final CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setMessage("你没有进行更改");
					builder.setTitle("提示");
					builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
						}
					});
					builder.create().show();
				}else{
					PageTask task = new PageTask(this);
					task.execute("");
				}
			}else{
				final CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage("内容不能为空");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		} else if (v.getId() == R.id.title_left_btn) {
			Intent i = new Intent();
			// Result 40 with an empty intent marks leaving without a change; the back key sends
			// the same code.
			ChangeActivity.this.setResult(40, i);
			finish();
		}
	}

	class PageTask extends AsyncTask<String, Integer, String> {
		// 定义上下文
		private Context context;
		private ProgressDialog pdialog;

		public PageTask(Context context) {
			super();
			this.context = context;
		}

		@Override
		protected String doInBackground(String... params) {
			
			String urlStr = "";
			//0：NickName   1：mail 2：postno  3：address  4:phone 
			if(type == 0){
				urlStr = "http://203.0.113.10:8080/jxnhwb/rest/user/nickname/"+sp.getInt("userID", 0)+"/"+Uri.encode(et_change.getText().toString());
			}else if(type == 1){
				urlStr = "http://203.0.113.10:8080/jxnhwb/rest/user/mailbox/"+sp.getInt("userID", 0)+"/"+Uri.encode(et_change.getText().toString());
			}else if(type == 2){
				urlStr = "http://203.0.113.10:8080/jxnhwb/rest/user/postno/"+sp.getInt("userID", 0)+"/"+Uri.encode(et_change.getText().toString());
			}else if(type == 3){
				urlStr = "http://203.0.113.10:8080/jxnhwb/rest/user/address/"+sp.getInt("userID", 0)+"/"+Uri.encode(et_change.getText().toString());
			}else if(type == 4){
				urlStr = "http://203.0.113.10:8080/jxnhwb/rest/user/phone/"+sp.getInt("userID", 0)+"/"+Uri.encode(et_change.getText().toString());
			}
			// Only -1 counts as failure; any other return value is treated as success.
			int result  = new HttpUntils().httpDataPostById(urlStr);
			
			
			if(result == -1){
				return "fail";
			}
			return "finish";
		}
		@Override
		protected void onPreExecute() {
			pdialog = new ProgressDialog(context);
			pdialog.setTitle("");
			pdialog.setMessage("正在更改信息,请稍等...");
			pdialog.setIndeterminate(false);
			pdialog.setCancelable(false);
			pdialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			// On failure nothing is saved, no result is set and the screen stays open, so the user
			// can retry. The dialog is dismissed in both cases.
			if(!result.equals("fail")){
				if(type == 0){
					// The new value is written both to the local user table and to preferences
					// under the same key name. commit writes synchronously, so the new value is
					// stored before finish runs.
					new JXRBSQLiteUtils().updateUser(sp.getInt("userID", 0), "NickName",et_change.getText().toString(),1);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("NickName",et_change.getText().toString());
					editor.commit();
				}else if(type == 1){
					new JXRBSQLiteUtils().updateUser(sp.getInt("userID", 0), "MailBox",et_change.getText().toString(),1);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("MailBox",et_change.getText().toString());
					editor.commit();
				}else if(type == 2){
					new JXRBSQLiteUtils().updateUser(sp.getInt("userID", 0), "PostNo",et_change.getText().toString(),1);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("PostNo",et_change.getText().toString());
					editor.commit();
				}else if(type == 3){
					new JXRBSQLiteUtils().updateUser(sp.getInt("userID", 0), "Address",et_change.getText().toString(),1);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("Address",et_change.getText().toString());
					editor.commit();
				}else if(type == 4){
					new JXRBSQLiteUtils().updateUser(sp.getInt("userID", 0), "Phone",et_change.getText().toString(),1);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("Phone",et_change.getText().toString());
					editor.commit();
				}
				// Returning the content and type lets the caller update the one changed field
				// without reloading.
				Intent i = new Intent();
				i.putExtra("content",et_change.getText().toString());
				i.putExtra("type", type);
				
				ChangeActivity.this.setResult(30, i);
				finish();
			}
			pdialog.dismiss();
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the left title button: result 40, then finish, consuming the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent();
			ChangeActivity.this.setResult(40, i);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
