/*
 * Shows a tabbed local news screen with a rotating ad strip above it. onCreate queues a start
 * message, and the main-thread handler then launches AdTask on a worker thread. AdTask fetches the
 * ad list and posts back, so the handler can build one view per ad and attach them to the ad
 * pager. A scheduled task started in onStart advances the ad page every two seconds through the
 * same handler, and onStop shuts that task down. The tab pager holds one ItemFragment2 per title.
 */
package com.zalvalin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.almetia.core.slidingmenu.SlidingMenu;
import com.zalvalin.common.MyOptions;
import com.zalvalin.db.JXRBSQLiteUtils;
import com.zalvalin.http.HttpData;
import com.zalvalin.model.Ad;
import com.zalvalin.utils.PageTaskVer;
import com.zalvalin.widget.ItemFragment2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.TabPageIndicator;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LocalNewsInfo extends FragmentActivity implements View.OnClickListener {

	/**
	 * Each title is both a tab label and the "arg" argument handed to that tab's fragment, and the
	 * array length fixes the tab count.
	 */
	private static final String[] TITLE = new String[] {"今日观点", "嘉兴要闻", "南湖新闻",
		"秀洲新闻", "嘉善新闻","平湖新闻","桐乡新闻","海盐新闻","海宁新闻"};
	/**
	 * Recreated in every onStart and shut down in onStop, so rotation only runs while the activity
	 * is started.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Filled by the Msg_Load_End branch and read by MyAdAdapter and ScrollTask; the pager shows
	 * these exact view instances.
	 */
	private List<View> adViewsList = new ArrayList<View>();
	/**
	 * Index of the ad page to show next. ScrollTask writes it on the executor thread and
	 * MyAdPageChangeListener writes it on the main thread.
	 */
	private int currentAdItem = 0;
	/**
	 * Set by AdTask on the worker thread before it posts Msg_Load_End, and read by the handler
	 * when that message arrives.
	 */
	private ArrayList<Ad> appAdList;
	/**
	 * Screen width in pixels, read in onCreate and used as the display width of GIF ads.
	 */
	int screenWidth = 0;
	private TextView title_content;
	private LinearLayout title_left_btn;
	private LinearLayout title_left_menu;
	protected SlidingMenu side_drawer;
	
	private ViewPager viewPager_ad;
	private ImageView iv_appad;

	private AdTask task = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Passed unchanged to HttpData.getAdList to select which ads are fetched.
	 */
	int bigColumn = 2, smallColumn = -1, columnType = 1; // 焦点图
	private static final int Msg_Load_End = 515;	// 广告列表加载完成
	private static final int Msg_Start_Load = 258;
	private static final int Msg_Load_Img = 772;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Msg_Start_Load:
				// The fetch runs on a new thread, and the handler sees its result only through
				// Msg_Load_End.
				task = new AdTask();
				new Thread(task).start();
				break;
			case Msg_Load_End:
				// A null or empty list leaves the ad pager untouched and never makes it visible.
				if (appAdList != null && appAdList.size() > 0) {
					for (int i = 0; i < appAdList.size(); i++) {
						// An ad counts as animated when its image URL contains ".gif" anywhere,
						// not only at the end.
						if (appAdList.get(i).getIntranetURL().toString()
								.contains(".gif")) {
							GifView gifv = new GifView(LocalNewsInfo.this);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT, 60);
							lp.setMargins(0, 0, 0, 0);
							gifv.setLayoutParams(lp);
							try {
								URL url = new URL(appAdList.get(i)
										.getIntranetURL().toString());
								HttpURLConnection connection = (HttpURLConnection) url
										.openConnection();
								// The GIF bytes come from this stream. If opening or reading
								// throws, the catch below skips this ad, so it gets no page.
								InputStream in = connection.getInputStream();
								gifv.setGifImage(in);
								// Drawn at the full screen width measured in onCreate and a height
								// of 120.
								gifv.setShowDimension(screenWidth, 120);
								gifv.setGifImageType(GifView.GifImageType.COVER);
								// Copied into a final local so that the click listener captures
								// this ad's link.
								final String AdContentURL = appAdList.get(i)
										.getAdContentURL().toString();

								gifv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										Intent intent = new Intent(
												LocalNewsInfo.this, ShowAd.class);
										Bundle bundle = new Bundle();
										bundle.putString("adurl", AdContentURL);
										intent.putExtras(bundle);
										// Opens the ad's content in ShowAd, passing its link under
										// the "adurl" key.
										startActivityForResult(intent, 1);
									}

								});

								adViewsList.add(gifv);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							ImageView iv = new ImageView(LocalNewsInfo.this);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT, 60);
							lp.setMargins(0, 0, 0, 0);
							iv.setLayoutParams(lp);
							iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

							final String AdContentURL = appAdList.get(i)
									.getAdContentURL().toString();

							iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {

									Intent intent = new Intent(
											LocalNewsInfo.this, ShowAd.class);
									Bundle bundle = new Bundle();
									bundle.putString("adurl", AdContentURL);
									intent.putExtras(bundle);
									startActivityForResult(intent, 1);
								}

							});
							// Loading is asynchronous: the view joins the list at once and is
							// filled when the image arrives, using the options set in onCreate.
							imageLoader.displayImage(appAdList.get(i)
									.getIntranetURL().toString(),iv,options);
							adViewsList.add(iv);
						}
					}
					
					// Every ad view is in adViewsList before the adapter is set, since getCount
					// reads the list's size.
					viewPager_ad = (ViewPager) findViewById(R.id.vp_ad);
					viewPager_ad.setAdapter(new MyAdAdapter());
					viewPager_ad.setOnPageChangeListener(new MyAdPageChangeListener());
					viewPager_ad.setVisibility(View.VISIBLE);
					iv_appad = (ImageView)findViewById(R.id.iv_appad);
					iv_appad.setVisibility(View.VISIBLE);
					// Tapping this image hides both itself and the ad pager, while the rotation
					// task keeps posting page changes to the hidden pager.
					iv_appad.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							iv_appad.setVisibility(View.GONE);
							viewPager_ad.setVisibility(View.GONE);
							
						}
					});
					
				}
				break;
			case Msg_Load_Img://广告
				
				// Applies the index that ScrollTask just advanced; doing it here keeps the pager
				// update on the main thread.
				viewPager_ad.setCurrentItem(currentAdItem);
				
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsinformantion);
		
		// initController only queues Msg_Start_Load, and the handler processes it after onCreate
		// returns, so screenWidth and options below are set before any ad view is built.
		initController();
		
		// 获取手机屏幕的宽度
		WindowManager window = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = window.getDefaultDisplay().getWidth();
		
		options = MyOptions.getListOptions();
       
        // The tab pager and its indicator are separate from the ad pager; the indicator takes the
        // page-change callbacks, and its handlers here do nothing.
        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager)findViewById(R.id.test_pager);
        pager.setAdapter(adapter);
        
        TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.test_indicator);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {

				
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initController () {
		title_left_menu = (LinearLayout) findViewById(R.id.title_left_menu);
		title_left_menu.setVisibility(View.GONE);
		
		title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
		title_left_btn.setVisibility(View.VISIBLE);
		title_left_btn.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("本地新闻");
		
		handler.sendEmptyMessage(Msg_Start_Load);
	}
	
	/**
	 * 检查版本*/
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onRestart() {
		
		//检查版本更新
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM/dd");
		Date d = new Date();
		String dates = sf.format(d);
		// The version check runs only when the store reports no entry for today's date, and the
		// date is recorded before the check starts.
		int count = new JXRBSQLiteUtils().getChkVerCount(dates);
		if(count == 0){
			new JXRBSQLiteUtils().insertChkVer(dates);
			new PageTaskVer(LocalNewsInfo.this).checkVer();
		}
		
		super.onRestart();
	}
	
	@Override
	protected void onStart() {
		
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first advance comes after one second, then one every two seconds at a fixed rate.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2,
				TimeUnit.SECONDS);
		
		super.onStart();
	}

	@Override
	public void onClick(View view) {
		// The title-bar back button and the hardware back key both open Main and close this
		// screen.
		if (view.getId() == R.id.title_left_btn) {
			Intent i = new Intent(LocalNewsInfo.this, Main.class);
			startActivity(i);
			this.finish();
		}
	}
	
	 @Override
	 protected void onStop() {
	  
		 // Stops further rotation ticks; onStart creates a fresh executor because a shut-down one
		 // cannot be reused.
		 scheduledExecutorService.shutdown();
		 super.onStop();
	 }
	/**
	 * 广告任务类
	 */
	private class AdTask implements Runnable {

		@Override
		public void run() {

			// Any exception during the fetch is only printed, so no Msg_Load_End is sent and no ad
			// views are built.
			try {
				getAppAdList();
				handler.sendEmptyMessage(Msg_Load_End);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	public void getAppAdList() {
		// Runs on the AdTask thread, and the assignment replaces the list that the handler later
		// iterates.
		appAdList = HttpData.getAdList(columnType, bigColumn, smallColumn);
	}
	//广告数据适配器
	private class MyAdAdapter extends PagerAdapter {
  		@Override
  		public int getCount() {
	 		// The page count is the number of ad views built in the Msg_Load_End branch.
	 		return  adViewsList.size();
  		}
  		@Override
  		public void destroyItem(View container, int position, Object object) {
  			((ViewPager)container).removeView((View) object);
  		}

  		@Override
  		public void finishUpdate(View container) { 
  		}

  
  		@Override
  		public Object instantiateItem(View container, int position) {
  			((ViewPager)container).addView(adViewsList.get(position));
  			return adViewsList.get(position);
  		}

  		@Override
  		public boolean isViewFromObject(View view, Object object) {
  			return view == object;
  		}
  
  		@Override
  		public void restoreState(Parcelable state, ClassLoader loader) {
  		}

  		@Override
  		public Parcelable saveState() {
  			return null;
  		}

  		@Override
  		public void startUpdate(View container) {
  		}
	
	}
	
	//广告轮转任务
	 private class ScrollTask implements Runnable {
		 
	  	  public void run() {
			  // 广告尚未加载时跳过
			  if (viewPager_ad == null || adViewsList.isEmpty()) {
				  return;
			  }
			  synchronized (viewPager_ad) {  
				  // Wraps around after the last ad: with three ads the index goes 0, 1, 2, 0.
				  currentAdItem = (currentAdItem + 1) % adViewsList.size();  
	              // The executor thread cannot touch views, so the page change is posted to the
	              // handler.
	              handler.sendEmptyMessage(Msg_Load_Img);
	  		  }  
	  	  }
		  
	 }
	 
	 	/*
		 * 广告栏的监听事件
		 */
	private class MyAdPageChangeListener implements ViewPager.OnPageChangeListener {
	
	 		public void onPageSelected(int position) {
	 			// Keeps the rotation in step with manual swipes, so the next tick moves on from
	 			// the page the user picked.
	 			currentAdItem = position;
	 		}

	 		public void onPageScrollStateChanged(int arg0) {

	 		}

	 		public void onPageScrolled(int arg0, float arg1, int arg2) {

	 		}
	}
	
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
          // A new fragment for each position, told which section to show by its "arg" title.
          Fragment fragment = new ItemFragment2();
          Bundle args = new Bundle();
          args.putString("arg", TITLE[position]);
          fragment.setArguments(args);
          return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
          // The modulo keeps the index within TITLE.
          return TITLE[position % TITLE.length];
        }
        

        @Override
        public int getCount() {
          return TITLE.length;
        }
      }
	
	//手机键盘实现
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back opens Main explicitly and finishes this activity, returning true so the default
			// back handling does not also run.
			Intent i = new Intent(this, Main.class);
			startActivity(i);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
