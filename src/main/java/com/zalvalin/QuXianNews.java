/*
 * Shows the news list for one regional channel, chosen by the "channel" extra, with a picture
 * slider over the list and a banner ad strip. initController sets the title, feed URL, type and
 * column numbers. initView shows the progress page, and requestRSSFeed fetches the list on a
 * worker thread. The worker posts codes to the main-thread handler, which builds the list and
 * slider and then starts the banner ad load. Two timers move the pages: a sleeping thread for the
 * slider and a scheduled executor, started in onStart, for the banner. The fields list, advs,
 * adViewsList, currentPage and currentAdItem are shared between the handler and these worker
 * threads.
 */
package com.zalvalin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ant.liao.GifView;
import com.ant.liao.GifView.GifImageType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvalin.adapter.NewsListAdapter;
import com.zalvalin.app.JXRBApplication;
import com.zalvalin.common.MyOptions;
import com.zalvalin.http.HttpData;
import com.zalvalin.model.Ad;
import com.zalvalin.model.NewsInfo;
import com.zalvalin.utils.StartChkVer;
import com.zalvalin.widget.AdvViewPager;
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
 * Item clicks, slide clicks and banner clicks all open other activities with
 * startActivityForResult and request code 1. The title-bar button and the Back key both return to
 * QuXianMain.
 */
public class QuXianNews extends FragmentActivity implements OnClickListener {
	private PullToRefreshListView ptrlvNewsListView = null;
	private AdvViewPager vpAdv = null; // 广告
	private ViewGroup vg = null;
	private ImageView[] imageViews = null; // 小圆点的
	private List<View> advs = null;
	private int currentPage = 0;
	private Thread advThread; // 轮播线程，界面销毁时停止
	private NewsListAdapter newsAdapter = null;
	private String[] adTitles = null;
	private String[] adContentUrl = null;
	private String[] adImageUrl = null;
	private String[][] adarticleId = null;
	private TextView adv_Title;
	/**
	 * Number of slider slots filled, from 0 to 3; clicklistener scans only this many slots.
	 */
	int count = 0;
	private ViewPager viewPager_ad; // banner广告
	private ArrayList<Ad> appAdList; // 广告列表
	private List<View> adViewsList = new ArrayList<View>();
	private int currentAdItem = 0; // 当前轮转到的广告的索引
	private ImageView iv_appad; // 关闭广告
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Display width in pixels, used later as the width of a GIF banner.
	 */
	int screenWidth = 0;
	private static final int Msg_Load_End = 0x203; // Banner广告加载结束
	private static final int Msg_Start_Load = 0x102; // 开始加载Banner广告
	private static final int Msg_Load_Img = 0x304; // 加载广告图片
	private AdTask task = null; // banner加载线程
	private LinearLayout title_left_btn;
	private TextView title_content;
	private SharedPreferences sp;
	private ViewSwitcher viewswitcher_quxiannews;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = MyOptions.getListOptions();
	/**
	 * url and type are set by the channel branch in initController; they stay null if the channel
	 * code matches no branch.
	 */
	String url;
	String channel;
	String type;
	List<NewsInfo> list;
	View listView;
	/**
	 * bigColumn, columnType and smallColumn are sent to HttpData.getAdList. bigColumn, tcolumnType
	 * and tsmallColumn go into the extras for NewsContent.
	 */
	int bigColumn = 3;
	int smallColumn = -1;
	int columnType = 1;
	int tsmallColumn = 1;
	int tcolumnType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.quxiannews);
		initController();
		initView();
	}

	private void initController() {
		// A value saved in the "URLMANAGE" preferences under a channel's key replaces that
		// channel's default feed URL.
		sp = getSharedPreferences("URLMANAGE", MODE_PRIVATE);
		WindowManager window = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = window.getDefaultDisplay().getWidth();
		Bundle bundle = getIntent().getExtras();
		// Precondition: the launching intent must carry extras with a non-null "channel",
		// otherwise the equals calls below throw.
		channel = bundle.getString("channel");
		title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
		title_left_btn.setVisibility(View.VISIBLE);
		title_left_btn.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		// Each branch sets the title, the feed URL and the type, and sets tsmallColumn to type
		// plus one. For example, "js" gives type "8" and tsmallColumn 9. An unknown code leaves
		// the title as it is and leaves url and type null.
		if (channel.equals("nh")) {
			title_content.setText("南湖新闻");
			url = sp.getString("nanhuURL",
					"http://www.portal.example/weixin_client/nhxw.xml");
			type = "6";
			tsmallColumn = 7;
		} else if (channel.equals("xz")) {
			title_content.setText("秀洲新闻");
			url = sp.getString("xiuzhouURL",
					"http://www.portal.example/weixin_client/xzxw.xml");
			type = "7";
			tsmallColumn = 8;
		} else if (channel.equals("js")) {
			title_content.setText("嘉善新闻");
			url = sp.getString("jiashanURL",
					"http://www.portal.example/weixin_client/jsxw.xml");
			type = "8";
			tsmallColumn = 9;
		} else if (channel.equals("ph")) {
			title_content.setText("平湖新闻");
			url = sp.getString("pinghuURL",
					"http://www.portal.example/weixin_client/phxw.xml");
			type = "9";
			tsmallColumn = 10;
		} else if (channel.equals("tx")) {
			title_content.setText("桐乡新闻");
			url = sp.getString("tongxiangURL",
					"http://www.portal.example/weixin_client/txxw.xml");
			type = "10";
			tsmallColumn = 11;
		} else if (channel.equals("hy")) {
			title_content.setText("海盐新闻");
			url = sp.getString("haiyanURL",
					"http://www.portal.example/weixin_client/hyxw.xml");
			type = "11";
			tsmallColumn = 12;
		} else if (channel.equals("hn")) {
			title_content.setText("海宁新闻");
			url = sp.getString("hainingURL",
					"http://www.portal.example/weixin_client/hnxw.xml");
			type = "12";
			tsmallColumn = 13;
		}
		viewswitcher_quxiannews = (ViewSwitcher) findViewById(R.id.viewswitcher_quxiannews);
	}

	@SuppressLint("InflateParams")
	private void initView() {
		// ViewSwitcher child 0 is the list and child 1 is the progress page. showNext shows the
		// progress page until message -1 or -2 calls showPrevious.
		listView = LayoutInflater.from(this).inflate(
				R.layout.fragment_item_ad2, null);
		ptrlvNewsListView = (PullToRefreshListView) listView
				.findViewById(R.id.ptrlvNewsListView);
		viewswitcher_quxiannews.addView(listView);
		viewswitcher_quxiannews.addView(LayoutInflater.from(this).inflate(
				R.layout.layout_progress_page, null));
		viewswitcher_quxiannews.showNext();
		requestRSSFeed();
	}

	/**
	 * The worker always posts -1 or -2 first, then Msg_Start_Load, so the banner ad load starts
	 * after the list page is left, even if the list is empty. If the fetch throws, only -2 is
	 * posted and no banner load starts.
	 */
	public void requestRSSFeed() {
		Thread t = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					data(url, type);
					// A null list from the fetch throws here, and the catch below turns that into
					// -2.
					if (list.size() == 0) {
						handler.sendEmptyMessage(-2);
					} else {
						handler.sendEmptyMessage(-1);
					}
					handler.sendEmptyMessage(Msg_Start_Load);
				} catch (Exception exception) {
					exception.printStackTrace();
					handler.sendEmptyMessage(-2);
				}
			}
		};
		t.start();
	}

	/**
	 * Replaces list with whatever the fetch returns, including null or empty; this runs on the
	 * worker thread.
	 */
	public void data(String url, String type) {
		list = HttpData.getNewsInfoList(url, type, JXRBApplication.t_history,
				0);
	}

	/**
	 * Returns 1 and replaces list only when the new fetch is non-empty. On 0, the previous list is
	 * kept, so the rows on screen stay valid.
	 */
	public int getRefreshData(String url, String type) {
		int result = 0;
		List<NewsInfo> teplist = HttpData.getNewsInfoList(url, type,
				JXRBApplication.t_history, 0);
		if (teplist != null && !teplist.isEmpty()) {
			result = 1;
			list = teplist;
		}
		return result;
	}

	/**
	 * Builds one map per item with the keys NewsListAdapter reads. "uri" is baseURL plus the
	 * trimmed small-picture path, or "" when the item has no picture. "url" is baseURL plus the
	 * wap path, untrimmed.
	 */
	public ArrayList<HashMap<String, String>> getNewsListData() {
		ArrayList<HashMap<String, String>> ret = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> hm = new HashMap<String, String>();
			if (list.get(i).getSmalpicurl() != null
					&& !list.get(i).getSmalpicurl().equals("")) {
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

	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	public void initPullToRefreshListView(PullToRefreshListView rtflv,
			NewsListAdapter adapter) {
		// Mode.BOTH lets pulls in either direction run the same reload through
		// MyOnRefreshListener2.
		rtflv.setMode(Mode.BOTH);
		rtflv.setOnRefreshListener(new MyOnRefreshListener2(rtflv));
		rtflv.setAdapter(adapter);
		// The slider header is built only for the main list view id.
		if (rtflv.getId() == R.id.ptrlvNewsListView) {
			RelativeLayout rlAdv = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.sliding_advertisement, null);
			vpAdv = (AdvViewPager) rlAdv.findViewById(R.id.vpAdv);
			vg = (ViewGroup) rlAdv.findViewById(R.id.viewGroup);
			adv_Title = (TextView) rlAdv.findViewById(R.id.adv_title);
			advs = new ArrayList<View>();
			// The slider holds at most three slides, so these arrays are sized 3 and count
			// restarts from zero.
			count = 0;
			adTitles = new String[3];
			adContentUrl = new String[3];
			adImageUrl = new String[3];
			adarticleId = new String[3][3];
			int i = 0;
			// The loop scans the whole list but fills slots only while count is below 3. It takes
			// items that have a small picture and are dated today. For example, if item 0 has no
			// picture and items 1, 4 and 6 qualify, they fill slots 0, 1 and 2.
			for (i = 0; i < list.size(); i++) {
				if (count < 3 && list.get(i).getSmalpicurl() != null
						&& !list.get(i).getSmalpicurl().equals("")) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date todayDate = new Date();
					String str_today = sdf.format(todayDate);
					// This is a string comparison, so an item matches only if getDate is exactly
					// today in yyyy-MM-dd form.
					if (str_today.equals(list.get(i).getDate().toString())) {
						// The slide image is the small-picture path with "smallpic" replaced by
						// "middlepic".
						String middlePicUrl = list
								.get(i)
								.getSmalpicurl()
								.toString()
								.trim()
								.replace("smallpic", "middlepic");
						adTitles[count] = list.get(i).getTitle();
						adContentUrl[count] = JXRBApplication.baseURL
								+ list.get(i).getWapurl();
						adImageUrl[count] = JXRBApplication.baseURL
								+ middlePicUrl;

						adarticleId[count][0] = list.get(i).getArticleId();
						adarticleId[count][1] = list.get(i).getNodeId();
						adarticleId[count][2] = list.get(i).getNodeName();

						ImageView iv = new ImageView(this);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(0, 0, 0, 0);
						iv.setLayoutParams(lp);
						iv.setOnClickListener(clicklistener);
						// The tag is the same string stored in adImageUrl[count], and
						// clicklistener uses it to find which slot was clicked.
						iv.setTag(JXRBApplication.baseURL + middlePicUrl);
						imageLoader.displayImage(JXRBApplication.baseURL
								+ middlePicUrl, iv, options);
						iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
						advs.add(iv);
						count++;
					}
				}
			}
			vpAdv.setAdapter(new AdvAdapter());
			vpAdv.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// currentPage is also advanced by advThread, so a swipe sets where the next
					// automatic step starts from.
					currentPage = position;
					for (int i = 0; i < advs.size(); i++) {
						if (i == currentPage) {
							imageViews[i]
									.setBackgroundResource(R.drawable.dot_focused);
							// Shows the focused dot and the matching title for the selected page;
							// imageViews has one entry per slide.
							adv_Title.setText(adTitles[i].toString());
						} else {
							imageViews[i]
									.setBackgroundResource(R.drawable.dot_normal);
						}
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			// With no slides, no dots, header or timer are created; the item listener's offset
			// depends on this.
			if (advs.size() != 0) {
				imageViews = new ImageView[advs.size()];
				for (i = 0; i < advs.size(); i++) {
					ImageView imageView = new ImageView(this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							10, 10);
					lp.setMargins(2, 0, 2, 0);
					imageView.setLayoutParams(lp);
					imageViews[i] = imageView;
					if (i == 0) {
						imageViews[i]
								.setBackgroundResource(R.drawable.dot_focused);
						adv_Title.setText(adTitles[i]);
					} else {
						imageViews[i]
								.setBackgroundResource(R.drawable.dot_normal);
					}
					vg.addView(imageViews[i]);
				}
				// The header is not selectable. When it is present, the item listener subtracts 2
				// from positions instead of 1.
				rtflv.getRefreshableView().addHeaderView(rlAdv, null, false);
				(advThread = new Thread(new Runnable() {
					@Override
					public void run() {
						while (true) {
							try {
								Thread.sleep(5000);
								currentPage++;
								if (currentPage > advs.size() - 1)
									currentPage = 0;
								handler.sendEmptyMessage(currentPage);
							} catch (InterruptedException e) {
								e.printStackTrace();
								return;
							}
						}
					}
				})).start();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				// The adapter and slider are built from the list the worker just filled; the
				// slider and click listener are wired only here.
				newsAdapter = new NewsListAdapter(QuXianNews.this,
						getNewsListData());
				initPullToRefreshListView(ptrlvNewsListView, newsAdapter);
				ptrlvNewsListView.setOnItemClickListener(listener);
				viewswitcher_quxiannews.showPrevious();
			} else if (msg.what == -2) {
				// 没有新闻或加载失败，只离开进度页
				viewswitcher_quxiannews.showPrevious();
			} else if (msg.what == Msg_Start_Load) {
				// The ad list is fetched on its own thread, and AdTask posts Msg_Load_End when it
				// has it.
				task = new AdTask();
				new Thread(task).start();
			} // 广告加载结束
			else if (msg.what == Msg_Load_End) {
				// Each ad becomes one banner page. URLs containing ".gif" are read into a GifView
				// from an HTTP stream, and the rest are loaded through ImageLoader. A GIF that
				// throws is skipped, so adViewsList can be shorter than appAdList.
				if ((appAdList != null) && (appAdList.size() > 0)) {
					for (int i = 0; i < appAdList.size(); i++) {
						if (appAdList.get(i).getIntranetURL().toString()
								.contains(".gif")) {
							GifView gifv = new GifView(QuXianNews.this);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									60);
							lp.setMargins(0, 0, 0, 0);
							gifv.setLayoutParams(lp);
							URL url;
							try {
								url = new URL(appAdList.get(i).getIntranetURL()
										.toString());
								HttpURLConnection connection = (HttpURLConnection) url
										.openConnection();
								InputStream in = connection.getInputStream();
								gifv.setGifImage(in);
								gifv.setShowDimension(screenWidth, 120);
								gifv.setGifImageType(GifImageType.COVER);
								// Copied into a final local so each click listener keeps its own
								// ad's target URL.
								final String AdContentURL = appAdList.get(i)
										.getAdContentURL().toString();
								gifv.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												QuXianNews.this, ShowAd.class);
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
							ImageView iv = new ImageView(QuXianNews.this);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									60);
							lp.setMargins(0, 0, 0, 0);
							iv.setLayoutParams(lp);
							iv.setScaleType(ScaleType.CENTER_CROP);

							final String AdContentURL = appAdList.get(i)
									.getAdContentURL().toString();
							iv.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											QuXianNews.this, ShowAd.class);
									Bundle bundle = new Bundle();
									bundle.putString("adurl", AdContentURL);
									intent.putExtras(bundle);
									startActivityForResult(intent, 1);
								}
							});
							// 根据广告的URL放进ImageView中
							imageLoader.displayImage(appAdList.get(i)
									.getIntranetURL().toString(), iv, options);
							adViewsList.add(iv);
						}
					}
					// The pager and close button are in the activity layout and stay hidden until
					// at least one ad exists. The close button hides both, while ScrollTask keeps
					// posting page changes.
					viewPager_ad = (ViewPager) findViewById(R.id.vp_ad);
					viewPager_ad.setAdapter(new MyAdAdapter());// 设置填充ViewPager页面的适配器
					viewPager_ad
							.setOnPageChangeListener(new MyAdPageChangeListener());
					viewPager_ad.setVisibility(View.VISIBLE);
					iv_appad = (ImageView) findViewById(R.id.iv_appad);
					iv_appad.setVisibility(View.VISIBLE);
					iv_appad.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							iv_appad.setVisibility(View.GONE);
							viewPager_ad.setVisibility(View.GONE);
						}
					});
				}

			} // 开始切换广告
			else if (msg.what == Msg_Load_Img) {
				// currentAdItem was computed by ScrollTask on the executor thread; the pager is
				// changed here on the main thread.
				viewPager_ad.setCurrentItem(currentAdItem);// 切换当前显示的图片
			} else {
				if (advs == null || advs.size() == 0) {
					return;
				}
				// Any other message code is a slider page index (0 to 2) from the auto-advance
				// thread. The named codes (-1, -2, 0x102, 0x203, 0x304) must stay outside that range
				// or they would be taken for page numbers.
				vpAdv.setCurrentItem(msg.what);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * doInBackground ignores its parameters and refetches using the url and type fields. On result
	 * 1 the rows are rebuilt into a new adapter, but the slider header is left as it was.
	 * onRefreshComplete runs in both cases, so the pull indicator always resets.
	 */
	class GetNewsTask extends AsyncTask<String, Void, Integer> {
		private PullToRefreshListView mPtrlv;

		public GetNewsTask(PullToRefreshListView ptrlv) {
			mPtrlv = ptrlv;
		}

		@Override
		protected Integer doInBackground(String... params) {
			return getRefreshData(url, type);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 1) {
				newsAdapter = new NewsListAdapter(QuXianNews.this,
						getNewsListData());
				mPtrlv.setAdapter(newsAdapter);
			}
			mPtrlv.onRefreshComplete();
		}
	}

	class MyOnRefreshListener2 implements
			OnRefreshListener2<ListView> {
		private PullToRefreshListView mPtflv;

		public MyOnRefreshListener2(PullToRefreshListView ptflv) {
			mPtflv = ptflv;
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Pull-down also stamps the last-updated label with the current date and time; pull-up
			// only reloads.
			String label = DateUtils.formatDateTime(QuXianNews.this,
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
	 * The slide views themselves are the page objects, so isViewFromObject is an identity check
	 * and a page is added or removed by its index in advs.
	 */
	class AdvAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return advs.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(advs.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(advs.get(position));
			return advs.get(position);
		}
	}

	// 加载Banner广告的线程
	private class AdTask implements Runnable {
		/**
		 * Asks for ads with columnType 1, bigColumn 3 and smallColumn -1. If it throws, nothing is
		 * posted and the banner stays hidden.
		 */
		@Override
		public void run() {
			try {
				appAdList = HttpData
						.getAdList(columnType, bigColumn, smallColumn);
				handler.sendEmptyMessage(Msg_Load_End);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the scheduled executor and only computes the next index, wrapping with modulo. With
	 * three ads it goes 0 to 1 to 2 to 0. The pager itself is changed by the handler.
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {// 执行广告切换方法
			// 广告尚未加载完成时跳过本次切换
			if (viewPager_ad == null || adViewsList.isEmpty()) {
				return;
			}
			synchronized (viewPager_ad) {
				currentAdItem = (currentAdItem + 1) % adViewsList.size();
				handler.sendEmptyMessage(Msg_Load_Img);/*
														 * 在Handler中给ViewPager 设置当前显示的图片
														 */
			}
		}
	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyAdPageChangeListener implements OnPageChangeListener {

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
	 * Banner广告适配器
	 * 
	 */
	private class MyAdAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return adViewsList.size();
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

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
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
	}

	@Override
	protected void onRestart() {
		// Runs StartChkVer with this activity and 1 each time the activity comes back from being
		// stopped.
		new StartChkVer().starChkVer(QuXianNews.this, 1);
		super.onRestart();
	}

	public OnClickListener clicklistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Compares the clicked view's tag with each filled slot's image URL to find the
			// slide's article. The extras match the list listener's, with columnType taken from
			// tcolumnType.
			for (int i = 0; i < count; i++) {
				if (v.getTag().equals(adImageUrl[i])) {
					Intent intent = new Intent(QuXianNews.this, NewsContent.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", adContentUrl[i]);
					bundle.putString("newsListTilte", adTitles[i]);
					bundle.putString("newsListImg", adImageUrl[i]);

					bundle.putString("articleId", adarticleId[i][0]);
					bundle.putString("nodeId", adarticleId[i][1]);
					bundle.putString("nodeName", adarticleId[i][2]);

					bundle.putInt("bigColumn", bigColumn);
					bundle.putInt("columnType", tcolumnType);
					bundle.putInt("smallColumn", tsmallColumn);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
			}
		}
	};

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long id) {
			Intent i = new Intent(QuXianNews.this, NewsContent.class);
			Bundle bundle = new Bundle();
			// A list position counts header rows. With the slider header, list index is pos - 2,
			// and without it, pos - 1.
			if (advs.size() != 0) {
				bundle.putString("url",
						JXRBApplication.baseURL + list.get(pos - 2).getWapurl());
				bundle.putString("newsListTilte",
						String.valueOf(list.get(pos - 2).getTitle()));
				bundle.putString("newsListImg", JXRBApplication.baseURL
						+ list.get(pos - 2).getSmalpicurl());

				bundle.putString("articleId", list.get(pos - 2).getArticleId());
				bundle.putString("nodeId", list.get(pos - 2).getNodeId());
				bundle.putString("nodeName", list.get(pos - 2).getNodeName());

			} else {
				bundle.putString("url",
						JXRBApplication.baseURL + list.get(pos - 1).getWapurl());
				bundle.putString("newsListTilte",
						String.valueOf(list.get(pos - 1).getTitle()));
				bundle.putString("newsListImg", JXRBApplication.baseURL
						+ list.get(pos - 1).getSmalpicurl());

				bundle.putString("articleId", list.get(pos - 1).getArticleId());
				bundle.putString("nodeId", list.get(pos - 1).getNodeId());
				bundle.putString("nodeName", list.get(pos - 1).getNodeName());
			}
			// bigColumn, tcolumnType (0) and the channel's tsmallColumn are sent for every item.
			bundle.putInt("bigColumn", bigColumn);
			bundle.putInt("columnType", tcolumnType);
			bundle.putInt("smallColumn", tsmallColumn);
			i.putExtras(bundle);
			startActivityForResult(i, 1);
		}
	};

	@Override
	protected void onStart() {
		// A new executor is made on each start, since onStop shuts the previous one down.
		// ScrollTask first runs after 1 second and then every 2 seconds, and it does nothing until
		// banner ads exist.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The interrupt wakes advThread from its sleep, and its catch block returns.
		if (advThread != null)
			advThread.interrupt();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the title-bar back button is handled here: it opens QuXianMain and closes this
		// activity.
		if (v.getId() == R.id.title_left_btn) {
			Intent i = new Intent(QuXianNews.this, QuXianMain.class);
			startActivity(i);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the title-bar button instead of just finishing; other keys keep their
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(QuXianNews.this, QuXianMain.class);
			startActivity(i);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
