/*
 * Shows one news column as a pull-to-refresh list with an optional header of up to three picture
 * slides. onCreateView turns the "arg" title into a feed address, a type code and three column
 * numbers, shows a progress page, and calls requestRSSFeed, which fills the shared list field on a
 * worker thread. The handler then runs on the view's thread: it builds the adapter, the slide
 * header and the click listeners, and switches back to the list. Pulling in either direction runs
 * GetNewsTask, which calls getRefreshData and swaps the adapter only when a non-empty list
 * arrives. Item and slide clicks read the same list and slide arrays to open NewsContent,
 * VrContent or VrVideoContent.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvalin.NewsContent;
import com.zalvalin.R;
import com.zalvalin.VrContent;
import com.zalvalin.VrVideoContent;
import com.zalvalin.adapter.NewsListAdapter;
import com.zalvalin.app.JXRBApplication;
import com.zalvalin.http.HttpData;
import com.zalvalin.http.ImageLoader;
import com.zalvalin.model.NewsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class ItemFragment2 extends Fragment {
	/**
	 * Built from getNewsListData after the first load, and built again after each refresh that
	 * returns items.
	 */
	private NewsListAdapter newsAdapter = null;
	private PullToRefreshListView ptrlvNewsListView = null;

	/**
	 * Slide pager created inside initPullToRefreshListView; it stays null until the first -1
	 * message has been handled.
	 */
	private AdvViewPager vpAdv = null;
	private ViewGroup vg = null;
	private TextView adv_Title;

	/**
	 * Slide pages; an entry at index i belongs with adTitles[i], adContentUrl[i], adImageUrl[i]
	 * and adarticleId[i].
	 */
	private List<View> advs = null;
	private ImageView[] imageViews = null;
	/**
	 * Parallel slide arrays of fixed length 3, of which only indexes 0 to count-1 are filled;
	 * adarticleId rows hold article id, node id and node name in that order.
	 */
	private String[] adTitles = null;
	private String[] adContentUrl = null;
	private String[] adImageUrl = null;
	private String[][] adarticleId = null;

	/**
	 * Written by onPageSelected with the slide index now shown.
	 */
	private int currentPage = 0;
	/**
	 * Number of slides filled, from 0 to 3; the slide click loop uses it as its bound.
	 */
	int count = 0;

	/**
	 * Preferences file "URLMANAGE"; a value stored under a column's key replaces that column's
	 * default feed address.
	 */
	private SharedPreferences sp = null;
	private ImageLoader mImageLoader;
	View contextView;
	/**
	 * Current feed items; written on the worker thread by data and getRefreshData, and read on the
	 * view's thread by getNewsListData and both click listeners.
	 */
	List<NewsInfo> list;
	View adView;
	View listView;
	String url;
	String type;
	private ViewSwitcher viewSwitcher;
	/**
	 * Initial values stay in effect for any title whose branch does not assign them.
	 */
	int bigColumn = 2;
	int smallColumn = 1;
	int columnType = 0;

	String title = "";

	/**
	 * Requires an arguments Bundle with a non-null "arg" string, because title.equals would
	 * otherwise throw. The title selects the feed key, the type code and the column numbers.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mImageLoader = ImageLoader.getInstance();
		contextView = inflater.inflate(R.layout.fragment_item, container, false);
		sp = contextView.getContext().getSharedPreferences("URLMANAGE", Context.MODE_PRIVATE);
		listView = inflater.inflate(R.layout.fragment_item_ad2, null);
		title = getArguments().getString("arg");
		// Each branch reads its own preference key, except that the three panorama titles share
		// "vrURL", so one stored value would replace all three defaults. Type codes "13" to "15"
		// occur in two branches each.
		if (title.equals("头条新闻")) {
			url = sp.getString("ttURL", "http://www.news-site.example/weixin_client/ttxw.xml");
			type = "1";
			bigColumn = 2;// 一级栏目
			smallColumn = 1;// 二级栏目
			columnType = 0;// 栏目类型
		} else if (title.equals("嘉兴要闻")) {
			url = sp.getString("jxywURL", "http://www.news-site.example/weixin_client/jxyw.xml");
			type = "2";
			bigColumn = 2;// 一级栏目
			smallColumn = 2;// 二级栏目
			columnType = 0;// 栏目类型
		} else if (title.equals("视频一线")) {

			url = sp.getString("spyxURL", "http://www.news-site.example/weixin_client/spyx.xml");
			type = "3";
			bigColumn = 2;// 一级栏目
			smallColumn = 3;// 二级栏目
			columnType = 0;// 栏目类型
		} else if (title.equals("今日观点")) {
			url = sp.getString("jrgdURL", "http://www.news-site.example/weixin_client/jrgd.xml");

			type = "4";
			bigColumn = 2;// 一级栏目
			smallColumn = 4;// 二级栏目
			columnType = 0;// 栏目类型
		} else if (title.equals("网闻天下")) {
			url = sp.getString("wwtxURL", "http://www.news-site.example/weixin_client/wwtx.xml");

			type = "5";
			bigColumn = 2;// 一级栏目
			smallColumn = 5;// 二级栏目
			columnType = 0;// 栏目类型
		} else if (title.equals("嘉兴旅游")) {
			url = sp.getString("jxlyURL", "http://www.news-site.example/weixin_client/jxly.xml");

			type = "13";
			bigColumn = 4;// 一级栏目
			smallColumn = 13;// 二级栏目
			columnType = 0;// 栏目类型
		} else if (title.equals("嘉兴健康")) {
			url = sp.getString("jxjkURL", "http://www.news-site.example/weixin_client/jxjk.xml");

			type = "14";
			bigColumn = 4;// 一级栏目
			smallColumn = 14;// 二级栏目
			columnType = 0;// 栏目类型
		} else if (title.equals("嘉兴金融")) {
			url = sp.getString("jxjrURL", "http://www.news-site.example/weixin_client/jxjr.xml");

			type = "15";
			bigColumn = 4;// 一级栏目
			smallColumn = 15;// 二级栏目
			columnType = 0;// 栏目类型
		} else if (title.equals("嘉兴酒店")) {
			url = sp.getString("jxjyURL", "http://www.news-site.example/weixin_client/hotel.xml");

			type = "16";
			bigColumn = 4;// 一级栏目
			smallColumn = 16;// 二级栏目
			columnType = 0;// 栏目类型
		} else if (title.equals("活动")) {
			url = sp.getString("hdURL", "http://www.news-site.example/weixin_client/hd.xml");

			type = "17";
			columnType = 0;// 栏目类型
		} else if (title.equals("图说嘉兴")) {
			url = sp.getString("tsjxURL", "http://www.news-site.example/weixin_client/tsjx.xml");

			type = "30";
			bigColumn = 3;// 一级栏目
			smallColumn = 6;// 二级栏目
			columnType = 0;// 栏目类型
		} else if (title.equals("南湖新闻")) {
			url = sp.getString("nanhuURL", "http://www.news-site.example/weixin_client/nhxw.xml");

			type = "6";
			bigColumn = 3;// 一级栏目
			smallColumn = 7;// 二级栏目
			columnType = 1;// 栏目类型
		} else if (title.equals("秀洲新闻")) {
			url = sp.getString("xiuzhouURL", "http://www.news-site.example/weixin_client/xzxw.xml");

			type = "7";
			bigColumn = 3;// 一级栏目
			smallColumn = 8;// 二级栏目
			columnType = 1;// 栏目类型
		} else if (title.equals("嘉善新闻")) {
			url = sp.getString("jiashanURL", "http://www.news-site.example/weixin_client/jsxw.xml");

			type = "8";
			bigColumn = 3;// 一级栏目
			smallColumn = 9;// 二级栏目
			columnType = 1;// 栏目类型
		} else if (title.equals("平湖新闻")) {
			url = sp.getString("pinghuURL", "http://www.news-site.example/weixin_client/phxw.xml");

			type = "9";
			bigColumn = 3;// 一级栏目
			smallColumn = 10;// 二级栏目
			columnType = 1;// 栏目类型
		} else if (title.equals("桐乡新闻")) {
			url = sp.getString("tongxiangURL", "http://www.news-site.example/weixin_client/txxw.xml");

			type = "10";
			bigColumn = 3;// 一级栏目
			smallColumn = 11;// 二级栏目
			columnType = 1;// 栏目类型
		} else if (title.equals("海盐新闻")) {
			url = sp.getString("haiyanURL", "http://www.news-site.example/weixin_client/hyxw.xml");

			type = "11";
			bigColumn = 3;// 一级栏目
			smallColumn = 12;// 二级栏目
			columnType = 1;// 栏目类型
		} else if (title.equals("海宁新闻")) {
			url = sp.getString("hainingURL", "http://www.news-site.example/weixin_client/hnxw.xml");

			type = "12";
			bigColumn = 3;// 一级栏目
			smallColumn = 13;// 二级栏目
			columnType = 1;// 栏目类型
		} else if (title.equals("全景新闻")) {
			url = sp.getString("vrURL", "http://www.news-site.example/weixin_client/vrnews.xml");

			type = "13";
			bigColumn = 3;// 一级栏目
			smallColumn = 14;// 二级栏目
			columnType = 1;// 栏目类型
		} else if (title.equals("全景综合")) {
			url = sp.getString("vrURL", "http://www.news-site.example/weixin_client/vrzhonghe.xml");

			type = "14";
			bigColumn = 3;// 一级栏目
			smallColumn = 15;// 二级栏目
			columnType = 1;// 栏目类型
		} else if (title.equals("全景视频")) {
			url = sp.getString("vrURL", "http://www.news-site.example/weixin_client/vrvideo.xml");

			type = "15";
			bigColumn = 3;// 一级栏目
			smallColumn = 16;// 二级栏目
			columnType = 1;// 栏目类型
		}

		// Index 0 of the switcher is the list page and index 1 is the progress page; showNext
		// shows the progress page until the handler calls showPrevious.
		ptrlvNewsListView = (PullToRefreshListView) listView
				.findViewById(R.id.ptrlvNewsListView);
		viewSwitcher = (ViewSwitcher) contextView.findViewById(R.id.viewswitcher_test);
		viewSwitcher.addView(listView);
		viewSwitcher.addView(inflater.inflate(R.layout.layout_progress_page, null));
		viewSwitcher.showNext();

		// Starts only after the switcher and list view exist, because the handler touches both
		// when the result arrives.
		requestRSSFeed();
		return contextView;
	}

	/**
	 * Loads the first page once on a new thread and reports the outcome to handler as -1 (items)
	 * or -2 (none).
	 */
	public void requestRSSFeed() {
		Thread t = new Thread() {
			public void run() {
				super.run();
				try {
					// If the fetch leaves list null, list.size() throws, and the catch below turns
					// that into -2 as well.
					data(url, type);
					// Runs on the worker thread; the handler carries the result back to the thread
					// that created the fragment, where views may be touched. An empty list, or a
					// fetch that throws, posts -2, which leaves the progress page for the empty list.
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
		t.start();
	};

	/**
	 * Created when the fragment is constructed, so it is tied to the looper of that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// -1 means the first load produced items: build the adapter and header, then swap from
			// the progress page back to the list. -2 (no items) only swaps back. Non-negative
			// values select that slide page.
			if (msg.what == -1) {
				// The adapter must exist before initPullToRefreshListView, which sets it on the
				// list and then reads list to choose slides.
				newsAdapter = new NewsListAdapter(contextView.getContext(), getNewsListData());
				initPullToRefreshListView(ptrlvNewsListView, newsAdapter);
				ptrlvNewsListView.setOnItemClickListener(itemlistener);
				viewSwitcher.showPrevious();
			} else if (msg.what == -2) {
				viewSwitcher.showPrevious();
			} else if (msg.what >= -1) {
				// Depends on vpAdv having been created by an earlier -1 message.
				vpAdv.setCurrentItem(msg.what);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Appends the clock in milliseconds so that each request address differs; for example, url
	 * "x.xml" at 5000 ms becomes "x.xml?a=5000". The last argument is 1 for the three panorama
	 * titles and 0 for all other titles.
	 */
	public void data(String url, String type) {
		String time = new Date().getTime() + "";
		url = url + "?a=" + time;
		if (title.equals("全景新闻") || title.equals("全景视频") || title.equals("全景综合")) {
			list = HttpData.getNewsInfoList(url, type, JXRBApplication.t_history, 1);
		} else {
			list = HttpData.getNewsInfoList(url, type, JXRBApplication.t_history, 0);
		}
	}

	/**
	 * Returns 1 and replaces list only when the fetch gives a non-null, non-empty list. Otherwise
	 * it returns 0 and leaves list untouched, so a failed or empty refresh keeps the items already
	 * shown. It runs on the AsyncTask background thread.
	 */
	public int getRefreshData(String url, String type) {
		int reFlag = 0;
		List<NewsInfo> teplist;
		String time = new Date().getTime() + "";
		url = url + "?a=" + time;
		if (title.equals("全景新闻") || title.equals("全景视频") || title.equals("全景综合")) {
			teplist = HttpData.getNewsInfoList(url, type, JXRBApplication.t_history, 1);
			if (teplist != null && !teplist.isEmpty()) {
				list = teplist;
				reFlag = 1;
			}
		} else {
			teplist = HttpData.getNewsInfoList(url, type, JXRBApplication.t_history, 0);
			if (teplist != null && !teplist.isEmpty()) {
				list = teplist;
				reFlag = 1;
			}
		}
		return reFlag;
	}

	/**
	 * Builds one map per item with the keys uri, title, date, readNum and url, in list order, for
	 * NewsListAdapter.
	 */
	public ArrayList<HashMap<String, String>> getNewsListData() {
		ArrayList<HashMap<String, String>> ret = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < list.size(); i++) {
			// 创建Map<String,String>类型对象
			HashMap<String, String> hm = new HashMap<String, String>();
			// A null or empty picture gives uri "" rather than baseURL alone; otherwise the path
			// is trimmed, so " p/a.jpg " becomes baseURL + "p/a.jpg".
			if (list.get(i).getSmalpicurl() != null && !list.get(i).getSmalpicurl().equals("")) {
				hm.put("uri", JXRBApplication.baseURL + list.get(i).getSmalpicurl().trim());
			} else {
				hm.put("uri", "");
			}
			hm.put("title", list.get(i).getTitle());
			hm.put("date", list.get(i).getDate());
			hm.put("readNum", list.get(i).getReadNum());
			hm.put("url", JXRBApplication.baseURL + list.get(i).getWapurl());
			ret.add(hm);
		}
		return ret;
	}

	/**
	 * Mode BOTH enables pull-down and pull-up, and both run the same full reload. The slide header
	 * is built only for the list whose id is ptrlvNewsListView. Slides are items with a picture
	 * whose date string equals today's date exactly.
	 */
	@SuppressLint("SimpleDateFormat")
	public void initPullToRefreshListView(
			final PullToRefreshListView rtflv,
			final NewsListAdapter adapter) {
		rtflv.setMode(PullToRefreshBase.Mode.BOTH);
		rtflv.setOnRefreshListener(new MyOnRefreshListener2(rtflv));
		rtflv.setAdapter(adapter);
		if (rtflv.getId() == R.id.ptrlvNewsListView) {
			RelativeLayout rlAdv = (RelativeLayout) LayoutInflater.from(contextView.getContext()).inflate(
					R.layout.sliding_advertisement, null);
			vpAdv = (AdvViewPager) rlAdv.findViewById(R.id.vpAdv);
			vg = (ViewGroup) rlAdv.findViewById(R.id.viewGroup);
			adv_Title = (TextView) rlAdv.findViewById(R.id.adv_title);
			advs = new ArrayList<View>();
			// Resets the count and allocates fresh arrays, so slide indexes restart at 0 on each
			// call.
			count = 0;
			adTitles = new String[3];
			adContentUrl = new String[3];
			adImageUrl = new String[3];
			adarticleId = new String[3][3];
			// Up to three of today's items with a picture become slides
			for (int i = 0; i < list.size(); i++) {
				// Once three slides are filled, the remaining items are still visited but skipped.
				if (count < 3) {
					if (list.get(i).getSmalpicurl() != null && !list.get(i).getSmalpicurl().equals("")) {
						// The format is "yyyy-MM-dd"; an item date with a time part or any other
						// format never matches, so that item gives no slide.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Date todayDate = new Date();
						String str_today = sdf.format(todayDate);
						if (str_today.equals(list.get(i).getDate())) {
							// Derives the larger picture by text replacement; for example,
							// "up/smallpic/a.jpg" becomes "up/middlepic/a.jpg".
							String middlePicUrl = list.get(i).getSmalpicurl().trim()
									.replace("smallpic", "middlepic");
							adTitles[count] = list.get(i).getTitle();
							adarticleId[count][0] = list.get(i).getArticleId();
							adarticleId[count][1] = list.get(i).getNodeId();
							adarticleId[count][2] = list.get(i).getNodeName();
							adContentUrl[count] = JXRBApplication.baseURL + list.get(i).getWapurl();
							adImageUrl[count] = JXRBApplication.baseURL + middlePicUrl;
							ImageView iv = new ImageView(contextView.getContext());
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.setMargins(0, 0, 0, 0);
							iv.setLayoutParams(lp);
							iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
							iv.setOnClickListener(clicklistener);
							// The tag holds the same full image address that is stored in
							// adImageUrl[count], and clicklistener compares against it to find the
							// slide index.
							iv.setTag(JXRBApplication.baseURL + middlePicUrl);
							mImageLoader.loadImage(JXRBApplication.baseURL + middlePicUrl, iv, "");
							advs.add(iv);
							count++;
						}
					}
				}
			}
			vpAdv.setAdapter(new AdvAdapter());
			// Moves the focused dot and the title to the selected page. It indexes imageViews,
			// which is filled further down before any page can be shown.
			vpAdv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				public void onPageSelected(int position) {
					currentPage = position;
					for (int i = 0; i < advs.size(); i++) {
						if (i == position) {
							imageViews[i].setBackgroundResource(R.drawable.dot_focused);
							adv_Title.setText(adTitles[i]);
						} else {
							imageViews[i].setBackgroundResource(R.drawable.dot_normal);
						}
					}
				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				public void onPageScrollStateChanged(int arg0) {
				}
			});

			// With no qualifying slide, neither the dots nor the header are added, and the item
			// listener's advs.size() checks depend on this to get the row offset right.
			if (advs.size() != 0) {
				imageViews = new ImageView[advs.size()];
				for (int i = 0; i < advs.size(); i++) {
					ImageView imageView = new ImageView(contextView.getContext());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
					lp.setMargins(2, 0, 2, 0);
					imageView.setLayoutParams(lp);
					imageViews[i] = imageView;
					if (i == 0) {
						imageViews[i].setBackgroundResource(R.drawable.dot_focused);
						adv_Title.setText(adTitles[i]);
					} else {
						imageViews[i].setBackgroundResource(R.drawable.dot_normal);
					}
					vg.addView(imageViews[i]);
				}
				// The header is added as not selectable, so it cannot be picked as a list item,
				// but it still takes up one adapter position.
				rtflv.getRefreshableView().addHeaderView(rlAdv, null, false);
			}
		}
	}

	/**
	 * The pages are the slide ImageViews themselves, so isViewFromObject compares identity, and
	 * add or remove simply attaches or detaches that same view.
	 */
	class AdvAdapter extends PagerAdapter {
		public int getCount() {
			return advs.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(advs.get(position));
		}

		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(advs.get(position));
			return advs.get(position);
		}
	}

	/**
	 * Pull-down also stamps a last-updated label; pull-up refetches the whole feed instead of
	 * appending more items.
	 */
	class MyOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ListView> {

		private PullToRefreshListView mPtflv;

		public MyOnRefreshListener2(PullToRefreshListView ptflv) {
			this.mPtflv = ptflv;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(contextView.getContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			// Each refresh uses a new task, because an AsyncTask instance can be executed only
			// once.
			new GetNewsTask(mPtflv).execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			new GetNewsTask(mPtflv).execute();
		}
	}

	/**
	 * Finds the tapped slide by comparing its tag with the filled adImageUrl entries; every
	 * matching index starts an activity. For the three panorama titles a slide tap does nothing.
	 */
	public View.OnClickListener clicklistener = new View.OnClickListener() {

		public void onClick(View v) {
			for (int a = 0; a < count; a++) {
				if (v.getTag().equals(adImageUrl[a])) {
					if (title.equals("全景新闻") || title.equals("全景视频")
							|| title.equals("全景综合")) {
					} else {
						Intent intent = new Intent(contextView.getContext(), NewsContent.class);
						Bundle bundle = new Bundle();

						bundle.putString("url", adContentUrl[a]);
						bundle.putString("newsListTilte", adTitles[a]);
						bundle.putString("newsListImg", adImageUrl[a]);
						bundle.putString("articleId", adarticleId[a][0]);
						bundle.putString("nodeId", adarticleId[a][1]);
						bundle.putString("nodeName", adarticleId[a][2]);
						// Column numbers come from the title branch in onCreateView, the same
						// values that item clicks send.
						bundle.putInt("bigColumn", bigColumn);
						bundle.putInt("columnType", columnType);
						bundle.putInt("smallColumn", smallColumn);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		}
	};

	/**
	 * doInBackground runs getRefreshData off the main thread; onPostExecute runs on the main
	 * thread, where views may be touched.
	 */
	class GetNewsTask extends AsyncTask<String, Void, Integer> {

		private PullToRefreshListView mPtrlv;

		public GetNewsTask(PullToRefreshListView ptrlv) {
			this.mPtrlv = ptrlv;
		}

		@Override
		protected Integer doInBackground(String... params) {
			return getRefreshData(url, type);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Call onRefreshComplete when the list has been refreshed.
			if (result == 1) {
				newsAdapter = new NewsListAdapter(contextView.getContext(), getNewsListData());
				mPtrlv.setAdapter(newsAdapter);
			}
			mPtrlv.onRefreshComplete();
		}
	}

	/**
	 * Positions count header rows as well: the pull-to-refresh header and, when slides exist, the
	 * slide header.
	 */
	private AdapterView.OnItemClickListener itemlistener = new AdapterView.OnItemClickListener() {

		// parent父视图

		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// With the slide header present, list items start one row later, as in the news branch
			if (title.startsWith("全景") && advs.size() != 0) position--;
			// With slides present, the first item is at position 2, which the decrement makes 1,
			// and position - 1 then gives list index 0.
			if (title.equals("全景新闻") || title.equals("全景综合")) {
				Intent i = new Intent(contextView.getContext(), VrContent.class);
				Bundle bundle = new Bundle();
				// position - 1 skips the pull-to-refresh header row ahead of the items.
				bundle.putString("vrurl", list.get(position - 1).getVrpicurl() + "");
				bundle.putString("title", list.get(position - 1).getTitle() + "");
				bundle.putString("date", list.get(position - 1).getDate() + "");
				bundle.putString("content", "");
				i.putExtras(bundle);
				startActivity(i);
			} else if (title.equals("全景视频")) {
				Intent i = new Intent(contextView.getContext(), VrVideoContent.class);
				Bundle bundle = new Bundle();
				bundle.putString("vrurl", list.get(position - 1).getVrpicurl() + "");
				bundle.putString("title", list.get(position - 1).getTitle() + "");
				bundle.putString("date", list.get(position - 1).getDate() + "");
				bundle.putString("content", "");
				i.putExtras(bundle);
				startActivity(i);
			} else {
				Intent i = new Intent(contextView.getContext(), NewsContent.class);
				Bundle bundle = new Bundle();

				// With the slide header present, list items start one row later
				if (advs.size() != 0) {
					// Example: with the slide header, position 2 maps to list index 0; without it,
					// position 1 maps to index 0 in the branch below.
					bundle.putString("url", JXRBApplication.baseURL
							+ list.get(position - 2).getWapurl());
					bundle.putString("newsListTilte", list.get(position - 2).getTitle() + "");
					bundle.putString("newsListImg", JXRBApplication.baseURL
							+ list.get(position - 2).getSmalpicurl());
					bundle.putString("articleId", list.get(position - 2).getArticleId());
					bundle.putString("nodeId", list.get(position - 2).getNodeId());
					bundle.putString("nodeName", list.get(position - 2).getNodeName());
				} else {
					bundle.putString("url", JXRBApplication.baseURL
							+ list.get(position - 1).getWapurl());
					bundle.putString("newsListTilte", list.get(position - 1).getTitle() + "");
					bundle.putString("newsListImg", JXRBApplication.baseURL
							+ list.get(position - 1).getSmalpicurl());
					bundle.putString("articleId", list.get(position - 1).getArticleId());
					bundle.putString("nodeId", list.get(position - 1).getNodeId());
					bundle.putString("nodeName", list.get(position - 1).getNodeName());
				}

				// Sent with every news item, so the content screen receives the column of the list
				// it was opened from.
				bundle.putInt("bigColumn", bigColumn);
				bundle.putInt("columnType", columnType);
				bundle.putInt("smallColumn", smallColumn);
				i.putExtras(bundle);
				startActivity(i);
			}
		}
	};

	/**
	 * Only passes the call on to the superclass; all view setup happens in onCreateView.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
