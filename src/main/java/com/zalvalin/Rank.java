/*
 * Shows a ranked news list read from the local database through JXRBSQLiteUtils.getRankList and
 * lets the user switch between two rankings with radio buttons. Each load runs on a plain worker
 * thread. The thread replaces the shared ret list and posts -1 or -2 to a main-thread Handler. The
 * Handler binds the list and flips the ViewSwitcher back from the progress page. Pull-to-refresh
 * in either direction only ends the refresh animation and reloads nothing. Tapping a row opens
 * NewsContent, and back or the title button opens Main and closes this screen.
 */
package com.zalvalin;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvalin.adapter.NewsRankListAdapter;
import com.zalvalin.db.JXRBSQLiteUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class Rank extends Activity implements View.OnClickListener
{
	/**
	 * Stays null until the first load returns rows, so the empty-result branch of the handler
	 * checks it before notifying.
	 */
	private NewsRankListAdapter newsRankListAdapter = null;

	private PullToRefreshListView ptrlvNewsListView_rank;

	private ViewSwitcher viewswitcher_rank;

	private RadioButton comment_num_rank, zan_num_rank;

	private ImageView title_left_img;
	private LinearLayout title_left_btn;
	private TextView title_content;

	/**
	 * Rows read through the keys url, title and uri. The worker thread replaces the whole list in
	 * data(), and the main thread reads it only after the handler message, so item clicks index
	 * whatever the last load stored here.
	 */
	ArrayList<HashMap<String, String>> ret = new ArrayList<HashMap<String, String>>();

	/**
	 * Built during construction on the main thread, so its messages run there; -1 means rows were
	 * loaded, -2 means none.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{

			if (msg.what == -1)
			{
				// A new adapter is needed because data() assigned a new list object, while any
				// older adapter still wraps the previous one.
				newsRankListAdapter = new NewsRankListAdapter(
						Rank.this, ret);

				initPullToRefreshListView(ptrlvNewsListView_rank,
						newsRankListAdapter);

				ptrlvNewsListView_rank.setOnItemClickListener(itemlistener);
				
				viewswitcher_rank.showPrevious();

			} else if (msg.what == -2)
			{
				// A rank button cleared the shown rows before the reload.
				if (newsRankListAdapter != null)
					newsRankListAdapter.notifyDataSetChanged();
				viewswitcher_rank.showPrevious();
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * listview项的监听事件
	 */
	private AdapterView.OnItemClickListener itemlistener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			Intent intent = new Intent(Rank.this, NewsContent.class);
			Bundle bundle = new Bundle();
			// The pull-to-refresh list counts its header as position 0, so the first row arrives
			// as position 1 and maps to ret.get(0); appending "" turns a missing value into the
			// text "null".
			bundle.putString("url", ret.get(position - 1).get("url") + "");
			bundle.putString("newsListTilte",
					ret.get(position - 1).get("title") + "");
			bundle.putString("newsListImg",
					ret.get(position - 1).get("uri") + "");
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank);

		// Views must be looked up here before initView uses the switcher.
		initController();

		initView();
	}

	/**
	 * 对控件初始化的一些设置
	 */
	public void initController()
	{
		comment_num_rank = (RadioButton) findViewById(R.id.comment_num_rank);
		comment_num_rank.setOnClickListener(this);
		zan_num_rank = (RadioButton) findViewById(R.id.zan_num_rank);
		zan_num_rank.setOnClickListener(this);

		title_left_img = (ImageView) findViewById(R.id.title_left_img);
		title_left_img.setBackgroundResource(R.drawable.btn_back);
		title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		title_left_btn.setVisibility(View.VISIBLE);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("排行");

		viewswitcher_rank = (ViewSwitcher) findViewById(R.id.viewswitcher_rank);
		ptrlvNewsListView_rank = (PullToRefreshListView) findViewById(R.id.ptrlvNewsListView_rank);

	}

	/**
	 * 初始化显示的界面,显示加载页并加载排行数据
	 */
	public void initView()
	{
		// 为viewswitch添加布局
		viewswitcher_rank.addView(LayoutInflater.from(this).inflate(
				R.layout.layout_progress_page, null));

		// The progress page was appended after the layout's own child, so showNext shows it until
		// the handler's showPrevious returns to the list.
		viewswitcher_rank.showNext();
		// 加载文章数据
		requestRSSFeed();

	}

	/**
	 * 请求解析文章数据
	 */
	public void requestRSSFeed()
	{

		Thread t = new Thread()
		{
			public void run()
			{
				super.run();

				try
				{
					data(0);

					// Sends -1 when the query returned rows and -2 when it returned none; an
					// exception is only printed and sends no message, so the progress page stays
					// shown.
					if (ret.size() != 0 && ret != null)
					{
						handler.sendEmptyMessage(-1);

					} else
					{

						handler.sendEmptyMessage(-2);

					}

				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		t.start();

	}

	/**
	 * 获取文章的数据方法
	 * 

	 */
	public void data(int type)
	{

		// Replaces ret with the returned list instead of filling it; onClick passes 0 for
		// comment_num_rank and 1 for zan_num_rank.
		ret = JXRBSQLiteUtils.getRankList(type);

	}

	/**
	 * 封装下拉刷新上拉加载监听
	 * 
	 * @param rtflv
	 *            需要设置刷新的列表
	 * @param adapter
	 *            为刷新提供数据的接口
	 */
	public void initPullToRefreshListView(PullToRefreshListView rtflv,
			NewsRankListAdapter adapter)
	{
		// 设置Mode.BOTH，同时支持上拉下拉
		rtflv.setMode(PullToRefreshBase.Mode.BOTH);
		// Each list gets a listener holding that list, so the refresh task can stop its indicator.
		rtflv.setOnRefreshListener(new MyOnRefreshListener2(rtflv));

		rtflv.setAdapter(adapter);

	}

	/**
	 * 刷新事件响应的监听
	 */
	class MyOnRefreshListener2 implements
			PullToRefreshBase.OnRefreshListener2<ListView>
	{
		private PullToRefreshListView mPtflv;

		public MyOnRefreshListener2(PullToRefreshListView ptflv)
		{
			this.mPtflv = ptflv;
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView)
		{
			// Current date and time in abbreviated form, shown as the last-updated text of the
			// pull-down header.
			String label = DateUtils.formatDateTime(Rank.this, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE |
					DateUtils.FORMAT_ABBREV_ALL);

			// 显示最后一次执行的时间
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			new GetNewsTask(mPtflv).execute();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView)
		{

			new GetNewsTask(mPtflv).execute();

		}
	}

	/**
	 * 处理刷新后的事件加载完毕事件
	 */
	class GetNewsTask extends AsyncTask<String, Void, Integer>
	{

		private PullToRefreshListView mPtrlv;

		public GetNewsTask(PullToRefreshListView ptrlv)
		{
			mPtrlv = ptrlv;
		}

		/**
		 * Does no loading and returns 1, which is ignored; the task exists so onRefreshComplete
		 * runs on the main thread after the gesture.
		 */
		@Override
		protected Integer doInBackground(String... params)
		{

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result)
		{

			super.onPostExecute(result);

			// 动画还原
			mPtrlv.onRefreshComplete();

		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		default:
			break;
		case R.id.comment_num_rank:
			// Clearing the list still held by the adapter lets the handler's -2 branch redraw it
			// empty; the thread then swaps in a new list.
			ret.clear();
			viewswitcher_rank.showNext();
			Thread t = new Thread()
			{
				public void run()
				{
					super.run();
					try
					{
						data(0);

						if (ret.size() != 0 && ret != null)
						{
							handler.sendEmptyMessage(-1);
						} else
						{
							handler.sendEmptyMessage(-2);

						}

					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			};
			t.start();
			break;
		// Same flow as comment_num_rank but loads ranking type 1.
		case R.id.zan_num_rank:
			ret.clear();
			viewswitcher_rank.showNext();
			Thread t2 = new Thread()
			{
				public void run()
				{
					super.run();
					try
					{
						data(1);

						if (ret.size() != 0 && ret != null)
						{
							handler.sendEmptyMessage(-1);
						} else
						{
							handler.sendEmptyMessage(-2);

						}

					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			};
			t2.start();
			break;
		case R.id.title_left_btn:
			// Same exit as the back key in onKeyDown: open Main, then finish.
			Intent i = new Intent(Rank.this, Main.class);
			startActivity(i);
			finish();
			break;
		}
	}

	/**
	 * 返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed by returning true after opening Main; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent i = new Intent(Rank.this, Main.class);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}
