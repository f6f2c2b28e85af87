/*
 * Displays the stored comments for one news item, identified by the title and content address
 * passed in the starting intent. onCreate reads those extras and sets up the title bar, then shows
 * a progress page in a ViewSwitcher and starts a worker thread that fills ret from the local
 * comment store. The worker reports to the main-thread handler with -1 when comments exist or -2
 * when none do, and only on -1 is the adapter built and the pull-to-refresh list configured. The
 * same handler also receives non-negative page numbers from a banner carousel thread, which cannot
 * clash with the negative status codes.
 */
package com.zalvalin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvalin.adapter.NewsCommentListAdapter;
import com.zalvalin.db.JXRBSQLiteUtils;
import com.zalvalin.widget.AdvViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsCommentList extends Activity implements View.OnClickListener {
	private ImageView title_left_img;// 标题左边按钮图片
	private LinearLayout title_left_btn;// 左边按钮
	private TextView title_content;// 标题内容
	private ViewSwitcher viewswitcher_newscomment;
	private PullToRefreshListView ptrlvNewsListView_comment;
	private NewsCommentListAdapter newsCommentListAdapter;

	// Adv下部分
	private TextView adv_Title;// 标题
	private AdvViewPager vpAdv = null;// 用于轮播的ViewPager
	private ViewGroup vg = null;// 用于容纳底部小点
	/**
	 * Together with contenturl, taken from the intent extras and used as the lookup key for the
	 * comment query.
	 */
	String title = "";// 新闻标题
	String contenturl = "";// 新闻内容地址
	private List<View> advs = null;// 广告内容数据

	/**
	 * Shared by the page-change listener and the carousel thread, so a manual swipe also moves the
	 * point the automatic advance continues from.
	 */
	private int currentPage = 0;// 当前显示的页数
	private ImageView[] imageViews = null;// 用于存放底部小点ImageView的数组

	/**
	 * Written by the worker thread in data() and read on the main thread only after the handler
	 * receives -1.
	 */
	ArrayList<HashMap<String, String>> ret;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_commentlist);
		// Runs first so that title and contenturl are set before initView starts the query that
		// uses them.
		initController();
		initView();
	}

	/**
	 * 初始化监听器 设置标题栏图标
	 */
	private void initController() {
		Bundle bundle = this.getIntent().getExtras();
		title = bundle.getString("title");
		contenturl = bundle.getString("contenturl");
		title_left_img = (ImageView) findViewById(R.id.title_left_img);
		title_left_img.setBackgroundResource(R.drawable.btn_back);
		title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
		title_left_btn.setVisibility(View.VISIBLE);
		title_left_btn.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("评论");
	}

	/**
	 * 初始化视图
	 */
	@SuppressLint("InflateParams")
	private void initView() {
		viewswitcher_newscomment = (ViewSwitcher) findViewById(R.id.viewswitcher_newscomment);
		ptrlvNewsListView_comment = (PullToRefreshListView) findViewById(R.id.ptrlvNewsListView_comment);
		viewswitcher_newscomment.addView(LayoutInflater.from(this).inflate(
				R.layout.layout_progress_page, null));
		// The progress page is added as the switcher's second child and shown; the handler's
		// showPrevious later returns to the list.
		viewswitcher_newscomment.showNext();
		requestRSSFeed();// 请求数据
	}

	/**
	 * 评论数据请求 新建线程请求评论数据
	 */
	public void requestRSSFeed() {
		// 读取评论数据 有数据时显示ListView
		Thread t = new Thread() {
			public void run() {
				super.run();
				try {
					data(title, contenturl);
					// A null or empty result sends -2, which only hides the progress page and
					// leaves the list without an adapter.
					if (ret != null && ret.size() != 0) {
						handler.sendEmptyMessage(-1);
					} else {
						handler.sendEmptyMessage(-2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
		t.start();
	}

	/**
	 * 初始化评论List
	 * 
	 * @param ptcl
	 *            要初始化的ListView
	 * @param adapter
	 *            ListView 的adapter
	 */
	@SuppressLint("InflateParams")
	public void initPullToRefreshListView(
			PullToRefreshListView ptcl,
			NewsCommentListAdapter adapter)
	{
		// With both modes enabled, pulling down and pulling up each fire the listener created on
		// the next line.
		ptcl.setMode(PullToRefreshBase.Mode.BOTH);// 实现双向刷新(上拉与下拉都可以刷新)
		ptcl.setOnRefreshListener(new MyOnRefreshListener2(ptcl));
		ptcl.setAdapter(adapter);

		// The banner header and its carousel thread are set up only when the given list has the id
		// ptrlvNewsListView; only this branch assigns vpAdv, so page messages reach the handler
		// only after it is set.
		if (ptcl.getId() == R.id.ptrlvNewsListView) {
			// 添加Advertisement
			RelativeLayout rlAdv = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.sliding_advertisement, null);
			vpAdv = (AdvViewPager) rlAdv.findViewById(R.id.vpAdv);
			vg = (ViewGroup) rlAdv.findViewById(R.id.viewGroup);
			adv_Title = (TextView) rlAdv.findViewById(R.id.adv_title);

			// 广告数据
			advs = new ArrayList<View>();
			ImageView iv;
			// 数据添加一页
			iv = new ImageView(this);
			iv.setBackgroundResource(R.drawable.a);
			advs.add(iv);
			vpAdv.setAdapter(new AdvAdapter());// 设置适配器
			vpAdv.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageSelected(int position) {
					currentPage = position;
					// 设置底部小点选中状态
					for (int i = 0; i < advs.size(); i++) {
						if (i == position) {
							imageViews[i]
									.setBackgroundResource(R.drawable.dot_focused);
						} else {
							imageViews[i]
									.setBackgroundResource(R.drawable.dot_normal);
						}
					}
				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				public void onPageScrollStateChanged(int arg0) {
				}
			});

			// 初始化底部小圆点
			imageViews = new ImageView[advs.size()];
			for (int i = 0; i < advs.size(); i++) {
				ImageView imageView = new ImageView(this);
				// Each dot is 20 by 20 pixels; only the first dot starts as focused, matching the
				// pager's initial page 0.
				imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
				imageViews[i] = imageView;
				// 初始化第一个小点
				if (i == 0) {
					imageViews[i]
							.setBackgroundResource(R.drawable.dot_focused);
				} else {
					imageViews[i].setBackgroundResource(R.drawable.dot_normal);
				}
				vg.addView(imageViews[i]);
			}

			// 将轮播图添加为列表头部
			ptcl.getRefreshableView().addHeaderView(rlAdv, null, false);

			// 每5000ms切换到下一页
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						try {
							Thread.sleep(5000);
							currentPage++;
							// Wraps past the last page back to 0: with three pages the sequence is
							// 0, 1, 2, 0; with the single page built here, the value stays 0 on
							// every tick.
							if (currentPage > advs.size() - 1) {
								currentPage = 0;
							}
							// Sent to the handler, which runs on the main thread, because the
							// pager may only be changed from there.
							handler.sendEmptyMessage(currentPage);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}

	/**
	 * 获取评论数据
	 * 
	 * @param title
	 *            新闻标题
	 * @param url
	 *            新闻内容地址
	 */
	public void data(String title, String url) {
		// Replaces ret with whatever the comment store returns for this title and address; it runs
		// on the worker thread.
		ret = JXRBSQLiteUtils.getCommentList(title, url);
	}

	/**
	 * 适配Advertisement
	 */
	class AdvAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return advs.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			// Works because instantiateItem returns the page view itself as its key.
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

	/**
	 * 处理数据加载结果及轮播翻页
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Status codes are negative so they cannot collide with the carousel's page indices,
			// which are 0 or greater.
			if (msg.what == -1) {
				newsCommentListAdapter = new NewsCommentListAdapter(
						NewsCommentList.this, ret);
				initPullToRefreshListView(ptrlvNewsListView_comment,
						newsCommentListAdapter);
				viewswitcher_newscomment.showPrevious();
			} else if (msg.what == -2) {
				viewswitcher_newscomment.showPrevious();
			} else {
				// Any other value is a page index sent by the carousel thread.
				vpAdv.setCurrentItem(msg.what);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 刷新任务
	 * 结束时完成列表刷新
	 */
	class GetNewsTask extends AsyncTask<String, Void, Integer> {

		private PullToRefreshListView mPtrlv;// 全局的ListView控件

		public GetNewsTask(PullToRefreshListView ptrlv) {
			mPtrlv = ptrlv;
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Simulates a background job.
			return 1;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Hides the pull-to-refresh indicator; without it the list would stay in its
			// refreshing state.
			mPtrlv.onRefreshComplete();
		}
	}

	/**
	 * 监听刷新
	 */
	class MyOnRefreshListener2 implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		private PullToRefreshListView mPtflv;// 全局的ListView控件

		public MyOnRefreshListener2(PullToRefreshListView ptflv) {
			mPtflv = ptflv;
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Formats the current moment with date and time, abbreviated, for the last-updated
			// label shown in the pull-down header.
			String label = DateUtils.formatDateTime(
					NewsCommentList.this,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// 显示最后更新的时间
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			new GetNewsTask(mPtflv).execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up skips the label update and only runs the same task.
			new GetNewsTask(mPtflv).execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:// 点击标题左边按钮返回上一级界面
			// -1 is the value of Activity.RESULT_OK, so the screen that started this one sees a
			// successful result.
			setResult(-1);
			finish();
			break;
		default:
			break;
		}
	}

	View listView;
}
