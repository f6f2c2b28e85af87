/*
 * Shows a news column: a four-slot picture banner, a pull-to-refresh news list and, when any are
 * returned, a strip of ads. onCreate reads the column's URL, id, title and column numbers from the
 * intent extras, shows a progress page and posts Msg_Start_Load. The handler then runs LoadTask on
 * a new thread, which fills list, the banner arrays and appAdList and posts Msg_Load_End. Back on
 * the main thread, Msg_Load_End builds the banner pages, the list adapter and the ad views from
 * that shared state and switches back to the list. While the activity is started, ScrollTask posts
 * Msg_Load_Img every two seconds to advance the ad pager.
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

public class CommonActivity  extends FragmentActivity implements View.OnClickListener{
	private PullToRefreshListView ptrlvNewsListView = null;
	/**
	 * titles, imageUrls and contentUrl are parallel: index i in each describes the same banner
	 * news item, 0 to 3.
	 */
	private String[] titles = new String[4];
	private String[] imageUrls = new String[4];
	private String[] contentUrl = new String[4];
	/**
	 * News items from the last load. It stays null until LoadTask has fetched them, and
	 * getNewsListData and the list click listener both index into it.
	 */
	List<NewsInfo> list; 
	/**
	 * Number of banner slots loadNews filled; Msg_Load_End then also increments it once per slot.
	 */
	int count = 0;
	/**
	 * Banner page last selected, written by MyPageChangeListener and reapplied on every
	 * Msg_Load_Img.
	 */
	private int currentItem = 0;
	private NewsListAdapter newsAdapter = null;
	private ViewPager viewPager;
	private TextView tv_title;
	private List<View>dots;
	/**
	 * Banner page views, one per slot. MyAdapter indexes it by page position, so it must hold
	 * imageUrls.length entries before the banner pager gets its adapter.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Message ids for handler: Msg_Start_Load is posted by onCreate, Msg_Load_End by LoadTask and
	 * Msg_Load_Img by ScrollTask.
	 */
	private static final int Msg_Start_Load = 0x102;
	private static final int Msg_Load_End = 0x203;
	private static final int Msg_News = 0x504;
	private static final int Msg_Load_Img = 0x304;
	
	private LoadTask task = null;
	int key_count = 0;
	private ViewSwitcher viewswitcher_active; 
	protected SlidingMenu side_drawer;  // 侧边栏
	View listView;
	private FrameLayout flay_active;
	/**
	 * Filled only in Msg_Load_End. A GIF ad whose download throws is left out, so this list can be
	 * shorter than appAdList.
	 */
	private List<View> adViewsList = new ArrayList<View>();   //广告图片
	private ViewPager viewPager_ad; 
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Ad page index; ScrollTask advances it on the executor thread and the ad pager listener
	 * writes it on the main thread.
	 */
	private int currentAdItem = 0;
	private ArrayList<Ad> appAdList; 
	private ImageView iv_appad; //广告图标
	private boolean isOutter;
	int screenWidth = 0;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = MyOptions.getListOptions();
	
	private TextView title_content;
	private LinearLayout title_left_btn;
	int bigColumn = 1;
	int smallColumn = -1;  //子栏目表示-1 
	int columnType = 1; 
	String newsURL = ""; //新闻请求的URL  
	String URLID = "";
	String activityTitle = "";
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.active);
          
          // Requires the launching intent to carry extras; getExtras returns null when there are
          // none, and the calls below would then throw.
          Bundle bundle = getIntent().getExtras();
          // Appends the current time in milliseconds as query parameter a, so each launch requests
          // a different URL; a missing newsURL extra puts the text null in front.
          newsURL = bundle.getString("newsURL")+"?a="+new Date().getTime();
          activityTitle = bundle.getString("activityTitle");
          URLID = bundle.getString("URLID");
                  
          // getInt returns 0 for a missing key, replacing the field defaults 1, -1 and 1.
          bigColumn = bundle.getInt("bigColumn");
          smallColumn= bundle.getInt("smallColumn");
   	      columnType = bundle.getInt("columnType");
    
   	  	  // Must run after activityTitle is read, since initController puts it in the title bar.
   	  	  initController();  
   	  	  WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
   	  	  // Width in pixels, used later as the shown width of GIF ads.
   	  	  screenWidth = window.getDefaultDisplay().getWidth();
   	    isOutter = true;
   	    // Posting instead of starting the thread here means the load begins from the main thread's
   	    // queue after onCreate returns.
   	    handler.sendEmptyMessage(Msg_Start_Load);
	}
	
	//初始化侧边栏SlidingMenu
	protected void initSlidingMenu() {
		side_drawer = new DrawerViewSecond(this).initSlidingMenu();
	}
		
	@SuppressLint("InflateParams")
	private void initController()
	{
	    title_left_btn = (LinearLayout)findViewById(R.id.title_left_btn);
	    title_left_btn.setVisibility(View.VISIBLE);
	    title_left_btn.setOnClickListener(this);
	    title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(activityTitle); 
		  
	    listView = LayoutInflater.from(this).inflate(R.layout.fragment_item_ad2, null);  //获取列表的View
   	    ptrlvNewsListView =(PullToRefreshListView) listView.findViewById(R.id.ptrlvNewsListView);    
		  
	    //view切换
	    viewswitcher_active = (ViewSwitcher) findViewById(R.id.viewswitcher_acitve);
	    // Child 0 of the switcher is the news list and child 1 the progress page; showNext
	    // displays the progress page until Msg_Load_End calls showPrevious.
	    viewswitcher_active.addView(listView);
   	    viewswitcher_active.addView(LayoutInflater.from(this).inflate(R.layout.layout_progress_page, null));
   	    viewswitcher_active.showNext();
   	    flay_active = (FrameLayout) findViewById(R.id.flay_active);
	}
	
	/**
	 * Runs on its own thread and only writes fields; every view is touched later on the main
	 * thread after it posts Msg_Load_End.
	 */
	private class LoadTask implements Runnable
	{
		@Override
		public void run() {
			try{			
		      loadNews();
		      // Runs only when loadNews returns normally; if loadNews throws, appAdList keeps its
		      // earlier value, null on the first load.
		      appAdList = HttpData.getAdList(columnType, bigColumn, smallColumn);
		      // Msg_Load_End is sent when both the news load and the ad load finish, and from the
		      // catch when either throws, so the progress page always ends.
		      handler.sendEmptyMessage(Msg_Load_End);
			}catch(Exception e){
		      handler.sendEmptyMessage(Msg_Load_End);
			}
		}
	}
		
	/**
	 * Created during field initialization, so it is bound to the looper of the thread constructing
	 * the activity, the main thread, and each case below runs there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(Message msg)
		{
			switch(msg.what) {
			case Msg_Start_Load:
				task = new LoadTask();
				(new Thread(task)).start();
				break;
			case Msg_Load_End:
				// Always builds one view per slot, 4 in all, including slots that loadNews
				// left unfilled.
				for (int i = 0; i < imageUrls.length; i++) {  //这里用来循环设置ViewPager使用的图片
					ImageView imageView = new ImageView(CommonActivity.this);
					imageView.setOnClickListener(clicklistener);   
					// clicklistener finds this view's slot by comparing the tag with imageUrls.
					// Unfilled slots have a null tag and never match.
					imageView.setTag(imageUrls[i]);   //给ImageView标志，用于比较，得到相应的跳转新闻的网址。
					imageLoader.displayImage(imageUrls[i], imageView, options);   //imageLoader加载图片view
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageViews.add(imageView);  //imageViews: ViewPager使用的图片
					count ++;
				}
				// The four dots line up with the four banner slots; MyPageChangeListener indexes
				// this list with the page position.
				dots = new ArrayList<View>();    
				dots.add(findViewById(R.id.v_dot0));
				dots.add(findViewById(R.id.v_dot1));
				dots.add(findViewById(R.id.v_dot2));
				dots.add(findViewById(R.id.v_dot3));
				tv_title = (TextView) findViewById(R.id.tv_acitve_title);
				// Shows slot 0's title, which is null when no banner item was found.
				tv_title.setText(titles[0]);
		        
				viewPager = (ViewPager) findViewById(R.id.acitve_vp);
				viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
				viewPager.setOnPageChangeListener(new MyPageChangeListener());
				// Slot 0 is filled first, so an empty slot 0 means loadNews found no picture news
				// dated today, and the whole banner frame is hidden.
				if (imageUrls[0] == null || imageUrls[0].equals("")) {
					flay_active.setVisibility(View.GONE);
				}
				
				//获取NewsListAdapter
				ArrayList<HashMap<String,String>> listData = getNewsListData();
				newsAdapter = new NewsListAdapter(CommonActivity.this, listData);		//自己设计的适配器
				initPullToRefreshListView(ptrlvNewsListView, newsAdapter);	
				ptrlvNewsListView.setOnItemClickListener(listener);
				viewswitcher_active.showPrevious();
				
				if (appAdList != null && appAdList.size() > 0) { //读取完毕
			 		for (int i = 0; i < appAdList.size(); i++) {
			 			// An image URL containing .gif is shown in a GifView fed from a stream
			 			// opened here; any other URL goes to an ImageView through the image
			 			// loader.
			 			if(appAdList.get(i).getIntranetURL().toString().contains(".gif")){
			 				GifView gifv = new GifView(CommonActivity.this);
							 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60);
		 					// 设置边距
							 lp.setMargins(0, 0, 0, 0);
		 					// 采用LayoutParams
							 gifv.setLayoutParams(lp);
							 try{
								 // The connection is opened on the thread running this handler. If
								 // opening or reading throws, the catch prints the trace and this
								 // ad gets no view.
								 URL url = new URL(appAdList.get(i).getIntranetURL().toString());
								 HttpURLConnection conn=(HttpURLConnection)url.openConnection();
								 InputStream in=conn.getInputStream();//绑定一个inputStream
								 gifv.setGifImage(in); 
								 // Shows the GIF at full screen width by 120.
								 gifv.setShowDimension(screenWidth, 120);
								 gifv.setGifImageType(GifView.GifImageType.COVER);
								 // Copied to a final local so the click listener below opens this
								 // ad's own link.
								 final String AdContentURL = appAdList.get(i).getAdContentURL().toString();
							     gifv.setOnClickListener(new View.OnClickListener(){   //点击跳转到网址
									  @Override
									  public void onClick(View v) {
										  //跳转到网址
										    Intent intent = new Intent(CommonActivity.this, ShowAd.class);
											Bundle bundle = new Bundle();
											bundle.putString("adurl", AdContentURL);
											intent.putExtras(bundle);
											startActivityForResult(intent, 1);
									  }
								   });
								   adViewsList.add(gifv);
							     }catch(Exception e){
							    	e.printStackTrace();
							    }  
			 			}else{
			 				ImageView iv = new ImageView(CommonActivity.this);
			 				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60);
		 					// 设置边距
		 					lp.setMargins(0, 0, 0, 0);
		 					// 采用LayoutParams
		 					iv.setLayoutParams(lp);
		 					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		 					final String AdContentURL = appAdList.get(i).getAdContentURL().toString();
			 				iv.setOnClickListener(new View.OnClickListener(){   //点击跳转到网址
						  @Override
						  public void onClick(View v) {
							  //跳转到网址
							    Intent intent = new Intent(CommonActivity.this, ShowAd.class);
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
			 		   // The ad pager is set up only when at least one ad came back. Otherwise it
			 		   // stays null, which ScrollTask checks before scrolling.
			 		   viewPager_ad = (ViewPager) findViewById(R.id.vp_ad);
			 		   viewPager_ad.setAdapter(new MyAdAdapter());// 设置填充ViewPager页面的适配器
			 		   viewPager_ad.setOnPageChangeListener(new MyAdPageChangeListener());
			 		   viewPager_ad.setVisibility(View.VISIBLE);
			 		   iv_appad = (ImageView)findViewById(R.id.iv_appad);
			 		   iv_appad.setVisibility(View.VISIBLE);
			 		   iv_appad.setOnClickListener(new View.OnClickListener(){  //点击X关闭广告
			 				 @Override
							  public void onClick(View v) {
				                   iv_appad.setVisibility(View.GONE);
				                   viewPager_ad.setVisibility(View.GONE);
							   }
					   });
			 	}
			break;
				
			case Msg_Load_Img:
                 // The ad pager moves to the index ScrollTask just advanced. viewPager is not null
                 // here because viewPager_ad, which ScrollTask checks, is only assigned after it.
                 viewPager_ad.setCurrentItem(currentAdItem);
			     // Keeps the banner on its last selected page, which ScrollTask does not change.
			     viewPager.setCurrentItem(currentItem);
			     break;
			}
		}
	};
	
	/**
	 * Pages the four banner slots. The count is fixed at imageUrls.length, and each page is the
	 * prebuilt view at the same index in imageViews.
	 */
	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {  //获得size
			return imageUrls.length;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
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
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}
	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Index of the dot last highlighted, starting at page 0.
		 */
		private int oldPosition = 0;
		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		@Override
		public void onPageSelected(int position) {
			// Stored so Msg_Load_Img keeps the banner on this page.
			currentItem = position;
			tv_title.setText(titles[position]);
			// Resets the previous dot before highlighting the new one; when both are the same
			// page, the second call leaves it focused.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);

			oldPosition = position;
		}
		/**
		 * This method will be invoked when the current page is scrolled
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		/**
		 * Called when the scroll state changes. 
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	//获取新闻的数据，并取当天带图的新闻用于ViewPager
	@SuppressLint("SimpleDateFormat")
	private void loadNews()
	{
		 // Fetches the column's news, then scans it in order and copies up to four items that have
		 // a small picture and are dated today into banner slots 0 to 3. Slots beyond the number
		 // found keep their earlier contents, null on the first load.
		 list = HttpData.getNewsInfoList(newsURL, URLID ,JXRBApplication.t_history,0);
		 count = 0;
		 key_count = 0;
		 // A new list replaces the old banner views; Msg_Load_End refills it with one view per
		 // slot.
		 imageViews = new ArrayList<ImageView>();  //imageViews的值
		 if(list == null || list.isEmpty() || list.size()<= 0){
			return;	
		 }else{
		    for(int i = 0;i< list.size();i++)	
		    {
			    // The count < 4 check stops filling once all four slots are taken, though the loop
			    // still walks the rest of list.
			    if(count < 4 && list.get(i).getSmalpicurl() != null && !list.get(i).getSmalpicurl().equals("")){
			         
				    // Today's date is formatted as yyyy-MM-dd and compared as text with the item's
				    // date string, so an item only qualifies when its date has exactly that form.
				    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				    Date todayDate = new Date();	
				    String str_today = sdf.format(todayDate); //得到今天的时间
				    if(str_today.equals(list.get(i).getDate().toString())){
				      String temp = list.get(i).getSmalpicurl().toString().trim();
				      // Example: a small picture path news/smallpic/a.jpg becomes
				      // news/middlepic/a.jpg, and baseURL is then put in front to make the banner
				      // image URL.
				      String middlePicPath = temp.replace("smallpic", "middlepic");  //大图路径
				      titles[count] = list.get(i).getTitle();  //新闻标题
				      contentUrl[count] = JXRBApplication.baseURL + list.get(i).getWapurl();
				      imageUrls[count] = JXRBApplication.baseURL+middlePicPath;
				      count ++;
				   }	
			     }
		    }
		 } 
	}
	
	//获取NewsListAdapter所需的数据
	public ArrayList<HashMap<String,String>> getNewsListData(){
		// Each news item becomes one map with keys uri, title, date and url, in list order. uri is
		// the empty string when the item has no small picture, and both uri and url get baseURL in
		// front.
		ArrayList<HashMap<String,String>> ret = new ArrayList<HashMap<String,String>>(); 
		  // Null when getNewsInfoList returned null or loading threw before list was set; the
		  // adapter then gets an empty list.
		  if (list == null) {
			  return ret;
		  }
		  for(int i = 0;i< list.size();i++)	
		  {
			HashMap<String,String> hm = new HashMap<String,String>();
			if(list.get(i).getSmalpicurl() != null && !list.get(i).getSmalpicurl().equals(""))
			{
			     hm.put("uri", JXRBApplication.baseURL + list.get(i).getSmalpicurl().toString().trim());   //新闻图片
	    	}else{
	    		 hm.put("uri", "");
	    	}
		      hm.put("title", list.get(i).getTitle());   //新闻标题
	    	  hm.put("date", list.get(i).getDate());  // 新闻日期
	    	  hm.put("url", JXRBApplication.baseURL + list.get(i).getWapurl());
	    	  ret.add(hm);  
	     }
		  return ret;
		}
	
	//新闻列表点击监听器
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			  Intent intent = new Intent(CommonActivity.this, NewsContent.class);
		      Bundle bundle = new Bundle();
	          // Rows are shifted by one before indexing list, so row position 1 opens list item 0.
	          // The title and image extras append an empty string, so a null field is passed as
	          // the text null.
	          bundle.putString("url", JXRBApplication.baseURL + list.get(position-1).getWapurl()); //传递url
	    	  bundle.putString("newsListTilte", list.get(position-1).getTitle()+""); 
	    	  bundle.putString("newsListImg", list.get(position-1).getSmalpicurl()+""); 
	    	  bundle.putInt("bigColumn", bigColumn); 
	    	  bundle.putInt("columnType", columnType); 
	    	  bundle.putInt("smallColumn", smallColumn); 
	          intent.putExtras(bundle);
	          startActivityForResult(intent, 1);
	          
		}
	};
	
	//ViewPager的listener
	public View.OnClickListener clicklistener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Matches the clicked page's tag against every slot, and each match starts NewsContent
			// with that slot's link, title and image. Two slots holding the same image URL would
			// each start one.
			for (int i = 0; i < imageUrls.length; i++){
				if(v.getTag() != null && v.getTag().equals(imageUrls[i])){
					//跳转到网址
				    Intent intent = new Intent(CommonActivity.this, NewsContent.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", contentUrl[i]); //传递url
		  	        bundle.putString("newsListTilte", titles[i]); 
		        	bundle.putString("newsListImg", imageUrls[i]); 
		        	bundle.putInt("bigColumn", bigColumn); 
		        	bundle.putInt("columnType", columnType);
		        	bundle.putInt("smallColumn", smallColumn); 
		        	intent.putExtras(bundle);
		        	startActivityForResult(intent, 1);
				 }
			 }
	    } 
    };
    
    //PullToRefreshListView
    class MyOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ListView>
	{
		/**
		 * The list whose refresh this listener ends. Both pull directions run GetNewsTask for it;
		 * only pull-down also sets the last-updated label to the current date and time.
		 */
		private PullToRefreshListView mPtflv;
		public MyOnRefreshListener2(PullToRefreshListView ptflv)
		{
			mPtflv = ptflv;
		}
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(CommonActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);  
				// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);  //只是更新上拉、下拉的标签
			new GetNewsTask(mPtflv).execute();  //启动新的刷新线程
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {			
				new GetNewsTask(mPtflv).execute();  //启动新的刷新线程
		}
	}
	
	//PullToRefreshListView的刷新线程
	class GetNewsTask extends AsyncTask<String, Void, Integer>
	{
		/**
		 * The list whose refresh indicator onPostExecute ends. doInBackground does no work and
		 * returns 1, so a pull leaves list and the adapter as they were.
		 */
		private PullToRefreshListView mPtrlv;
		public GetNewsTask(PullToRefreshListView ptrlv)
		{
		   	mPtrlv = ptrlv;
		}
		@Override
		protected Integer doInBackground(String... params) {
			return 1;
		}
		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);	
			mPtrlv.onRefreshComplete(); //更新完成
		}
	}
	
	//PullToRefreshListView初始化
	public void initPullToRefreshListView(PullToRefreshListView rtflv, NewsListAdapter adapter){
		// BOTH enables pull-down and pull-up, which call the two listener methods.
		rtflv.setMode(PullToRefreshBase.Mode.BOTH);
		rtflv.setOnRefreshListener(new MyOnRefreshListener2(rtflv));
		rtflv.setAdapter(adapter);
	}
	
	//获取广告条
	private class MyAdAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// The ad page count follows adViewsList, and each page is looked up there by
			// the same index.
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
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}
	private class MyAdPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		@Override
		public void onPageSelected(int position) {
			// Kept so the next ScrollTask step continues from a page the user swiped to.
			currentAdItem = position;
		}
		/**
		 * This method will be invoked when the current page is scrolled
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		/**
		 * Called when the scroll state changes. 
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	   
	 @Override
	 public void onClick(View v) {
		   
		// Only the title bar's left button is handled. It opens Main and finishes this activity
		// instead of returning to the previous screen.
		if (v.getId() == R.id.title_left_btn) {
			Intent intent = new Intent(CommonActivity.this, Main.class);
			startActivity(intent);
			finish();
		}
	 }
	 @Override
	 protected void onRestart() {
		new StartChkVer().starChkVer(this, 1);
		super.onRestart();
  	 }
	 
	 /**
	  * Each start makes a new executor because onStop shuts the previous one down, and a shut-down
	  * executor accepts no new tasks.
	  */
	 @Override
	 protected void onStart() {
		// executed in another thread
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// scroll banner after 1 second, then every 2 seconds
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1,2, TimeUnit.SECONDS);
		super.onStart();
	 }
	 
	 @Override
	 protected void onStop() {
		scheduledExecutorService.shutdown(); //广告滚动
	    super.onStop();
     }
  
	 // 自动切换ad图片
	 private class ScrollTask implements Runnable {

		public void run() {

			// 广告尚未加载完成时跳过本次切换
			if (viewPager_ad == null || adViewsList.isEmpty()) {
				return;
			}
			// Locks on the ad pager while advancing the index. Example: with three ad views, index
			// 2 becomes (2 + 1) % 3 = 0, wrapping to the first ad.
			synchronized (viewPager_ad) {
				currentAdItem = (currentAdItem + 1) % adViewsList.size();//currentAdItem表示滑动了多少页,+1就推一页
				// The pager itself is moved by the handler's Msg_Load_Img case on the main thread,
				// since this runs on the executor thread.
				handler.sendEmptyMessage(Msg_Load_Img);
			}
		}
	}
	 
     //点击返回按钮
   	@Override
   	public boolean onKeyDown(int keyCode, KeyEvent event) {
   		// Back also opens Main and finishes, like the title button; returning true stops the
   		// default back handling.
   		if (keyCode == KeyEvent.KEYCODE_BACK) {
   			Intent intent = new Intent(CommonActivity.this,Main.class);
   			startActivity(intent);
   			finish();
   			return true;
   		}
   		return super.onKeyDown(keyCode, event);
   	}
	
}
