/*
 * A fragment that resolves a feed address and type code from its "arg" title, loads NewsInfo items
 * through HttpData.getNewsInfoList on a worker thread, and shows a progress page until the handler
 * takes over. On success, the handler turns the items into maps for NewsListAdapter, sets up a
 * PullToRefreshListView that refreshes from both ends, and builds an ad carousel from up to three
 * items that have pictures. A rotation thread then posts page indexes to the same handler every
 * five seconds, until onDestroyView interrupts it. Tapping a row or an ad opens NewsContent with
 * the item's address, title and image. Refreshing runs GetNewsTask, which only ends the refresh
 * indicator.
 */
package com.zalvalin.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvalin.NewsContent;
import com.zalvalin.R;
import com.zalvalin.adapter.NewsListAdapter;
import com.zalvalin.app.JXRBApplication;
import com.zalvalin.http.HttpData;
import com.zalvalin.http.ImageLoader;
import com.zalvalin.model.NewsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class ItemFragmentActive extends Fragment {

	/**
	 * listView is the fragment_item_ad2 layout that holds the pull-to-refresh list; contextView is
	 * the fragment root and the Context source.
	 */
	View listView, contextView, adView;

	String url;
	/**
	 * A numeric string code passed to getNewsInfoList with url; both stay null when the title
	 * matches no branch.
	 */
	String type;

	private ViewSwitcher viewSwitcher;

	List<NewsInfo> list;
	private NewsListAdapter newsAdapter = null;
	private PullToRefreshListView ptrlvNewsListView = null;
	private AdvViewPager vpAdv = null;
	private ViewGroup vg = null;
	/**
	 * Holds the ad page views, at most three, built in initPullToRefreshListView; it is both
	 * AdvAdapter's data and the rotation's upper bound.
	 */
	private List<View> advs = null;
	/**
	 * Holds one indicator dot per ad page; it stays null when there are no ads.
	 */
	private ImageView[] imageViews = null;
	private TextView adv_Title;
	/**
	 * These three arrays run in parallel, each of length 3 and indexed by ad slot; slots at count
	 * and above stay null.
	 */
	private String[] adTitles = null;
	private String[] adContentUrl = null;
	private String[] adImageUrl = null;
	/**
	 * Written both by the page-change listener on the main thread and by the rotation thread.
	 */
	private int currentPage = 0; // 当前页
	private Thread adThread; // 广告轮播线程
	private ImageLoader mImageLoader;
	/**
	 * The number of filled ad slots, from 0 to 3; it bounds the search in clicklistener.
	 */
	int count = 0;

	/**
	 * Message codes: -1 means the list loaded, so build the adapter and leave the progress page.
	 * -2 means the list is empty or failed to load, so only leave the progress page. Any
	 * non-negative value is an ad page index sent by the rotation thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				newsAdapter = new NewsListAdapter(
						contextView.getContext(), getNewsListData());
				initPullToRefreshListView(ptrlvNewsListView, newsAdapter);
				ptrlvNewsListView.setOnItemClickListener(itemlistener);
				viewSwitcher.showPrevious();
			} else if (msg.what == -2) {
				// 没有新闻数据，广告轮播尚未初始化
				viewSwitcher.showPrevious();
			} else {
				// Here msg.what is an ad index from 0 to advs.size()-1; the non-negative indexes
				// never collide with codes -1 and -2.
				vpAdv.setCurrentItem(msg.what);
			}

			super.handleMessage(msg);
		}
	};

	// 广告图片的点击事件
	public View.OnClickListener clicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each ad image's tag is its middle-picture address, so the slot whose adImageUrl
			// matches it supplies the content address, title and image.
			for (int i = 0; i < count; i++) {
				if (v.getTag().equals(adImageUrl[i])) {
					Intent intent = new Intent(contextView.getContext(),
							NewsContent.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", adContentUrl[i]);
					bundle.putString("newsListTilte", adTitles[i]);
					bundle.putString("newsListImg", adImageUrl[i]);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
	};

	private AdapterView.OnItemClickListener itemlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(contextView.getContext(),
					NewsContent.class);
			Bundle bundle = new Bundle();
			// The offset skips the header rows ahead of the news: 2 when the ad header was added,
			// otherwise 1. For example, with ads, position 2 maps to list item 0.
			if (advs.size() != 0) {
				bundle.putString("url", JXRBApplication.baseURL
						+ list.get(position - 2).getWapurl());
				bundle.putString("newsListTilte", list.get(position - 2)
						.getTitle() + "");
				bundle.putString("newsListImg", JXRBApplication.baseURL
						+ list.get(position - 2).getSmalpicurl());
			} else {
				bundle.putString("url", JXRBApplication.baseURL
						+ list.get(position - 1).getWapurl());
				bundle.putString("newsListTilte", list.get(position - 1)
						.getTitle() + "");
				bundle.putString("newsListImg", JXRBApplication.baseURL
						+ list.get(position - 1).getSmalpicurl());
			}
			intent.putExtras(bundle);
			startActivity(intent);
		}

	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A shared ImageLoader instance, used to fetch each ad picture into its ImageView.
		mImageLoader = ImageLoader.getInstance();

		contextView = inflater.inflate(R.layout.fragment_item, container, false);
		listView = inflater.inflate(R.layout.fragment_item_ad2, null);

		String title = getArguments().getString("arg"); // 获取参数

		// 从本地SharedPreferences取URL
		SharedPreferences sp = contextView.getContext().getSharedPreferences(
				"URLMANAGE", Context.MODE_PRIVATE);
		// The title picks the preference key, the default address and the type code; a stored
		// value overrides the default.
		if (title.equals("头条新闻")) {
			url = sp.getString("ttURL", "http://news.example/weixin_client/ttxw.xml");
			type = "1";
		} else if (title.equals("嘉兴要闻")) {
			url = sp.getString("jxywURL", "http://news.example/weixin_client/jxyw.xml");
			type = "2";
		} else if (title.equals("视频一线")) {
			url = sp.getString("spyxURL", "http://news.example/weixin_client/spyx.xml");
			type = "3";
		} else if (title.equals("今日观点")) {
			url = sp.getString("jrgdURL", "http://news.example/weixin_client/jrgd.xml");
			type = "4";
		} else if (title.equals("网闻天下")) {
			url = sp.getString("wwtxURL", "http://news.example/weixin_client/wwtx.xml");
			type = "5";
		} else if (title.equals("嘉兴旅游")) {
			url = sp.getString("jxlyURL", "http://news.example/weixin_client/jxly.xml");
			type = "13";
		} else if (title.equals("嘉兴健康")) {
			url = sp.getString("jxjkURL", "http://news.example/weixin_client/jxjk.xml");
			type = "14";
		} else if (title.equals("嘉兴金融")) {
			url = sp.getString("jxjrURL", "http://news.example/weixin_client/jxjr.xml");
			type = "15";
		} else if (title.equals("嘉兴酒店")) {
			url = sp.getString("jxjyURL", "http://news.example/weixin_client/hotel.xml");
			type = "16";
		} else if (title.equals("活动")) {
			url = sp.getString("hdURL", "http://news.example/weixin_client/hd.xml");
			type = "17";
		}

		// The list is looked up inside listView before listView is handed to the switcher.
		ptrlvNewsListView = (PullToRefreshListView) listView
				.findViewById(R.id.ptrlvNewsListView);
		viewSwitcher = (ViewSwitcher) contextView
				.findViewById(R.id.viewswitcher_test);
		// Child 0 is the list layout and child 1 the progress page; showNext shows progress until
		// the handler calls showPrevious.
		viewSwitcher.addView(listView);
		viewSwitcher.addView(inflater.inflate(R.layout.layout_progress_page,
				null));
		viewSwitcher.showNext();
		// This must come after url and type are set, because the thread reads both when it runs.
		requestRSSFeed(); // 抓取RSS数据
		return contextView;
	}

	// 抓取RSS数据
	public void requestRSSFeed() {
		Thread thread = new Thread() {
			public void run() {
				super.run();
				try {
					// If the load returns null, list.size() throws; the catch below turns that
					// into -2.
					data(url, type);
					// When the list is empty or the load throws, the list view never gets an
					// adapter or ads, and shows empty.
					if (list.size() == 0) {
						handler.sendEmptyMessage(-2);
					} else {
						handler.sendEmptyMessage(-1);
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-2);
				}
			}
		};
		thread.start();
	}

	/**
	 * Replaces list whole; the fourth argument is fixed at 0 and t_history is read from the
	 * application class.
	 */
	public void data(String url, String type) {
		// 获取新闻列表
		list = HttpData.getNewsInfoList(url, type,
				JXRBApplication.t_history, 0);
	}

	/**
	 * Maps each item to keys uri, title, date and url. uri is "" when there is no small picture,
	 * otherwise baseURL plus the trimmed path, so " /p/smallpic/x.jpg " becomes baseURL +
	 * "/p/smallpic/x.jpg".
	 */
	public ArrayList<HashMap<String, String>> getNewsListData() {
		ArrayList<HashMap<String, String>> ret = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			if (list.get(i).getSmalpicurl() == null
					|| list.get(i).getSmalpicurl().equals("")) {
				item.put("uri", "");
			} else {
				String smallPicPath = list.get(i).getSmalpicurl().trim();
				item.put("uri", JXRBApplication.baseURL
						+ smallPicPath);
			}
			item.put("title", list.get(i).getTitle());
			item.put("date", list.get(i).getDate());
			item.put("url", JXRBApplication.baseURL
					+ list.get(i).getWapurl());
			ret.add(item);
		}
		return ret;
	}

	// 初始化PullToRefreshListView
	public void initPullToRefreshListView(
			PullToRefreshListView pullToRefreshListView,
			NewsListAdapter adapter) {
		// 设置二级刷新模式
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		// 设置监听器
		pullToRefreshListView
				.setOnRefreshListener(new MyOnRefreshListener2(
						pullToRefreshListView));

		// 设置Adapter
		pullToRefreshListView.setAdapter(adapter);

		// 给ListView加上广告
		if (pullToRefreshListView.getId() == R.id.ptrlvNewsListView) {
			// The ad header is inflated from sliding_advertisement and holds the pager, the dot
			// container and the caption.
			RelativeLayout rlAdv = (RelativeLayout) LayoutInflater.from(
					contextView.getContext()).inflate(
					R.layout.sliding_advertisement, null);
			vpAdv = (AdvViewPager) rlAdv.findViewById(R.id.vpAdv);
			vg = (ViewGroup) rlAdv.findViewById(R.id.viewGroup);
			adv_Title = (TextView) rlAdv.findViewById(R.id.adv_title);
			advs = new ArrayList<View>();

			// The count and arrays are reset on each call, so the slots always describe the
			// current list.
			count = 0;
			adTitles = new String[3];
			adContentUrl = new String[3];
			adImageUrl = new String[3];

			// Takes the first three items, in list order, that have a non-empty small picture; if
			// items 1, 3, 4 and 5 have pictures, slots 0 to 2 come from items 1, 3 and 4.
			for (int i = 0; i < list.size(); i++) {
				if (count < 3) {
					if (list.get(i).getSmalpicurl() != null
							&& !list.get(i).getSmalpicurl().equals("")) {
						// The carousel uses the larger variant: every "smallpic" in the trimmed
						// path becomes "middlepic", so "img/smallpic/a.jpg" becomes
						// "img/middlepic/a.jpg".
						String middlePicPath = list.get(i)
								.getSmalpicurl().trim()
								.replace("smallpic", "middlepic");

						adTitles[count] = list.get(i).getTitle();
						adContentUrl[count] = JXRBApplication.baseURL
								+ list.get(i).getWapurl();
						adImageUrl[count] = JXRBApplication.baseURL
								+ middlePicPath;

						ImageView iv = new ImageView(contextView.getContext());
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						iv.setOnClickListener(clicklistener);
						// clicklistener compares this tag with adImageUrl to find the tapped slot.
						iv.setTag(JXRBApplication.baseURL
								+ middlePicPath);
						mImageLoader.loadImage(JXRBApplication.baseURL
								+ middlePicPath, iv, "");
						advs.add(iv);
						count = count + 1;
					}
				}
			}
			// AdvAdapter reads advs directly, so its page count equals the number of filled slots.
			vpAdv.setAdapter(new AdvAdapter());
			vpAdv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int index) {

				}

				@Override
				public void onPageScrolled(int index, float arg1, int arg2) {

				}

				// Updating currentPage here makes the rotation continue from a page the user
				// swiped to; the loop highlights that page's dot and shows its caption.
				@Override
				public void onPageSelected(int index) {
					// 标记当前的位置
					currentPage = index;
					// 效果
					for (int i = 0; i < advs.size(); i++) {
						if (i == index) {
							imageViews[i]
									.setBackgroundResource(R.drawable.dot_focused);
							adv_Title.setText(adTitles[i]);
						} else {
							imageViews[i]
									.setBackgroundResource(R.drawable.dot_normal);
						}
					}

				}

			});

			// With no picture items, no dots, header or rotation thread are created, imageViews
			// stays null, and itemlistener uses an offset of 1.
			if (advs.size() != 0) {
				imageViews = new ImageView[advs.size()];

				for (int i = 0; i < advs.size(); i++) {
					ImageView imageView = new ImageView(
							contextView.getContext());
					// Each dot is 20 by 20 pixels.
					imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
					imageViews[i] = imageView;

					if (i == 0) {
						// 默认选中第一页
						imageViews[i]
								.setBackgroundResource(R.drawable.dot_focused);
						adv_Title.setText(adTitles[i]);
					} else {
						imageViews[i]
								.setBackgroundResource(R.drawable.dot_normal);
					}

					vg.addView(imageViews[i]);
				}

				// The header is added as non-selectable, so tapping the ad block does not act as a
				// list row, but it still shifts news positions by one.
				pullToRefreshListView.getRefreshableView().addHeaderView(
						rlAdv, null, false);

				// 开启线程播放广告，视图销毁时停止
				(adThread = new Thread(new Runnable() {

					@Override
					public void run() {
						// Every 5000 ms this advances the index and wraps it, so with 3 ads it
						// goes 0→1→2→0; the handler then moves the pager on the main thread.
						while (true) {

							try {
								Thread.sleep(5000);
								currentPage++;
								if (currentPage > advs.size() - 1) {
									currentPage = 0;
								}
								handler.sendEmptyMessage(currentPage);
							} catch (InterruptedException e) {
								// An interrupt from onDestroyView wakes the sleep, and returning
								// ends the loop. An interrupt that lands outside sleep still sets
								// the flag, so the next sleep throws.
								e.printStackTrace();
								return;
							}
						}

					}
				})).start();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// adThread is only set when ads exist; interrupting it stops the rotation before the views
		// are torn down.
		if (adThread != null)
			adThread.interrupt();
		super.onDestroyView();
	}

	/**
	 * doInBackground does no loading and returns 1; onPostExecute, on the main thread, only ends
	 * the refresh indicator of the list passed in.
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
	 * The pages are the views in advs, in slot order; instantiateItem adds the stored view and
	 * returns it as the page key, which isViewFromObject compares by identity.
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

		/**
		 * Removing the same stored view lets the pager add it again when the page comes back.
		 */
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

	// 这里弄了一个二级刷新的监听器
	class MyOnRefreshListener2 implements
			PullToRefreshBase.OnRefreshListener2<ListView> {
		private PullToRefreshListView mPtflv;

		public MyOnRefreshListener2(PullToRefreshListView ptflv) {
			mPtflv = ptflv;
		}

		/**
		 * A pull-down shows the current date and time, in abbreviated form, as the last-updated
		 * label, then runs GetNewsTask.
		 */
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// 下拉刷新

			String label = DateUtils.formatDateTime(
					contextView.getContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_ABBREV_ALL);

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					label);

			new GetNewsTask(mPtflv).execute();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// A pull-up runs the same task without updating the label.
			new GetNewsTask(mPtflv).execute();
		}

	}
}
