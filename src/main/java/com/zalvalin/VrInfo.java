/*
 * Shows the VR panorama screen: a title bar with a sliding side menu, a three-tab pager of
 * ItemFragment2 pages, and a rotating ad banner. Ads load in stages through the main-thread
 * handler. initController posts Msg_Start_Load, which starts AdTask on a new thread. AdTask fills
 * appAdList through HttpData and posts Msg_Load_End, on which the handler builds one view per ad
 * into adViewsList and attaches the banner pager. From onStart to onStop a scheduled ScrollTask
 * advances currentAdItem and posts Msg_Load_Img, so the banner pager is only moved on the main
 * thread.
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

/**
 * 全景频道信息显示页
 * 
 */
public class VrInfo extends FragmentActivity implements View.OnClickListener 
{

	/**
	 * Built by initSlidingMenu; opened and closed by clicks on title_left_menu.
	 */
	protected SlidingMenu side_drawer;
	
	private LinearLayout title_left_btn;
	private LinearLayout title_left_menu;
	private TextView title_content;

	// 消息状态：开始加载
	private static final int Msg_Start_Load = 258;
	// 消息状态：加载结束
	private static final int Msg_Load_End = 515;

	// 广告图翻页
	private static final int Msg_Load_Img = 772;

	/**
	 * Written on the AdTask thread and read by the handler after Msg_Load_End; the handler treats
	 * null or empty as "no ads".
	 */
	private ArrayList<Ad> appAdList;
	/**
	 * One view per ad whose view was built without an exception; MyAdAdapter's page count and
	 * ScrollTask's wrap-around both use this size.
	 */
	private List<View> adViewsList=new ArrayList<View>();
	private ViewPager viewPager_ad;
	private ImageView iv_appad;
	/**
	 * Index of the banner page to show; set by user swipes and advanced by ScrollTask.
	 */
	private int currentAdItem = 0;
	/**
	 * Created anew in each onStart and shut down in onStop.
	 */
	private ScheduledExecutorService scheduledExecutorService;// 定时任务
	
	DisplayImageOptions options;
	/**
	 * Used as the display width of GIF ads.
	 */
	int screenWidth = 0;

    private AdTask task = null; // 用新线程去加载数据
    private ImageLoader imageLoader = ImageLoader.getInstance();
    
    /**
     * Supplies the tab count, the tab labels and the "arg" string handed to each tab's fragment.
     */
    private static final String[] TITLE = new String[] { "全景新闻", "全景综合","全景视频" };

	/**
	 * These three values are passed unchanged to HttpData.getAdList as the ad query parameters.
	 */
	int bigColumn = 2;
	int smallColumn = -1;
	int columnType=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		// Must come before initController, whose findViewById calls need this layout.
		setContentView(R.layout.newsinformantion);

		initSlidingMenu();// 侧滑菜单

		initController();

		WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = window.getDefaultDisplay().getWidth();

		options = MyOptions.getListOptions();

        // Builds one ItemFragment2 per TITLE entry; the indicator reads its labels from
        // getPageTitle.
        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());

        ViewPager pager = (ViewPager)findViewById(R.id.test_pager);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.test_indicator);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) 
			{	
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) 
			{	
			}
			
			@Override
			public void onPageScrollStateChanged(int state) 
			{	
			}
		});

	}

	/**
	 * Binds the title bar and posts Msg_Start_Load, so the ad fetch starts once per onCreate.
	 */
	private void initController()
	{

		title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
		title_left_btn.setVisibility(View.VISIBLE);
		title_left_btn.setOnClickListener(this);
		
		title_left_menu = (LinearLayout) findViewById(R.id.title_left_menu);
		title_left_menu.setVisibility(View.VISIBLE);
		title_left_menu.setOnClickListener(this);

		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("VR全景");

		handler.sendEmptyMessage(Msg_Start_Load);
	}

	protected void initSlidingMenu() 
	{
		DrawerViewSecond drawer_view = new DrawerViewSecond(VrInfo.this);
		side_drawer = drawer_view.initSlidingMenu();

	}

	@Override
	public void onClick(View v)
	{
		// The left button returns to Main and finishes this activity; the menu button toggles the
		// drawer.
		if (v.getId() == R.id.title_left_btn)
		{
			Intent it = new Intent(VrInfo.this, Main.class);
			startActivity(it);
			finish();
		} 
		else if(v.getId() == R.id.title_left_menu)
		{
			if (side_drawer.isMenuShowing())
				side_drawer.showContent();
			else
				side_drawer.showMenu();
		}
	}
	
	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onRestart() 
	{	
				
		// Keys the check on a year-month/day string. If no row is stored for today, one is
		// inserted and the version check runs, so later restarts on the same day skip it.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM/dd");
		Date date=new Date();
		String dates=sdf.format(date);
		int count=new JXRBSQLiteUtils().getChkVerCount(dates);
		if(count==0)
		{
			new JXRBSQLiteUtils().insertChkVer(dates);
			new PageTaskVer(VrInfo.this).checkVer();
		}
		
		super.onRestart();
	}

	@Override
	protected void onStart() 
	{
		// 当Activity显示出来后，两秒后开始，每五秒切换一次图片显示
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// Waits 2 seconds, then runs every 5 seconds. ScrollTask runs on the executor thread, so
		// it only posts a message and never touches the view.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 2, 5,
				TimeUnit.SECONDS);
		super.onStart();

	}

	@Override
	protected void onStop() 
	{
		// 当Activity不可见的时候停止切换
		scheduledExecutorService.shutdown();
		super.onStop();
	}
	
	/**
     * 异步任务-从后台读取广告列表
     */
    private class AdTask implements Runnable 
    {
        @Override
        public void run() 
        {
            try 
            {
                getAppAdList();
                handler.sendEmptyMessage(Msg_Load_End);
            } 
            catch (Exception e) 
            {   
                e.printStackTrace();
            }
        }
    }
    
  
    // 从网络获取广告数据表
	public void getAppAdList()
	{
        appAdList = HttpData.getAdList(columnType, bigColumn, smallColumn);
	}
	
	/**
	 * 广告图片的适配器
	 * 
	 * 
	 */
	private class MyAdAdapter extends PagerAdapter 
	{

		@Override
		public int getCount() 
		{
			// 以实际生成的广告视图数量为准（加载失败的广告不会加入列表）
			return adViewsList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) 
		{
			((ViewPager) container).addView(adViewsList.get(position));
			return adViewsList.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) 
		{
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) 
		{
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means no pager state is kept for restoreState.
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
	 * 广告图片页码的监听器
	 * 
	 * 
	 */
	private class MyAdPageChangeListener implements ViewPager.OnPageChangeListener 
	{
		@Override
		public void onPageSelected(int position) 
		{
			currentAdItem = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}
	
	
	/**
	 * Runs on the main thread and drives the load stages: start fetch, build banner, move to a
	 * page.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() 
	{
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			// 开始加载广告列表
			case Msg_Start_Load:
				task = new AdTask();
				new Thread(task).start();
				break;
			// 加载广告列表结束
			case Msg_Load_End:
				// With no ads, the banner pager and close button keep the visibility set in the
				// layout.
				if(appAdList!=null&&appAdList.size()>0)
				{
					for(int i=0;i<appAdList.size();i++)
					{
						// URLs containing ".gif" are streamed into a GifView over
						// HttpURLConnection; all others load asynchronously through ImageLoader.
						if(appAdList.get(i).getIntranetURL().toString().contains(".gif"))
						{
							GifView gifv = new GifView(VrInfo.this);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 60);
							lp.setMargins(0, 0, 0, 0);
							gifv.setLayoutParams(lp);
							
							URL url = null;
							HttpURLConnection connection;
							InputStream inputStream = null;
							try {
								url = new URL(appAdList.get(i).getIntranetURL()
										.toString());
								connection = (HttpURLConnection) url.openConnection();
								inputStream = connection.getInputStream();
								
	
								gifv.setGifImage(inputStream);
								gifv.setShowDimension(screenWidth,120);
								gifv.setGifImageType(GifView.GifImageType.COVER);	
								
								// Captured by the click listener, which opens ShowAd with this URL
								// as "adurl" and request code 1.
								final String AdContentURL = appAdList.get(i).getAdContentURL()
										.toString();
								gifv.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) 
									{
										//跳转到广告信息页
										Intent it=new Intent(VrInfo.this,ShowAd.class);
										Bundle bu=new Bundle();
										bu.putString("adurl", AdContentURL);
										it.putExtras(bu);
										startActivityForResult(it, 1);
										
									}
								});
								// Reached only if opening the stream and setting up the GIF
								// succeeded, so a failing GIF adds no page. For example, three ads
								// with one failed GIF give two pages.
								adViewsList.add(gifv);
								
							} catch (Exception e) {
								e.printStackTrace();
							}		
							
							
						}
						else
						{
							ImageView iv=new ImageView(VrInfo.this);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 60);
							lp.setMargins(0, 0, 0, 0);
							iv.setLayoutParams(lp);
							iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
							final String AdContentURL=appAdList.get(i).getAdContentURL().toString();
							iv.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									//跳转到广告信息页
									Intent it=new Intent(VrInfo.this,ShowAd.class);
									Bundle bu=new Bundle();
									bu.putString("adurl", AdContentURL);
									it.putExtras(bu);
									startActivityForResult(it, 1);
								}
							});
							// The image arrives later; the view is added now, so its page exists
							// even before the image loads.
							imageLoader
							.displayImage(appAdList.get(i).getIntranetURL().toString(), iv,
									options);
							adViewsList.add(iv);
						}							
					}
					
					
					// 加载轮播广告
					viewPager_ad = (ViewPager) findViewById(R.id.vp_ad);					
					// The adapter is set only after adViewsList is complete, because getCount
					// reads its size directly.
					viewPager_ad.setAdapter(new MyAdAdapter());// 设置填充ViewPager页面的适配器
					// 设置一个监听器，当ViewPager中的页面改变时调用
					viewPager_ad.setOnPageChangeListener(new MyAdPageChangeListener());
					viewPager_ad.setVisibility(View.VISIBLE);
					
					
					// Acts as a close button that hides both itself and the banner.
					iv_appad=(ImageView)findViewById(R.id.iv_appad);
					iv_appad.setVisibility(View.VISIBLE);
					//点击关闭按钮
					iv_appad.setOnClickListener(new View.OnClickListener() 
					{
						
						@Override
						public void onClick(View arg0) {
							//隐藏广告
							iv_appad.setVisibility(View.GONE);
							viewPager_ad.setVisibility(View.GONE);
						}
					});
				}

                

				break;
			// 设置广告图显示
			case Msg_Load_Img:
				// Only sent by ScrollTask, which returns early until viewPager_ad has been
				// assigned.
				viewPager_ad.setCurrentItem(currentAdItem);
				break;

			default:

				break;
			}
		}

	};

	/**
	 * 轮播切换图片
	 */
	private class ScrollTask implements Runnable 
	{

		/**
		 * The early return covers both "not loaded yet" and "no pages", so the modulo below never
		 * divides by zero. An exception here would stop scheduleAtFixedRate from running any later
		 * tasks.
		 */
		public void run() 
		{
			// 广告尚未加载完成或没有广告时跳过，避免异常终止定时任务
			if (viewPager_ad == null || adViewsList.isEmpty())
			{
				return;
			}

			synchronized (viewPager_ad) 
			{

				// Wraps around to the first page: with 3 pages and current 2, (2+1)%3 gives 0.
				currentAdItem = (currentAdItem + 1) % adViewsList.size();

				handler.sendEmptyMessage(Msg_Load_Img);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back behaves like the title's left button: it opens Main and finishes, and the key is
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent it = new Intent(VrInfo.this, Main.class);
			startActivity(it);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	 class TabPageIndicatorAdapter extends FragmentPagerAdapter {

			public TabPageIndicatorAdapter(FragmentManager fm) {
				super(fm);
			}

			@Override
			public Fragment getItem(int position) {
				// A new fragment with its tab title as "arg"; FragmentPagerAdapter calls this only
				// when no fragment already exists for that position.
				Fragment fragment = new ItemFragment2();
				Bundle args = new Bundle();
				args.putString("arg", TITLE[position]);
				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// position is always below TITLE.length here, so the modulo returns the same
				// index.
				return TITLE[position % TITLE.length];
			}

			@Override
			public int getCount() {
				return TITLE.length;
			}

		}

}
