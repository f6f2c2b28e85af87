/*
 * Shows a paged list of the signed-in writer's news manuscripts, fetched over HTTP for one of
 * three list kinds chosen by the "type" extra, each kind mapping to its own endpoint built from
 * the stored userID. PageTask loads the first page and creates the adapter. Pull-to-refresh
 * reloads from offset 0, and load-more appends the next page; both share newsList, pos and bigType
 * with onActivityResult, which reloads the first page on result codes 40 and 50. The adapter
 * exists only after PageTask finishes, so refresh, load-more and result handling all depend on
 * that first load having completed. Tapping an item opens either the editor or a read-only view,
 * and back or the left title button returns to MainActivity.
 */
package com.zalvalin.dispatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvalin.R;
import com.zalvalin.adapter.MyListViewAdapter;
import com.zalvalin.app.JXRBApplication;
import com.zalvalin.common.Constants;
import com.zalvalin.model.NewsEntity;
import com.zalvalin.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsOfUpActivity extends Activity implements View.OnClickListener,
		RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener {

	/**
	 * Each refresh or load-more event starts a fresh task and overwrites these references; the
	 * previous task is not cancelled.
	 */
	private LoadMoreDataAsynTask mLoadMoreAsynTask;
	private RefreshDataAsynTask mRefreshAsynTask;

	private TextView title_content;
	private LinearLayout title_left_btn, title_right_btn;
	RefreshListView mListView;
	/**
	 * Filled from the intent extras in onCreate and shown as the screen title.
	 */
	String title = "";
	/**
	 * Selects the endpoint in every fetch. 0 uses the writer's manuscript path, 1 and 2 use the
	 * got/ path ending in 0 or 1, and any other value fetches nothing.
	 */
	int bigType = 0;
	/**
	 * Shared page buffer. The first load, refresh and onActivityResult replace it wholesale, while
	 * load-more appends to it; the adapter sees the current list only through refreshData or its
	 * constructor.
	 */
	ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();
	MyListViewAdapter adapter;
	private SharedPreferences sp;

	/**
	 * Read from the "jxrb" preferences in onCreate, falling back to -1 when no userID is stored,
	 * and appended to every request path.
	 */
	int WriterID = -1;
	/**
	 * Offset of the last page requested. With beginIndex "0" and MaxLength "10", PageTask sets it
	 * to 0, the first load-more raises it to 10, and the next raises it to 20.
	 */
	int pos = 0;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lay_uploadnews);

		// getExtras() must not be null here; a missing "type" reads as 0 and a missing "title" as
		// null.
		Bundle bundle = getIntent().getExtras();
		title = bundle.getString("title");
		bigType = bundle.getInt("type");
		sp = getSharedPreferences("jxrb", MODE_PRIVATE);
		WriterID = sp.getInt("userID", -1);

		// The thread policy only logs disk and network access on the main thread. The VM policy
		// kills the process when a leaked SQLite object is detected.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());

		// initView must run first so that mListView exists when PageTask's onPostExecute attaches
		// the adapter.
		initView();
		initData();
	}

	public void initView() {
		title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		title_right_btn = (LinearLayout) findViewById(R.id.title_right_btn);
		// INVISIBLE keeps the button's space in the title bar so the title stays centred.
		title_right_btn.setVisibility(LinearLayout.INVISIBLE);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(title);

		mListView = (RefreshListView) findViewById(R.id.listView);

		// Listeners are set here and set again in PageTask.onPostExecute, so a pull or scroll
		// before the first load finishes already reaches OnRefresh or OnLoadMore.
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);

	}

	public void initData() {
		new PageTask(this).execute("");
	}

	@Override
	public void OnRefresh() {
		mRefreshAsynTask = new RefreshDataAsynTask();
		mRefreshAsynTask.execute();
	}

	@Override
	public void OnLoadMore() {
		mLoadMoreAsynTask = new LoadMoreDataAsynTask();
		mLoadMoreAsynTask.execute();
	}

	/**
	 * Code 30 does nothing. Codes 40 and 50 run the same reload: pos goes back to 0, the first
	 * page for bigType is fetched on the thread delivering the result, and the list is pushed to
	 * the adapter. Any other bigType leaves newsList as it was but still re-pushes it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (30 == resultCode) {

		} else if (40 == resultCode) {
			pos = 0;
			if (bigType == 0) {
				String url = "http://203.0.113.10:8080/jxnhwb/rest/newsmanu/"
						+ WriterID;
				List<NameValuePair> query = new ArrayList<NameValuePair>();
				query.add(new BasicNameValuePair("firstResult",
						JXRBApplication.beginIndex));
				query.add(new BasicNameValuePair("maxResults",
						JXRBApplication.MaxLength));

				newsList = Constants.getNewsList(url, query);
			} else if (bigType == 1) {
				List<NameValuePair> query = new ArrayList<NameValuePair>();
				query.add(new BasicNameValuePair("firstResult",
						JXRBApplication.beginIndex));
				query.add(new BasicNameValuePair("maxResults",
						JXRBApplication.MaxLength));

				String url = "http://203.0.113.10:8080/jxnhwb/rest/newsmanu/got/"
						+ WriterID + "/0";

				newsList = Constants.getNewsList(url, query);
			} else if (bigType == 2) {
				List<NameValuePair> query = new ArrayList<NameValuePair>();
				query.add(new BasicNameValuePair("firstResult",
						JXRBApplication.beginIndex));
				query.add(new BasicNameValuePair("maxResults",
						JXRBApplication.MaxLength));

				String url = "http://203.0.113.10:8080/jxnhwb/rest/newsmanu/got/"
						+ WriterID + "/1";

				newsList = Constants.getNewsList(url, query);
			}
			// adapter must already have been created by PageTask.
			adapter.refreshData(newsList);
		} else if (50 == resultCode) {
			pos = 0;
			if (bigType == 0) {
				String url = "http://203.0.113.10:8080/jxnhwb/rest/newsmanu/"
						+ WriterID;
				List<NameValuePair> query = new ArrayList<NameValuePair>();
				query.add(new BasicNameValuePair("firstResult",
						JXRBApplication.beginIndex));
				query.add(new BasicNameValuePair("maxResults",
						JXRBApplication.MaxLength));

				newsList = Constants.getNewsList(url, query);
			} else if (bigType == 1) {
				List<NameValuePair> query = new ArrayList<NameValuePair>();
				query.add(new BasicNameValuePair("firstResult",
						JXRBApplication.beginIndex));
				query.add(new BasicNameValuePair("maxResults",
						JXRBApplication.MaxLength));

				String url = "http://203.0.113.10:8080/jxnhwb/rest/newsmanu/got/"
						+ WriterID + "/0";

				newsList = Constants.getNewsList(url, query);
			} else if (bigType == 2) {
				List<NameValuePair> query = new ArrayList<NameValuePair>();
				query.add(new BasicNameValuePair("firstResult",
						JXRBApplication.beginIndex));
				query.add(new BasicNameValuePair("maxResults",
						JXRBApplication.MaxLength));

				String url = "http://203.0.113.10:8080/jxnhwb/rest/newsmanu/got/"
						+ WriterID + "/1";

				newsList = Constants.getNewsList(url, query);
			}
			adapter.refreshData(newsList);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Appends the next page. The fetch runs on a worker thread and the UI update runs in
	 * onPostExecute.
	 */
	class LoadMoreDataAsynTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// A fixed two-second pause before every load-more request; an interrupt only
				// prints the stack trace and the fetch still runs.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// pos is advanced before the request so the query asks for the page after the one
			// already shown. parseInt throws NumberFormatException if MaxLength is not numeric.
			pos += Integer.parseInt(JXRBApplication.MaxLength);

			ArrayList<NewsEntity> newsTempList = new ArrayList<NewsEntity>();

			if (bigType == 0) {
				String url = "http://203.0.113.10:8080/jxnhwb/rest/newsmanu/"
						+ WriterID;
				List<NameValuePair> query = new ArrayList<NameValuePair>();
				query.add(new BasicNameValuePair("firstResult", pos + ""));
				query.add(new BasicNameValuePair("maxResults",
						JXRBApplication.MaxLength));

				newsTempList = Constants.getNewsList(url, query);

			} else if (bigType == 1) {
				List<NameValuePair> query = new ArrayList<NameValuePair>();
				query.add(new BasicNameValuePair("firstResult", pos + ""));
				query.add(new BasicNameValuePair("maxResults",
						JXRBApplication.MaxLength));

				String url = "http://203.0.113.10:8080/jxnhwb/rest/newsmanu/got/"
						+ WriterID + "/0";

				newsTempList = Constants.getNewsList(url, query);

			} else if (bigType == 2) {
				List<NameValuePair> query = new ArrayList<NameValuePair>();
				query.add(new BasicNameValuePair("firstResult", pos + ""));
				query.add(new BasicNameValuePair("maxResults",
						JXRBApplication.MaxLength));

				String url = "http://203.0.113.10:8080/jxnhwb/rest/newsmanu/got/"
						+ WriterID + "/1";

				newsTempList = Constants.getNewsList(url, query);
			}

			// A null or empty page leaves newsList untouched, so reaching the end adds no rows.
			if (newsTempList != null && newsTempList.size() > 0) {

				newsList.addAll(newsTempList);
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			// Runs on the UI thread and hands the grown list to the adapter before the footer is
			// reset.
			adapter.refreshData(newsList);
			// 底部视图从新回复成默认状态；
			mListView.onLoadMoreComplete(false);
		}
	}

	/**
	 * Reloads the first page from offset 0, not from beginIndex, after the same two-second pause
	 * as load-more.
	 */
	class RefreshDataAsynTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			pos = 0;
			// Calling removeAll with the list itself empties it. The fetch result then replaces
			// the list reference anyway.
			newsList.removeAll(newsList);

			if (bigType == 0) {
				String url = "http://203.0.113.10:8080/jxnhwb/rest/newsmanu/"
						+ WriterID;
				List<NameValuePair> query = new ArrayList<NameValuePair>();
				query.add(new BasicNameValuePair("firstResult", pos + ""));
				query.add(new BasicNameValuePair("maxResults",
						JXRBApplication.MaxLength));

				newsList = Constants.getNewsList(url, query);

			} else if (bigType == 1) {
				List<NameValuePair> query = new ArrayList<NameValuePair>();
				query.add(new BasicNameValuePair("firstResult", pos + ""));
				query.add(new BasicNameValuePair("maxResults",
						JXRBApplication.MaxLength));

				String url = "http://203.0.113.10:8080/jxnhwb/rest/newsmanu/got/"
						+ WriterID + "/0";

				newsList = Constants.getNewsList(url, query);

			} else if (bigType == 2) {
				List<NameValuePair> query = new ArrayList<NameValuePair>();
				query.add(new BasicNameValuePair("firstResult", pos + ""));
				query.add(new BasicNameValuePair("maxResults",
						JXRBApplication.MaxLength));

				String url = "http://203.0.113.10:8080/jxnhwb/rest/newsmanu/got/"
						+ WriterID + "/1";

				newsList = Constants.getNewsList(url, query);
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			// The adapter switches to the new list object, because refresh assigns a fresh list
			// rather than refilling the old one.
			adapter.refreshData(newsList);
			mListView.onRefreshComplete();// 事件处理完成后，调用该方法，以通知mListView刷新已经完成，并隐藏头视图。必须调用否则头视图一直显示。。
		}
	}

	/**
	 * First load. It shows a non-cancelable progress dialog, fetches the beginIndex page for
	 * bigType off the UI thread, then builds the adapter and wires the list.
	 */
	class PageTask extends AsyncTask<String, Integer, String> {
		private ProgressDialog pdialog;
		private Context context;

		public PageTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... params) {
			// Seeds pos with the starting offset so the first load-more continues one page after
			// it.
			pos = Integer.parseInt(JXRBApplication.beginIndex);
			if (bigType == 0) {

				List<NameValuePair> query = new ArrayList<NameValuePair>();
				query.add(new BasicNameValuePair("firstResult",
						JXRBApplication.beginIndex));
				query.add(new BasicNameValuePair("maxResults",
						JXRBApplication.MaxLength));
				String url = "http://203.0.113.10:8080/jxnhwb/rest/newsmanu/"
						+ WriterID;
				newsList = Constants.getNewsList(url, query);
			} else if (bigType == 1) {
				List<NameValuePair> query = new ArrayList<NameValuePair>();
				query.add(new BasicNameValuePair("firstResult",
						JXRBApplication.beginIndex));
				query.add(new BasicNameValuePair("maxResults",
						JXRBApplication.MaxLength));

				String url = "http://203.0.113.10:8080/jxnhwb/rest/newsmanu/got/"
						+ WriterID + "/0";

				newsList = Constants.getNewsList(url, query);
			} else if (bigType == 2) {
				List<NameValuePair> query = new ArrayList<NameValuePair>();
				query.add(new BasicNameValuePair("firstResult",
						JXRBApplication.beginIndex));
				query.add(new BasicNameValuePair("maxResults",
						JXRBApplication.MaxLength));

				String url = "http://203.0.113.10:8080/jxnhwb/rest/newsmanu/got/"
						+ WriterID + "/1";

				newsList = Constants.getNewsList(url, query);
			}
			return null;

		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before doInBackground. Because the dialog cannot
			// be cancelled, it stays up until onPostExecute dismisses it.
			pdialog = new ProgressDialog(context);
			pdialog.setTitle("");
			pdialog.setMessage("正在获取稿件,请稍等...");
			pdialog.setIndeterminate(false);
			pdialog.setCancelable(false);
			pdialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			// Wraps whatever newsList holds now. Later replacements reach this adapter only
			// through refreshData.
			adapter = new MyListViewAdapter(NewsOfUpActivity.this, newsList);
			mListView.setAdapter(adapter);
			mListView.setOnRefreshListener(NewsOfUpActivity.this);
			mListView.setOnLoadMoreListener(NewsOfUpActivity.this);
			// Item clicks are wired only after the first page is in place.
			mListView.setOnItemClickListener(mOnItemClickListener);

			pdialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// The left title button starts a new MainActivity and finishes this one instead of
		// returning to whatever was below it in the stack.
		switch (v.getId()) {
		case R.id.title_left_btn: {
			Intent i = new Intent(NewsOfUpActivity.this, MainActivity.class);
			startActivity(i);
			finish();
		}
			break;
		default:
			break;
		}
	}

	// Drafts (mark 4) open in the editor, all others in the read-only view
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			NewsEntity news = (NewsEntity) mListView
					.getItemAtPosition(position);
			// getMark() must not be null, because intValue() unboxes it.
			if (news.getMark().intValue() == 4) {
				Intent i = new Intent(NewsOfUpActivity.this,
						WriteNewsActivity.class);
				Bundle bundle = new Bundle();
				// The editor receives the news id as both NewsId and dataId, together with a fixed
				// bigType of 1. Both branches use request code 200, and the result comes back
				// through onActivityResult.
				bundle.putInt("NewsId", news.getNewsId());
				bundle.putInt("bigType", 1);
				bundle.putInt("dataId", news.getNewsId());
				i.putExtras(bundle);
				startActivityForResult(i, 200);
			} else {
				Intent i = new Intent(NewsOfUpActivity.this,
						ShowNewsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("NewsId", news.getNewsId());
				i.putExtras(bundle);
				startActivityForResult(i, 200);
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back mirrors the left title button and consumes the event by returning true; every other
		// key goes to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			Intent i = new Intent(NewsOfUpActivity.this, MainActivity.class);
			startActivity(i);
			finish();
		}
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

}
