/*
 * Shows a tabbed news screen with a rotating advertisement strip above the tabs. onCreate builds
 * the side drawer and title bar, then posts Msg_Start_Load. The handler answers by starting AdTask
 * on a background thread, which fetches the ad list and posts Msg_Load_End back so the handler can
 * build one view per ad and attach them to the ad ViewPager. Between onStart and onStop a
 * scheduled executor runs ScrollTask, which advances currentAdItem and posts Msg_Load_Img so the
 * handler moves the pager on the main thread. The back key and the left title button both return
 * to Main and finish this activity.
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
import com.zalvalin.widget.DrawerViewSecond;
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

public class NewsInformantion extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Tab labels in display order; TabPageIndicatorAdapter takes both its page count and each
	 * page's label from here, so adding an entry adds a tab.
	 */
	private static final String[] TITLE = new String[] { 
		"头条新闻", 
		"嘉兴要闻", 
		"视频一线", 
		"今日观点", 
		"网闻天下",
		"图说嘉兴"
		};

	/**
	 * 定义消息： 开始加载广告
	 */
	private static final int Msg_Start_Load = 0x0102;
	/**
	 * 定义消息： 加载广告结束
	 */
	private static final int Msg_Load_End = 0x0203;
	/**
	 * 定义消息： 切换到当前广告
	 */
	private static final int Msg_Load_Img = 0x0304;

	private LinearLayout title_left_btn;
	private LinearLayout title_left_menu;

	private TextView title_content;
	protected SlidingMenu side_drawer;

	/**
	 * Assigned by AdTask on its background thread and read by the handler only after Msg_Load_End,
	 * so it stays null until the first fetch returns.
	 */
	private ArrayList<Ad> appAdList;
	private ImageView iv_appad;
	
	/**
	 * One view per successfully built ad, in appAdList order; MyAdAdapter pages over it and
	 * ScrollTask wraps the index by its size.
	 */
	private List<View> adViewsList = new ArrayList<View>();
	private ViewPager viewPager_ad;

	/**
	 * Index of the ad page to show; written by MyAdPageChangeListener on swipes and by ScrollTask
	 * on the timer thread, then applied by the Msg_Load_Img case.
	 */
	private int currentAdItem = 0;

	/**
	 * Display width in pixels, used as the width GIF ads are drawn at.
	 */
	int screenWidth = 0;

	/**
	 * Created anew in every onStart and shut down in onStop, so auto-scrolling runs only while the
	 * activity is started.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	private AdTask task = null;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	
	/**
	 * Passed to HttpData.getAdList by getAppAdList in the order columnType, bigColumn,
	 * smallColumn.
	 */
	int bigColumn = 2;
	int smallColumn = -1;
	int columnType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.newsinformantion);
		
		// Must run before any tap on title_left_menu, because onClick dereferences side_drawer.
		initSlidingMenu();
		// Besides wiring the title bar, this posts the message that starts the ad download.
		initController();
		
		WindowManager window = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = window.getDefaultDisplay().getWidth();

		options = MyOptions.getListOptions();
		
		// This tab pager is separate from the ad pager vp_ad built later in the handler.
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());

        ViewPager pager = (ViewPager)findViewById(R.id.test_pager);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.test_indicator);
        indicator.setViewPager(pager);
        // Page changes are listened to through the indicator once it is bound to the pager; all
        // three callbacks are empty.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
        
		
	}
	
	private void initController(){
		/**
		 * 头部和左侧按钮
		 */
		title_left_btn = (LinearLayout) this
				.findViewById(R.id.title_left_btn);
		title_left_btn.setVisibility(View.VISIBLE);
		title_left_btn.setOnClickListener(this);

		title_left_menu = (LinearLayout) this
				.findViewById(R.id.title_left_menu);
		title_left_menu.setVisibility(View.VISIBLE);
		title_left_menu.setOnClickListener(this);

		title_content = (TextView) this
				.findViewById(R.id.title_content);
		title_content.setText("新闻资讯");

		// 初始化广告资源
		handler.sendEmptyMessage(Msg_Start_Load);
	}

	/**
	 * 初始化侧面板
	 */
	protected void initSlidingMenu() {
		side_drawer = new DrawerViewSecond(this).initSlidingMenu();
	}

	@Override
	public void onClick(View v) {
		// The left button leaves for Main and finishes, the same as the back key in onKeyDown; the
		// menu button toggles the drawer open or closed.
		if (v.getId() == R.id.title_left_btn) {
			Intent i = new Intent(this, Main.class);
			startActivity(i);
			finish();
		} else if (v.getId() == R.id.title_left_menu) {
			if (side_drawer.isMenuShowing()) {
				side_drawer.showContent();
			} else {
				side_drawer.showMenu();
			}
		}
	}

	/**
	 * Runs the version check when the user comes back to this screen, not on its first start.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onRestart() {
		// 获取当前时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM/dd");
		Date d = new Date();
		String dates = sdf.format(d);

		// 每天只检查一次
		int count = new JXRBSQLiteUtils().getChkVerCount(dates);
		// The formatted day is the key: on the first return of a day the count is 0, so the day is
		// stored and checkVer runs; on later returns that day the count is no longer 0 and both
		// steps are skipped.
		if (count == 0) {
			new JXRBSQLiteUtils().insertChkVer(dates);

			// 通知启动PageTaskVer，检查更新
			new PageTaskVer(this).checkVer();
		}
		super.onRestart();
	}

	/**
	 * 开启广告滚动效果
	 */
	@Override
	protected void onStart() {
		// First scroll after 2 seconds, then every 5; a new executor is needed because onStop shut
		// the previous one down, and a shut-down executor accepts no new tasks.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 2, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}
	
	/**
	 * 暂停广告滚动效果
	 */
	@Override
	protected void onStop() {
		// Stops further scheduled runs; a Msg_Load_Img already posted can still reach the handler.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * Created on the main thread, so every case runs on the UI thread, where views may be built
	 * and the pager moved.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Msg_Start_Load:
				// Each Msg_Start_Load starts a fresh AdTask thread whose result comes back as
				// Msg_Load_End.
				task = new AdTask();
				new Thread(task).start();
				break;

			case Msg_Load_End:
				// A null or empty list leaves the ad pager and the close image in their layout
				// state and viewPager_ad null.
				if (appAdList != null && appAdList.size() > 0) {

					for (int i = 0; i < appAdList.size(); i++) {

						// A URL containing .gif gets a GifView fed from an HTTP stream opened
						// here; any other URL gets an ImageView that the image loader fills.
						// Either view opens ShowAd with the ad's content URL under key adurl,
						// using request code 1.
						if (appAdList.get(i).getIntranetURL().toString()
								.contains(".gif")) {

							GifView gifv = new GifView(NewsInformantion.this);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, 60);

							lp.setMargins(0, 0, 0, 0);
							gifv.setLayoutParams(lp);

							try {
								URL url = new URL(appAdList.get(i)
										.getIntranetURL().toString());

								HttpURLConnection connection = (HttpURLConnection) url
										.openConnection();
								InputStream in = connection.getInputStream();

								gifv.setGifImage(in);
								// The GIF is drawn at the full screen width and a height of 120.
								gifv.setShowDimension(screenWidth, 120);
								gifv.setGifImageType(GifView.GifImageType.COVER);

								final String AdContentURL = appAdList.get(i)
										.getAdContentURL().toString();
								gifv.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent j = new Intent(
												NewsInformantion.this, ShowAd.class);

										Bundle bundle = new Bundle();
										bundle.putString("adurl", AdContentURL);

										j.putExtras(bundle);

										startActivityForResult(j, 1);
									}

								});

								adViewsList.add(gifv);
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							ImageView iv = new ImageView(NewsInformantion.this);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, 60);

							lp.setMargins(0, 0, 0, 0);
							iv.setLayoutParams(lp);
							iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

							final String AdContentURL = appAdList.get(i)
									.getAdContentURL().toString();
							iv.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent j = new Intent(
											NewsInformantion.this, ShowAd.class);

									Bundle bundle = new Bundle();
									bundle.putString("adurl", AdContentURL);

									j.putExtras(bundle);

									startActivityForResult(j, 1);
								}

							});
							
							imageLoader.displayImage(appAdList.get(i)
									.getIntranetURL().toString(), iv, options);
							adViewsList.add(iv);
						}

					}

					// The ad pager is looked up only here, so viewPager_ad stays null until a
					// non-empty list arrives; ScrollTask checks for that before scrolling.
					viewPager_ad = (ViewPager) findViewById(R.id.vp_ad);
					viewPager_ad.setAdapter(new MyAdAdapter());
					viewPager_ad.setOnPageChangeListener(new MyAdPageChangeListener());
					viewPager_ad.setVisibility(View.VISIBLE);

					iv_appad = (ImageView) findViewById(R.id.iv_appad);
					iv_appad.setVisibility(View.VISIBLE);
					// Tapping the close image hides both itself and the ad pager; the timer keeps
					// advancing the hidden pager.
					iv_appad.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							iv_appad.setVisibility(View.GONE);
							viewPager_ad.setVisibility(View.GONE);
						}

					});
				}
				break;

			case Msg_Load_Img:
				// Applies the index that ScrollTask last computed.
				viewPager_ad.setCurrentItem(currentAdItem);
				break;
			}
		}
	};

	/**
	 * Serves the prebuilt ad views by position; each view is its own key, hence the identity test
	 * in isViewFromObject.
	 */
	private class MyAdAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return adViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View container, Object object) {
			return container == object;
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

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(adViewsList.get(position));
			return adViewsList.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

	private class MyAdPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps a manual swipe and the timer in step: the next automatic scroll continues from
			// the page the user chose.
			currentAdItem = position;
		}

	}

	/**
	 * Runs on the executor thread; it only computes the next index and posts a message, leaving
	 * the view change to the handler.
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			// 广告尚未加载完成时跳过本次滚动
			if (viewPager_ad == null || adViewsList.isEmpty()) {
				return;
			}
			synchronized (viewPager_ad) {
				// With three ads, successive runs starting at 0 give 1, 2, 0, 1, and so on.
				currentAdItem = (currentAdItem + 1) % adViewsList.size();
				handler.sendEmptyMessage(Msg_Load_Img);
			}
		}
	}

	/**
	 * If the fetch throws, Msg_Load_End is never sent and no ad strip is built.
	 */
	private class AdTask implements Runnable {

		@Override
		public void run() {
			try {
				getAppAdList();
				handler.sendEmptyMessage(Msg_Load_End);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void getAppAdList() {
		appAdList = HttpData.getAdList(columnType, bigColumn, smallColumn);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here: it opens Main and finishes instead of the default back behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, Main.class);
			startActivity(i);
			finish();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	 class TabPageIndicatorAdapter extends FragmentPagerAdapter {

	        public TabPageIndicatorAdapter(FragmentManager fm) {
	            super(fm);
	        }

	        @Override
	        public Fragment getItem(int position) {
	            // Each call builds a new ItemFragment2 carrying its tab's label under key arg;
	            // FragmentPagerAdapter calls getItem only for positions it holds no fragment for.
	            Fragment fragment = new ItemFragment2();
	            Bundle args = new Bundle();
	            args.putString("arg", TITLE[position]);
	            fragment.setArguments(args);
	            
	            return fragment;
	        }

	        @Override
	        public CharSequence getPageTitle(int position) {
	            // The modulo keeps the index inside TITLE, while getItem indexes TITLE directly.
	            return TITLE[position % TITLE.length];
	        }

	        @Override
	        public int getCount() {
	            return TITLE.length;
	        }
	    }
	
}
