/*
 * Shows one news article in a WebView under a title bar that offers back, a popup menu (font size
 * or comments) and a share dialog. onCreate reads the article's extras and does one of two things.
 * It either loads the URL directly, or, when article and node ids are present, first requests a
 * read count over REST and then renders HTML built by HttpGetData.parseIMGPager. In parallel an
 * AdTask thread fetches ads for the column, and mHandler turns them into GIF or image pages of a
 * ViewPager. A scheduled ScrollTask, started in onStart and shut down in onStop, advances that
 * pager every two seconds.
 */
package com.zalvalin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.ant.liao.GifView;
import com.zalvalin.adapter.AbstractSpinerAdapter;
import com.zalvalin.common.MyOptions;
import com.zalvalin.http.HttpData;
import com.zalvalin.http.HttpGetData;
import com.zalvalin.http.HttpUntils;
import com.zalvalin.model.Ad;
import com.zalvalin.model.NewsTypeEntity;
import com.zalvalin.utils.StartChkVer;
import com.zalvalin.widget.SpinerPopWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class NewsContent extends Activity implements View.OnClickListener,
		AbstractSpinerAdapter.IOnItemSelectListener {

	String url;
	private WebView webview_newscontent;
	private ImageView title_right_img;
	private LinearLayout title_left_btn;
	private LinearLayout title_right_btn;
	private TextView title_content;
	private LinearLayout title_right_share;
	private ImageView title_right_share_img;
	private SpinerPopWindow mSpinerPopWindow;
	private SharedPreferences sp;
	/**
	 * Index of the chosen entry in the font dialog, 0 for largest through 4 for smallest; it
	 * starts at 2 so the normal size is preselected.
	 */
	private int TextSizeFlg = 2;
	/**
	 * Format used by getShareContent; the %s is replaced by the given title.
	 */
	private String mShare = "掌上嘉兴：%s。";
	List<NewsTypeEntity> NewsTypeList = new ArrayList<NewsTypeEntity>();
	private ViewPager viewPager_ad;
	private ImageView iv_appad;
	private Boolean islandport = true;

	private xWebChromeClient xwebchromeclient;
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private ImageView share_img;

	private ArrayList<Ad> appAdList;
	private List<View> adViewsList = new ArrayList<View>();
	private AdTask task = null;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private String newsListTilte;
	private String newsListImg;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Message codes for mHandler: Msg_Start_Load starts AdTask, Msg_Load_End builds the ad pages,
	 * and Msg_Load_Img moves the pager to currentAdItem.
	 */
	private static final int Msg_Start_Load = 0x102;
	private static final int Msg_Load_End = 0x203;
	private static final int Msg_Load_Img = 0x304;
	/**
	 * Index of the ad page to show. It is written by ScrollTask on the executor thread and by the
	 * page change listener, and read by mHandler on the main thread.
	 */
	private int currentAdItem = 0;
	// 屏幕宽度
	int screenWidth = 0;
	// 图片异步加载组件中设置
	DisplayImageOptions options = MyOptions.getListOptions();

	/**
	 * These defaults are overwritten in initController by the intent extras; Bundle.getInt yields
	 * 0 for a missing key, not these values.
	 */
	int bigColumn = 1;
	int smallColumn = -1;
	int columnType = 1;
	String articleId = "-1";// 文章的ID
	String nodeId = "-1";
	String nodeName = "-1";
	int readCount = 0;// 阅读数
	String frontHTML = "";// 前缀地址

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newscontent);
		// Both policies log violations; the VM policy also uses penaltyDeath, so a detected leaked
		// SQLite or closable object ends the process.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
				.penaltyLog().penaltyDeath().build());
		WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Used later as the display width of GIF ads.
		screenWidth = window.getDefaultDisplay().getWidth();
		initController();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "SimpleDateFormat" })
	private void initController() {
		webview_newscontent = (WebView) this
				.findViewById(R.id.webview_newscontent);
		webview_newscontent.getSettings().setJavaScriptEnabled(true);
		title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		title_right_btn = (LinearLayout) findViewById(R.id.title_right_btn);
		title_right_btn.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("掌上嘉兴");
		title_right_img = (ImageView) findViewById(R.id.title_right_img);
		title_right_img
				.setBackgroundResource(R.drawable.base_action_bar_main_more_normal);
		title_right_share = (LinearLayout) findViewById(R.id.title_right_share);
		title_right_share.setOnClickListener(this);
		title_right_share_img = (ImageView) findViewById(R.id.title_right_share_img);
		title_right_share_img.setBackgroundResource(R.drawable.share);
		Bundle bundle = this.getIntent().getExtras();
		newsListTilte = bundle.getString("newsListTilte");
		newsListImg = bundle.getString("newsListImg");
		bigColumn = bundle.getInt("bigColumn");
		smallColumn = bundle.getInt("smallColumn");
		columnType = bundle.getInt("columnType");
		articleId = bundle.getString("articleId");
		nodeId = bundle.getString("nodeId");
		nodeName = bundle.getString("nodeName");
		// A smallColumn of -100 is turned into -1 before it is sent with the ad request; the URL
		// is read the same way in both branches.
		if (smallColumn != -100) {
			url = bundle.getString("url");
		}
		else {
			smallColumn = -1;
			url = bundle.getString("url");
		}
		// The part before the first "wap_content" becomes frontHTML, e.g. "a/b/wap_content_7.html"
		// gives "a/b/"; if the marker is absent, parts[0] is the whole URL.
		String[] parts = url.split("wap_content");
		// 截取 wap_content 之前的部分作为前缀地址
		if (parts != null && parts.length > 0) {
			frontHTML = parts[0];
		}

		// selectItem matches these entries by their display names, so the names set here and the
		// ones tested there must stay identical.
		NewsTypeEntity font = new NewsTypeEntity();
		font.setNewsTypeID(1);
		font.setNewsTypeName("字体");
		font.setFlg(R.drawable.biz_news_newspage_font_icon);
		NewsTypeList.add(font);
		NewsTypeEntity comment = new NewsTypeEntity();
		comment.setNewsTypeID(2);
		comment.setNewsTypeName("评论");
		NewsTypeList.add(comment);
		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.refreshData(NewsTypeList, 0);
		mSpinerPopWindow.setItemListener(this);
		webview_newscontent.getSettings().setBuiltInZoomControls(true);
		webview_newscontent.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webview_newscontent.getSettings().setUseWideViewPort(true);
		webview_newscontent.getSettings().setLoadWithOverviewMode(true);
		webview_newscontent.getSettings().setSavePassword(true);
		webview_newscontent.getSettings().setSaveFormData(true);
		webview_newscontent.getSettings().setJavaScriptEnabled(true);
		webview_newscontent.getSettings().setGeolocationEnabled(true);
		webview_newscontent.getSettings().setGeolocationDatabasePath(
				"/data/data/org.itri.html5webview/databases/");
		webview_newscontent.getSettings().setDomStorageEnabled(true);
		this.xwebchromeclient = new xWebChromeClient();
		this.webview_newscontent.setWebChromeClient(this.xwebchromeclient);

		webview_newscontent.setWebViewClient(new xWebViewClient());
		// Three cases: without an article id the URL is loaded as is; with article, node id and
		// node name the read count is fetched first; with an article id but no node data nothing
		// is loaded into the WebView.
		if (articleId == null || articleId.equals("-1")) {
			webview_newscontent.loadUrl(url);
		} else if (nodeId != null && !nodeId.equals("-1")
				&& nodeName != null && !nodeName.equals("-1")) {
			// The Runnable is posted to a Handler created on the main thread, so it runs there
			// once the current message finishes. A non-numeric id makes Integer.parseInt throw,
			// which is caught below and leaves the page unloaded.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						JSONObject obj = new HttpUntils().httpDataById(
								"http://203.0.113.10:8080/jxnhwb/rest/readcount/"
										+ TelephonyMgr.getDeviceId() + "/"
										+ Integer.parseInt(articleId) + "/1/"
										+ Integer.parseInt(nodeId) + "/"
										+ nodeName);
						if (obj != null) {
							// readCount stays 0 when the request returns null, and the page is
							// still built with that count.
							readCount = obj.getInt("num");
						}
						String html = HttpGetData.parseIMGPager(url, readCount,
								frontHTML);
						webview_newscontent.loadDataWithBaseURL(null, html,
								"text/html", "utf-8", null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 0);
		}
		// Ad loading starts in every case, independently of how the article is loaded.
		mHandler.sendEmptyMessage(Msg_Start_Load);

	}

	private void selectItem(int pos) {
		// Both names are tested separately, but since they differ, one position triggers at most
		// one action.
		if (NewsTypeList.get(pos).getNewsTypeName().equals("评论")) {
			startActivity(new Intent(this, NewsCommentList.class).putExtra("title", newsListTilte)
					.putExtra("contenturl", url));
		}
		if (NewsTypeList.get(pos).getNewsTypeName().equals("字体")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String[] items = { TEXT_SIZE_LARGEST, TEXT_SIZE_LARGER,
					TEXT_SIZE_NORMAL, TEXT_SIZE_SMALLER, TEXT_SIZE_SMALLEST };
			builder.setTitle("正文字体");
			builder.setIcon(null);
			// This listener only records the choice; the WebView text size changes only when the
			// positive button is pressed. If the dialog is dismissed otherwise, the recorded
			// choice stays, and it is the one preselected next time.
			builder.setSingleChoiceItems(items, TextSizeFlg,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (items[which].equals(TEXT_SIZE_LARGEST)) {
								TextSizeFlg = 0;
							} else if (items[which].equals(TEXT_SIZE_LARGER)) {
								TextSizeFlg = 1;
							} else if (items[which].equals(TEXT_SIZE_NORMAL)) {
								TextSizeFlg = 2;
							} else if (items[which].equals(TEXT_SIZE_SMALLER)) {
								TextSizeFlg = 3;
							} else if (items[which].equals(TEXT_SIZE_SMALLEST)) {
								TextSizeFlg = 4;
							}
						}
					});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Maps the recorded index back to the matching WebSettings.TextSize, e.g. 1
					// applies LARGER.
					switch (TextSizeFlg) {
					case 0:
						webview_newscontent.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
						break;
					case 1:
						webview_newscontent.getSettings()
								.setTextSize(WebSettings.TextSize.LARGER);
						break;
					case 2:
						webview_newscontent.getSettings()
								.setTextSize(WebSettings.TextSize.NORMAL);
						break;
					case 3:
						webview_newscontent.getSettings()
								.setTextSize(WebSettings.TextSize.SMALLER);
						break;
					case 4:
						webview_newscontent.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
						break;
					}
				}
			});
			builder.show();
		}
	}

	public static final String TEXT_SIZE_LARGEST = "特大号字体";
	public static final String TEXT_SIZE_LARGER = "大号字体";
	public static final String TEXT_SIZE_NORMAL = "中号字体";
	public static final String TEXT_SIZE_SMALLER = "小号字体";
	public static final String TEXT_SIZE_SMALLEST = "特小号字体";

	@Override
	public void onItemClick(int pos) {
		selectItem(pos);
	}

	private void showSpinWindow() {
		// The popup is twice as wide as the menu button and drops down 10 pixels higher than its
		// bottom edge.
		mSpinerPopWindow.setWidth(title_right_btn.getWidth() * 2);
		mSpinerPopWindow.showAsDropDown(title_right_btn, 0, -10);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.title_left_btn) {
			// When the "newsListImg" extra equals "pushnews", back opens Main instead of returning
			// RESULT_OK to the caller.
			if (newsListImg.equals("pushnews")) {
				Intent i = new Intent(NewsContent.this, Main.class);
				startActivity(i);
				finish();
			} else {
				this.setResult(Activity.RESULT_OK);
				finish();
			}
		} else if (view.getId() == R.id.title_right_btn) {
			showSpinWindow();
		} else if (view.getId() == R.id.title_right_share) {
			showShare(false, null, false);
		}
	}

	@Override
	protected void onRestart() {
		new StartChkVer().starChkVer(this, 1);
		// onStop 清空了网页，返回上一页即重新显示文章
		webview_newscontent.goBack();
		super.onRestart();
	}

	@Override
	protected void onStart() {
		// A new executor is needed on every start because the one shut down in onStop cannot be
		// reused; the first tick comes after one second.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每隔2秒切换一次广告
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Loading empty data adds a blank entry to the WebView history, which onRestart undoes
		// with goBack.
		scheduledExecutorService.shutdown();
		webview_newscontent.loadDataWithBaseURL(null, null, "text/html",
				"utf-8", null);
		super.onStop();
	}

	private class ScrollTask implements Runnable {
		public void run() {
			// 广告尚未加载完成时跳过本次切换
			if (viewPager_ad == null || adViewsList.isEmpty()) {
				return;
			}
			// Wraps around the pages, e.g. with 3 ads index 2 becomes 0. The pager itself is moved
			// through mHandler so that only the main thread touches the view.
			synchronized (viewPager_ad) {
				currentAdItem = (currentAdItem + 1) % adViewsList.size();
				mHandler.sendEmptyMessage(Msg_Load_Img);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Msg_Start_Load:
				// The list is fetched on a separate thread and comes back to this handler through
				// Msg_Load_End.
				task = new AdTask();
				new Thread(task).start();
				break;
			case Msg_Load_End:
				if (appAdList != null && appAdList.size() > 0) {
					for (int i = 0; i < appAdList.size(); i++) {
						// A URL containing ".gif" becomes an animated GifView; anything else
						// becomes an ImageView filled asynchronously by ImageLoader.
						if (appAdList.get(i).getIntranetURL().toString()
								.contains(".gif")) {
							GifView gifv = new GifView(NewsContent.this);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, 60);
							lp.setMargins(0, 0, 0, 0);
							gifv.setLayoutParams(lp);
							// The GIF stream is opened here on the main thread and handed to
							// GifView. An exception only drops this ad, so adViewsList can end up
							// shorter than appAdList.
							try {
								URL url = new URL(appAdList.get(i)
										.getIntranetURL().toString());
								HttpURLConnection connection = (HttpURLConnection) url
										.openConnection();
								InputStream in = connection.getInputStream();
								gifv.setGifImage(in);
								gifv.setShowDimension(screenWidth, 120);
								gifv.setGifImageType(GifView.GifImageType.COVER);
								// Copied into a final local so that the click listener opens
								// ShowAd with this ad's own link under "adurl", with request code
								// 1.
								final String AdContentURL = appAdList.get(i)
										.getAdContentURL().toString();
								gifv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										Intent intent = new Intent(
												NewsContent.this, ShowAd.class);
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
							ImageView iv = new ImageView(NewsContent.this);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, 60);
							lp.setMargins(0, 0, 0, 0);
							iv.setLayoutParams(lp);
							iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
							final String AdContentURL = appAdList.get(i)
									.getAdContentURL().toString();
							iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent = new Intent(
											NewsContent.this, ShowAd.class);
									Bundle bundle = new Bundle();
									bundle.putString("adurl", AdContentURL);
									intent.putExtras(bundle);
									startActivityForResult(intent, 1);
								}
							});
							imageLoader.displayImage(appAdList.get(i)
									.getIntranetURL().toString(), iv, options);
							adViewsList.add(iv);
						}
					}
					// The pager is only set up once ads exist. Until then viewPager_ad is null,
					// and ScrollTask returns early.
					viewPager_ad = (ViewPager) findViewById(R.id.vp_ad);
					viewPager_ad.setAdapter(new MyAdAdapter());
					viewPager_ad
							.setOnPageChangeListener(new MyAdPageChangeListener());
					viewPager_ad.setVisibility(View.VISIBLE);
					iv_appad = (ImageView) findViewById(R.id.iv_appad);
					iv_appad.setVisibility(View.VISIBLE);
					// The close image hides both itself and the pager; ScrollTask keeps changing
					// pages while they are hidden.
					iv_appad.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							iv_appad.setVisibility(View.GONE);
							viewPager_ad.setVisibility(View.GONE);
						}
					});
				}
				break;
			case Msg_Load_Img:
				viewPager_ad.setCurrentItem(currentAdItem);
				break;
			}
		}
	};

	private class MyAdPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Syncing after a manual swipe makes the next automatic step continue from the page
			// the user chose.
			currentAdItem = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Serves the prebuilt views in adViewsList: each position always maps to the same view, which
	 * is attached in instantiateItem and detached in destroyItem, so identity is enough for
	 * isViewFromObject.
	 */
	private class MyAdAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return adViewsList.size();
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
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(adViewsList.get(position));
			return adViewsList.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	private class AdTask implements Runnable {
		public void run() {
			try {
				// appAdList is written on this worker thread and read by mHandler only after
				// Msg_Load_End arrives. On an exception no message is sent, so no ads appear.
				appAdList = HttpData.getAdList(columnType, bigColumn,
						smallColumn);
				mHandler.sendEmptyMessage(Msg_Load_End);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies share_img's drawing cache into a new bitmap and compresses it as PNG at quality 100.
	 * Any exception makes the result null.
	 */
	private byte[] getSharePicture() {
		byte[] image_byte = null;
		try {
			Bitmap bitmap = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			share_img.setDrawingCacheEnabled(true);
			bitmap = Bitmap.createBitmap(share_img.getDrawingCache());
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			image_byte = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			image_byte = null;
		}
		return image_byte;
	}

	private String getShareContent(String title) {
		// For example, a title "T" gives mShare with "T" in place of %s.
		return String.format(mShare, title);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			islandport = false;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			islandport = true;
		}
	}

	/**
	 * Configures the OnekeyShare dialog for the current article; every link is url with
	 * "?fromzsjx=1" appended. Since themeName is fixed to "classic", the CLASSIC theme is chosen.
	 * A null platform leaves the choice of target to the user.
	 */
	private void showShare(boolean silent, String platform,
			boolean captureView) {
		final OnekeyShare oks = new OnekeyShare();
		oks.setTitle(newsListTilte);
		oks.setTitleUrl(url + "?fromzsjx=1");
		oks.setText("掌上嘉兴");
		oks.setImageUrl("http://media.example/Attachment_Ex/icon/logo.png");
		oks.setUrl(url + "?fromzsjx=1");
		oks.setComment("comment");
		oks.setSite("掌上嘉兴");
		oks.setSiteUrl(url + "?fromzsjx=1");
		oks.setVenueName("venueName");
		oks.setVenueDescription("venueDescription");
		oks.setLatitude(23.056082f);
		oks.setLongitude(113.38571f);
		oks.setSilent(silent);
		oks.setShareFromQQAuthSupport(false);
		String themeName = "classic";
		if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(themeName)) {
			oks.setTheme(OnekeyShareTheme.SKYBLUE);
		} else {
			oks.setTheme(OnekeyShareTheme.CLASSIC);
		}
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.show(this);
	}

	public class xWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
			// Returning false lets this WebView load clicked links itself instead of passing them
			// to another app.
			return false;
		}
	}

	public class xWebChromeClient extends WebChromeClient {
		private Bitmap xdefaltvideo;
		private View xprogressvideo;

		/**
		 * Left empty, so page titles do not change the title bar and full-screen custom views are
		 * not shown.
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
		}

		@Override
		public void onHideCustomView() {
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			// The poster is decoded on the first request and the same bitmap is returned
			// afterwards.
			if (xdefaltvideo == null) {
				xdefaltvideo = BitmapFactory.decodeResource(
						getResources(), R.drawable.videoicon);
			}
			return xdefaltvideo;
		}

		@Override
		public View getVideoLoadingProgressView() {
			// Inflated once and reused on later requests.
			if (xprogressvideo == null) {
				LayoutInflater inflater = LayoutInflater
						.from(NewsContent.this);
				xprogressvideo = inflater.inflate(
						R.layout.video_loading_progress, null);
			}
			return xprogressvideo;
		}

	}

	/**
	 * mkdirs also creates any missing parent directories; an existing path is left untouched.
	 */
	private void makeDir(String dir_path) {
		File path = new File(dir_path);
		if (!path.exists()) {
			path.mkdirs();
		}
	}

	private void copyFromAssetsToSdcard(boolean cover, String source,
			String dest) {
		File file = new File(dest);
		// With cover true the destination is always overwritten; with cover false it is written
		// only when missing, so the condition equals cover || !file.exists().
		if (cover || (!cover && !file.exists())) {
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				is = getResources().getAssets().open(source);
				fos = new FileOutputStream(dest);
				byte[] buffer = new byte[1024];
				int size = 0;
				// read returns -1 at end of stream, which ends the loop; each pass writes only the
				// size bytes actually read.
				while ((size = is.read(buffer, 0, buffer.length)) >= 0) {
					fos.write(buffer, 0, size);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Each stream is closed in its own try, so a failure closing the output still lets
				// the input be closed.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Blanks the page before the activity goes away, as onStop does.
		webview_newscontent.loadDataWithBaseURL(null, null, "text/html",
				"utf-8", null);
		super.onDestroy();
	}
}
