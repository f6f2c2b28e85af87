/*
 * Builds a note editor entirely in code: a title bar, a MyNoteEdit prefilled with the passed text,
 * and OK and Cancel buttons. The launching intent supplies "edtContent", "title" and "type". Both
 * buttons return the current text and the unchanged type: OK with result 20, Cancel with
 * RESULT_CANCELED, so the caller decides from the result code whether to use the text.
 */
package com.zalvalin.dispatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvalin.R;
import com.zalvalin.dispatch.widget.MyNoteEdit;

public class EditNoteActivity extends Activity {

	String title = "";
	private String edtContent;
	/**
	 * Echoed back unchanged so the caller knows which field the text belongs to.
	 */
	private int type;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The intent must carry extras; getInt gives 0 if "type" is absent.
		Bundle bundle = getIntent().getExtras();
		edtContent = bundle.getString("edtContent");
		title = bundle.getString("title");
		type = bundle.getInt("type");
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// All sizes below are raw pixels derived from the default display; the rows are 20 px
		// narrower than the screen.
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout layout_Title = new LinearLayout(this);
		layout_Title.setOrientation(LinearLayout.VERTICAL);
		layout_Title.setLayoutParams(new LinearLayout.LayoutParams(
				screenWidth - 20, 80));
		layout_Title.setBackgroundResource(R.color.title);
		layout_Title.setGravity(Gravity.CENTER);
		TextView tv_title = new TextView(this);
		tv_title.setGravity(Gravity.CENTER_HORIZONTAL);
		tv_title.setText(title);
		tv_title.setTextColor(getResources().getColor(R.color.white));
		tv_title.setBackgroundResource(R.color.title);
		tv_title.setTextSize(20);
		layout_Title.addView(tv_title);
		layout.addView(layout_Title);

		final MyNoteEdit mn = new MyNoteEdit(this);
		mn.setWidth(screenWidth - 20);
		// The editor height leaves 500 px for the title and button rows, e.g. a 1280 px tall
		// screen gives a 780 px editor.
		mn.setHeight(screenHeight - 500);
		mn.setBackgroundResource(R.drawable.rounded_edittext);
		mn.setTextColor(getResources().getColor(R.color.blue));
		mn.setText(edtContent);
		layout.addView(mn);

		LinearLayout layout1 = new LinearLayout(this);
		layout1.setOrientation(LinearLayout.HORIZONTAL);
		layout1.setGravity(Gravity.CENTER);
		layout1.setLayoutParams(new LinearLayout.LayoutParams(
				screenWidth - 20, 120));
		layout1.setPadding(10, 0, 10, 0);

		Button button = new Button(this);
		button.setText("确定");
		// Zero width with weight 1 on both buttons splits the row's width equally between OK and
		// Cancel.
		button.setLayoutParams(new LinearLayout.LayoutParams(0, 80, (float) 1));

		button.setBackgroundResource(R.drawable.btn_ok_selector);
		button.setTextAppearance(this, R.style.text_15_ffffff_sdw);

		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String str_edtContent = mn.getText().toString();
				Intent data = new Intent();
				data.putExtra("edtContent", str_edtContent);
				data.putExtra("type", type);
				// Result 20 marks a confirmed edit.
				setResult(20, data);
				finish();
			}
		});

		layout1.addView(button);

		Button button1 = new Button(this);
		button1.setText("取消");

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 80,
				(float) 1);
		// The 10 px left margin separates Cancel from OK.
		lp.setMargins(10, 0, 0, 0);
		button1.setLayoutParams(lp);

		button1.setBackgroundResource(R.drawable.btn_cancel_selector);
		button1.setTextAppearance(this, R.style.text_15_666666_sdw);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancel still returns the edited text; only the result code differs from OK.
				String str_edtContent = mn.getText().toString();
				Intent data = new Intent();
				data.putExtra("edtContent", str_edtContent);
				data.putExtra("type", type);
				setResult(RESULT_CANCELED, data);
				finish();
			}
		});

		layout1.addView(button1);

		layout.addView(layout1);
		setContentView(layout);
	}

}
