/*
 * Shows a news topic page: a four-slot carousel of today's pictured stories above a
 * pull-to-refresh list of all fetched stories, with an optional auto-scrolling ad strip. onCreate
 * shows a progress page and posts Msg_Start_Load. The handler then runs LoadTask on a plain
 * thread, which fills list and the titles, imageUrls and contentUrl slots through loadNews and
 * fetches appAdList. Msg_Load_End brings control back to the main thread, where the carousel, list
 * adapter and ad views are built and the switcher flips to the list. Between onStart and onStop a
 * scheduled task advances currentAdItem and posts Msg_Load_Img so the pagers move on the main
 * thread.
 */
package com.zalvalin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ant.liao.GifView;
import com.ant.liao.GifView.GifImageType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetia.core.slidingmenu.SlidingMenu;
import com.zalvalin.adapter.NewsListAdapter;
import com.zalvalin.app.JXRBApplication;
import com.zalvalin.common.MyOptions;
import com.zalvalin.http.HttpData;
import com.zalvalin.model.Ad;
import com.zalvalin.model.NewsInfo;
import com.zalvalin.utils.StartChkVer;
import com.zalvalin.widget.DrawerViewSecond;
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

/**
 * State is shared across threads: LoadTask writes list, the slot arrays and appAdList on its own
 * thread, and the scheduler thread writes currentAdItem. All view work runs on the main thread
 * through handler.
 */
public class Subject extends FragmentActivity implements OnClickListener {
	/**
	 * Codes read by handler's switch: Msg_Start_Load starts LoadTask, Msg_Load_End builds the
	 * views, and Msg_Load_Img moves both pagers.
	 */
	private static final int Msg_Load_Img = 0x304;
	private static final int Msg_Start_Load = 0x102;
	private static final int Msg_Load_End = 0x203;
	private static final int Msg_News = 0x504;

	private PullToRefreshListView ptrlvNewsListView = null;
	private FrameLayout flay_subject;
	private ViewPager viewPager, viewPager_ad;
	private ViewSwitcher viewswitcher_subject;
	/**
	 * Parallel carousel slots: loadNews fills index i of all three arrays from the same story.
	 * clicklistener relies on this when it finds a tapped picture's URL in imageUrls and reads the
	 * same index from the other two. Slots that loadNews does not reach keep their earlier value,
	 * which is null on the first load.
	 */
	private String[] titles = new String[4];
	private String[] imageUrls = new String[4];
	private String[] contentUrl = new String[4];
	/**
	 * loadNews resets this to zero and adds one per slot it fills; Msg_Load_End then adds one more
	 * per ImageView it builds.
	 */
	int count = 0;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<View> dots;
	/**
	 * Last carousel page selected by the user; Msg_Load_Img re-applies it, so each auto-scroll
	 * tick leaves the carousel where it is.
	 */
	private int currentItem = 0;
	private TextView tv_title;
	private NewsListAdapter newsAdapter = null;
	private LoadTask task = null;
	View listView;
	int key_count = 0;

	private LinearLayout title_left_btn;// 标题栏左面按钮
	private LinearLayout title_left_menu;// 标题栏左面菜单按钮
	private TextView title_content;
	// APP广告
	private ArrayList<Ad> appAdList;
	// 广告界面集合
	private List<View> adViewsList = new ArrayList<View>();
	private ImageView iv_appad;
	private int currentAdItem = 0;

	// 广告自动切换-定义一个ScheduledExecutorService对象
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Screen width in pixels, read in onCreate and used as the display width of GIF ads.
	 */
	int screenWidth = 0;
	// 定义ImageLoader
	private ImageLoader imageLoader = ImageLoader.getInstance();
	// 图片显示选项
	DisplayImageOptions options = MyOptions.getListOptions();
	/**
	 * Column identifiers sent with the ad request and put into every NewsContent launch.
	 */
	int bigColumn = 1;
	int smallColumn = -1;
	int columnType = 1;
	protected SlidingMenu side_drawer;

	/**
	 * Created while the activity is being constructed on the main thread, so the messages that
	 * LoadTask and ScrollTask send run their view work there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Network loading runs off the main thread; LoadTask posts Msg_Load_End whether it
			// finishes or fails.
			case Msg_Start_Load:
				task = new LoadTask();
				new Thread(task).start();
				break;
			case Msg_Load_End:
				// Builds one ImageView per slot, four in all, even when a slot has no URL. The tag
				// holds the URL so that clicklistener can find the slot index later.
				for (int i = 0; i < imageUrls.length; i++) {
					ImageView imageView = new ImageView(Subject.this);
					imageView.setOnClickListener(clicklistener);
					imageView.setTag(imageUrls[i]);
					imageLoader.displayImage(imageUrls[i], imageView, options);
					imageView.setScaleType(ScaleType.FIT_XY);
					imageViews.add(imageView);
					count++;
				}
				// Dots follow page order, so dots.get(i) marks carousel page i for
				// MyPageChangeListener.
				dots = new ArrayList<View>();
				dots.add(findViewById(R.id.v_subject_dot0));
				dots.add(findViewById(R.id.v_subject_dot1));
				dots.add(findViewById(R.id.v_subject_dot2));
				dots.add(findViewById(R.id.v_subject_dot3));

				tv_title = (TextView) findViewById(R.id.tv_subject_title);
				tv_title.setText(titles[0]);

				viewPager = (ViewPager) findViewById(R.id.subject_vp);
				viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
				viewPager.setOnPageChangeListener(new MyPageChangeListener());

				// imageUrls[0] stays null when loadNews filled no slot, and in that case the whole
				// carousel frame is hidden.
				if (null == imageUrls[0] || imageUrls[0].equals(""))
					flay_subject.setVisibility(View.GONE);

				// Rows come from list as it stands after LoadTask, so a failed load gives an empty
				// list view.
				newsAdapter = new NewsListAdapter(Subject.this,
						getNewsListData());

				initPullToRefreshListView(ptrlvNewsListView, newsAdapter);
				ptrlvNewsListView.setOnItemClickListener(listener);
				// Flips the switcher from the progress page, its second child, back to the list,
				// the first child that initController added.
				viewswitcher_subject.showPrevious();

				// Ad views are built only when the ad request returned entries. Otherwise
				// viewPager_ad stays null and ScrollTask skips every tick.
				if (appAdList != null && appAdList.size() > 0) {
					for (int i = 0; i < appAdList.size(); i++) {
						// Any ad whose image URL contains ".gif" anywhere is streamed into a
						// GifView; every other ad image goes through ImageLoader.
						if (appAdList.get(i).getIntranetURL().toString()
								.contains(".gif")) {// 这里是GIF图片

							GifView gifv = new GifView(Subject.this);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT, 60);
							lp.setMargins(0, 0, 0, 0);
							gifv.setLayoutParams(lp);
							// The stream is opened here, inside the handler on the main thread.
							// Any exception skips this ad, so adViewsList can end up shorter than
							// appAdList.
							try {
								URL url = new URL(appAdList.get(i).getIntranetURL()
										.toString());
								HttpURLConnection conn = (HttpURLConnection) url
										.openConnection();
								InputStream inputStreamForAd = conn
										.getInputStream();

								gifv.setGifImage(inputStreamForAd);
								gifv.setShowDimension(screenWidth, 120);
								gifv.setGifImageType(GifImageType.COVER);

								// Copied into a final local so the click listener keeps this ad's
								// URL rather than reading appAdList at tap time.
								final String AdContentURL = appAdList.get(i)
										.getAdContentURL().toString(); // 获得广告的内容url
								gifv.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										Intent intent = new Intent(
												Subject.this, ShowAd.class);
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
							ImageView ad = new ImageView(Subject.this);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT, 60);
							lp.setMargins(0, 0, 0, 0);
							ad.setLayoutParams(lp);
							ad.setScaleType(ScaleType.CENTER_CROP);
							final String AdContentURL = appAdList.get(i)
									.getAdContentURL().toString(); // 获得广告的内容url
							ad.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent = new Intent(Subject.this,
											ShowAd.class);
									Bundle bundle = new Bundle();
									bundle.putString("adurl", AdContentURL);
									intent.putExtras(bundle);
									startActivityForResult(intent, 1);
								}
							});
							imageLoader.displayImage(appAdList.get(i)
									.getIntranetURL().toString(), ad, options);
							adViewsList.add(ad);
						}
					}

					viewPager_ad = (ViewPager) findViewById(R.id.vp_ad);

					viewPager_ad.setAdapter(new MyAdAdapter());// 设置填充ViewPager页面的适配器
					viewPager_ad.setOnPageChangeListener(new MyAdPageChangeListener());
					viewPager_ad.setVisibility(View.VISIBLE);

					// The close button hides both itself and the ad pager. ScrollTask still keeps
					// stepping currentAdItem while the activity is started.
					iv_appad = (ImageView) findViewById(R.id.iv_appad);
					iv_appad.setVisibility(View.VISIBLE);
					iv_appad.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							iv_appad.setVisibility(View.GONE);
							viewPager_ad.setVisibility(View.GONE);
						}
					});
				}
				break;
			case Msg_Load_Img:
				// viewPager_ad is set here because ScrollTask posts this message only after ad
				// views exist. viewPager is assigned in Msg_Load_End before any ad view is made.
				viewPager_ad.setCurrentItem(currentAdItem);
				viewPager.setCurrentItem(currentItem);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Converts list into the key-value rows NewsListAdapter is built from: one row per story, in
	 * list order, with keys uri, title, date, url and readNum.
	 */
	public ArrayList<HashMap<String, String>> getNewsListData() {
		ArrayList<HashMap<String, String>> ret = new ArrayList<HashMap<String, String>>();
		// Items with no small picture get an empty "uri". Otherwise the trimmed path is put after
		// baseURL. A list that never loaded gives no rows.
		for (int i = 0; list != null && i < list.size(); i++) {
			HashMap<String, String> hm = new HashMap<String, String>();
			if (list.get(i).getSmalpicurl() == null
					|| list.get(i).getSmalpicurl().equals("")) {
				hm.put("uri", "");
			} else {
				hm.put("uri", JXRBApplication.baseURL + list.get(i).getSmalpicurl().toString().trim());
			}
			hm.put("title", list.get(i).getTitle());
			hm.put("date", list.get(i).getDate());
			hm.put("url", list.get(i).getUrl());
			hm.put("readNum", list.get(i).getReadNum());
			ret.add(hm);
		}
		return ret;
	}

	/**
	 * Runs on a plain thread. Msg_Load_End is sent even if anything throws, so the progress page
	 * always gives way to the list.
	 */
	private class LoadTask implements Runnable {
		public void run() {
			try {
				loadNews();
				appAdList = HttpData.getAdList(columnType, bigColumn,
						smallColumn);
				handler.sendEmptyMessage(Msg_Load_End);
			} catch (Exception e) {
				handler.sendEmptyMessage(Msg_Load_End);
			}
		}
	}

	/**
	 * Records the page the user swipes to, so the next ScrollTask tick continues from there
	 * instead of jumping back.
	 */
	private class MyAdPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			currentAdItem = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	/**
	 * Stories from loadNews, written on LoadTask's thread and read on the main thread after
	 * Msg_Load_End; null until loadNews assigns it.
	 */
	List<NewsInfo> list;

	/**
	 * Order matters: initController must add the progress page and show it before Msg_Start_Load
	 * is sent, because Msg_Load_End flips back to the list with showPrevious.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject);
		// 初始化侧滑菜单

		initSlidingMenu();
		initController();

		isOutter = true;
		// 获取屏幕宽度
		WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = window.getDefaultDisplay().getWidth();
		handler.sendEmptyMessage(Msg_Start_Load);
	}

	/**
	 * 初始化侧滑菜单
	 */
	protected void initSlidingMenu() {
		side_drawer = new DrawerViewSecond(this).initSlidingMenu();
	}

	@SuppressLint("InflateParams")
	private void initController() {
		title_left_menu = (LinearLayout) findViewById(R.id.title_left_menu);
		title_left_menu.setVisibility(View.VISIBLE);
		title_left_menu.setOnClickListener(this);
		title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
		title_left_btn.setVisibility(View.VISIBLE);
		title_left_btn.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("新闻专题");
		listView = LayoutInflater.from(this).inflate(
				R.layout.fragment_item_ad2, null);
		ptrlvNewsListView = (PullToRefreshListView) listView
				.findViewById(R.id.ptrlvNewsListView);
		viewswitcher_subject = (ViewSwitcher) findViewById(R.id.viewswitcher_subject);
		viewswitcher_subject.addView(listView);
		viewswitcher_subject.addView(LayoutInflater.from(this).inflate(
				R.layout.layout_progress_page, null));
		viewswitcher_subject.showNext();

		flay_subject = (FrameLayout) findViewById(R.id.flay_subject);
	}

	/**
	 * Fills up to four carousel slots from the first stories that have a small picture and a date
	 * equal to today as yyyy-MM-dd. Every fetched story still stays in list for the main list.
	 */
	@SuppressLint("SimpleDateFormat")
	private void loadNews() {

		list = HttpData.getNewsInfoList(
				"http://www.news-portal.example/weixin_client/zt.xml", "18",
				JXRBApplication.t_history, 0);
		count = 0;
		key_count = 0;
		imageViews = new ArrayList<ImageView>();
		// With no stories, the slots keep their earlier values and count stays zero.
		if (null == list || list.isEmpty() || list.size() <= 0)
			return;
		for (int i = 0; i < list.size(); i++) {
			// Stops once four slots are filled, which is the size of the slot arrays.
			if (count >= 4)
				break;
			if (null == list.get(i).getSmalpicurl()
					|| list.get(i).getSmalpicurl().equals(""))
				continue;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();
			String str_today = sdf.format(date);
			// The story date must equal the formatted string exactly, so a date carrying a time
			// part or another format never qualifies.
			if (!str_today.equals(list.get(i).getDate().toString()))
				continue;

			// The carousel uses the larger picture: a small path such as /img/smallpic/a.jpg gives
			// a slot of baseURL followed by /img/middlepic/a.jpg.
			String middlePicUrl = list.get(i).getSmalpicurl().toString().trim()
					.replace("smallpic", "middlepic");
			titles[count] = list.get(i).getTitle();
			contentUrl[count] = list.get(i).getUrl();
			imageUrls[count] = JXRBApplication.baseURL + middlePicUrl;
			count++;
		}
	}

	private boolean isOutter;

	/**
	 * Mode.BOTH lets the list be pulled from the top and from the bottom, and both directions go
	 * to MyOnRefreshListener2.
	 */
	public void initPullToRefreshListView(PullToRefreshListView rtflv,
			NewsListAdapter adapter) {
		rtflv.setMode(Mode.BOTH); // 刷新模式
		rtflv.setOnRefreshListener(new MyOnRefreshListener2(rtflv));
		rtflv.setAdapter(adapter);
	}

	/**
	 * Runs the version check each time the activity returns from being stopped, before the normal
	 * restart.
	 */
	@Override
	protected void onRestart() {
		new StartChkVer().starChkVer(Subject.this, 1);
		super.onRestart();
	}

	/**
	 * 图片自动切换---主界面推广图
	 */
	@Override
	protected void onStart() {
		// 当Activity显示出来后，每两秒钟切换一次图片显示
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

		// The first tick comes after one second, then one every two seconds on the executor's own
		// thread. A new executor is made on each start because onStop shuts the previous one down,
		// and a shut-down executor takes no new tasks.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2,
				TimeUnit.SECONDS);
		super.onStart();
	}

	/**
	 * 切换到下一张---主界面推广图
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			// 广告尚未加载完成时跳过本次切换
			if (viewPager_ad == null || adViewsList.isEmpty()) {
				return;
			}
			synchronized (viewPager_ad) {
				// Wraps to the first ad after the last: with three ads, item 2 becomes (2 + 1) % 3
				// = 0. The pager itself moves only on the main thread, through Msg_Load_Img.
				currentAdItem = (currentAdItem + 1) % adViewsList.size();
				handler.sendEmptyMessage(Msg_Load_Img);
			}
		}
	}

	/**
	 * 停止切换图片---主界面推广图
	 */
	@Override
	protected void onStop() {
		// 当Activity不可见的时候停止切换
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * Pages over adViewsList, adding the stored view when the pager asks for a page and removing
	 * it when the page is dropped, so ad views are reused rather than rebuilt.
	 */
	private class MyAdAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page per ad view that was built.
			return adViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(adViewsList.get(arg1));
			return adViewsList.get(arg1);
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
	 * Carousel pages backed by imageViews. The count is fixed at the array length of four, so
	 * Msg_Load_End must build four views before this adapter is set.
	 */
	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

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
	 * Keeps the title and indicator dots in step with the carousel, and records currentItem for
	 * Msg_Load_Img.
	 */
	private class MyPageChangeListener implements OnPageChangeListener {
		private int oldPosition = 0;

		public void onPageSelected(int position) {
			currentItem = position;
			tv_title.setText(titles[position]);
			// oldPosition starts at 0, matching the first page shown, so the first swipe clears
			// dot 0.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	/**
	 * Opens the story for a tapped carousel picture by matching the view's tag against imageUrls.
	 * The index found picks the content URL and title from the same slot; "-1" is passed for the
	 * article, node id and node name extras.
	 */
	public OnClickListener clicklistener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			for (int i = 0; i < imageUrls.length; i++) {
				if (view.getTag() != null && view.getTag().equals(imageUrls[i])) {
					Intent intent = new Intent(Subject.this, NewsContent.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", contentUrl[i]);
					bundle.putString("newsListTilte", titles[i]);
					bundle.putString("newsListImg", imageUrls[i]);
					bundle.putInt("bigColumn", bigColumn);
					bundle.putInt("columnType", columnType);
					bundle.putInt("smallColumn", smallColumn);
					bundle.putString("articleId", "-1");
					bundle.putString("nodeId", "-1");
					bundle.putString("nodeName", "-1");
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
			}
		}
	};

	private OnItemClickListener listener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(Subject.this, NewsContent.class);
			Bundle bundle = new Bundle();
			// Row positions run one ahead of list indices here, so position 1 opens list.get(0).
			// String.valueOf turns a null field into the text "null" instead of failing.
			bundle.putString("url",
					new StringBuilder(String.valueOf(list.get(position - 1)
							.getUrl())).toString());
			bundle.putString("newsListTilte",
					new StringBuilder(String.valueOf(list.get(position - 1)
							.getTitle())).toString());
			bundle.putString("newsListImg",
					new StringBuilder(String.valueOf(list.get(position - 1)
							.getSmalpicurl())).toString());
			bundle.putInt("bigColumn", bigColumn);
			bundle.putInt("columnType", columnType);
			bundle.putInt("smallColumn", smallColumn);
			bundle.putString("articleId", "-1");
			bundle.putString("nodeId", "-1");
			bundle.putString("nodeName", "-1");
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
	};

	/**
	 * Both pull directions run GetNewsTask; only the pull-down stamps the last-updated label with
	 * the current date and time.
	 */
	class MyOnRefreshListener2 implements
			PullToRefreshBase.OnRefreshListener2<ListView> {
		private PullToRefreshListView mPtflv;

		public MyOnRefreshListener2(PullToRefreshListView ptflv) {
			mPtflv = ptflv;
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(Subject.this,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			new GetNewsTask(mPtflv).execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			new GetNewsTask(mPtflv).execute();
		}

	}

	/**
	 * Ends the refresh gesture. onPostExecute runs on the main thread after doInBackground
	 * returns, and the onRefreshComplete call there hides the loading indicator.
	 */
	class GetNewsTask extends AsyncTask<String, Void, Integer> {

		private PullToRefreshListView mPtrlv;

		public GetNewsTask(PullToRefreshListView ptrlv) {
			mPtrlv = ptrlv;
		}

		@Override
		protected Integer doInBackground(String... params) {

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mPtrlv.onRefreshComplete();
		}

	}

	/**
	 * The left title button opens Main and finishes this activity. The menu button toggles the
	 * sliding menu between shown and hidden.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_btn) {
			Intent intent = new Intent();
			intent.setClass(Subject.this, Main.class);
			startActivity(intent);

			Subject.this.finish();
		} else if (v.getId() == R.id.title_left_menu) {
			if (side_drawer.isMenuShowing())
				side_drawer.showContent();
			else
				side_drawer.showMenu();
		}
	}

	/**
	 * Back always opens Main and finishes this activity, returning true so the default back
	 * handling does not also run; other keys get the default behaviour.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(Subject.this, Main.class);
			startActivity(intent);

			Subject.this.finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
