/*
 * A fragment that shows a news list inside a view switcher, with a progress page on top until the
 * data arrives. onCreateView uses the "arg" title to pick a feed address from the "URLMANAGE"
 * preferences, builds the list with a pager header and a button footer, then starts a worker
 * thread. That thread fills the shared list field through HttpGetData.parseNews and posts a result
 * code to the handler, which installs the adapter on the main thread. A pull-down refresh runs
 * PageTask, which reloads the same address and swaps in a new adapter. The url field must be set
 * before requestRSSFeed runs, because the thread reads it when it starts.
 */
package com.zalvalin.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.zalvalin.R;
import com.zalvalin.adapter.NewsAdapter;
import com.zalvalin.http.HttpGetData;
import com.zalvalin.model.News;

import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class ItemFragment extends Fragment {

	/**
	 * contextView is the inflated fragment root; every view and adapter built here takes its
	 * Context from it.
	 */
	View contextView, adView;
	LinearLayout menuLinerLayout;
	/**
	 * Set in onCreateView from the title argument; it stays null when the title matches none of
	 * the six names.
	 */
	String url;

	private ViewSwitcher viewSwitcher;

	/**
	 * Replaced whole by data(); it is written on a worker thread and read on the main thread once
	 * the handler message or onPostExecute arrives.
	 */
	private List<News> list;
	private NewsAdapter adapter;
	private NewsListView newsListView;
	private Button button;

	private ViewPager vpager;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only code 1 (non-empty list) builds the adapter and leaves the progress page. Code
			// -1 (empty list or failed load) only leaves the progress page.
			if (msg.what == 1) {
				adapter = new NewsAdapter(list, contextView.getContext());
				newsListView.setOnItemClickListener(listener); // 设置ListView的点击事件
				newsListView.setAdapter(adapter);
				// onCreateView left the progress page (child 1) showing, so showPrevious returns
				// to the list (child 0).
				viewSwitcher.showPrevious();
				newsListView.onRefreshComplete();
			} else if (msg.what == -1) {
				viewSwitcher.showPrevious();
			}
		};
	};

	/**
	 * A pull-down refresh runs PageTask with one null map; doInBackground ignores its arguments.
	 */
	private NewsListView.OnRefreshListener refreshListener = new NewsListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			Map<String, String> mapa = null;
			new PageTask().execute(mapa);
		}
	};

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.fragment_item, container, false);
		adView = inflater.inflate(R.layout.fragment_item_ad2, null);

		// The title selects which preference key and built-in default address apply.
		String title = getArguments().getString("arg"); // 获取参数

		// 从本地SharedPreferences取URL
		SharedPreferences sp = contextView.getContext().getSharedPreferences(
				"URLMANAGE", Context.MODE_PRIVATE);
		if (title.equals("头条新闻")) {
			// A stored ttURL overrides the default address; each branch below follows the same
			// pattern with its own key.
			url = sp.getString("ttURL",
					"http://news.example/weixin_client/ttxw.xml");
		} else if (title.equals("即时报")) {
			url = sp.getString("jsbURL",
					"http://news.example/weixin_client/jsb.xml");
		} else if (title.equals("嘉兴要闻")) {
			url = sp.getString("jxywURL",
					"http://news.example/weixin_client/jxyw.xml");
		} else if (title.equals("视频一线")) {
			url = sp.getString("spyxURL",
					"http://news.example/weixin_client/spyx.xml");
		} else if (title.equals("今日观点")) {
			url = sp.getString("jrgdURL",
					"http://news.example/weixin_client/jrgd.xml");
		} else if (title.equals("网闻天下")) {
			url = sp.getString("wwtxURL",
					"http://news.example/weixin_client/wwtx.xml");
		}
		viewSwitcher = (ViewSwitcher) contextView
				.findViewById(R.id.viewswitcher_test);
		newsListView = new NewsListView(contextView.getContext());
		// A fully transparent cache colour hint (alpha 0) keeps scrolling from painting a solid
		// background behind the rows.
		newsListView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		vpager = new ViewPager(contextView.getContext());
		ImageView iv = new ImageView(contextView.getContext());
		iv.setImageResource(R.drawable.a);
		ImageView iv2 = new ImageView(contextView.getContext());
		iv2.setImageResource(R.drawable.b);
		vpager.addView(iv);
		vpager.addView(iv2);
		// The header and footer are added here, before the handler sets the adapter; older
		// ListView versions require that order.
		newsListView.addHeaderView(vpager);
		button = new Button(contextView.getContext());
		button.setText("查看更多的新闻");
		// PageTask sets this same hint again after each refresh.
		button.setHint("21");
		newsListView.addFooterView(button);
		newsListView.setonRefreshListener(refreshListener);
		// Child 0 is the list and child 1 the progress page; showNext keeps the progress page up
		// until the handler calls showPrevious.
		viewSwitcher.addView(newsListView);
		viewSwitcher.addView(inflater.inflate(R.layout.layout_progress_page,
				null));
		viewSwitcher.showNext();
		requestRSSFeed(); // 抓取RSS数据
		return contextView;
	}

	// 抓取RSS数据
	public void requestRSSFeed() {
		Thread thread = new Thread() {
			public void run() {
				super.run();
				try {
					// data blocks on the network and assigns list; if the parse returns null,
					// list.size() throws, and the catch below reports -1.
					data(url);
					// Runs off the main thread. It only reports empty (-1) or non-empty (1), and
					// any exception is printed and reported as empty.
					if (list.size() == 0) {
						handler.sendEmptyMessage(-1);
					} else {
						handler.sendEmptyMessage(1);
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
		};
		thread.start();
	}

	/**
	 * Shared by the startup thread and PageTask.doInBackground, and both run off the main thread.
	 */
	public void data(String url) {
		// 获取新闻列表
		list = HttpGetData.parseNews(url);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// 下拉刷新时重新加载新闻
	class PageTask extends
			AsyncTask<Map<String, String>, Integer, List<News>> {

		@Override
		protected List<News> doInBackground(Map<String, String>... arg0) {
			// It returns the field itself, so result and list are the same reference when
			// onPostExecute runs.
			data(url);
			return list;
		}

		@Override
		protected void onPostExecute(List<News> result) {
			// This runs on the main thread: it builds a fresh adapter from the field list, ends
			// the refresh animation and makes sure the list is visible.
			button.setHint("21");
			newsListView.setAdapter(new NewsAdapter(list, contextView
					.getContext()));
			newsListView.onRefreshComplete();
			newsListView.setVisibility(View.VISIBLE);
		}

	}

}
