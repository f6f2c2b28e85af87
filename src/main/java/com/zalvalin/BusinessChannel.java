/*
 * Shows a pager of six channel tabs with an ad carousel above it. initController posts a start
 * message to the main-thread handler, which starts an AdTask thread to fetch the ad list. AdTask
 * posts back a load-end message, and the handler then builds one view per ad, attaches them to the
 * ad ViewPager and shows it with a close button. Between onStart and onStop a single-thread
 * scheduler advances currentAdItem every two seconds and asks the handler to move the carousel.
 * The last two tabs hold web fragments whose history the title back button walks before returning
 * to Main.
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.ant.liao.GifView.GifImageType;
import com.almetia.core.slidingmenu.SlidingMenu;
import com.zalvalin.common.MyOptions;
import com.zalvalin.http.HttpData;
import com.zalvalin.model.Ad;
import com.zalvalin.utils.StartChkVer;
import com.zalvalin.widget.DrawerViewSecond;
import com.zalvalin.widget.ItemFragment2;
import com.zalvalin.widget.ItemFragmentWeb;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.TabPageIndicator;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BusinessChannel extends FragmentActivity implements OnClickListener {
	private LinearLayout title_left_btn,title_left_menu;
	private TextView title_content;
	/**
	 * Handler message codes for starting the fetch, advancing the carousel and building the ad
	 * views; they only need to be distinct.
	 */
	private static final int Msg_Start_Load = 0x102;
	private static final int Msg_Load_Img = 0x304;
	private static final int Msg_Load_End = 0x203;
	/**
	 * Tab titles in pager order. getItem and onClick compare against the last two to decide which
	 * tabs are web pages.
	 */
	private static final String[] TITLE = new String[] { "嘉兴旅游", "嘉兴健康", "嘉兴金融", "嘉兴酒店", "嘉兴房产", "嘉兴汽车" };
	FragmentPagerAdapter adapter;
	String currentTitle = "";
	int currentIndex = 0;
	/**
	 * Web fragment of the tab currently shown, or null when that tab is not a web tab; the title
	 * back button reads it.
	 */
	ItemFragmentWeb fragmentWEB = null;
	private ViewPager viewPager_ad;
	private ImageView iv_appad;
	/**
	 * Ad views in ad-list order, filled on the main thread by the load-end case and served by
	 * MyAdAdapter.
	 */
	private List<View> adViewsList=new ArrayList();
	/**
	 * Carousel index. The page listener sets it on a swipe, and ScrollTask advances it from the
	 * scheduler thread.
	 */
	private int currentAdItem = 0;
    private ArrayList<Ad> appAdList;
    /**
     * Display width in pixels, read in onCreate and used as the GIF display width.
     */
    int screenWidth = 0;
    
	/**
	 * Created in onStart and shut down in onStop, so it runs only while the activity is visible.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private AdTask task = null;
	
    private ImageLoader imageLoader = ImageLoader.getInstance(); 
	DisplayImageOptions options = MyOptions.getListOptions();
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() { 
			public void handleMessage(Message msg) { 
				switch (msg.what){
				case Msg_Start_Load:
					// The fetch runs on a new thread; AdTask posts Msg_Load_End when it is done.
					task = new AdTask();
					new Thread(task).start();
					break;
				case Msg_Load_Img:
					// ScrollTask has already advanced currentAdItem, so this only moves the pager
					// to that index.
					viewPager_ad.setCurrentItem(currentAdItem);
					break;
				case Msg_Load_End: 
					// If the fetch threw, AdTask posts nothing; an empty list also leaves the
					// carousel and close button hidden.
					if (appAdList != null && appAdList.size()>0){
						for (int i=0; i<appAdList.size();i++){
							// Any URL containing .gif, for example a/b.gif?x=1, takes the GifView
							// path; other ads go through ImageLoader.
							if(appAdList.get(i).getIntranetURL().toString().contains(".gif")){   //如果是GIF图则另行处理  
								final GifView gifv=new GifView(BusinessChannel.this);  
								LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 60);
								lp.setMargins(0, 0, 0, 0);
								gifv.setLayoutParams(lp);
								try { 
									// The GIF is read here over a direct connection. If opening or
									// reading throws, the stack trace is printed and this ad gets
									// no view, so adViewsList can end up shorter than appAdList.
									URL url = new URL(appAdList.get(i).getIntranetURL().toString());
									HttpURLConnection connection = (HttpURLConnection) url.openConnection(); 
									InputStream in = connection.getInputStream(); 
									gifv.setGifImage(in);
									// Displayed at screen width by 120.
									gifv.setShowDimension(screenWidth, 120);
									gifv.setGifImageType(GifImageType.COVER);
									// Copied to a final local so that the click listener captures
									// this ad's content URL.
									final String AdContentURL= appAdList.get(i).getAdContentURL().toString();
									gifv.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent j = new Intent(BusinessChannel.this, ShowAd.class);
											Bundle bundle = new Bundle();
											bundle.putString("adurl", AdContentURL);
											j.putExtras(bundle);
											// Opens ShowAd with the content URL under the key
											// adurl, using request code 1.
											startActivityForResult(j,1);
										}
									});
									adViewsList.add(gifv);
								} catch (Exception e) { 
									e.printStackTrace();  
								} 
							}else{
								final ImageView imageView = new ImageView(BusinessChannel.this);  //去掉GIF图的其他处理
								LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 60);
								lp.setMargins(0, 0, 0, 0);
								imageView.setLayoutParams(lp);
								imageView.setScaleType(ScaleType.CENTER_CROP);
								final String AdContentURL= appAdList.get(i).getAdContentURL().toString();
								imageView.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent j = new Intent(BusinessChannel.this, ShowAd.class);
										Bundle bundle = new Bundle();
										bundle.putString("adurl", AdContentURL);
										j.putExtras(bundle);
										startActivityForResult(j,1);
									}
								});						
								// ImageLoader fills the view asynchronously using the shared list
								// options, so the view can be added before its image arrives.
								imageLoader.displayImage(appAdList.get(i).getIntranetURL().toString(), imageView, options);
								adViewsList.add(imageView);	
							}
						}
						// viewPager_ad is assigned only here. Until then ScrollTask returns at
						// once.
						viewPager_ad=(ViewPager)findViewById(R.id.vp_ad);  //设置ViewPager广告轮播
						viewPager_ad.setAdapter(new MyAdAdapter());
						viewPager_ad.setOnPageChangeListener(new MyAdPageChangeListener());
						viewPager_ad.setVisibility(View.VISIBLE);
						iv_appad=(ImageView)findViewById(R.id.iv_appad);
						iv_appad.setVisibility(View.VISIBLE);
						// iv_appad is a close button: clicking it hides both itself and the
						// carousel.
						iv_appad.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								iv_appad.setVisibility(View.GONE);
								viewPager_ad.setVisibility(View.GONE);
							}
						});
					}
                   break;
				}
			} 
	}; 
	
	protected SlidingMenu side_drawer;
	
	/**
	 * Order matters here. initController finds views in the layout that was just set, and it also
	 * posts the message that starts the ad fetch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) { 		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsinformantion);
		initSlidingMenu();
		initController();
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);   
		screenWidth = wm.getDefaultDisplay().getWidth();
		
		adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.test_pager);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.test_indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentTitle = TITLE[position];
				// FragmentPagerAdapter tags each fragment it creates as android:switcher:<pager
				// id>:<position>, so this finds the page's fragment. For a non-web tab, or a page
				// not created yet, the instanceof check leaves fragmentWEB null.
				Fragment shown = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.test_pager + ":" + position);
				fragmentWEB = shown instanceof ItemFragmentWeb ? (ItemFragmentWeb) shown : null;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});	
	}

	protected void initSlidingMenu() {
		// DrawerViewSecond builds the menu; the title_left_menu button toggles it.
		side_drawer = new DrawerViewSecond(this).initSlidingMenu(); 
	}
	
	private void initController() {
		title_left_btn=(LinearLayout)findViewById(R.id.title_left_btn);
		title_left_btn.setVisibility(View.VISIBLE);
		title_left_btn.setOnClickListener(this);
		
		title_left_menu=(LinearLayout)findViewById(R.id.title_left_menu);
		title_left_menu.setVisibility(View.VISIBLE);
		title_left_menu.setOnClickListener(this);
		
		title_content=(TextView)findViewById(R.id.title_content);
		title_content.setText("商业频道");
		
		// Starts the ad fetch through the handler.
		handler.sendEmptyMessage(Msg_Start_Load);  //开始加载
	}

	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.title_left_btn){
			// Only the two web tabs step back through WebView history. fragmentWEB is the shown
			// tab's web fragment (set in onPageSelected). Every other case returns to Main.
			if (currentTitle.equals("嘉兴房产") || currentTitle.equals("嘉兴汽车")) {
				if (fragmentWEB != null) {
					if (fragmentWEB.webview.canGoBack()) {
						fragmentWEB.webview.goBack();
					} else {
						Intent i = new Intent(this, Main.class);
						startActivity(i);
						finish();
					}
				} else {
					Intent i = new Intent(this, Main.class);
					startActivity(i);
					finish();
				}
			} else {
				Intent i = new Intent(this, Main.class);
				startActivity(i);
				finish();
			}
		}else if(view.getId()==R.id.title_left_menu){
			if (side_drawer.isMenuShowing()) {
				side_drawer.showContent();
			} else {
				side_drawer.showMenu();
			}
		}
	}

	@Override
	protected void onRestart() {
		// Runs StartChkVer's check with argument 1 each time the activity comes back from being
		// stopped.
		new StartChkVer().starChkVer(this, 1);
		super.onRestart();
	}
	
	@Override
	protected void onStart() {
		// A new executor is made on each start because a shut-down executor cannot be reused. The
		// first tick comes after 1 s, then one every 2 s.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// shutdown lets a running tick finish but cancels later ones, so the carousel stops
		// advancing while the activity is hidden.
		scheduledExecutorService.shutdown();
		super.onStop();
	};
	
	/**
	 * Supplies one fragment per title and passes the title to it under the key arg.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm); 
		}

		@Override
		public Fragment getItem(int position) { 
			Fragment fragment = null;
			// This is cleared first so that it holds a web fragment only when this call created
			// one. FragmentPagerAdapter calls getItem only for pages it has not created yet, before
			// the pager reports a selection; onPageSelected then sets these for the page shown.
			fragmentWEB = null;
			if (TITLE[position].equals("嘉兴房产") || TITLE[position].equals("嘉兴汽车")) {			
				fragment = new ItemFragmentWeb();
				Bundle args = new Bundle();
				args.putString("arg", TITLE[position]);
				// currentTitle and currentIndex keep the values of the last page created until
				// onPageSelected replaces currentTitle.
				currentTitle = TITLE[position];
				currentIndex = position;
				fragment.setArguments(args);
				fragmentWEB = (ItemFragmentWeb) fragment;
			} else {
				fragment = new ItemFragment2();
				Bundle args = new Bundle();
				args.putString("arg", TITLE[position]);
				currentTitle = TITLE[position];
				currentIndex = position;
				fragment.setArguments(args);		
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// position is always below getCount, so the modulo leaves it unchanged; for example, 3
			// % 6 = 3.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The hardware back key always returns to Main, without the web-history step that the
        // title button takes.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Intent i = new Intent(BusinessChannel.this, Main.class);
            startActivity(i);
            finish();
            handled = true;
        }else{
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    
    /**
     * Fetches the ads with arguments 1, 4 and -1 on a worker thread. appAdList is written here and
     * read on the main thread only after the posted message arrives.
     */
    private class AdTask implements Runnable{ 
		public void run () {
			try {
				appAdList = HttpData.getAdList(1, 4,-1);
				handler.sendEmptyMessage(Msg_Load_End);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	} 

	/**
	 * Serves the prebuilt views from adViewsList. Each view is added to the pager on instantiate
	 * and removed on destroy, and each page object is its own view.
	 */
	private class MyAdAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			// Returns 0 until the ad views have been built.
			return adViewsList.size();
		}
		
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager)arg0).addView(adViewsList.get(arg1));
			return adViewsList.get(arg1);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager)arg0).removeView((View)arg2);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}
		
		/**
		 * Returning null keeps no pager state across recreation.
		 */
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
	 * Keeps currentAdItem in step with swipes, so the next automatic advance continues from the
	 * page the user chose.
	 */
	private class MyAdPageChangeListener implements OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			currentAdItem = arg0;
		}
	}
	
	/**
	 * Runs on the scheduler thread. It only computes the next index and posts, leaving all view
	 * changes to the handler.
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			// ads not loaded yet
			if (viewPager_ad == null || adViewsList.isEmpty()) {
				return;
			}
			synchronized (viewPager_ad) {
				 // Wraps around: with 4 views, index 3 becomes (3 + 1) % 4 = 0.
				 currentAdItem = (currentAdItem + 1) % adViewsList.size();  
				 handler.sendEmptyMessage(Msg_Load_Img);  
			}
		}
	}

}
