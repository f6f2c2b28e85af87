/*
 * An Android activity that shows a grid of convenience services under a rotating ad banner.
 * initController posts Msg_Start_Load to handler, which starts AdTask on a plain thread. AdTask
 * fetches the ads and posts Msg_Load_End, and handler then builds one page view per ad and
 * attaches them to the ViewPager through MyAdapter. While the activity is started, a scheduled
 * executor runs ScrollTask, which advances currentItem and posts load_Img so the page change
 * happens on the handler's thread. PageTask separately fetches convList in the background and
 * binds it to the grid. currentItem, adViewsList, appAdList and convList are shared between those
 * worker threads and the UI thread.
 */
package com.zalvalin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.almetia.core.slidingmenu.SlidingMenu;
import com.zalvalin.adapter.ServiceGridAdapter;
import com.zalvalin.common.MyOptions;
import com.zalvalin.db.JXRBSQLiteUtils;
import com.zalvalin.http.HttpData;
import com.zalvalin.model.Ad;
import com.zalvalin.model.Convenience;
import com.zalvalin.utils.StartChkVer;
import com.zalvalin.widget.DrawerViewSecond;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**************************************************************************
 * 描述：便民服务页面
 **************************************************************************/
public class PersonService extends Activity implements View.OnClickListener {

	/**********************************************************************
	 * definition
	 **********************************************************************/
	private static final int Msg_Start_Load = 0x102;
	/**
	 * Message codes handled by handler: Msg_Start_Load starts AdTask, Msg_Load_End builds the
	 * banner pages, and load_Img moves the pager to currentItem.
	 */
	private static final int Msg_Load_End = 0x203;
	private static final int load_Img = 1;
	
	/**
	 * Built by DrawerViewSecond in initSlidingMenu and toggled by title_left_menu clicks in
	 * onClick.
	 */
	protected SlidingMenu side_drawer;
	private TextView title_content;
	private LinearLayout title_left_btn,title_left_menu;
	
	private LinearLayout title_right_btn; 
	private ImageView title_right_img; 
	
	private GridView gridView_services;
	private ViewPager viewPager;
	private ServiceGridAdapter gridAdapter;

	/**
	 * Index of the banner page to show; ScrollTask writes it on the executor thread,
	 * MyPageChangeListener writes it on swipes, and the load_Img case reads it.
	 */
	private int currentItem = 0;
	/**
	 * Replaced by PageTask.doInBackground and handed to ServiceGridAdapter in onPostExecute.
	 */
	ArrayList<Convenience> convList = new ArrayList<Convenience>();
	/**
	 * One view per successfully built ad, in appAdList order; MyAdapter's page count and
	 * ScrollTask's modulo both depend on its size.
	 */
	private List<View> adViewsList = new ArrayList<View>();
	/**
	 * A new executor is created in each onStart and shut down in onStop.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private AdTask task = null;

	/**
	 * Set in onCreate from the default display and used as the GIF display width.
	 */
	int screenWidth = 0;

	/**
	 * Written by AdTask on its worker thread and read by the handler after Msg_Load_End arrives.
	 */
	private ArrayList<Ad> appAdList;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	DisplayImageOptions options = MyOptions.getListOptions();
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			// Sent once, from initController.
			case Msg_Start_Load:
				task = new AdTask();
				new Thread(task).start();
				break;
			
			// Sent by ScrollTask every two seconds; the pager is moved here because ScrollTask
			// runs off the UI thread.
			case load_Img: 
				viewPager.setCurrentItem(currentItem);
				break;
				
			// Nothing is built when appAdList is null or empty, so viewPager stays unassigned and
			// ScrollTask keeps returning early.
			case Msg_Load_End: 
				if(appAdList != null) {
					if(appAdList.size() > 0) {
						
						for (int i = 0; i < appAdList.size(); i++) {
							
							// Chosen by substring: a URL such as "a/b.gif?x=1" contains ".gif" and
							// takes the GifView branch, and any other URL goes through
							// ImageLoader.
							if(appAdList.get(i).getIntranetURL().toString().contains(".gif")){
								GifView gifv = new GifView(PersonService.this);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 60);
								lp.setMargins(0, 0, 0, 0);
								gifv.setLayoutParams(lp);
								
								try {
									
									// Any exception from here to the add call drops this ad, so
									// adViewsList can end up shorter than appAdList.
									URL url = new URL(appAdList.get(i).getIntranetURL().toString());
									
									HttpURLConnection connection = (HttpURLConnection) url.openConnection();
									InputStream in = connection.getInputStream();
									
									
									gifv.setGifImage(in);
									gifv.setShowDimension(screenWidth, 300);
									gifv.setGifImageType(GifView.GifImageType.COVER);
									// Captured as final so the click listener opens ShowAd with
									// this ad's content URL under "adurl", using request code 1.
									final String adUrl = appAdList.get(i).getAdContentURL().toString();
									
									gifv.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
											Intent j = new Intent(PersonService.this, ShowAd.class);
											Bundle bundle=new Bundle();  
											bundle.putString("adurl", adUrl);  
											j.putExtras(bundle);  
											startActivityForResult(j, 1);
										}
									});

									adViewsList.add(gifv);
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
							else {
								ImageView iv = new ImageView(PersonService.this);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 60);
								lp.setMargins(0, 0, 0, 0);
								iv.setLayoutParams(lp);
								iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
								
								final String adUrl = appAdList.get(i).getAdContentURL().toString();
								
								iv.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										Intent j = new Intent(PersonService.this, ShowAd.class);
										Bundle bundle=new Bundle();  
										bundle.putString("adurl", adUrl);  
										j.putExtras(bundle);  
										startActivityForResult(j, 1);
									}
								});
								// ImageLoader fills iv later with the MyOptions list options,
								// while the view is added at once, so the page count does not wait
								// for the download.
								imageLoader.displayImage(appAdList.get(i).getIntranetURL().toString(), iv, options);
								adViewsList.add(iv);
							}
						}
						
						// The pager is looked up only here, so it stays null until ads arrive, and
						// ScrollTask tests for that null.
						viewPager = (ViewPager) findViewById(R.id.vp_person);
						viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
						
						// Keeps currentItem in step with manual swipes, so automatic scrolling
						// continues from the page the user chose.
						viewPager.setOnPageChangeListener(new MyPageChangeListener());
						viewPager.setVisibility(android.view.View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initController, whose findViewById calls need this layout. The
		// Msg_Start_Load it queues is handled only after onCreate returns, because both run on the
		// same thread.
		setContentView(R.layout.personservice);
		
		initController();
		initSlidingMenu();
		
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Set before any Msg_Load_End can be handled, since handling waits until onCreate
		// finishes.
		screenWidth = manager.getDefaultDisplay().getWidth();
		initView();
		initData();
	}

	private void initData() {
		// Shows the progress dialog and fills the grid; see PageTask.
		new PageTask(this).execute("");
	}

	protected void initSlidingMenu() {
		
		side_drawer = new DrawerViewSecond(PersonService.this).initSlidingMenu();
	}

	/**
	 * 初始化界面控件
	 */
	private void initController() {

		gridView_services = (GridView) findViewById(R.id.gridView_services);

		//返回菜单
		title_left_menu = (LinearLayout) findViewById(R.id.title_left_menu);
		title_left_menu.setOnClickListener(this);
		title_left_menu.setVisibility(View.VISIBLE);
		
		title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		title_left_btn.setVisibility(View.VISIBLE);
		
		title_right_btn = (LinearLayout) findViewById(R.id.title_right_btn);
		title_right_btn.setOnClickListener(this);
		title_right_btn.setVisibility(View.VISIBLE);
		
		
		title_right_img = (ImageView) findViewById(R.id.title_right_img);
		// The right title button clears and reloads the services; see onClick.
		title_right_img.setBackgroundResource(R.drawable.title_update);
		
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("便民服务");
		
		// load ad
		handler.sendEmptyMessage(Msg_Start_Load);
	}

	private void initView() {
	}

	@Override
	protected void onStart() {
		
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first ScrollTask runs one second after onStart, and later runs follow every two
		// seconds.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);
		
		super.onStart();
	}

	@Override
	protected void onRestart() {
		
		new StartChkVer().starChkVer(this, 1);
		super.onRestart();
	}

	@Override
	protected void onStop() {
		// Stops future ScrollTask runs; the next onStart schedules them again on a fresh executor.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * Opens ServiceInfo with the given channel and channelName, then finishes this activity.
	 */
	public void changeIntent(String channel, String channelName){
		
		Intent i = new Intent(PersonService.this, ServiceInfo.class);
		Bundle bundle = new Bundle();
		bundle.putString("channel", channel);
		bundle.putString("channelName", channelName);
		i.putExtras(bundle);
		startActivity(i);
		finish();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.title_left_btn: {
			
			// Goes to Main and finishes, instead of returning to whatever screen came before.
			Intent i = new Intent(PersonService.this, Main.class);
			startActivity(i);
			finish();
			break;
		}
		
		case R.id.title_right_btn: {
			
			// The cached t_services table is cleared before PageTask fetches again and rebinds the
			// grid with a new adapter.
			JXRBSQLiteUtils.deleteTable("t_services");
			new PageTask(this).execute("");
			
			break;
		}
		
		case R.id.title_left_menu: 
			// Toggles the side menu: it closes if open and opens if closed.
			if (side_drawer.isMenuShowing()) {
				side_drawer.showContent();
			}
			else {
				side_drawer.showMenu();
			}
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (returns true) by opening Main; other keys get the default
		// handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, Main.class);
			startActivity(i);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	/**********************************************************************
	 * sub class
	 **********************************************************************/
	private class AdTask implements Runnable {

		/**
		 * Fetches the ads with HttpData.getAdList(1, 1, -1) and posts Msg_Load_End. An exception
		 * is swallowed, so no message is sent and the banner is never built.
		 */
		@Override
		public void run() {
			try {
				appAdList = HttpData.getAdList(1, 1, -1);
				
				handler.sendEmptyMessage(Msg_Load_End);
			} 
			catch (Exception e) {
			}
		}
	}

	/**
	 * Advances the page cyclically: with three pages and currentItem 2, (2 + 1) % 3 gives 0, so
	 * the banner wraps to the first ad. The empty check also prevents a modulo by zero.
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			// ads not loaded yet
			if (viewPager == null || adViewsList.isEmpty()) {
				return;
			}
			synchronized (viewPager) {
				currentItem = (currentItem + 1) % adViewsList.size();
				handler.sendEmptyMessage(load_Img);
			}
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int position) {
			// The only callback that acts; the other two are required by the interface and do
			// nothing.
			currentItem = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	};

	/**
	 * 填充ViewPager页面的适配器
	 */
	private class MyAdapter extends PagerAdapter {

		/**
		 * Pages are the views already built in adViewsList. instantiateItem adds the view at a
		 * position to the pager and returns that same view as the key, so isViewFromObject
		 * compares by identity.
		 */
		@Override
		public int getCount() {
			return adViewsList.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(adViewsList.get(arg1));
			return adViewsList.get(arg1);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	} 
	
	/**
	 * onPreExecute shows a loading dialog that cannot be cancelled, doInBackground fetches the
	 * list off the UI thread, and onPostExecute binds the grid and dismisses the dialog.
	 */
	class PageTask extends AsyncTask<String, Integer, String> {

		private Context context;
		private ProgressDialog pdialog;

		public PageTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... params) {
			// The shared field is replaced here and read by onPostExecute after this returns.
			convList = HttpData.getConvList();
			return null;
		}

		@Override
		protected void onPreExecute() {
			pdialog = new ProgressDialog(context);
			pdialog.setTitle("");
			pdialog.setMessage("正在加载,请稍等...");
			pdialog.setIndeterminate(false);
			pdialog.setCancelable(false);
			pdialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			// A new adapter is made on each run, so a refresh replaces the whole grid; the click
			// listener reads gridAdapter and so uses the latest list.
			gridAdapter = new ServiceGridAdapter(PersonService.this, 0, convList);
			gridView_services.setAdapter(gridAdapter);
			
			gridView_services.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					
					Convenience convenience = gridAdapter.getItem(arg2);
					
					Intent i = new Intent(PersonService.this, NewsContent.class);
					Bundle bundle = new Bundle();
					
					// Appending "" turns a null value into the text "null" instead of a null
					// extra.
					bundle.putString("url", convenience.getAppDownloadUrl()+"");
					bundle.putString("newsListTilte", convenience.getAppName()+"");
					bundle.putString("newsListImg", "");
					bundle.putInt("bigColumn", 2);
					bundle.putInt("columnType", 1);
					bundle.putInt("smallColumn", -100);
					bundle.putString("articleId", "-1");
					bundle.putString("nodeId", "-1");
					bundle.putString("nodeName", "-1");
					
					i.putExtras(bundle);
					// Request code 100; onActivityResult only passes the result to super.
					startActivityForResult(i, 100);
				}
			});
			pdialog.dismiss();
		}
	}
}
