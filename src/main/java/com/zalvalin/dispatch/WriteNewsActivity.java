/*
 * Composes a new news item or edits an existing one: title, summary, body text, news type, and
 * attached images and videos. onCreate reads the launch extras and the stored user ID, builds the
 * views, and registers two broadcast receivers that deliver picked media paths. It then loads the
 * news-type list and, in edit mode, loads the stored item through PageTask. Picked or loaded media
 * live as map lists that setAdapter renders into two CustomLinearLayouts, and setLinearListener
 * tags each row with its index so the inner listener classes can find it again. Sending or saving
 * a draft reads the rendered rows back through perpareUpData, then PageTask_Upload runs dataUpload
 * off the UI thread and turns its status string into a toast.
 */
package com.zalvalin.dispatch;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvalin.R;
import com.zalvalin.adapter.AbstractSpinerAdapter;
import com.zalvalin.common.Constants;
import com.zalvalin.common.UploadFile;
import com.zalvalin.dispatch.widget.CustomAdapter;
import com.zalvalin.dispatch.widget.CustomLinearLayout;
import com.zalvalin.http.HttpUntils;
import com.zalvalin.model.NewsEntity;
import com.zalvalin.model.NewsImgVideoEntity;
import com.zalvalin.model.NewsTypeEntity;
import com.zalvalin.widget.CustomDialog;
import com.zalvalin.widget.SpinerPopWindow;
import com.almetia.core.mediachoose.MediaChooserConstants;
import com.almetia.core.mediachoose.activity.HomeFragmentActivity;
import com.almetia.core.videoplayer.VideoPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every button and field click through the single onClick switch, and receives the
 * news-type popup choice through onItemClick; most fields are shared state between the UI
 * callbacks, the broadcast receivers and the background tasks.
 */
@SuppressLint("NewApi")
@TargetApi(android.os.Build.VERSION_CODES.GINGERBREAD) 
public class WriteNewsActivity extends Activity implements View.OnClickListener,
		AbstractSpinerAdapter.IOnItemSelectListener{
	// 新闻标题
	private EditText et_title;
	// 新闻内容
	private EditText et_content;
	//新闻摘要
	private EditText et_Summary;
	// 视频
	private CustomLinearLayout gv_video;
	// 图片
	private CustomLinearLayout gv_image;
	//title
	private TextView title_content;
	//返回btn
	private LinearLayout title_left_btn;
	//删除btn
	private LinearLayout title_right_btn;
	//删除图片
	private ImageView title_right_img;
	//新闻类型ID
	private TextView tv_NewsTypeID;
	//新闻类型名称
	private TextView tv_NewsTypeName;
	
	//视频集合
	private List<Map<String, Object>> videoArrayList = new ArrayList<Map<String,Object>>();
	//图片集合
	private List<Map<String, Object>> imageArrayList = new ArrayList<Map<String,Object>>();
	
	//视频集合
	private List<String> videoArray = new ArrayList<String>();
	//图片集合
	private List<String> imageArray = new ArrayList<String>();
	//上传图片集合
	List<Map<String, Object>> uploadImageArray = new ArrayList<Map<String, Object>>();
    //上传视频集合
	List<Map<String, Object>> uploadVideoArray = new ArrayList<Map<String, Object>>();
	
	//取回图片对象集合
	List<NewsImgVideoEntity> imgRetList;
	//取回视频对象集合
	List<NewsImgVideoEntity> videoRetList;
	//取回图片对象
	ArrayList<NewsImgVideoEntity> imgList = new ArrayList<NewsImgVideoEntity>();
	//取回视频对象
	ArrayList<NewsImgVideoEntity> videoList = new ArrayList<NewsImgVideoEntity>();
	
	//取回发布新闻
	NewsEntity newsEntity;
	
	
	//按钮
	private ImageButton bt_dropdown;
	//重写,发布新闻，草稿，视频，图片
	private Button btn_rewrite,btn_caogao ,btn_send,btn_imgvideo;
	
	//SharedPreferences
	private SharedPreferences sp;
	
	//新闻类型所有类型集合
	List<NewsTypeEntity> NewsTypeList = new ArrayList<NewsTypeEntity>();
	
	//删除图片或者视频用的集合
	List<Integer> delNewsImg = new ArrayList<Integer>();
	/**
	 * Server IDs of removed images and videos; entries are added only when a row's ID is not -1,
	 * and dataUpload sends one delete request per ID after all attachment uploads succeed.
	 */
	List<Integer> delNewsVideo = new ArrayList<Integer>();
	
	/**
	 * Built only in PageTask_Type.onPostExecute, once the type list has been fetched;
	 * showSpinWindow uses it as the dropdown for the news type.
	 */
	private SpinerPopWindow mSpinerPopWindow;
	//上传人的ID
	int WriterId = -1;
	//页面类型：0，写稿，1，编辑稿
	int bigType = 0;
	//ID
	int dataId = 0;
	//新闻ID
	int newsId = 0;
	//操作类型：1提交，0草稿
	int operateType = 0;
	
	//adpter
	CustomAdapter adapterVideo;
	/**
	 * Both adapters are replaced by a new CustomAdapter on every setAdapter call; nothing else in
	 * this class reads them.
	 */
	CustomAdapter adapterImage;
	
	//各子项的下标
	int[] itemNum_img;
	/**
	 * Each array holds the value i at index i for the rows currently shown, rebuilt on every
	 * render; the listeners compare a clicked view's tag against it to find the row index.
	 */
	int[] itemNum_video;
	
	
	/**
	 * bigType picks the mode: 0 writes a new item, while any other value enables the delete button
	 * and the edit flow, and only 1 actually fetches stored data.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);// 取消标题 !很重要
		// requestWindowFeature has to run before setContentView, otherwise the platform rejects
		// the feature request once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.lay_writenews);
		
		// Bundle.getInt returns 0 for a missing key, so an intent without "bigType" opens the
		// screen in new-item mode with both IDs at 0.
		Bundle bundle = this.getIntent().getExtras();
		dataId = bundle.getInt("dataId");           //新闻审核自动添加的新闻ID
		newsId = bundle.getInt("NewsId");           //正常编辑的新闻ID
		bigType = bundle.getInt("bigType");         //大分类型
				
		sp = this.getSharedPreferences("jxrb",
				MODE_PRIVATE);
		// The writer ID defaults to -1 when no user is stored; dataUpload sends it as WriterID
		// without checking it.
		WriterId = sp.getInt("userID", -1);
		
		// bigType is already read at this point, which initView needs to decide whether the delete
		// button is shown and wired.
		initView();
		// The thread policy only logs disk and network access on the main thread, while the VM
		// policy kills the process if a leaked SQLite object is detected.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
		// The type list loads on every start; stored data loads only in edit mode, because the
		// text fields have to be filled from a fetched record.
		this.initTypeNews();
		if (bigType != 0) {
			this.initData();
		}
	}
	
	
	//新闻类型的获取
	private void initTypeNews(){
		// The string argument is ignored by the task.
		new PageTask_Type(this).execute("");
	}
	
	

	/***
	 * 数据请求
	 */
	private void initData() {
		// Only bigType 1 starts the fetch here; other non-zero values such as 3 leave the form
		// empty even though getData has a branch for 3.
		if ((bigType == 1)) {
			new PageTask(this).execute("");
		}
	}
	
	/***
	 * 设置选中的新闻类型
	 */
	private void setSelectedNewsType(int pos) {
		// Copies the chosen type's ID and name into the two text views; dataUpload later parses
		// the ID view as the NewsTypeID it sends, so the name view is only for display and
		// validation.
		if (pos >= 0 && pos <= NewsTypeList.size()) {
			tv_NewsTypeID.setText(NewsTypeList.get(pos).getNewsTypeID().toString());
			tv_NewsTypeName.setText(NewsTypeList.get(pos).getNewsTypeName());
		}
	}
	

	@Override
	public void onItemClick(int pos) {
		// Called by SpinerPopWindow with the index of the tapped entry in NewsTypeList, the same
		// list passed to refreshData.
		setSelectedNewsType(pos);
	}
	
	/**
	 * 显示下拉列表框
	 */
	private void showSpinWindow() {
		// Matches the popup width to the type-name field and anchors it directly below that field.
		mSpinerPopWindow.setWidth(tv_NewsTypeName.getWidth());
		mSpinerPopWindow.showAsDropDown(tv_NewsTypeName);
	}

	
	private void initView() {
		bt_dropdown = (ImageButton)this.findViewById(R.id.bt_dropdown);
		bt_dropdown.setOnClickListener(this);
		
		tv_NewsTypeID = (TextView) findViewById(R.id.tv_NewsTypeID);
		tv_NewsTypeName = (TextView) findViewById(R.id.tv_NewsTypeName);
		
		// In new-item mode the delete button is hidden and gets no listener, so the
		// title_right_btn branch of onClick is reachable only when editing.
		if(bigType == 0){
			title_right_btn = (LinearLayout) this.findViewById(R.id.title_right_btn);
			title_right_btn.setVisibility(View.GONE);
		}else{
			title_right_btn = (LinearLayout) this.findViewById(R.id.title_right_btn);
			title_right_img = (ImageView) this.findViewById(R.id.title_right_img);
			title_right_img.setBackgroundResource(R.drawable.delete);
			title_right_btn.setOnClickListener(this);
		}
		
		title_left_btn = (LinearLayout) this.findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		
		title_content = (TextView) this.findViewById(R.id.title_content);
		// The header reads the same in both modes.
		title_content.setText("编辑新闻");
		
		// 重写
		btn_rewrite = (Button) this.findViewById(R.id.btn_rewrite);
		btn_rewrite.setOnClickListener(this);
		// 发布新闻
		btn_send = (Button) this.findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		// 草稿
		btn_caogao = (Button) this.findViewById(R.id.btn_caogao);
		btn_caogao.setOnClickListener(this);
		// 图片、视频
		btn_imgvideo = (Button) this.findViewById(R.id.btn_videoimg);
		btn_imgvideo.setOnClickListener(this);
		// 标题
		et_title = (EditText) this.findViewById(R.id.et_title);
		// Tapping each text field opens EditNoteActivity instead of typing in place; the edited
		// text comes back through onActivityResult with result code 20.
		et_title.setOnClickListener(this);
		// 内容
		et_content = (EditText) this.findViewById(R.id.et_content);
		et_content.setOnClickListener(this);
		//摘要
		et_Summary = (EditText) this.findViewById(R.id.et_Summary);
		et_Summary.setOnClickListener(this);
		//图片
		gv_image = (CustomLinearLayout) this.findViewById(R.id.gv_image);
		// Both layouts start empty; rows appear only through setAdapter, called from the
		// receivers, from PageTask and from the delete listeners.
		gv_video = (CustomLinearLayout) this.findViewById(R.id.gv_video);
		
		
		//图片视频的回调(添加一条新闻)
		IntentFilter videoIntentFilter = new IntentFilter("lNc_videoSelectedAction");
		// The action strings must match what the media chooser broadcasts, because picked files
		// come back here and not through onActivityResult.
		registerAppReceiver(videoBroadcastReceiver, videoIntentFilter);
		IntentFilter imageIntentFilter = new IntentFilter("lNc_imageSelectedAction");
		registerAppReceiver(imageBroadcastReceiver, imageIntentFilter);
		
	
	}
	
	/**
	 * Android 13 (TIRAMISU) added the flag overload; RECEIVER_NOT_EXPORTED keeps broadcasts from
	 * other apps from reaching these receivers, and older releases only offer the two-argument
	 * form.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}
	}
	
	
	/**
	 * Merges picked video paths into videoArrayList. While videoArray is empty, the received list
	 * is stored in it and every path is appended; after that, later broadcasts append only paths
	 * not already present. Example: rows [a, b] and a broadcast of [b, c] append only c, giving
	 * [a, b, c].
	 */
	BroadcastReceiver videoBroadcastReceiver =new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(videoArray.isEmpty()) {
				videoArray = intent.getStringArrayListExtra("list");
				if(!videoArray.isEmpty()){
					for(int i=0;i<videoArray.size();i++){
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("imgVd_title", "");
						map.put("imgVd_desc", "");
						// An ID of -1 marks an item the server does not know yet; the delete
						// listeners record only IDs other than -1, and dataUpload forwards the
						// value as PicVideoID.
						map.put("imgVd_id", -1);
						map.put("imgVd_path",videoArray.get(i));
						// For a local file the shown path and the play path are the same; only
						// server videos loaded by PageTask use a different play URL.
						map.put("imgVd_playPath", videoArray.get(i));
						videoArrayList.add(map);
					}
				}
				setAdapter(videoArrayList, 1);
			}else {
				List<String> list = intent.getStringArrayListExtra("list");
				if(!list.isEmpty()){
					int i;
					for(i=0;i<list.size();i++){
						int tag = 0;
						for(int j=0;j<videoArrayList.size();j++){
							// Marks the incoming path as a duplicate if any existing row has the
							// same imgVd_path; the inner loop keeps scanning after a match, which
							// does not change the result.
							if((videoArrayList.get(j).get("imgVd_path").toString()).equals(list.get(i).toString())){
								tag = 1;
							}
						}
						if(tag == 0){
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("imgVd_title", "");
							map.put("imgVd_desc", "");
							map.put("imgVd_id", -1);
							map.put("imgVd_path",list.get(i));
							map.put("imgVd_playPath", list.get(i));
							videoArrayList.add(map);
						}
					}
					// In this branch the layout is re-rendered only when the broadcast carried at
					// least one path.
					setAdapter(videoArrayList, 1);
				}
			}
		}
	};
	
	
	/**
	 * Same merge rules as the video receiver, applied to imageArrayList and rendered as type 0.
	 */
	BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(imageArray.isEmpty()){
				imageArray = intent.getStringArrayListExtra("list");
				if(!imageArray.isEmpty()){
					for(int i=0;i<imageArray.size();i++){
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("imgVd_title", "");
						map.put("imgVd_desc", "");
						map.put("imgVd_id", -1);
						map.put("imgVd_path",imageArray.get(i));
						map.put("imgVd_playPath", imageArray.get(i));
						imageArrayList.add(map);
					}
				}
				setAdapter(imageArrayList, 0);
			}else {
				List<String> list = intent.getStringArrayListExtra("list");
				if(!list.isEmpty()){
					int i;
					for(i=0;i<list.size();i++){
						int tag = 0;
						for(int j=0;j<imageArrayList.size();j++){
							if((imageArrayList.get(j).get("imgVd_path").toString()).equals(list.get(i).toString())){
								tag = 1;
							}
						}
						if(tag == 0){
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("imgVd_title", "");
							map.put("imgVd_desc", "");
							map.put("imgVd_id", -1);
							map.put("imgVd_path",list.get(i));
							map.put("imgVd_playPath", list.get(i));
							imageArrayList.add(map);
						}
					}
					setAdapter(imageArrayList, 0);
				}
			}
		}
	};
	
	/****
	 * 填充adapter
	 */
	private void setAdapter(List<Map<String, Object>> filePathList, int type) {
		// Type 0 renders images and any other value renders videos. Old rows are removed first so
		// a re-render does not pile new rows onto old ones, and listeners are wired afterwards
		// because setLinearListener walks the layout's current children.
		if (type == 0) {
			gv_image.removeAllViews();
			adapterImage = new CustomAdapter(this, filePathList);
            gv_image.setCustomAdapter(adapterImage);
            setLinearListener(gv_image, 0);    
			
		} else {
			gv_video.removeAllViews();
			adapterVideo = new CustomAdapter(this, filePathList);
			gv_video.setCustomAdapter(adapterVideo);
            setLinearListener(gv_video, 1); 
		}

	}
	
	
	/***
	 * 设置CustomLinearLayout提供的点击事件监听器
	 */
    public void setLinearListener(CustomLinearLayout lay_custom, int type){
    	if(type==0){
    		// Sized to the current child count on every render, so indexes stay in step with the
    		// list after an add or a delete.
    		itemNum_img = new int[lay_custom.getChildCount()];
    		MyListener_Img listener=new MyListener_Img();
    		MyListener_TC listener2=new MyListener_TC();
    		MyListener_Img_del listener_del=new MyListener_Img_del();
		      for(int i=0;i<lay_custom.getChildCount();i++){  
		    	    View childView = lay_custom.getChildAt(i);
		    	    ImageView iv_Image = (ImageView) childView.findViewById(R.id.imageViewFromGridItemRowView);
		    	    ImageView iv_delete = (ImageView) childView.findViewById(R.id.imgVd_delete);
		    	    LinearLayout ln_news = (LinearLayout) childView.findViewById(R.id.ln_news);
		    	    //将下标作为tag
		    	    ln_news.setTag(i);
		    	    iv_Image.setTag(i);
		    	    iv_delete.setTag(i);
		    	    //将下标存入数组
		    	    itemNum_img[i] = i;
		    	    //注册监听
		    		ln_news.setOnClickListener(listener2);
		    		iv_Image.setOnClickListener(listener);
		    		iv_delete.setOnClickListener(listener_del);
			   }
    	}else{
    		itemNum_video = new int[lay_custom.getChildCount()];
    		MyListener_Video listener=new MyListener_Video();
    		MyListener_TC_Video listener2=new MyListener_TC_Video();
    		MyListener_Video_del listener_del=new MyListener_Video_del();
		      for(int i=0;i<lay_custom.getChildCount();i++){  
		    	    View childView = lay_custom.getChildAt(i);
		    	    ImageView iv_Image = (ImageView) childView.findViewById(R.id.imageViewFromGridItemRowView);
		    	    LinearLayout ln_news = (LinearLayout) childView.findViewById(R.id.ln_news);
		    	    ImageView iv_delete = (ImageView) childView.findViewById(R.id.imgVd_delete);
		    	    //将下标作为tag
		    	    ln_news.setTag(i);
		    	    iv_Image.setTag(i);
		    	    iv_delete.setTag(i);
		    	    //将下标存入数组
		    	    itemNum_video[i] = i;
		    	    //注册监听
		    		ln_news.setOnClickListener(listener2);
		    		iv_Image.setOnClickListener(listener);
		    		iv_delete.setOnClickListener(listener_del);
			   }
    	}
	}  
 
    
    
    /***
     * 注销广播
     */
    @Override
	protected void onDestroy() {
		// Unregisters the two receivers registered in initView; both are registered on every
		// create, so both are removed here.
		this.unregisterReceiver(imageBroadcastReceiver);
		this.unregisterReceiver(videoBroadcastReceiver);
		super.onDestroy();
	}
    
    /**
     * 上传前的准备
     */
    public void perpareUpData(){
    	int index;
    	// Cleared first so repeated send or draft attempts do not queue the same rows twice.
    	uploadImageArray.clear();
    	uploadVideoArray.clear();
    	//准备图片
    	if(gv_image != null){
    		for(index=0;index<gv_image.getChildCount();index++){
	    		View childView = gv_image.getChildAt(index);		
	    		ImageView iv_imgVd_delete = (ImageView) childView.findViewById(R.id.imgVd_delete);
	    		if(iv_imgVd_delete.getVisibility() != View.GONE){
	    			TextView tv_imgvd_path  = (TextView) childView.findViewById(R.id.imgVd_path);
	    			TextView tv_imgvd_desc  = (TextView) childView.findViewById(R.id.imgVd_desc);
	    			TextView tv_imgvd_title = (TextView) childView.findViewById(R.id.imgVd_title);
	    			TextView tv_imgvd_id = (TextView) childView.findViewById(R.id.imgVd_id);
	    			HashMap<String, Object> map = new HashMap<String, Object>();
	    			map.put("path", tv_imgvd_path.getText().toString());
	    			map.put("desc", tv_imgvd_desc.getText().toString());
	    			map.put("title", tv_imgvd_title.getText().toString());
	    			// An empty ID view means the item has no server ID yet and is sent as -1; any
	    			// other text must parse as an int.
	    			if((tv_imgvd_id.getText().toString()).equals("")){
	    				map.put("id", -1);
	    			}else{
	    				map.put("id", Integer.parseInt(tv_imgvd_id.getText().toString()));
	    			}
	    			uploadImageArray.add(map);
	    		}
	    	}
    	}
    	
    	//将视频添加到数据
    	if(gv_video != null){
    		for(index=0;index<gv_video.getChildCount();index++){
	    		View childView = gv_video.getChildAt(index);		
	    		ImageView iv_imgVd_delete = (ImageView) childView.findViewById(R.id.imgVd_delete);
	    		if(iv_imgVd_delete.getVisibility() != View.GONE){
		    		TextView tv_imgvd_path  = (TextView) childView.findViewById(R.id.imgVd_path);
		    		TextView tv_imgvd_desc  = (TextView) childView.findViewById(R.id.imgVd_desc);
		    		TextView tv_imgvd_title = (TextView) childView.findViewById(R.id.imgVd_title);
		    		TextView tv_imgvd_id = (TextView) childView.findViewById(R.id.imgVd_id);
		    		HashMap<String, Object> map = new HashMap<String, Object>();
		    		map.put("path", tv_imgvd_path.getText().toString());
		    		map.put("desc", tv_imgvd_desc.getText().toString());
		    		map.put("title", tv_imgvd_title.getText().toString());
		    		if((tv_imgvd_id.getText().toString()).equals("")){
		    			map.put("id", -1);
		    		}else{
		    			map.put("id", Integer.parseInt(tv_imgvd_id.getText().toString()));
		    		}
		    		uploadVideoArray.add(map);
	    		}
	    	}
    	}
    }

	@Override
	public void onClick(View arg0) {
		// Opens the media chooser; selections return through the two broadcast receivers, not
		// through onActivityResult.
		if (arg0.getId() == R.id.btn_videoimg) {
			Intent intent = new Intent(this,HomeFragmentActivity.class);
			this.startActivity(intent);
		} else if (arg0.getId() == R.id.et_title) {
			Intent intent = new Intent(this,EditNoteActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "新闻标题");
			// The type code tells onActivityResult which field gets the returned text: 0 is title,
			// 1 is summary, 2 is body.
			bundle.putInt("type", 0);
			bundle.putString("edtContent", et_title.getText().toString());
			intent.putExtras(bundle);
			startActivityForResult(intent, 100);
		} else if (arg0.getId() == R.id.et_Summary) {
			Intent intent = new Intent(this,EditNoteActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "新闻摘要");
			bundle.putInt("type", 1);
			bundle.putString("edtContent", et_Summary.getText().toString());
			intent.putExtras(bundle);
			startActivityForResult(intent, 100);
		} else if (arg0.getId() == R.id.et_content) {
			Intent intent = new Intent(this,EditNoteActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "新闻正文");
			bundle.putInt("type", 2);
			bundle.putString("edtContent", et_content.getText().toString());
			intent.putExtras(bundle);
			startActivityForResult(intent, 100);
		} else if (arg0.getId() == R.id.btn_send) {
			// Only title and type name are required; summary, body and attachments may be empty.
			if((et_title.getText().toString().equals(""))||(tv_NewsTypeName.getText().toString().equals(""))){
				Toast toast=Toast.makeText(this, "新闻标题和类型不能为空", 
				Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else{
				// Rows are collected before the dialog opens, so changes made while it is showing
				// are not included; confirming sets operateType to 1, which dataUpload sends as
				// Submit 1.
				perpareUpData();
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage("确定要上传该稿件吗?上传后将成为完稿稿件.");
				builder.setTitle("信息提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								operateType =1;
								new PageTask_Upload(WriteNewsActivity.this).execute("");
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
			
		} else if (arg0.getId() == R.id.btn_caogao) {
			if((et_title.getText().toString().equals(""))||(tv_NewsTypeName.getText().toString().equals(""))){
				Toast toast=Toast.makeText(this, "新闻标题和类型不能为空", 
				Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else{
				// A draft sends Submit 0; both branches do the same thing in either mode.
				operateType =0;
				if (bigType == 0) {
					perpareUpData();
					new PageTask_Upload(WriteNewsActivity.this).execute("");
				}else{
					perpareUpData();
					new PageTask_Upload(WriteNewsActivity.this).execute("");
				}
				
			}
			
		} else if (arg0.getId() == R.id.btn_rewrite) {
			// After confirmation the text fields, both layouts and the media lists are cleared;
			// the chosen news type and the pending delete ID lists are kept.
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("确定要重新创建新闻吗?");
			builder.setTitle("信息提示");
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							// 标题
							et_title.setText("");
							// 内容
							et_content.setText("");
							// 摘要
							et_Summary.setText("");
							// 图片
							gv_image.removeAllViews();
							// 视频
							gv_video.removeAllViews();
							//清空视频数据
							videoArray.removeAll(videoArray);
							//清空图片数据
							imageArray.removeAll(imageArray);
							imageArrayList.clear();
							videoArrayList.clear();
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}else if(arg0.getId()== R.id.title_left_btn){
			// With nothing entered, leaving goes straight to MainActivity; otherwise a
			// confirmation is shown. On confirm, new-item mode returns to MainActivity and edit
			// mode hands result code 40 back to the caller.
			if ((et_title.getText().toString().equals("")) &&
			    (et_content.getText().toString().equals("")) && 
			    (et_Summary.getText().toString().equals("")) && 
			    ((gv_image == null) || (gv_image.getChildCount() <= 0)) &&
			    ((gv_video == null) || (gv_video.getChildCount() <= 0))) {
			    	Intent i = new Intent(this, MainActivity.class);
			    	this.startActivity(i);
			    	this.finish();
			    } else {
					CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setMessage("您有正在编辑的新闻,确定退出编辑吗?");
					builder.setTitle("信息提示");
					builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									//首页进入
									if(bigType == 0){
										Intent i = new Intent(WriteNewsActivity.this, MainActivity.class);
								    	WriteNewsActivity.this.startActivity(i);
								    	WriteNewsActivity.this.finish();
									}else{
										Intent data =new Intent();
										WriteNewsActivity.this.setResult(40, data);
										WriteNewsActivity.this.finish();
									}
								}
							});
					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
			    }
		}else if(arg0.getId()== R.id.title_right_btn){
			// Only reachable in edit mode, because initView wires this button only when bigType is
			// not 0.
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("确定要删除吗?");
			builder.setTitle("信息提示");
			builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
					int which) {
					dialog.dismiss();
					// The delete request and the result code 40 are sent only for bigType 1; for
					// other edit types the confirmation just closes the dialog.
					if(bigType == 1){
						new HttpUntils().httpDataById("http://203.0.113.10:8080/app/rest/newsmanu/del/" + newsId);
						Intent data =new Intent();
						WriteNewsActivity.this.setResult(40, data);
						WriteNewsActivity.this.finish();
					}
				}
			});
			builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
						int which) {
						dialog.dismiss();
					}
				});
			builder.create().show();
		}else if(arg0.getId()== R.id.bt_dropdown){
			showSpinWindow();
		}
	}

	/**
	 * 上传稿件数据
	 */
	public String dataUpload() {
		JSONObject json = new JSONObject();
		String s = "0";
		try {
			String title = et_title.getText().toString();
			String Summary = et_Summary.getText().toString();
			String ContentText = et_content.getText().toString();
			json.put("Title", title);
			json.put("Summary", Summary);
			json.put("ContentText", ContentText);
			json.put("WriterID", WriterId);
			// The ID comes from the hidden ID view filled by setSelectedNewsType or by PageTask,
			// not from the displayed type name.
			json.put("NewsTypeID", Integer.parseInt(tv_NewsTypeID.getText().toString()));
			// Counters and payment fields are always sent as zero, and Submit reflects the button
			// used: 1 for send, 0 for draft.
			json.put("Saved", 0);
			if(operateType ==1){
				json.put("Submit", 1);
			}else{
				json.put("Submit", 0);
			}
			
			// AuthorName is sent only for new items, taken from the "Name" preference and trimmed.
			if(bigType == 0){
				json.put("AuthorName", sp.getString("Name", "").trim());
			}
			json.put("PublishedCount", 0);
			json.put("Refenced", 0);
			json.put("RefrencedCount", 0);
			json.put("ScoreAmount", 0);
			json.put("PaymentAmount", 0);
			json.put("Paid", 0);
			json.put("PaidUserID", 0);
			json.put("Killed", 0);
			json.put("LeaveMessage", "");
			// Both timestamps are the current time in epoch milliseconds.
			json.put("WriteTime",new Date().getTime());
			json.put("PaidTime",new Date().getTime());
		}catch (JSONException e) {
			return s;
			}
		int serviceNewsId;
		//添加
		if(bigType == 0) {
			serviceNewsId = new HttpUntils().httpDataPost("http://203.0.113.10:8080/app/rest/newsmanu/add", json);
		} else {
			serviceNewsId = new HttpUntils().httpDataPost("http://203.0.113.10:8080/app/rest/newsmanu/upd/" + newsId, json);
			if (serviceNewsId == -2) {
				return "2";
			} else if (serviceNewsId == -3) {
				return "3";
			} else if (serviceNewsId == -4) {
				return "4";
			} else if (serviceNewsId == 0) {
				serviceNewsId = newsId;
			}
		}

			
		// -1 from either call means the news record was not stored, so no files are sent.
		if (serviceNewsId != -1) {
			//上传图片
			for (int i = 0; i < uploadImageArray.size(); i++) {
				List<NameValuePair> query = new ArrayList<NameValuePair>();
				Bitmap bitmap = null;
				query.add(new BasicNameValuePair("Title", uploadImageArray.get(i).get("title").toString()));
				query.add(new BasicNameValuePair("Descript", uploadImageArray.get(i).get("desc").toString()));
				query.add(new BasicNameValuePair("PicVideoID", uploadImageArray.get(i).get("id").toString()));
				query.add(new BasicNameValuePair("FileLocalName", uploadImageArray.get(i).get("path").toString()));
                // Paths containing "http" are server items and carry no size fields. Local files
                // report the decoded bitmap's width and height and their size in whole MB by
                // integer division: 3,500,000 bytes divided by 1,048,576 gives 3.
                if(!uploadImageArray.get(i).get("path").toString().contains("http")){
                	bitmap = BitmapFactory
    	                    .decodeFile(uploadImageArray.get(i).get("path").toString());
	                query.add(new BasicNameValuePair("Width",String.valueOf(bitmap.getWidth())));
					query.add(new BasicNameValuePair("Height",String.valueOf(bitmap.getHeight())));	
	                long mb = new File(uploadImageArray.get(i).get("path").toString()).length();
					query.add(new BasicNameValuePair("FileSize",String.valueOf(mb/(1024*1024))));
                }
				String url = "http://203.0.113.10:8080/app/rest/upload/file/image/"+ serviceNewsId;
				Map<String, File> upfiles = new HashMap<String, File>();
				File file = new File(uploadImageArray.get(i).get("path").toString());
				upfiles.put(file.getName(), file);
				try {
					// Server items are sent with a null file map, so only the metadata is posted;
					// local files are sent with the file keyed by its name.
					if (uploadImageArray.get(i).get("path").toString().contains("http")) {
						new UploadFile().uploadFile(url, null, query);
					} else {
						new UploadFile().uploadFile(url, upfiles, query);
					}

				} catch (Exception e) {	
					// The first failing upload stops the loop and returns "0"; the remaining files
					// are not sent and the queued deletions are skipped, even though the news
					// record already exists.
					return s;
				}
			}
			//上传视频
			for (int i = 0; i < uploadVideoArray.size(); i++) {
			    List<NameValuePair> query = new ArrayList<NameValuePair>();
				query.add(new BasicNameValuePair("Title",uploadVideoArray.get(i).get("title").toString()));
				query.add(new BasicNameValuePair("Descript",uploadVideoArray.get(i).get("desc").toString()));
				query.add(new BasicNameValuePair("PicVideoID", uploadVideoArray.get(i).get("id").toString()));
				query.add(new BasicNameValuePair("FileLocalName", uploadVideoArray.get(i).get("path").toString()));
				// Video width and height are always sent as the fixed string "11", as is FileSize
				// for server videos.
				query.add(new BasicNameValuePair("Width","11"));
				query.add(new BasicNameValuePair("Height","11"));
				if(uploadVideoArray.get(i).get("path").toString().contains("http")){
				   query.add(new BasicNameValuePair("FileSize","11"));
				}else{
				   MediaChooserConstants media = new MediaChooserConstants();
                   // Local video size comes from MediaChooserConstants.mediaFileSizeInMb.
                   long mb = media.mediaFileSizeInMb(new File(uploadVideoArray.get(i).get("path").toString()), true);		
                   query.add(new BasicNameValuePair("FileSize",String.valueOf(mb)));
				}
                
				String url = "http://203.0.113.10:8080/app/rest/upload/file/video/"+ serviceNewsId;
				Map<String, File> upfiles = new HashMap<String, File>();
				File file = new File(uploadVideoArray.get(i).get("path").toString());
				upfiles.put(file.getName(), file);
				try {
					if (uploadVideoArray.get(i).get("path").toString().contains("http")) {
						new UploadFile().uploadFile(url, null, query);
					} else {
						new UploadFile().uploadFile(url, upfiles, query);
					}

				} catch (Exception e) {
					return s;
				}

			}
			// Deletions run only after every upload passed; each ID goes through toString and back
			// through parseInt before being appended to the delete path.
			for(int i=0;i<delNewsImg.size();i++){
				new HttpUntils().httpDataById("http://203.0.113.10:8080/app/rest/image/del/"
						+ Integer.parseInt((delNewsImg.get(i).toString())));
			}
			for(int i=0;i<delNewsVideo.size();i++){
				new HttpUntils().httpDataById("http://203.0.113.10:8080/app/rest/video/del/"
						+ Integer.parseInt((delNewsVideo.get(i).toString())));
			}
		} else {
			return s;
		}
		// Reached only when the news call succeeded and no upload threw.
		return "1";
	}
	
		
	
	/**
	 * 获取稿件数据
	 */
	public void getData(){
		if(bigType == 1){
			//常规新闻
            newsEntity = Constants.getNews(newsId);			
        	if(newsEntity!=null){
        		//图片数据
        		imgRetList = Constants.getImgVideoList(0, newsEntity.getNewsId());
        		//视频数据
        		videoRetList = Constants.getImgVideoList(1,newsEntity.getNewsId());
        	}
		}else if(bigType == 3){
			//上传新闻
			newsEntity = Constants.getNews(newsId);			
        	if(newsEntity!=null){
        		//图片数据
        		imgRetList = Constants.getImgVideoList(0, newsEntity.getNewsId());
        		//视频数据
        		videoRetList = Constants.getImgVideoList(1,newsEntity.getNewsId());
        	}
		}
	}
	
	//处理编辑页面返回的结果
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 comes from EditNoteActivity and carries the edited text plus the field
		// type. Result code 30 comes from ImageVideoEdit with a row index under the key
		// "poitison", and updates that row's title and description.
		if (20 == resultCode) {
			String str_edtContent = data.getExtras().getString("edtContent");
			int type = data.getExtras().getInt("type");
			if (type == 0) {
				et_title.setText(str_edtContent);
			}else if(type == 2){
				et_content.setText(str_edtContent);
			}else if(type == 1){
				et_Summary.setText(str_edtContent);
			}
		}else if (30 == resultCode) {
			String etitle = data.getExtras().getString("title");
			String edesc = data.getExtras().getString("desc");
			int type = data.getExtras().getInt("type");
			int poitison = data.getExtras().getInt("poitison");
			if(type==0){
				// The returned index is used directly as a child index of the layout, so it relies
				// on the rows not having been re-rendered while the editor was open.
				View childView = gv_image.getChildAt(poitison);
				TextView tv_show_title  = (TextView) childView.findViewById(R.id.imgVd_title);
				tv_show_title.setText(etitle);
				TextView tv_show_desc  = (TextView) childView.findViewById(R.id.imgVd_desc);
				tv_show_desc.setText(edesc);
				//重新保存数据到集合里
				imageArrayList.get(poitison).put("imgVd_title", tv_show_title.getText().toString());
				imageArrayList.get(poitison).put("imgVd_desc", tv_show_desc.getText().toString());
			}else if(type == 1){
				View childView = gv_video.getChildAt(poitison);
				TextView tv_show_title  = (TextView) childView.findViewById(R.id.imgVd_title);
				tv_show_title.setText(etitle);
				TextView tv_show_desc  = (TextView) childView.findViewById(R.id.imgVd_desc);
				tv_show_desc.setText(edesc);
				//重新保存数据到集合里
				videoArrayList.get(poitison).put("imgVd_title", tv_show_title.getText().toString());
				videoArrayList.get(poitison).put("imgVd_desc", tv_show_desc.getText().toString());
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		
		
	}
	
	/***
	 * 重写系统事件，监听返回，弹出对话框，防止误操作
	 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
			    if ((et_title.getText().toString().equals("")) &&
				    (et_content.getText().toString().equals("")) && 
				    (et_Summary.getText().toString().equals("")) && 
				    ((gv_image == null) || (gv_image.getChildCount() <= 0)) &&
				    ((gv_video == null) || (gv_video.getChildCount() <= 0))) {
				    	Intent i = new Intent(this, MainActivity.class);
				    	this.startActivity(i);
				    	this.finish();
				    } else {
						CustomDialog.Builder builder = new CustomDialog.Builder(this);
						builder.setMessage("您有正在编辑的新闻,确定退出编辑吗?");
						builder.setTitle("信息提示");
						builder.setPositiveButton("确定",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										//首页进入
										if(bigType == 0){
											Intent i = new Intent(WriteNewsActivity.this, MainActivity.class);
									    	WriteNewsActivity.this.startActivity(i);
									    	WriteNewsActivity.this.finish();
										}else{
											Intent data =new Intent();
											WriteNewsActivity.this.setResult(40, data);
											WriteNewsActivity.this.finish();
										}
									}
								});
						builder.setNegativeButton("取消",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
				    }
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}

	/***
	 * PageTask_Type
	 */
	class PageTask_Type extends AsyncTask<String, Integer, String> {

		private Context context;
		public PageTask_Type(Context context) {
			this.context = context;
		}

		/**
		 * Does no work on the background thread; the network fetch and list building all happen in
		 * onPostExecute, on the UI thread.
		 */
		@Override
		protected String doInBackground(String... params) {
			return null;
		}
			
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			// Each array element must carry "ID" and "NewsType"; an element that fails to parse is
			// skipped and the rest are still added.
			JSONArray jTypeArray = new HttpUntils().httpDataGet("http://203.0.113.10:8080/app/rest/newstype/list");
			if (jTypeArray != null && jTypeArray.length() > 0) {
				for (int i = 0; i < jTypeArray.length(); i++) {
					NewsTypeEntity newsType = new NewsTypeEntity();
					try {
						newsType.setNewsTypeID(jTypeArray.getJSONObject(i)
								.getInt("ID"));
						newsType.setNewsTypeName(jTypeArray.getJSONObject(i)
								.getString("NewsType"));
						newsType.setFlg(0);
						NewsTypeList.add(newsType);
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			//下拉列表
			mSpinerPopWindow = new SpinerPopWindow(WriteNewsActivity.this);
			mSpinerPopWindow.refreshData(NewsTypeList, 0);
			mSpinerPopWindow.setItemListener(WriteNewsActivity.this);
		}
	}	
	
	
	/***
	 * PageTask
	 */
	class PageTask extends AsyncTask<String, Integer, String> {

		private Context context;
		private ProgressDialog pdialog;
		public PageTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... params) {
			// Fills newsEntity, imgRetList and videoRetList, which onPostExecute then reads on the
			// UI thread.
			getData();
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled with the back key, so the screen stays blocked until
			// onPostExecute dismisses it.
			pdialog = new ProgressDialog(context);
			pdialog.setTitle("");
			pdialog.setMessage("正在获取稿件,请稍等...");
			pdialog.setIndeterminate(false);// 设置是否为不明确的状态
			pdialog.setCancelable(false);// 设置是否可以通过点击回退键取消
			pdialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			// When no record came back, the form stays empty and only the dialog is dismissed.
			if(newsEntity!=null){
				et_title.setText(newsEntity.getTitle().toString());
				et_content.setText(newsEntity.getContentText().toString());
				et_Summary.setText(newsEntity.getSummary().toString());
				tv_NewsTypeName.setText(newsEntity.getNewsType().toString());
				tv_NewsTypeID.setText(newsEntity.getNewsTypeID().toString());
				int i,j;
				//图片信息
				if((imgRetList!=null)&&(!imgRetList.isEmpty())&&(imgRetList.size()>0)){
					for(i=0;i<imgRetList.size();i++){
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("imgVd_title", imgRetList.get(i).getTitle());
						map.put("imgVd_desc", imgRetList.get(i).getDescript());
						map.put("imgVd_id", imgRetList.get(i).getImgvideoId());
						map.put("imgVd_path",imgRetList.get(i).getFilePath());
						map.put("imgVd_playPath", imgRetList.get(i).getFilePath());
						imageArrayList.add(map);
					}
					
					setAdapter(imageArrayList, 0);
					for(i=0;i<gv_image.getChildCount();i++){
		    		    View childView = gv_image.getChildAt(i);
		    		    TextView tv_imgvd_path  = (TextView) childView.findViewById(R.id.imgVd_path);
		    		    TextView tv_imgvd_desc  = (TextView) childView.findViewById(R.id.imgVd_desc);
		    		    TextView tv_imgvd_title = (TextView) childView.findViewById(R.id.imgVd_title);
		    		    TextView tv_imgVd_id = (TextView) childView.findViewById(R.id.imgVd_id);
		    		    ImageView iv_imgVd_delete = (ImageView) childView.findViewById(R.id.imgVd_delete);
		    		    for(j=0;j<imgRetList.size();j++){
		    		    	if((tv_imgvd_path.getText().toString().equals(imgRetList.get(j).getFilePath()))){
		    		    		tv_imgvd_desc.setText(imgRetList.get(j).getDescript());
		    		    		tv_imgvd_title.setText(imgRetList.get(j).getTitle());
		    		    		tv_imgVd_id.setText(imgRetList.get(j).getImgvideoId().toString());
		    				}
		    		    	if(tv_imgvd_path.getText().toString().equals(imgRetList.get(j).getFilePath()) && imgRetList.get(j).getRefenced()>0){
		    		    		iv_imgVd_delete.setVisibility(View.GONE);
		    		    	}
		    			}
					}
				}
				
				if((videoRetList!=null)&&(!videoRetList.isEmpty())&&(videoRetList.size()>0)){
					for(i=0;i<videoRetList.size();i++){
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("imgVd_title", videoRetList.get(i).getTitle());
						map.put("imgVd_desc", videoRetList.get(i).getDescript());
						map.put("imgVd_id", videoRetList.get(i).getImgvideoId());
						map.put("imgVd_path",videoRetList.get(i).getFilePath());
						// A stored video shows its file path in the row but plays from its
						// intranet URL, which MyListener_Video reads from the play-path view.
						map.put("imgVd_playPath", videoRetList.get(i).getIntranetURL());
						videoArrayList.add(map);
					}
					
					setAdapter(videoArrayList, 1);
					for(i=0;i<gv_video.getChildCount();i++){
		    		    View childView = gv_video.getChildAt(i);
		    		    TextView tv_imgvd_path  = (TextView) childView.findViewById(R.id.imgVd_path);
		    		    TextView tv_imgvd_desc  = (TextView) childView.findViewById(R.id.imgVd_desc);
		    		    TextView tv_imgvd_title = (TextView) childView.findViewById(R.id.imgVd_title);
		    		    TextView tv_imgVd_id = (TextView) childView.findViewById(R.id.imgVd_id);
		    		    ImageView iv_imgVd_delete = (ImageView) childView.findViewById(R.id.imgVd_delete);
		    		    for(j=0;j<videoRetList.size();j++){
		    		    	if((tv_imgvd_path.getText().toString().equals(videoRetList.get(j).getFilePath()))){
		    		    		tv_imgvd_desc.setText(videoRetList.get(j).getDescript());
		    		    		tv_imgvd_title.setText(videoRetList.get(j).getTitle());
		    		    		tv_imgVd_id.setText(videoRetList.get(j).getImgvideoId().toString());
		    				}
		    		    	if(tv_imgvd_path.getText().toString().equals(videoRetList.get(j).getFilePath()) && videoRetList.get(j).getRefenced()>0){
		    		    		iv_imgVd_delete.setVisibility(View.GONE);
		    		    	}
		    			}
					}
				}
				
			}
			// Dismissed whether or not a record was found.
			pdialog.dismiss();
		}

		
	}

	/***
	 * PageTask_Upload
	 */
	class PageTask_Upload extends AsyncTask<String, Integer, String> {

		private Context context;
		private ProgressDialog pdialog;
		public PageTask_Upload(Context context) {
			this.context = context;
		}

		/**
		 * The status string from dataUpload decides which toast onPostExecute shows.
		 */
		@Override
		protected String doInBackground(String... params) {
			return dataUpload();
		}
		
		@Override
		protected void onPreExecute() {
			pdialog = new ProgressDialog(context);
			pdialog.setTitle("");
			pdialog.setMessage("正在上传稿件...");
			pdialog.setIndeterminate(false);// 设置是否为不明确的状态
			pdialog.setCancelable(false);// 设置是否可以通过点击回退键取消
			pdialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			// Only "1" leaves the screen, returning to MainActivity; every other status keeps the
			// form so the user can retry, and a string matching none of the cases shows nothing.
			pdialog.dismiss();
			if(result.equals("1")){
				Toast toast=Toast.makeText(WriteNewsActivity.this,"上传新闻成功", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				Intent i = new Intent(WriteNewsActivity.this, MainActivity.class);
				WriteNewsActivity.this.startActivity(i);
				WriteNewsActivity.this.finish();
			}else if(result.equals("0")){
				Toast toast=Toast.makeText(WriteNewsActivity.this,"上传新闻失败", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else if(result.equals("2")){
				Toast toast=Toast.makeText(WriteNewsActivity.this,"你要修改的稿件已经删除", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else if(result.equals("3")){
				Toast toast=Toast.makeText(WriteNewsActivity.this,"你要修改的稿件已经被驳回", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else if(result.equals("4")){
				Toast toast=Toast.makeText(WriteNewsActivity.this,"你要修改的稿件已经被采纳", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}

	}						
	

	//查看大图
	 public class  MyListener_Img implements View.OnClickListener{
	    	@Override
	    	public void onClick(View v) {
	    		// Finds the row whose index equals the tag and opens ShowImage with its path,
	    		// title and description. Server paths have every "Small" replaced with "Big", so a
	    		// path such as ".../Small/a.jpg" becomes ".../Big/a.jpg"; local paths are passed
	    		// unchanged.
	    		int tag =(Integer)v.getTag();
	    		//遍历每个ImageView,与v的tag属性比较
	    		   for(int i=0;i<itemNum_img.length;i++){  
	    			   if(tag == itemNum_img[i]){
	    				   View childView = gv_image.getChildAt(i);
	    				   TextView tv_imgvd_path  = (TextView) childView.findViewById(R.id.imgVd_path);
	    				   TextView tv_show_title  = (TextView) childView.findViewById(R.id.imgVd_title);
	    				   TextView tv_show_desc  = (TextView) childView.findViewById(R.id.imgVd_desc);
	    				   //跳转到展示大图页面   
	    		        	Intent intent=new Intent(WriteNewsActivity.this,ShowImage.class);
	    		        	Bundle bundle = new Bundle();
	    		        	if(tv_imgvd_path.getText().toString().contains("http")){
	    					 	String path  = tv_imgvd_path.getText().toString().replace("Small", "Big");
	    				  	    bundle.putString("path", path);
		    				 }else{
		    					bundle.putString("path", tv_imgvd_path.getText().toString());
	    				 	 }
	    		        	
	    		        	bundle.putString("title", tv_show_title.getText().toString());
	    		        	bundle.putString("desc", tv_show_desc.getText().toString());
	    		        	intent.putExtras(bundle);
	    					WriteNewsActivity.this.startActivityForResult(intent,100);
	    			   }		
	    		   }
	    	}
	    }
	 
	//编辑图片标题和描述
	 public class  MyListener_TC implements View.OnClickListener{
	    	@Override
	    	public void onClick(View v) {
	    		// Opens ImageVideoEdit for the tapped image row with type 0 and the row index
	    		// under "poitison"; the edit returns with result code 30 and is applied to that
	    		// index.
	    		int tag =(Integer)v.getTag();
	    		//遍历每个ImageView,与v的tag属性比较
	    		   for(int i=0;i<itemNum_img.length;i++){  
	    			   if(tag == itemNum_img[i]){
	    				   View childView = gv_image.getChildAt(i);
	    				   TextView tv_imgvd_path  = (TextView) childView.findViewById(R.id.imgVd_path);
	    				   TextView tv_imgvd_desc  = (TextView) childView.findViewById(R.id.imgVd_desc);
	    				   TextView tv_imgvd_title  = (TextView) childView.findViewById(R.id.imgVd_title);
	    				   //跳转到编辑页面   
	    		        	Intent intent=new Intent(WriteNewsActivity.this,ImageVideoEdit.class);
	    		        	Bundle bundle = new Bundle();
	    		        	bundle.putString("path", tv_imgvd_path.getText().toString());
	    		        	bundle.putString("title", tv_imgvd_title.getText().toString());
	    		        	bundle.putString("desc", tv_imgvd_desc.getText().toString());
	    		        	bundle.putInt("poitison", itemNum_img[i]);
	    		        	bundle.putInt("type", 0);
	    		        	intent.putExtras(bundle);
	    					WriteNewsActivity.this.startActivityForResult(intent,100);
	    			   }		
	    		   }
	    	}
	    }
	 
	 
	    //编辑视频标题和描述
	    public class  MyListener_TC_Video implements View.OnClickListener{
	    	@Override
	    	public void onClick(View v) {
	    		// Same as the image editor listener but with type 1, so onActivityResult applies
	    		// the result to the video layout and list.
	    		int tag =(Integer)v.getTag();
	    		//遍历每个ImageView,与v的tag属性比较
	    		   for(int i=0;i<itemNum_video.length;i++){  
	    			   if(tag == itemNum_video[i]){
	    				   View childView = gv_video.getChildAt(i);
	    				   TextView tv_imgvd_path  = (TextView) childView.findViewById(R.id.imgVd_path);
	    				   TextView tv_imgvd_desc  = (TextView) childView.findViewById(R.id.imgVd_desc);
	    				   TextView tv_imgvd_title  = (TextView) childView.findViewById(R.id.imgVd_title);
	    				   //跳转到编辑页面   
	    		        	Intent intent=new Intent(WriteNewsActivity.this,ImageVideoEdit.class);
	    		        	Bundle bundle = new Bundle();
	    		        	bundle.putString("path", tv_imgvd_path.getText().toString());
	    		        	bundle.putString("title", tv_imgvd_title.getText().toString());
	    		        	bundle.putString("desc", tv_imgvd_desc.getText().toString());
	    		        	bundle.putInt("poitison", itemNum_video[i]);
	    		        	bundle.putInt("type", 1);
	    		        	intent.putExtras(bundle);
	    					WriteNewsActivity.this.startActivityForResult(intent,100);
	    			   }		
	    		   }
	    	}
	    }
		
	 
	//删除图片
	 public class  MyListener_Img_del implements View.OnClickListener{
	    	@Override
	    	public void onClick(View v) {
	    		// Removes the tapped image row and re-renders. In edit mode a row with a server ID
	    		// other than -1 is queued for deletion on the next upload. Re-rendering renumbers
	    		// the rows: deleting index 1 from [a, b, c] leaves [a, c], and c is then tagged 1.
	    		int tag =(Integer)v.getTag();
	    		//遍历每个ImageView,与v的tag属性比较
	    		   for(int i=0;i<itemNum_img.length;i++){  
	    			   if(tag == itemNum_img[i]){
	    				   gv_image.removeAllViews();
	    				   if(bigType != 0){
		    				   int id = (Integer)imageArrayList.get(itemNum_img[i]).get("imgVd_id");
		    				   if(id != -1){
		    					   delNewsImg.add(id);
		    				   }
	    				   }
	    				   imageArrayList.remove(itemNum_img[i]);
	    				   setAdapter(imageArrayList, 0);
	    				   
	    			   }		
	    		   }
	    	}
	    }
	 
		//删除视频
	    public class  MyListener_Video_del implements View.OnClickListener{
	    	@Override
	    	public void onClick(View v) {
	    		// Removes the tapped video row and re-renders; a server ID other than -1 is queued
	    		// for deletion in either mode, unlike the image listener.
	    		int tag =(Integer)v.getTag();
	    		//遍历每个ImageView,与v的tag属性比较
	    		   for(int i=0;i<itemNum_video.length;i++){  
	    			   if(tag == itemNum_video[i]){
	    				   int id = (Integer)videoArrayList.get(itemNum_video[i]).get("imgVd_id");
	    				   if(id != -1){
	    					   delNewsVideo.add(id);
	    				   }
	    				   gv_video.removeAllViews();
	    				   videoArrayList.remove(itemNum_video[i]);
	    				   setAdapter(videoArrayList, 1);
	    				   
	    			   }		
	    		   }
	    	}
	    }
	 
	    /**
		 * 播放视频
		 */
		public class MyListener_Video implements View.OnClickListener {


			public void onClick(View v) {
				// Plays the tapped row's play path as a one-item list starting at index 0, so
				// local files and server URLs both go straight to VideoPlayerActivity.
				int tag = (Integer) v.getTag();
				for (int i = 0; i < itemNum_video.length; i++) {
					if (tag == itemNum_video[i]) {
						View myView = gv_video.getChildAt(i);
						TextView tv_imgvd_path = (TextView) myView.findViewById(R.id.imgVd_playPath);
						ArrayList<String> mediaFilePathList = new ArrayList<String>();
						String str_Path = tv_imgvd_path.getText().toString();
						mediaFilePathList.add(str_Path);
						Intent intent = new Intent();
						intent.putStringArrayListExtra("videoPathArray",mediaFilePathList);
						intent.putExtra("videoIndex", 0);
						intent.setClass(WriteNewsActivity.this, VideoPlayerActivity.class);   
	                    startActivity(intent);
					}
				}
			}

		}

}
