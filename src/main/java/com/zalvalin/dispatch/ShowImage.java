/*
 * Full-screen image preview. It reads path, title and desc from the launching intent's extras,
 * shows the two texts, and loads the image through a task that does its work in onPostExecute on
 * the UI thread. Paths containing "http" go to the shared ImageLoader; all others are decoded from
 * a local file. Both the title back button and the back key finish with result code 80, which
 * tells the caller the preview was closed.
 */
package com.zalvalin.dispatch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvalin.R;
import com.zalvalin.common.MyOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowImage extends Activity implements View.OnClickListener{
	private LinearLayout title_left_btn, title_right_btn;
	private TextView title_content;
	private ImageView show_img;
	private TextView  show_title,show_desc;
	String path = "";
	String title ="";
	String desc = "";
	 Bitmap pngBM;
	 
	DisplayImageOptions options;
	/**
	 * ImageLoader needs to be initialised with a configuration before displayImage can load
	 * anything.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	int screenWidth = 0;
	int screenHeight = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showimages);
	
		// Display options come from MyOptions.getListOptions and apply only to network paths.
		options = MyOptions.getListOptions();
		WindowManager window = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE); 
		screenWidth = window.getDefaultDisplay().getWidth();
		screenHeight = window.getDefaultDisplay().getHeight();
		init();
	}
	public void init(){
		show_title = (TextView) findViewById(R.id.show_title);
		show_desc = (TextView) findViewById(R.id.show_desc);
		show_img = (ImageView) findViewById(R.id.show_img);
		
		title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("图片预览");
		
		title_right_btn = (LinearLayout) findViewById(R.id.title_right_btn);
		title_right_btn.setVisibility(View.GONE);
		// The intent must carry extras. Without them getExtras returns null and the next line
		// throws.
		Bundle bundle = getIntent().getExtras();
		
		path =  bundle.getString("path");
		title =  bundle.getString("title");
		desc =  bundle.getString("desc");

		show_desc.setText(desc);
		show_title.setText(title);
		new PageTask(ShowImage.this).execute("");
		
    	
	}
	@Override
	public void onClick(View arg0) {
		if(arg0.getId() == R.id.title_left_btn){
			Intent data = new Intent();
			setResult(80, data);
			this.finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent data = new Intent();
			setResult(80, data);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * doInBackground does no work, so all loading happens on the UI thread in onPostExecute once
	 * the task runs.
	 */
	class PageTask extends AsyncTask<String, Integer, String> {

		private Context context;
		private ProgressDialog pdialog;
		public PageTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		
		
		@Override
		protected void onPostExecute(String result) {
			
			pdialog = new ProgressDialog(context);
			pdialog.setTitle("");
			pdialog.setMessage("正在加载图片，请稍等...");
			pdialog.setIndeterminate(false);
			pdialog.setCancelable(false);
			pdialog.show();
			if(path.contains("http")){
				// 网络图片交给ImageLoader按options加载显示
				imageLoader.displayImage(path, show_img, options);
			}else{
				// Local files are decoded synchronously at full size. decodeFile returns null for
				// an unreadable file, which leaves the view empty.
				pngBM = BitmapFactory.decodeFile(path);
				show_img.setImageBitmap(pngBM);
			}
			// Network loads carry on asynchronously inside ImageLoader after this dismiss, so the
			// dialog does not wait for them.
			pdialog.dismiss();
			
		}
	}
}
