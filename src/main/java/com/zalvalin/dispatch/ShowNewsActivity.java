/*
 * Shows one manuscript read-only and lets the user recall it when it has not been used. onCreate
 * reads the NewsId extra and measures the screen, then builds the views before starting PageTask.
 * PageTask loads the entity and its image and video lists in the background into shared fields,
 * then fills the text views, adds a card for each attachment and picks a status icon. When nothing
 * in the manuscript has been used, the title-bar right button opens a confirm dialog, and
 * confirming runs PageTask_repeat. On success that task finishes the activity with a result code
 * for the caller.
 */
package com.zalvalin.dispatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvalin.R;
import com.zalvalin.common.BitmapThumbnail;
import com.zalvalin.common.BitmapVideoUtils;
import com.zalvalin.common.Constants;
import com.zalvalin.common.MyOptions;
import com.zalvalin.http.HttpUntils;
import com.zalvalin.model.NewsEntity;
import com.zalvalin.model.NewsImgVideoEntity;
import com.zalvalin.widget.CustomDialog;
import com.almetia.core.videoplayer.VideoPlayerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The caller can tell how the screen closed from the result code: 30 for the title-bar back
 * button, 50 for the hardware back key and 40 after a successful recall.
 */
public class ShowNewsActivity extends Activity implements OnClickListener
{
	public BitmapThumbnail bitmapThumbnail = new BitmapThumbnail();
	
	/**
	 * Both lists are replaced wholesale by PageTask.doInBackground and then read in onPostExecute,
	 * so the empty lists here only matter until the task has run.
	 */
	ArrayList<NewsImgVideoEntity> imgList = new ArrayList<NewsImgVideoEntity>();
	ArrayList<NewsImgVideoEntity> videoList = new ArrayList<NewsImgVideoEntity>();

	private TextView title_content;
	private LinearLayout title_left_btn;
	private LinearLayout title_right_btn;
	private ImageView title_right_img;
	private TextView show_title;
	private TextView show_summary;
	private TextView show_content;
	private LinearLayout ll_image;
	private LinearLayout ll_video;
	private LinearLayout backreason;
	private TextView show_backreason;
	private ImageView iv_status;

	/**
	 * Written by the background load and later read by the recall task to build its request, so
	 * recall can only run after PageTask has loaded a non-null entity.
	 */
	NewsEntity newsEntity;
	/**
	 * Filled from the launching intent's "NewsId" extra, so the caller must put extras on the
	 * intent or onCreate fails before any view is built.
	 */
	int NewsId = 0;
	/**
	 * Every generated image and video size is derived from this width; the height is stored but
	 * not used for sizing.
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//去掉title标题部分
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 定义界面
		setContentView(R.layout.lay_shownews);
		
		// Display options shared by every imageLoader.displayImage call for the small image
		// previews.
		options = MyOptions.getListOptions();
		// 获取传递的参数
		NewsId = this.getIntent().getExtras().getInt("NewsId");
		//获取屏幕宽高
		 WindowManager wm = (WindowManager)this.getSystemService(this.WINDOW_SERVICE);  
	     // Pixel width of the default display at creation time; a 1080-wide screen gives image
	     // boxes of 810 by 720.
	     screenWidth = wm.getDefaultDisplay().getWidth();  
	     screenHeight = wm.getDefaultDisplay().getHeight();
	    //允许网络   	
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
        // Leaked SQLite objects are logged and then end the process, because the VM policy uses
        // penaltyDeath.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		// initView must run first, because PageTask's onPostExecute writes into the view fields
		// that initView looks up.
		initView();
		initData();
	}

	// 初始化界面控件
	public void initView()
	{
		title_right_img = (ImageView) this.findViewById(R.id.title_right_img);
		iv_status = (ImageView) this.findViewById(R.id.iv_status);
		ll_image = (LinearLayout) this.findViewById(R.id.ll_image);
		ll_video = (LinearLayout) this.findViewById(R.id.ll_video);
		backreason = (LinearLayout) this.findViewById(R.id.backreason);
		show_title = (TextView) this.findViewById(R.id.show_title);
		show_summary = (TextView) this.findViewById(R.id.show_summary);
		show_content = (TextView) this.findViewById(R.id.show_content);
		show_backreason = (TextView) this.findViewById(R.id.show_backreason);

		// 响应按钮事件
		title_left_btn = (LinearLayout) this.findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		// The right button starts invisible and is shown only by onPostExecute when the manuscript
		// qualifies for recall.
		title_right_btn = (LinearLayout) this.findViewById(R.id.title_right_btn);
		// 如果无用 隐藏该按钮
		title_right_btn.setVisibility(View.INVISIBLE);
		title_content = (TextView) this.findViewById(R.id.title_content);
		title_content.setText("稿件查看");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	//数据初始化方法
	public void initData()
	{
		// Passing the activity as context lets the task's progress dialog attach to this window;
		// the string argument is ignored by doInBackground.
		PageTask pageTask = new PageTask(ShowNewsActivity.this);
		pageTask.execute("");
	}

	// 响应控件事件
	public void onClick(View v)
	{
		//当点击取消时
		if (v.getId() == R.id.title_left_btn)
		{
			//关闭当前界面
			Intent data = new Intent();
			// Sets result 30 so the caller can tell this exit apart from the back key (50) and a
			// recall (40).
			ShowNewsActivity.this.setResult(30, data);
			ShowNewsActivity.this.finish();
		}
	}


	// 原生返回键处理
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		//模拟标题的返回键
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			//关闭当前界面
			Intent data = new Intent();
			ShowNewsActivity.this.setResult(50, data);
			ShowNewsActivity.this.finish();

			// Returning true consumes the back key, so the default finish does not run a second
			// time.
			return true;
		} else
		{
			return super.onKeyDown(keyCode, event);
		}

	}
	
	//页面访问接口
	class PageTask extends AsyncTask<String, Integer, String> {

		// 声明上下文对象和ProgressDialog对象
		private Context context;
		/**
		 * Created in onPreExecute and dismissed at the end of onPostExecute, so the non-cancelable
		 * dialog blocks input for the whole load.
		 */
		private ProgressDialog pdialog;

		// 构造函数
		public PageTask(Context context) {
			this.context = context;
		}

		// 访问网络中执行此方法
		@Override
		protected String doInBackground(String... params) {
			// The flag is only returned; onPostExecute checks newsEntity itself.
			String flag = "0";
			//调用公共方法获取数据
			newsEntity = Constants.getNews(NewsId);
			//对象为空时
			if (newsEntity == null) {
				flag = "0";
			} else {
				// The first argument picks the attachment kind, with 0 for images and 1 for
				// videos, both for the same manuscript id.
				flag = "1";
				//图片
				imgList = Constants.getImgVideoList(0,newsEntity.getNewsId());
				//视频
				videoList = Constants.getImgVideoList(1,newsEntity.getNewsId());
			}
			return flag;
		}

		// 访问网络准备
		@Override
		protected void onPreExecute() {//
			// 显示进程条
			pdialog = new ProgressDialog(context);
			pdialog.setTitle("");
			pdialog.setMessage("正在获取稿件,请稍等...");
			pdialog.setIndeterminate(false);
			pdialog.setCancelable(false);
			pdialog.show();
			super.onPreExecute();
		}

		//访问网络结束
		@SuppressLint("ResourceAsColor")
		@Override
		protected void onPostExecute(String flag) {//
			// With no entity the views stay empty, and only the progress dialog is closed.
			if (newsEntity != null) {
				//设置值
				show_title.setText(newsEntity.getTitle());
				show_summary.setText(newsEntity.getSummary());
				show_content.setText(newsEntity.getContentText());
				// The leave-message row is hidden both when the message is null and when it is
				// blank after trimming, so a value of "  " also hides it.
				if(newsEntity.getLeaveMessage()==null || newsEntity.getLeaveMessage().toString().trim().equals("")){
					backreason.setVisibility(View.GONE);
				}
				else{
					backreason.setVisibility(View.VISIBLE);
					show_backreason.setText(newsEntity.getLeaveMessage());
				}
				
				// Counts attachments marked as used (getRefenced above 0) across both lists; any
				// positive count blocks recall further down.
				int imgvideoCount = 0;
				//如果图片不为空
				if (imgList != null && imgList.size() > 0)
				{
					//图片
					for (int i = 0; i < imgList.size(); i++)
					{
						//是否有采用的图片或视频
						if(imgList.get(i).getRefenced() > 0)
						{
							// An item is counted before its card is built, so an item whose card
							// cannot be rendered still counts as used.
							imgvideoCount++;
						}
						LinearLayout layout_img = new LinearLayout(ShowNewsActivity.this);
						layout_img.setOrientation(LinearLayout.VERTICAL);
						LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						lp.setMargins(0, 0, 0, 10);
						layout_img.setLayoutParams(lp);
						layout_img.setGravity(Gravity.CENTER);
						
						ImageView iv_image = new ImageView(ShowNewsActivity.this);
						iv_image.setScaleType(ScaleType.CENTER_INSIDE);
						// The box is three quarters of the screen width wide and two thirds of it
						// tall, for example 810 by 720 at width 1080, with the picture fitted
						// inside.
						iv_image.setLayoutParams(new LayoutParams(screenWidth*3/4,screenWidth*2/3));
						// Only items of type 0 get a picture and a click handler; any other type
						// still gets an empty box and its title.
						if(imgList.get(i).getType() == 0)
						{
							imageLoader.displayImage(imgList.get(i).getSmall_IntranetURL(), iv_image,options);
							//点击预览
							final String path = imgList.get(i).getBig_IntranetURL();
							final String title = imgList.get(i).getTitle().trim();
							final String desc = imgList.get(i).getDescript().trim();
							iv_image.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									Intent intent = new Intent(ShowNewsActivity.this,ShowImage.class);
									Bundle bundle = new Bundle();
									bundle.putString("path", path);
									bundle.putString("title", title);
									bundle.putString("desc", desc);
									intent.putExtras(bundle);
									// Request code 100; onActivityResult only forwards to super,
									// so nothing is refreshed when ShowImage returns.
									startActivityForResult(intent, 100);
								}
							});
							
						}
						layout_img.addView(iv_image);
						
						TextView tv_title = new TextView(ShowNewsActivity.this);
						tv_title.setGravity(Gravity.CENTER);
						tv_title.setText(imgList.get(i).getTitle().toString());
						tv_title.setTextColor(getResources().getColor(R.color.show_summary));
						tv_title.setTextSize(12);
						layout_img.addView(tv_title);
						
						ll_image.addView(layout_img);
						// The container is made visible only once at least one card has been
						// added.
						ll_image.setVisibility(View.VISIBLE);
					}
				}
				
				//视频
				if (videoList != null && videoList.size() > 0)
				{
					for (int i = 0; i < videoList.size(); i++)
					{
						//是否有采用的图片或视频
						if(videoList.get(i).getRefenced() > 0)
						{
							imgvideoCount++;
						}
						LinearLayout layout_img = new LinearLayout(ShowNewsActivity.this);
						layout_img.setOrientation(LinearLayout.VERTICAL);
						LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						lp.setMargins(0, 0, 0, 10);
						layout_img.setLayoutParams(lp);
						layout_img.setGravity(Gravity.CENTER);
						
						ImageView iv_image = new ImageView(ShowNewsActivity.this);
						iv_image.setScaleType(ScaleType.CENTER_CROP);
						// Video cards span the full width and are cropped to a height of two
						// thirds of the screen width.
						iv_image.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,screenWidth*2/3));
						// Only type 1 items get a thumbnail and a play handler; other entries show
						// an empty box with their title.
						if(videoList.get(i).getType() == 1)
						{
							//获取视频预览图片
							Bitmap bmap = new BitmapVideoUtils().createVideoThumbnail(videoList.get(i).getIntranetURL(),screenWidth*3/4,screenWidth*2/3);
							iv_image.setImageBitmap(bmap);  
							//点击预览
							final String videoPath = videoList.get(i).getIntranetURL();
							iv_image.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v)
								{
									ArrayList<String> mediaFilePathList = new ArrayList<String>();
									mediaFilePathList.add(videoPath);
									Intent intent = new Intent();
									intent.putStringArrayListExtra("videoPathArray", mediaFilePathList);
									// The player is always given a one-element list starting at
									// index 0, so each card plays only its own video.
									intent.putExtra("videoIndex", 0);
									intent.setClass(ShowNewsActivity.this,VideoPlayerActivity.class);
									startActivity(intent);
								}
							});
						}
						layout_img.addView(iv_image);
						
						TextView tv_title = new TextView(ShowNewsActivity.this);
						tv_title.setGravity(Gravity.LEFT);
						tv_title.setText(videoList.get(i).getTitle().toString());
						tv_title.setTextColor(getResources().getColor(R.color.show_summary));
						tv_title.setTextSize(12);
						layout_img.addView(tv_title);
						
						ll_video.addView(layout_img);
						ll_video.setVisibility(View.VISIBLE);
					}
				}
				
				//删除
				if(newsEntity.getKilled() == 1)
				{
					// Status precedence: killed wins over used, and a manuscript that is neither
					// counts as used if any attachment was used.
					iv_status.setBackgroundDrawable(getResources().getDrawable(R.drawable.getback));
				}
				//采用
				else if(newsEntity.getRefenced() == 1)
				{
					iv_status.setBackgroundDrawable(getResources().getDrawable(R.drawable.got));
				}
				//出去
				else
				{
					//若是调用项或图片
					if(imgvideoCount > 0)
					{
						iv_status.setBackgroundDrawable(getResources().getDrawable(R.drawable.got));
					}
					else
					{
						// Only this branch shows the recall button, so the button is offered only
						// when the manuscript and all its attachments are unused.
						iv_status.setBackgroundDrawable(getResources().getDrawable(R.drawable.gotout));
						title_right_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.repeat));
						title_right_btn.setVisibility(View.VISIBLE);
						title_right_btn.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								CustomDialog.Builder builder = new CustomDialog.Builder(ShowNewsActivity.this);
									builder.setMessage("你确定要将该已完稿的稿件撤回吗?");
									builder.setTitle("信息提示");

									builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The dialog is dismissed before the recall task
											// starts, so its progress dialog is the only one on
											// screen.
											dialog.dismiss();
											// 执行撤回
											new PageTask_repeat(ShowNewsActivity.this).execute("");
										}
									});
									builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which){
											dialog.dismiss();
										}
									});
								builder.create().show();
							}
						});
					}
				}
			}
			// 关闭进程条
			pdialog.dismiss();
		}
	}
	
	/**
	 * 撤回稿件
	 */
	class PageTask_repeat extends AsyncTask<String, Integer, String> {

		// 声明上下文对象和ProgressDialog对象
		private Context context;
		/**
		 * Shown for the whole request and dismissed first in onPostExecute, whatever the response
		 * code.
		 */
		private ProgressDialog pdialog;

		// 构造函数
		public PageTask_repeat(Context context) {
			this.context = context;
		}

		// 访问网络中执行此方法
		@Override
		protected String doInBackground(String... params) {
			// Posts the manuscript id as the last path segment; the returned int is passed back as
			// text so it can travel as the AsyncTask result type.
			int result = new HttpUntils().httpDataPostById("http://203.0.113.29:8080/jxnhwb/rest/newsmanu/repeat/" + newsEntity.getNewsId());
			return result+"";
		}

		// 访问网络准备
		@Override
		protected void onPreExecute() {//
			// 显示进程条
			pdialog = new ProgressDialog(context);
			pdialog.setTitle("");
			pdialog.setMessage("正在撤回稿件,请稍等...");
			pdialog.setIndeterminate(false);
			pdialog.setCancelable(false);
			pdialog.show();
			super.onPreExecute();
		}

		// 访问网络结束
		@Override
		protected void onPostExecute(String result) {//
			// 关闭进程条
			pdialog.dismiss();
			// The result is always an int turned into text in doInBackground, so parsing it back
			// gives the same code.
			int code = Integer.parseInt(result);
			//网络问题
			if (code == -1) {
				// -1 is treated as a network failure, 2 as already deleted, 3 as rejected and 4 as
				// already used; any other code shows nothing and leaves the screen open.
				Toast toast = Toast.makeText(ShowNewsActivity.this,"网络连接失败", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			//稿件已经被删除
			else if (code == 2) {
				Toast toast = Toast.makeText(ShowNewsActivity.this,"稿件已经被删除", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (code == 3) {
				Toast toast = Toast.makeText(ShowNewsActivity.this,"稿件已经被驳回,无法撤消", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (code == 4) {
				Toast toast = Toast.makeText(ShowNewsActivity.this,"稿件已经被采纳,无法撤消", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (code == 1) {
				// 提示撤回成功
				Toast toast = Toast.makeText(ShowNewsActivity.this,"稿件撤回成功,请在草稿箱中查看撤回的稿件", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// 返回结果
				Intent data = new Intent();
				// Only a code of 1 sets result 40 and closes the screen, so the caller can refresh
				// the lists it shows.
				ShowNewsActivity.this.setResult(40, data);
				// 关闭当前界面
				ShowNewsActivity.this.finish();
			}
		}
	}
}
