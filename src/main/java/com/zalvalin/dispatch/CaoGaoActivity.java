/*
 * Shows the logged-in writer's draft manuscripts in a list with pull-to-refresh and load-more.
 * WriterID is read from the "jxrb" preferences when the activity is created. PageTask fetches the
 * first page behind a blocking dialog, then builds the adapter and item-click handler.
 * RefreshDataAsynTask and LoadMoreDataAsynTask replace or extend the shared newsList and page
 * offset pos, then notify the adapter and list view. Tapping an item opens WriteNewsActivity for a
 * result, and result code 40 reloads the first page. The back key and the left title button both
 * go to MainActivity and finish.
 */
package com.zalvalin.dispatch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvalin.R;
import com.zalvalin.app.JXRBApplication;
import com.zalvalin.common.Constants;
import com.zalvalin.dispatch.widget.NewsAdapter;
import com.zalvalin.model.NewsEntity;
import com.zalvalin.utils.StartChkVer;
import com.zalvalin.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CaoGaoActivity extends Activity implements View.OnClickListener,  RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener {
	private LinearLayout title_right_btn,title_left_btn;
	private TextView title_content;
	private SharedPreferences sp;
	
	private RefreshListView mListView_caogao;
	
	/**
	 * All three tasks share this list. The first load and refresh replace it, load-more appends to
	 * it, and the adapter receives it through its constructor or refreshData.
	 */
	ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();
	
	/**
	 * Stays -1 when no userID is stored. It is put into the request path unchanged.
	 */
	int WriterID = -1;
	private RefreshDataAsynTask mRefreshAsynTask;
	private LoadMoreDataAsynTask mLoadMoreAsynTask;
	NewsAdapter mAdapter;
	
	/**
	 * Offset of the last page requested. PageTask and refresh reset it to 0, and each load-more
	 * adds MaxLength to it.
	 */
	int pos = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lay_caogao);
		sp = getSharedPreferences("jxrb", Context.MODE_PRIVATE);
		WriterID = sp.getInt("userID", -1);
		initView();
		initData();
	}
	
	
	
	public void initView(){
		
		mListView_caogao = (RefreshListView) findViewById(R.id.mListView_caogao);
		// The same listeners are set again in PageTask.onPostExecute, once the adapter exists.
		mListView_caogao.setOnRefreshListener( this);
		mListView_caogao.setOnLoadMoreListener(this);
		
		title_content=(TextView) findViewById(R.id.title_content);
		title_left_btn=(LinearLayout)findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		title_content.setText("草稿");
		title_right_btn=(LinearLayout)findViewById(R.id.title_right_btn);
		title_right_btn.setVisibility(View.INVISIBLE);
	}
	 
	
	
	/**
	 * The empty string passed to execute is never read by doInBackground.
	 */
	public void initData(){
		PageTask task=new PageTask(this);
		task.execute("");
		
		 
	}
	
	class PageTask extends AsyncTask<String, Integer, String>
	{
			//定义上下文
			private Context context;
			private ProgressDialog pdialog;
		 
			public PageTask(Context context) 
			{
				super();
				this.context = context;
			}
			@Override
			protected String doInBackground(String... params) {
				// Resetting here makes the next load-more start right after the first page.
				pos=0;
				
				 
				String urls = "http://203.0.113.10:8080/jxnhwb/rest/newsmanu/bykey/"+WriterID+"/0";
				List<NameValuePair> query = new ArrayList<NameValuePair>();
				
				// The first page starts at beginIndex, not at pos; later pages use pos.
				query.add(new BasicNameValuePair("firstResult",JXRBApplication.beginIndex ));
				query.add(new BasicNameValuePair("maxResults", JXRBApplication.MaxLength));
				
				newsList = Constants.getNewsList(urls, query);
				
				return null;
			}
			@Override
			protected void onPreExecute() {
				// Non-cancelable, so the user cannot touch the list until onPostExecute dismisses
				// the dialog.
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
				// A new adapter is built on every run, so a reload after result 40 rebuilds the
				// list from the fresh data.
				mAdapter = new NewsAdapter(CaoGaoActivity.this, newsList);
				mListView_caogao.setAdapter(mAdapter);
				mListView_caogao.setOnRefreshListener( CaoGaoActivity.this);
				mListView_caogao.setOnLoadMoreListener(CaoGaoActivity.this);
				
				
				mListView_caogao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						NewsEntity news = (NewsEntity) mListView_caogao.getItemAtPosition(position);
						
						Intent i = new Intent(CaoGaoActivity.this,WriteNewsActivity.class);
						
						Bundle bundle=new Bundle();
						// The extras tell WriteNewsActivity the mode (bigType 1), the local row id
						// and the server NewsId of the tapped draft.
						bundle.putInt("bigType", 1);
						bundle.putInt("dataId", news.getId());
						bundle.putInt("NewsId", news.getNewsId());
						
						
						i.putExtras(bundle);
						// onActivityResult checks only the result code, never this request code
						// 200.
						startActivityForResult(i, 200);
					}
				});
				pdialog.dismiss();
				
			}
	
	}
	
	//下拉刷新
	@Override
	public void OnRefresh() {
		
		 // A new task is created per gesture because an AsyncTask instance can execute only once.
		 mRefreshAsynTask = new RefreshDataAsynTask();
		 mRefreshAsynTask.execute();
	}
	
	
	 //上拉加载
	@Override
	public void OnLoadMore() {
		mLoadMoreAsynTask = new LoadMoreDataAsynTask();
		mLoadMoreAsynTask.execute();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		
		
		
		// Result 30 deliberately does nothing. Result 40 refetches the first page, and any other
		// code is ignored.
		if(30 == resultCode){
			
		}
		else if(40 == resultCode)
		{
			 PageTask task=new PageTask(this);
			 task.execute("");
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.title_left_btn) {
			Intent i = new Intent(this,MainActivity.class);
			startActivity(i);
			finish();
		} 
	}

	

	class LoadMoreDataAsynTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The fetch waits two seconds first, so the loading footer stays visible at least
				// that long.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The offset is advanced before the request. For example, if MaxLength were "10", the
			// first load-more sends firstResult "10" and the second sends "20". A non-numeric
			// MaxLength throws NumberFormatException here.
			pos += Integer.parseInt(JXRBApplication.MaxLength);
			
			ArrayList<NewsEntity> newsTempList=new ArrayList<NewsEntity>();
			String urls = "http://203.0.113.10:8080/jxnhwb/rest/newsmanu/bykey/"+WriterID+"/0";
			List<NameValuePair> query = new ArrayList<NameValuePair>();
			
			query.add(new BasicNameValuePair("firstResult",pos+"" ));
			query.add(new BasicNameValuePair("maxResults", JXRBApplication.MaxLength));
			
			newsTempList = Constants.getNewsList(urls, query);
			// A null or empty page leaves the list as it was, but completion is still reported to
			// the list view.
			if (newsTempList!=null&&newsTempList.size()>0) {
				newsList.addAll(newsTempList);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			//首先，在你的ListData添加你新加载的数据
			mAdapter.refreshData(newsList);
			mListView_caogao.onLoadMoreComplete(false);//要在UI线程中，加载完后回调这个函数
		}

	}
	
	class RefreshDataAsynTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			pos=0;
			// The list is emptied first, then replaced below by the reference returned from the
			// fetch.
			newsList.removeAll(newsList);
			pos=0;
			
			String urls = "http://203.0.113.10:8080/jxnhwb/rest/newsmanu/bykey/"+WriterID+"/0";
			List<NameValuePair> query = new ArrayList<NameValuePair>();
			
			query.add(new BasicNameValuePair("firstResult",JXRBApplication.beginIndex ));
			query.add(new BasicNameValuePair("maxResults", JXRBApplication.MaxLength));
			
			newsList = Constants.getNewsList(urls, query);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			//首先，在你的ListData添加你新加载的数据
			mAdapter.refreshData(newsList);
			// Must run on the UI thread to hide the refresh header, which is why it is in
			// onPostExecute.
			mListView_caogao.onRefreshComplete();//要在UI线程中，加载完后回调这个函数
		}
	}
	
	@Override
	protected void onRestart() {
		// Runs the version check, with argument 1, every time the activity comes back from the
		// stopped state.
		new StartChkVer().starChkVer(this,1);
		super.onRestart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to MainActivity instead of the previous screen, and returning true consumes
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this,MainActivity.class);
			startActivity(i);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
