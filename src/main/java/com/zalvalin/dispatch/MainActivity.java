package com.zalvalin.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvalin.Main;
import com.zalvalin.R;

/**
 * 爆料首页：写稿、按类别查看我的稿件、草稿箱
 */
public class MainActivity extends Activity implements View.OnClickListener {
	private LinearLayout title_left_btn, title_right_btn;
	private TextView title_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lay_dispatch_main);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("我要爆料");
		title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		title_right_btn = (LinearLayout) findViewById(R.id.title_right_btn);
		title_right_btn.setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_writenews).setOnClickListener(this);
		findViewById(R.id.btn_news_all).setOnClickListener(this);
		findViewById(R.id.btn_news_notgot).setOnClickListener(this);
		findViewById(R.id.btn_news_got).setOnClickListener(this);
		findViewById(R.id.btn_news_caogao).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_writenews: {
			Intent i = new Intent(this, WriteNewsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("bigType", 0);
			i.putExtras(bundle);
			startActivity(i);
		}
			break;
		case R.id.btn_news_all:
			showNews("我的稿件", 0);
			break;
		case R.id.btn_news_notgot:
			showNews("未采用稿件", 1);
			break;
		case R.id.btn_news_got:
			showNews("已采用稿件", 2);
			break;
		case R.id.btn_news_caogao:
			startActivity(new Intent(this, CaoGaoActivity.class));
			break;
		case R.id.title_left_btn:
			startActivity(new Intent(this, Main.class));
			finish();
			break;
		}
	}

	private void showNews(String title, int type) {
		Intent i = new Intent(this, NewsOfUpActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putInt("type", type);
		i.putExtras(bundle);
		startActivity(i);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, Main.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
