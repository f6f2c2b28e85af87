/*
 * Runs the app's home screen: a title bar that toggles two sliding menus, a headline carousel of
 * up to four of today's pictured articles, a pull-to-refresh news list, a rotating ad strip and a
 * single top banner ad. onCreate posts Msg_Start_Load to handler, which starts LoadTask on a plain
 * thread. LoadTask fills list, the carousel arrays, appAdList and objtop, then posts Msg_Load_End
 * so the handler builds every view on the main thread and swaps out the progress page. While the
 * screen is visible, a scheduler advances currentAdItem every five seconds and posts Msg_Load_Img
 * to move the ad pager. Pull gestures fetch the list again in GetNewsTask and rebuild the list
 * adapter.
 */
package com.zalvalin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.ant.liao.GifView;
import com.ant.liao.GifView.GifImageType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.PushManager;
import com.almetia.core.slidingmenu.SlidingMenu;
import com.zalvalin.adapter.NewsListAdapter;
import com.zalvalin.app.JXRBApplication;
import com.zalvalin.common.MyOptions;
import com.zalvalin.http.HttpData;
import com.zalvalin.http.HttpUntils;
import com.zalvalin.model.Ad;
import com.zalvalin.model.NewsInfo;
import com.zalvalin.utils.StartChkVer;
import com.zalvalin.widget.DrawerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class Main extends Activity {
	/**
	 * Message codes handled by handler: Msg_Start_Load starts LoadTask, Msg_Load_End builds views
	 * from the loaded data, Msg_Load_Img moves the ad pager and Msg_Notice posts a notification
	 * for news; Msg_News has no case and falls to default.
	 */
	private final static int Msg_Start_Load=0x102;
	private final static int Msg_Load_End=0x203;
	private final static int Msg_Notice=0x404;
	private final static int Msg_Load_Img=0x304;
	private final static int Msg_News=0x504;
	private LoadTask task = null;
	/**
	 * Indicator dots, one per carousel picture in page order; they are rebuilt in Msg_Load_End and
	 * indexed by MyPageChangeListener.
	 */
	private List<View> dots;
	private TextView tv_title;
	private ViewPager viewPager;
	private boolean isOutter;
	/**
	 * Parallel arrays indexed by carousel slot 0..3 and written by loadNews in the same slot
	 * order.
	 */
	private String[] titles = new String[4];
	private String[] imageUrls = new String[4];
	private String[] contentUrl = new String[4];
	/**
	 * Each row holds the article id, node id and node name of one carousel slot; clicklistener
	 * forwards them to NewsContent.
	 */
	private String[][] adarticleId = new String[4][3];
	/**
	 * Carousel image views, created in Msg_Load_End in slot order; MyAdapter serves them by page
	 * position.
	 */
	private List<ImageView> imageViews;
	/**
	 * Top banner JSON read by getAppAdList; when it is null, Msg_Load_End hides main_top_ad.
	 */
	JSONObject objtop;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = MyOptions.getListOptions();
	/**
	 * Write index into the carousel arrays while loadNews runs; it is reset to 0 at the start of
	 * each load.
	 */
	int count = 0;
	private int currentItem = 0;
	private NewsListAdapter newsAdapter = null;
	private PullToRefreshListView ptrlvNewsListView = null;
	/**
	 * News items shown in the list; getRefreshData replaces it only when a fetch returns items,
	 * and getNewsListData and item clicks read it.
	 */
	List<NewsInfo> list;
	int key_count = 0;
	// 左中右三部分
	protected SlidingMenu side_drawer;
	private LinearLayout title_menu_btn;
	private LinearLayout title_left_btn;
	private LinearLayout title_right_btn;
	private ImageView title_left_image;
	private TextView title_content;
	/**
	 * Static so that setNotice, which is static, can reach system services; it is assigned in
	 * onCreate.
	 */
	private static Context context;
	/**
	 * Ad views backing MyAdAdapter, appended in Msg_Load_End; ScrollTask skips its tick while this
	 * list is empty.
	 */
	private List<View> adViewsList = new ArrayList<View>();
	private ViewPager viewPager_ad;
	/**
	 * Replaced in each onStart and shut down in onStop, so auto-scrolling runs only while the
	 * activity is started.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Index of the visible ad page, written by ScrollTask on the scheduler thread and by
	 * MyAdPageChangeListener on manual swipes.
	 */
	private int currentAdItem = 0;
	private ArrayList<Ad> appAdList;
	private FrameLayout fl_top_vp;
	/**
	 * Screen width in pixels, used as the display width of GIF ads.
	 */
	int screenWidth = 0;
	private ImageView iv_appad;
	private ImageView title_right_img;
	private ImageView main_top_ad;
	/**
	 * Column selectors passed to getAdList and forwarded as extras whenever NewsContent is opened.
	 */
	int bigColumn = 1;
	int smallColumn = -1;
	int columnType = 1;
	/**
	 * Push settings read from manifest meta-data in onCreate; they stay "" when the manifest has
	 * no meta-data.
	 */
	private String appkey = "";
	private String appsecret = "";
	private String appid = "";
	JXRBApplication jxrbApplication;
	/**
	 * Item that Msg_Notice turns into a notification; the handler ignores the message while this
	 * is null.
	 */
	private NewsInfo news;
	private static Notification mNotification;
	private static NotificationManager mNotificationManager;
	private static final int NOTIFICATION_ID = 1;
	/**
	 * Time of the last back press that showed the exit toast.
	 */
	private long mExitTime;
	/**
	 * Child 0 is the list page and child 1 the progress page, in the order initView adds them.
	 */
	private android.widget.ViewSwitcher viewswitcher_miannews;
	private View listView;

	/**
	 * Order matters for the loading path: initData only queues Msg_Start_Load on the main-thread
	 * handler, so the message runs after onCreate returns, by which point context and screenWidth,
	 * used later when ad views are built, are already set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initSlidingMenu();
		// 左中右三部分的初始化
		initView();
		initData();
		context = this;
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		ApplicationInfo appInfo;
		String packageName = getApplicationContext().getPackageName();
		try {
			// Reads push settings from the application's manifest meta-data; a missing key gives
			// null.
			appInfo = getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				appid = appInfo.metaData.getString("PUSH_APPID");
				appsecret = appInfo.metaData.getString("PUSH_APPSECRET");
				// get(...).toString() accepts a non-string meta-data value, such as a number, and
				// yields null when the key is absent.
				appkey = appInfo.metaData.get("PUSH_APPKEY") != null ? appInfo.metaData
						.get("PUSH_APPKEY").toString() : null;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// PushManager is initialized with the application context rather than the activity.
		PushManager.getInstance().initialize(this.getApplicationContext());
		// On this thread, disk reads, disk writes and network access are only logged.
		StrictMode
				.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.detectDiskReads().detectDiskWrites()
						.detectNetwork()
						.penaltyLog().build());
		// Leaked SQLite and closable objects are logged and then end the process, because of
		// penaltyDeath.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects()
				.detectLeakedClosableObjects().penaltyLog().penaltyDeath()
				.build());
	}

	/**
	 * 初始化左中右三部分
	 */
	public void initView() {
		// The menu button in the title bar is hidden; the left button takes over opening the
		// primary menu.
		title_menu_btn = (LinearLayout) findViewById(R.id.title_left_menu);
		title_menu_btn.setVisibility(View.GONE);
		title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
		// Toggles the primary (left) menu: a click while it is open returns to the content.
		title_left_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (side_drawer.isMenuShowing()) {
					side_drawer.showContent();
				} else {
					side_drawer.showMenu();
				}
			}
		});
		title_right_btn = (LinearLayout) findViewById(R.id.title_right_btn);
		// Toggles the secondary (right) menu in the same way.
		title_right_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (side_drawer.isSecondaryMenuShowing()) {
					side_drawer.showContent();
				} else {
					side_drawer.showSecondaryMenu();
				}
			}
		});
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("掌上嘉兴");
		title_left_image = (ImageView) findViewById(R.id.title_left_image);
		title_left_image.setBackgroundResource(R.drawable.menu);
		title_right_img = (ImageView) findViewById(R.id.title_right_img);
		title_right_img.setImageResource(R.drawable.default_round_head);
		jxrbApplication = JXRBApplication.getInstance();
		viewswitcher_miannews = (ViewSwitcher) findViewById(R.id.viewswitcher_miannews);// 新闻列表切换view
		listView = LayoutInflater.from(this).inflate(
				R.layout.fragment_item_ad2, null);
		ptrlvNewsListView = (PullToRefreshListView) listView
				.findViewById(R.id.ptrlvNewsListView);
		viewswitcher_miannews = (ViewSwitcher) findViewById(R.id.viewswitcher_miannews);// 列表切换view
		// The list page is added first and the progress page second, so showNext displays the
		// progress page until Msg_Load_End calls showPrevious.
		viewswitcher_miannews.addView(listView);
		viewswitcher_miannews.addView(LayoutInflater.from(this).inflate(
				R.layout.layout_progress_page, null));
		viewswitcher_miannews.showNext();
		fl_top_vp = (FrameLayout) findViewById(R.id.fl_top_vp);
		main_top_ad = (ImageView) findViewById(R.id.main_top_ad);// 头部广告图
	}

	/**
	 * Starts loading through the handler; the actual network work happens on the thread that
	 * Msg_Start_Load starts.
	 */
	public void initData() {
		isOutter = true;
		handler.sendEmptyMessage(Msg_Start_Load);
	}

	/**
	 * 初始化左右弹出内容菜单
	 */
	protected void initSlidingMenu() {
		side_drawer = new DrawerView(this).initSlidingMenu();
	}

	/**
	 * 加载首页卡片切换区的数据
	 */
	@SuppressLint("SimpleDateFormat")
	private void loadNews() {
		list = HttpData
				.getNewsInfoList(
						"http://www.news.example/weixin_client/jsb.xml",
						"0",
						JXRBApplication.t_history, 0);
		count = 0;
		key_count = 0;
		imageViews = new ArrayList<ImageView>();
		// A null or empty result leaves the carousel arrays as they were and imageViews empty.
		if (list == null || list.isEmpty() || list.size() <= 0) {
		} else {
			for (int i = 0; i < list.size(); i++) {
				if (count < 4
						&& list.get(i).getSmalpicurl() != null
						&& !(list.get(i).getSmalpicurl().equals(""))) {
					// Today's date comes from the device clock. A date string that carries a time
					// part, or any other format, never matches, so that item is skipped.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date todayDate = new Date();
					String str_today = sdf.format(todayDate);
					if (str_today.equals(list.get(i).getDate().toString()))// 如果是今天发布的文章添加进来
					{
						// The carousel uses the larger picture, derived by path substitution; for
						// example, "/a/smallpic/1.jpg" becomes baseURL + "/a/middlepic/1.jpg".
						String middlePic = list.get(i).getSmalpicurl()
								.toString().trim()
								.replace("smallpic", "middlepic");
						titles[count] = list.get(i).getTitle();
						adarticleId[count][0] = list.get(i).getArticleId();
						adarticleId[count][1] = list.get(i).getNodeId();
						adarticleId[count][2] = list.get(i).getNodeName();
						contentUrl[count] = JXRBApplication.baseURL
								+ list.get(i).getWapurl();
						imageUrls[count] = JXRBApplication.baseURL
								+ middlePic;
						count++;
					}
				}
			}
		}
	}

	/**
	 * 从服务器获取卡片内容
	 */
	public void getAppAdList() {
		appAdList = HttpData.getAdList(columnType, bigColumn, smallColumn);
		objtop = new HttpUntils()
				.httpDataById("http://203.0.113.10:8080/ads/rest/top");
	}

	/**
	 * 将新闻列表转换为列表适配器所需的数据
	 * 
	 * @return 返回数据
	 */
	public ArrayList<HashMap<String, String>> getNewsListData() {
		ArrayList<HashMap<String, String>> ret = new ArrayList<HashMap<String, String>>();
		for (int i = 0; list != null && i < list.size(); i++) {
			HashMap<String, String> hm = new HashMap<String, String>();
			if (list.get(i).getSmalpicurl() != null
					&& !(list.get(i).getSmalpicurl().equals(""))) {
				hm.put("uri", JXRBApplication.baseURL + list.get(i).getSmalpicurl().toString().trim());
			} else
				hm.put("uri", "");
			hm.put("title", list.get(i).getTitle());
			hm.put("date", list.get(i).getDate());
			hm.put("readNum", list.get(i).getReadNum());
			hm.put("url", JXRBApplication.baseURL + list.get(i).getWapurl());
			ret.add(hm);
		}
		return ret;
	}

	/**
	 * 初始化PullToRefreshListView：设置刷新模式、刷新监听并放入Adapter
	 */
	public void initPullToRefreshListView(PullToRefreshListView rtflv,
			NewsListAdapter adapter) {
		rtflv.setMode(Mode.BOTH);
		rtflv.setOnRefreshListener((new MyOnRefreshListener2(rtflv)));
		rtflv.setAdapter(adapter);
	}

	/**
	 * 刷新页面数据第一步：联网获取数据
	 */
	public int getRefreshData() {
		int result = 0;
		List<NewsInfo> teplist = HttpData
				.getNewsInfoList(
						"http://www.news.example/weixin_client/jsb.xml",
						"0",
						JXRBApplication.t_history, 0);
		if (teplist != null && !teplist.isEmpty()) {
			result = 1;
			list = teplist;
		}
		return result;
	}

	// 返回键：关闭菜单或两次退出；菜单键不处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (side_drawer.isMenuShowing()
					|| side_drawer.isSecondaryMenuShowing()) {
				side_drawer.showContent();
			} else {
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(Main.this, "再按一次退出", Toast.LENGTH_SHORT)
							.show();
					mExitTime = System.currentTimeMillis();
				} else {
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * onStart follows onRestart, so on a return to this screen starChkVer runs with 1 here and
	 * then with 0 in onStart.
	 */
	@Override
	protected void onRestart() {
		new StartChkVer().starChkVer(Main.this, 1);
		super.onRestart();
	}

	@Override
	protected void onStart() {
		new StartChkVer().starChkVer(Main.this, 0);
		// A new executor is created on each start because the one shut down in onStop cannot be
		// reused. The first tick comes 2 s after start, then one every 5 s.
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		// 当Activity显示出来后，每五秒钟切换一次广告图片
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 2, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// 当Activity不可见的时候停止切换
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * Each instance is bound to one list view and hands that view to every GetNewsTask it starts.
	 */
	class MyOnRefreshListener2 implements
			PullToRefreshBase.OnRefreshListener2<ListView> {
		private PullToRefreshListView mPtflv;

		public MyOnRefreshListener2(PullToRefreshListView ptflv) {
			mPtflv = ptflv;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The last-updated label shows the current date and time in abbreviated form.
			String label = DateUtils.formatDateTime(Main.this,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			// Do work to refresh the list here.
			new GetNewsTask(mPtflv).execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Do work to refresh the list here.
			new GetNewsTask(mPtflv).execute();
		}
	}

	/**
	 * 下拉刷新异步加载的方式
	 */
	class GetNewsTask extends
			AsyncTask<String, Void, Integer> {
		private PullToRefreshListView mPtrlv;

		public GetNewsTask(PullToRefreshListView ptrlv) {
			mPtrlv = ptrlv;
		}

		@Override
		protected Integer doInBackground(String... params) {
			return getRefreshData();
		}

		/**
		 * Runs on the main thread. A new adapter is set only on success, while onRefreshComplete
		 * always runs so that the refresh indicator also stops after a failed fetch.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 1) {
				newsAdapter = new NewsListAdapter(
						Main.this, getNewsListData());
				mPtrlv.setAdapter(newsAdapter);
			}
			mPtrlv.onRefreshComplete();
		}

	}

	// 头条轮播图的点击事件
	public OnClickListener clicklistener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			for (int i = 0; i < imageUrls.length; i++) {
				if (arg0.getTag().equals(imageUrls[i])) {
					Intent intent = new Intent(Main.this, NewsContent.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", contentUrl[i]);
					bundle.putString("newsListTilte", titles[i]);
					bundle.putString("newsListImg", imageUrls[i]);
					bundle.putString("articleId", adarticleId[i][0]);
					bundle.putString("nodeId", adarticleId[i][1]);
					bundle.putString("nodeName", adarticleId[i][2]);
					bundle.putInt("bigColumn", bigColumn);
					bundle.putInt("columnType", columnType);
					bundle.putInt("smallColumn", smallColumn);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
			}
		}
	};

	/**
	 * oldPosition starts at 0, matching the first dot and titles[0] shown when the carousel is
	 * built.
	 */
	private class MyPageChangeListener implements OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			tv_title.setText(titles[position]);
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	/**
	 * Keeps currentAdItem in step with manual swipes, so the next automatic step continues from
	 * the swiped page.
	 */
	private class MyAdPageChangeListener implements OnPageChangeListener {
		public MyAdPageChangeListener() {
		}

		@Override
		public void onPageSelected(int position) {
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
	 * Carousel pager adapter backed by imageViews.
	 */
	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Counts non-empty image URLs, which equals the number of views Msg_Load_End added,
			// since both skip the same empty slots.
			int filled = 0;
			for (int i = 0; i < imageUrls.length; i++) {
				if (imageUrls[i] != null && !(imageUrls[i].equals("")))
					filled++;
			}
			return filled;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Pages are removed from the pager when destroyed and added back from imageViews when
		 * instantiated, so each view is reused rather than recreated.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * Returning null keeps no pager state across configuration changes.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * Same view-reuse scheme as MyAdapter, backed by adViewsList instead.
	 */
	private class MyAdAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return adViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(adViewsList.get(position));
			return adViewsList.get(position);
		}

		@Override
		public void finishUpdate(View arg0) {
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
	}

	/**
	 * 首页广告切换时
	 * 
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			// 广告尚未加载完成时跳过本次切换
			if (viewPager_ad == null || adViewsList.isEmpty()) {
				return;
			}
			synchronized (viewPager_ad) {
				// The index wraps around: with 3 ads it goes 0, 1, 2, 0.
				currentAdItem = (currentAdItem + 1) % adViewsList.size();
				handler.sendEmptyMessage(Msg_Load_Img);
			}
		}
	}

	/**
	 * Created on the main thread, so every case runs there, including view building after the
	 * background load.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Msg_Start_Load:
				task = new LoadTask();
				new Thread(task).start();
				break;
			case Msg_Load_End:
				// The banner is shown only when objtop has a non-empty IntranetURL, and it gets a
				// click target only when Url is also non-empty. A missing key makes getString
				// throw, which the catch turns into a hidden banner.
				if (objtop == null) {
					main_top_ad.setVisibility(View.GONE);
				} else {
					try {
						if (objtop.getString("IntranetURL") != null
								&& !objtop.getString("IntranetURL").equals("")) {
							main_top_ad.setVisibility(View.VISIBLE);
							imageLoader.displayImage(
									objtop.getString("IntranetURL"),
									main_top_ad, options);
							if (objtop.getString("Url") != null
									&& !objtop.getString("Url").equals("")) {
								final String adurl = objtop.getString("Url");
								main_top_ad
										.setOnClickListener(new OnClickListener() {
											public void onClick(View v) {
												Intent intent = new Intent(
														Main.this,
														ShowAd.class);
												Bundle bundle = new Bundle();
												bundle.putString("adurl", adurl);
												intent.putExtras(bundle);
												startActivityForResult(intent,
														1);
											}
										});
							}
						} else {
							main_top_ad.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						main_top_ad.setVisibility(View.GONE);
					}
				}
				// Counts the carousel views built in this pass; it drives the dots and the
				// carousel's visibility.
				int flgCount = 0;
				for (int i = 0; i < imageUrls.length; i++) {
					// 接收图片
					if (imageUrls[i] != null && !(imageUrls[i].equals(""))) {
						ImageView imageView = new ImageView(Main.this);
						LayoutParams lp = new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						lp.setMargins(0, 0, 0, 0);
						imageView.setLayoutParams(lp);
						imageView.setOnClickListener(clicklistener);
						imageView.setTag(imageUrls[i]);
						imageLoader.displayImage(imageUrls[i], imageView,
								options);
						imageView.setScaleType(ScaleType.CENTER_CROP);
						imageViews.add(imageView);
						count++;
						flgCount++;
					}
				}
				// 设置小数点
				if (flgCount > 0) {
					dots = new ArrayList<View>();
					if (flgCount == 1) {
						dots.add(findViewById(R.id.v_dot0));
						findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
						findViewById(R.id.v_dot1).setVisibility(View.GONE);
						findViewById(R.id.v_dot2).setVisibility(View.GONE);
						findViewById(R.id.v_dot3).setVisibility(View.GONE);
					} else if (flgCount == 2) {
						dots.add(findViewById(R.id.v_dot0));
						dots.add(findViewById(R.id.v_dot1));
						findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
						findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);
						findViewById(R.id.v_dot2).setVisibility(View.GONE);
						findViewById(R.id.v_dot3).setVisibility(View.GONE);
					} else if (flgCount == 3) {
						dots.add(findViewById(R.id.v_dot0));
						dots.add(findViewById(R.id.v_dot1));
						dots.add(findViewById(R.id.v_dot2));
						findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
						findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);
						findViewById(R.id.v_dot2).setVisibility(View.VISIBLE);
						findViewById(R.id.v_dot3).setVisibility(View.GONE);
					} else if (flgCount == 4) {
						dots.add(findViewById(R.id.v_dot0));
						dots.add(findViewById(R.id.v_dot1));
						dots.add(findViewById(R.id.v_dot2));
						dots.add(findViewById(R.id.v_dot3));
						findViewById(R.id.v_dot0).setVisibility(View.VISIBLE);
						findViewById(R.id.v_dot1).setVisibility(View.VISIBLE);
						findViewById(R.id.v_dot2).setVisibility(View.VISIBLE);
						findViewById(R.id.v_dot3).setVisibility(View.VISIBLE);
					}
					tv_title = (TextView) findViewById(R.id.tv_title);
					tv_title.setText(titles[0]);
					viewPager = (ViewPager) findViewById(R.id.vp);
					viewPager.setAdapter(new MyAdapter());// 设置填充Item视图
					viewPager.setOnPageChangeListener(new MyPageChangeListener());
					fl_top_vp.setVisibility(View.VISIBLE);
				} else {
					fl_top_vp.setVisibility(View.GONE);
				}
				// The list adapter is built from whatever list holds after loading, possibly
				// empty.
				newsAdapter = new NewsListAdapter(Main.this,
						getNewsListData());
				initPullToRefreshListView(ptrlvNewsListView, newsAdapter);
				ptrlvNewsListView.setOnItemClickListener(listener);
				if (appAdList != null && appAdList.size() > 0) {
					for (int i = 0; i < appAdList.size(); i++) {
						// The view type is chosen by a ".gif" substring anywhere in the ad URL:
						// such ads become a GifView fed from a stream opened here, and all others
						// become an ImageView loaded by imageLoader.
						if (appAdList.get(i).getIntranetURL().toString()
								.contains(".gif")) {
							GifView gifv = new GifView(context);
							LayoutParams lp = new LayoutParams(
									LayoutParams.MATCH_PARENT, 60);
							lp.setMargins(0, 0, 0, 0);
							gifv.setLayoutParams(lp);
							try {
								URL url = new URL(appAdList.get(i)
										.getIntranetURL().toString());
								HttpURLConnection connection = (HttpURLConnection) url
										.openConnection();
								InputStream in = connection.getInputStream();
								gifv.setGifImage(in);
								gifv.setShowDimension(screenWidth, 120);
								gifv.setGifImageType(GifImageType.COVER);
								final String AdContentURL = appAdList.get(i)
										.getAdContentURL().toString();
								gifv.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										Intent intent = new Intent(Main.this,
												ShowAd.class);
										Bundle bundle = new Bundle();
										bundle.putString("adurl", AdContentURL);
										intent.putExtras(bundle);
										startActivityForResult(intent, 1);
									}
								});
								adViewsList.add(gifv);
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							ImageView iv = new ImageView(context);
							LayoutParams lp = new LayoutParams(
									LayoutParams.MATCH_PARENT, 60);
							lp.setMargins(0, 0, 0, 0);
							iv.setLayoutParams(lp);
							iv.setScaleType(ScaleType.CENTER_INSIDE);
							iv.setAdjustViewBounds(true);
							final String AdContentURL = appAdList.get(i)
									.getAdContentURL().toString();
							iv.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(Main.this,
											ShowAd.class);
									Bundle bundle = new Bundle();
									bundle.putString("adurl", AdContentURL);
									intent.putExtras(bundle);
									startActivityForResult(intent, 1);
								}
							});
							/* 加载图片 */
							imageLoader.displayImage(appAdList.get(i)
									.getIntranetURL().toString(), iv, options);
							adViewsList.add(iv);
						}
					}
					viewPager_ad = (ViewPager) findViewById(R.id.vp_ad);
					viewPager_ad.setAdapter(new MyAdAdapter());// 设置填充Item视图
					viewPager_ad
							.setOnPageChangeListener(new MyAdPageChangeListener());// 设置页面切换监听器
					viewPager_ad.setVisibility(View.VISIBLE);
					// The close button hides both itself and the ad pager; ScrollTask keeps
					// posting page changes to the hidden pager.
					iv_appad = (ImageView) findViewById(R.id.iv_appad);
					iv_appad.setVisibility(View.VISIBLE);
					iv_appad.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							iv_appad.setVisibility(View.GONE);
							viewPager_ad.setVisibility(View.GONE);
						}
					});
				}
				// Returns the switcher to child 0, replacing the progress page with the list page.
				viewswitcher_miannews.showPrevious();
				break;
			case Msg_Load_Img:
				viewPager_ad.setCurrentItem(currentAdItem);// 切换当前显示的图片
				break;
			case Msg_Notice:
				if (news != null) {
					setNotice(news);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Static, so it relies on the static context assigned in onCreate. Tapping the notification
	 * opens NewsContent with column values 1, 1 and -1, matching the initial field values. Because
	 * NOTIFICATION_ID is fixed, each new notice replaces the previous one.
	 */
	private static void setNotice(NewsInfo news) {
		mNotification = new Notification(R.drawable.ic_launcher, "掌上嘉兴",
				System.currentTimeMillis());
		// The notification disappears when tapped and plays the default sound when posted.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotification.defaults = Notification.DEFAULT_SOUND;

		mNotificationManager = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		Intent mIntent = new Intent(context, NewsContent.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", JXRBApplication.baseURL + news.getWapurl());
		bundle.putString("newsListTilte", news.getTitle() + "");
		bundle.putString("newsListImg", JXRBApplication.baseURL
				+ news.getMiddlepicurl());
		bundle.putInt("bigColumn", 1);
		bundle.putInt("columnType", 1);
		bundle.putInt("smallColumn", -1);
		mIntent.putExtras(bundle);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 定义下拉通知栏时要展现的内容信息
		PendingIntent mContentIntent = PendingIntent.getActivity(context, 0,
				mIntent, 0);

		mNotification.contentIntent = mContentIntent;
		mNotification.tickerText = news.getTitle() + "";

		// 用mNotificationManager的notify方法通知用户生成标题栏消息通知
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);

	}

	/**
	 * Treats position 0 as a header row, so position 1 maps to list.get(0). Unlike the carousel,
	 * the image extra here is the raw small picture path without baseURL.
	 */
	private OnItemClickListener listener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(Main.this, NewsContent.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", JXRBApplication.baseURL
					+ list.get(position - 1).getWapurl());
			bundle.putString("newsListTilte", list.get(position - 1).getTitle()
					+ "");
			bundle.putString("newsListImg", list.get(position - 1)
					.getSmalpicurl() + "");
			bundle.putString("articleId", list.get(position - 1).getArticleId());
			bundle.putString("nodeId", list.get(position - 1).getNodeId());
			bundle.putString("nodeName", list.get(position - 1).getNodeName());
			bundle.putInt("bigColumn", bigColumn);
			bundle.putInt("columnType", columnType);
			bundle.putInt("smallColumn", smallColumn);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
	};

	/**
	 * Runs the three loads in this order on a plain thread, then posts Msg_Load_End. If any step
	 * throws, the message is posted from the catch, so the list still replaces the progress page.
	 */
	private class LoadTask implements Runnable {
		public void run() {
			try {
				// loadNews runs first because it resets count and imageViews and fills the
				// carousel arrays, which the handler reads when Msg_Load_End arrives.
				loadNews();
				getAppAdList();
				handler.sendEmptyMessage(Msg_Load_End);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(Msg_Load_End);
			}
		}
	}
}
