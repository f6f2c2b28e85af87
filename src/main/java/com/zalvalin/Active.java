/*
 * Shows an activities page: a top image carousel of up to four of today's items that have
 * pictures, a pull-to-refresh list of all fetched items, and an optional ad strip that scrolls by
 * itself. A background thread fills shared fields (list, titles, imageUrls, contentUrl,
 * appAdList), and a main-thread Handler then builds every view from them. Carousel taps and list
 * taps open NewsContent with the item's url, title and picture plus the column ids; ad taps open
 * ShowAd. An executor started in onStart and shut down in onStop posts a message every two seconds
 * that sets both pagers' current pages. The back key and the left title button go to Main.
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
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ant.liao.GifView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

@SuppressLint("HandlerLeak")
public class Active extends FragmentActivity implements View.OnClickListener {
	protected SlidingMenu side_drawer;
	private LinearLayout title_left_btn;
	private LinearLayout title_left_menu;
	private TextView title_content;
	private PullToRefreshListView ptrlvNewsListView = null;
	private ViewSwitcher viewswitcher_active;
	private FrameLayout flay_active;
	/**
	 * Parallel arrays of four slots: index i of titles, imageUrls and contentUrl together describe
	 * carousel page i, and slots loadNews does not fill keep their earlier value, null on first
	 * load.
	 */
	private String[] titles = new String[4];
	private String[] imageUrls = new String[4];
	private String[] contentUrl = new String[4];
	List<NewsInfo> list;
	View listView;
	/**
	 * Number of carousel slots filled by loadNews, reset to 0 at each load; the Msg_Load_End
	 * branch also adds one per image view it builds.
	 */
	int count = 0;
	private ViewPager viewPager;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<View> dots;
	private TextView tv_title;
	private int currentItem  = 0;
	private NewsListAdapter newsAdapter = null;

	int key_count = 0;
	/**
	 * Handler message codes: Msg_Start_Load starts the loader thread, Msg_Load_End builds the
	 * views, and Msg_Load_Img sets both pagers to their stored pages.
	 */
	private static final int Msg_Start_Load = 258;
	private static final int Msg_Load_End = 515;
	private static final int Msg_News = 1284;
	private static final int Msg_Load_Img = 772;
	private List<View> adViewsList = new ArrayList<View>();
	private ViewPager viewPager_ad;
	private ArrayList<Ad> appAdList;
	private ImageView iv_appad;
	private int currentAdItem  = 0;

	int screenWidth=0;


	private ScheduledExecutorService scheduledExecutorService;
	private boolean isOutter;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = MyOptions.getListOptions();

	/**
	 * Column ids sent to HttpData.getAdList and put into every bundle passed to NewsContent.
	 */
	int bigColumn = 1;
	int smallColumn = -1;
	int columnType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active);
		initSlidingMenu();
		initController();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Used as the display width of GIF ads.
		screenWidth = wm.getDefaultDisplay().getWidth();
		isOutter = true;
		// Loading starts through the handler, which spawns a LoadTask thread. The progress
		// page stays visible until Msg_Load_End arrives.
		handler.sendEmptyMessage(Msg_Start_Load);
	}


	private LoadTask task = null;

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
		title_content.setText("活动");
		listView = LayoutInflater.from(this).inflate(R.layout.fragment_item_ad2,
				null);
		ptrlvNewsListView = (PullToRefreshListView) listView
				.findViewById(R.id.ptrlvNewsListView);

		viewswitcher_active = (ViewSwitcher) findViewById(R.id.viewswitcher_acitve);
		// The list layout is child 0 and the progress page child 1, so showNext displays the
		// progress page until the handler calls showPrevious.
		viewswitcher_active.addView(listView);
		viewswitcher_active.addView(LayoutInflater.from(this).inflate(
				R.layout.layout_progress_page, null));
		viewswitcher_active.showNext();
		flay_active = (FrameLayout) findViewById(R.id.flay_active);
	}
	@SuppressLint("SimpleDateFormat")
	private void loadNews() {
		// The feed address comes from the "URLMANAGE" preferences under "hdURL", falling back to a
		// built-in address when that key is absent.
		String sURL = getSharedPreferences("URLMANAGE",Context.MODE_PRIVATE).getString("hdURL", "http://news.example/weixin_client/hd.xml");
		// Runs on the LoadTask thread; when this returns null or an empty list, the early return
		// leaves the carousel arrays unchanged.
		list = HttpData.getNewsInfoList(sURL,  "17",
				JXRBApplication.t_history, 0);
		count = 0;
		key_count = 0;
		// A fresh list so the Msg_Load_End branch appends its four views to an empty list.
		imageViews = new ArrayList<ImageView>();
		if (list == null || list.isEmpty() || list.size() <= 0)
			return;

		// Fills slots with the first four items that have a small picture and are dated today.
		// Example: if items 2, 5, 6, 9 and 10 qualify, slots 0 to 3 get items 2, 5, 6 and 9, and
		// item 10 is never reached because the count check breaks out.
		for (int  i = 0; i < list.size(); i++) {
			if (count >= 4)
				break;
			if (list.get(i).getSmalpicurl() == null || list.get(i).getSmalpicurl().equals(""))
				continue;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date todayDate = new Date();
			String str_today = sdf.format(todayDate);
			// Exact string match, so an item qualifies only when getDate returns today's date as
			// yyyy-MM-dd with nothing else in the string.
			if(!(str_today.equals(list.get(i).getDate().toString())))
				continue;
			String middlePic = list.get(i).getSmalpicurl().toString().trim();
			// Swaps the "smallpic" part of the path for "middlepic" to ask for a larger image,
			// which is then prefixed with baseURL.
			middlePic = middlePic.replace("smallpic","middlepic");
			titles[count] = list.get(i).getTitle();
			contentUrl[count] = list.get(i).getUrl();
			imageUrls[count] = JXRBApplication.baseURL + middlePic;
			count++;
		}
	}
	/**
	 * Builds one row map per item of list, and none when the list never loaded. The "uri" value is
	 * empty when the item has no small picture.
	 */
	public ArrayList<HashMap<String, String>> getNewsListData() {
		ArrayList<HashMap<String, String>> ret = new ArrayList<HashMap<String, String>>();
		for (int i = 0; list != null && i < list.size(); i++) {
			HashMap<String, String> hm = new HashMap<String, String>();
			if(list.get(i).getSmalpicurl() != null && !list.get(i).getSmalpicurl().equals("")) {
				hm.put("uri", JXRBApplication.baseURL + list.get(i).getSmalpicurl().toString().trim());
			} else
				hm.put("uri", "");
			hm.put("title", list.get(i).getTitle());
			hm.put("date", list.get(i).getDate());
			hm.put("url", list.get(i).getUrl());
			hm.put("readNum", list.get(i).getReadNum());
			ret.add(hm);
		}
		
		return ret;
	}
	public void initPullToRefreshListView(PullToRefreshListView rtflv,
			NewsListAdapter adapter) {
		// Mode.BOTH enables pull-down and pull-up, and both start a GetNewsTask through
		// MyOnRefreshListener2.
		rtflv.setMode(PullToRefreshBase.Mode.BOTH);
		rtflv.setOnRefreshListener(new MyOnRefreshListener2(rtflv));

		rtflv.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(Active.this, Main.class);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_btn) {
			Intent i = new Intent(Active.this, Main.class);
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
	 * Its background step returns 1 without touching list or the adapter, so a pull ends in
	 * onPostExecute, which runs on the main thread and stops the refresh indicator.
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

	class MyOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ListView> {
		private PullToRefreshListView mPtflv;

		public MyOnRefreshListener2(PullToRefreshListView ptflv) {
			mPtflv = ptflv;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The label is the current date and time in abbreviated form, shown as the
			// last-updated text in the header; pulling up does not change it.
			String label = DateUtils.formatDateTime(Active.this,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			new GetNewsTask(mPtflv).execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			new GetNewsTask(mPtflv).execute();
		}

	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent i = new Intent(Active.this, NewsContent.class);
			Bundle bundle = new Bundle();
			// The pull-to-refresh list counts its header row as position 0, so item k of list
			// arrives as position k + 1. Appending "" turns each value into a String.
			bundle.putString("url",list.get(position - 1).getUrl() + "");
			bundle.putString("newsListTilte", list.get(position - 1).getTitle() + "");
			bundle.putString("newsListImg", list.get(position - 1).getSmalpicurl() + "");
			// Fixed "-1" values for the article and node keys that NewsContent reads from the
			// bundle.
			bundle.putString("articleId", "-1");
			bundle.putString("nodeId", "-1");
			bundle.putString("nodeName", "-1");
			bundle.putInt("bigColumn", bigColumn);
			bundle.putInt("columnType", columnType);
			bundle.putInt("smallColumn", smallColumn);
			i.putExtras(bundle);
			startActivityForResult(i, 1);
		}
	};

	public View.OnClickListener clicklistener = new View.OnClickListener() {
		public void onClick(View v) {
			// Finds the tapped carousel page by comparing the view's tag, set to imageUrls[i] when
			// the view was built, with each slot's URL; a view with a null tag opens nothing.
			for (int i = 0; i < imageUrls.length; i++) {
				if (v.getTag() != null && v.getTag().equals(imageUrls[i])) {
					Intent intent = new Intent(Active.this, NewsContent.class);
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
	/**
	 * Posts Msg_Load_End when both loads finish, and also when either throws, so the progress page
	 * always gives way to the list with what was loaded.
	 */
	private class LoadTask implements Runnable {
		/**
		 * Fetches the items first and then the ads, so when loadNews throws, no ad request is made
		 * and appAdList keeps its previous value.
		 */
		public void run() {
			try {
				loadNews();
				appAdList = HttpData.getAdList(columnType, bigColumn, smallColumn);
				handler.sendEmptyMessage(Msg_Load_End);
				
			} catch (Exception e) {
				handler.sendEmptyMessage(Msg_Load_End);
			}
		}
	}

	@Override
	protected void onRestart() {
		// Runs the version check with argument 1 each time the activity comes back from being
		// stopped.
		new StartChkVer().starChkVer(this, 1);
		super.onRestart();
	}

	@Override
	protected void onStart() {
		// A new executor is made at every start because onStop shuts the old one down and a
		// shut-down executor cannot take new tasks. The first tick comes after one second, then
		// one every two seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			// Ads may not be loaded yet; an exception here would cancel the schedule
			if (viewPager_ad == null || adViewsList.isEmpty())
				return;
			synchronized (viewPager_ad) {
				// Wraps around the ad count: with three ads the index goes 0, 1, 2, 0. The pager
				// itself is moved on the main thread when the handler gets Msg_Load_Img.
				currentAdItem = (currentAdItem + 1) % adViewsList.size();
				handler.sendEmptyMessage(Msg_Load_Img);
			}
		}

	}

	private class MyAdPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps currentAdItem in step with manual swipes so the next tick carries on from the
			// page the user chose.
			currentAdItem = arg0;
		}
	}

	/**
	 * One page per entry of adViewsList; each page's view is its own key, which is why
	 * isViewFromObject compares by identity.
	 */
	private class MyAdAdapter  extends PagerAdapter {
		@Override
		public int getCount() {
			return adViewsList.size();
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public void startUpdate(View arg0) {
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
		public void finishUpdate(View arg0) {
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Msg_Load_End:
				// Builds one view for each of the four slots, including slots with no URL, so
				// MyAdapter always finds four views; the tag is what clicklistener matches on.
				for(int i=0; i<imageUrls.length; i++) {
					ImageView imageView = new ImageView(Active.this);
					imageView.setOnClickListener(clicklistener);
					imageView.setTag(imageUrls[i]);
					imageLoader.displayImage(imageUrls[i],imageView,options);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageViews.add(imageView);
					count++;
				}
				// Four dot views, one per carousel page, indexed by page number in
				// MyPageChangeListener.
				dots = new ArrayList<View>();
				dots.add(findViewById(R.id.v_dot0));
				dots.add(findViewById(R.id.v_dot1));
				dots.add(findViewById(R.id.v_dot2));
				dots.add(findViewById(R.id.v_dot3));

				tv_title = (TextView) findViewById(R.id.tv_acitve_title);
				tv_title.setText(titles[0]);
				viewPager = (ViewPager) findViewById(R.id.acitve_vp);
				viewPager.setAdapter(new MyAdapter());
				viewPager.setOnPageChangeListener(new MyPageChangeListener());
				// Hides the whole carousel frame when slot 0 is empty, meaning no item qualified.
				if(imageUrls[0] == null || imageUrls[0].equals(""))
					flay_active.setVisibility(View.GONE);

				newsAdapter = new NewsListAdapter(Active.this, getNewsListData());
				initPullToRefreshListView(ptrlvNewsListView, newsAdapter);
				ptrlvNewsListView.setOnItemClickListener(listener);

				// Switches from the progress page back to the list layout.
				viewswitcher_active.showPrevious();

				if(appAdList != null && appAdList.size() > 0) {
					for (int i = 0; i < appAdList.size(); i++) {
						// Addresses containing ".gif" are played by a GifView fed from a stream
						// opened here; all others are loaded by ImageLoader. A failure on one GIF
						// is caught so only that ad is left out.
						if (appAdList.get(i).getIntranetURL().toString().contains(".gif")) {
							GifView gifv = new GifView(Active.this);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60);
							lp.setMargins(0, 0, 0, 0);
							gifv.setLayoutParams(lp);
							try {
								URL url = new URL(appAdList.get(i).getIntranetURL().toString());
								HttpURLConnection con = (HttpURLConnection) url.openConnection();
								InputStream in = con.getInputStream();
								gifv.setGifImage(in);
								gifv.setShowDimension(screenWidth, 120);
								gifv.setGifImageType(GifView.GifImageType.COVER);
								// Captured per ad so each click opens that ad's own content
								// address in ShowAd.
								final String AdContentURL = appAdList.get(i).getAdContentURL().toString();
								gifv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Intent intent = new
												Intent(Active.this, ShowAd.class);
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
							ImageView iv = new ImageView(Active.this);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60);
							lp.setMargins(0, 0, 0, 0);
							iv.setLayoutParams(lp);
							iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
							final String AdContentURL = appAdList.get(i).getAdContentURL().toString();
							iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent(Active.this, ShowAd.class);
									Bundle bundle = new Bundle();
									bundle.putString("adurl", AdContentURL);
									intent.putExtras(bundle);
									startActivityForResult(intent, 1);
								}
							});

							imageLoader.displayImage(appAdList.get(i).getIntranetURL().toString(), iv, options);
							adViewsList.add(iv);
						}
					}

						// The ad pager and its close image are shown only when at least one ad
						// came back; tapping the close image hides both.
						viewPager_ad = (ViewPager) findViewById(R.id.vp_ad);
						viewPager_ad.setAdapter(new MyAdAdapter());
						viewPager_ad.setOnPageChangeListener(new MyAdPageChangeListener());
						viewPager_ad.setVisibility(View.VISIBLE);
						iv_appad = (ImageView) findViewById(R.id.iv_appad);
						iv_appad.setVisibility(View.VISIBLE);
						iv_appad.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								iv_appad.setVisibility(View.GONE);
								viewPager_ad.setVisibility(View.GONE);
							}
						});
				}

				break;

			// Each Msg_Start_Load runs a new LoadTask on its own thread.
			case Msg_Start_Load:
				task = new LoadTask();
				new Thread(task).start();
				break;
			// The ad pager moves to the index ScrollTask advanced; the carousel is set to
			// currentItem, which only changes in onPageSelected, so it stays on the page last
			// selected.
			case Msg_Load_Img:
				viewPager_ad.setCurrentItem(currentAdItem);
				viewPager.setCurrentItem(currentItem);
			default:
			}
		}
	};

	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Always four pages, the size of the slot arrays, whether or not every slot was
			// filled.
			return imageUrls.length;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(imageViews.get(arg1));
			return imageViews.get(arg1);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			currentItem = arg0;
			tv_title.setText(titles[arg0]);
			
			// Moves the highlight from the previously selected dot to the new one; oldPosition
			// starts at 0 to match the first page shown.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(arg0).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = arg0;
		}

	}


}
