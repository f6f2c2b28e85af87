/*
 * Browses a newspaper's pages by section, date and paper title inside a WebView. PageTask fetches
 * the section page at datapagerurl off the main thread through HttpGetData.parseDataPager, which
 * also fills listItem. onPostExecute wraps the result in a centred table, shows it, pushes it onto
 * history, and rebuilds NewsTypeList for the SpinerPopWindow drop-down. SpinerPopType records
 * which title-bar control opened the drop-down, and selectItem routes the chosen row by that
 * value. Article links are fetched and restyled by HelloWebViewClient. The back button and back
 * key pop history, or go to Main once one entry or fewer remains.
 */
package com.zalvalin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetia.core.slidingmenu.SlidingMenu;
import com.zalvalin.adapter.AbstractSpinerAdapter;
import com.zalvalin.http.HttpGetData;
import com.zalvalin.model.NewsTypeEntity;
import com.zalvalin.utils.DialogHelper;
import com.zalvalin.utils.StartChkVer;
import com.zalvalin.widget.DrawerViewSecond;
import com.zalvalin.widget.SpinerPopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DataPaper extends Activity implements View.OnClickListener,
		AbstractSpinerAdapter.IOnItemSelectListener {
	private LinearLayout title_left_btn, title_right_btn, title_menu_btn;
	private TextView title_content;
	protected SlidingMenu side_drawer;
	private SpinerPopWindow mSpinerPopWindow;
	private ImageView title_right_img, title_left_img, title_menu_img;

	private WebView webview;
	private TextView title_date;

	/**
	 * 0 selects the daily paper's addresses (node_3.htm) and 1 the evening paper's (node_33.htm).
	 * The value is also passed to parseContentPager for articles.
	 */
	int type = 0;
	/**
	 * Filled by parseDataPager on the background thread and read by setListView afterwards. Each
	 * map carries "navdata_itemname" and "navdata_itemurl".
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Stack of shown pages. "url" holds the rendered HTML rather than an address, and "date" holds
	 * the title date text at the time.
	 */
	ArrayList<HashMap<String, String>> history = new ArrayList<HashMap<String, String>>();

	String datapagerurl = "";

	int SpinerPopType = 0; // 1->版面选择;2->日期选择;3->报纸选择
	/**
	 * Shared by all three drop-downs, with different meanings. For a section, name is the label
	 * and dir the link. For a date, name is the path and dir the label. For a paper, both fields
	 * hold the paper's name.
	 */
	List<NewsTypeEntity> NewsTypeList = new ArrayList<NewsTypeEntity>();

	// 初始化菜单
	protected void initSlidingMenu() {
		side_drawer = (new DrawerViewSecond(this)).initSlidingMenu();
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datapaper);
		// The pattern gives year-month/day, which is the folder part of the page address built
		// below.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM/dd");
		Date d = new Date();
		String dates = sdf.format(d);

		type = 0;
		initSlidingMenu();
		initController();
		webview = (WebView) findViewById(R.id.webview_datapaper);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new HelloWebViewClient());
		// The first fetch is always today's daily paper, matching type 0 and the title set in
		// initController.
		datapagerurl = "http://daily.news-site.example/html/" + dates + "/node_3.htm";
		// 在第一个参数地址/报纸分类下载版面新闻链接
		new PageTask(this).execute("");
	}

	@SuppressLint("SimpleDateFormat")
	private void selectItem(int pos) {
		// Picking a section fetches its page through parseDataPager2 directly in this method, then
		// wraps it, records it in history and shows it.
		if (SpinerPopType == 1) {
			String html_top = "<html><body align=\"center\"><table align=\"center\"><tr><td>";
			String content = HttpGetData.parseDataPager2(NewsTypeList.get(pos)
					.getNewsTypeDir());
			String html_end = "</td></tr></table></body></html>";
			String pageHtml = html_top + content + html_end;
			HashMap<String, String> entry = new HashMap<String, String>();
			entry.put("url", pageHtml);
			entry.put("date", title_date.getText().toString());
			history.add(entry);
			webview.loadDataWithBaseURL(null, pageHtml, "text/html", "utf-8",
					null);
		} else if (SpinerPopType == 2) {
			listItem.clear();
			// The label goes to the title bar, and the path part of the address comes from the
			// entry's name.
			title_date.setText(NewsTypeList.get(pos).getNewsTypeDir());
			if (type == 0) {
				datapagerurl = "http://daily.news-site.example/html/"
						+ NewsTypeList.get(pos).getNewsTypeName()
						+ "/node_3.htm";
			} else {

				datapagerurl = "http://evening.news-site.example/html/"
						+ NewsTypeList.get(pos).getNewsTypeName()
						+ "/node_33.htm";
			}
			// 在第一个参数地址下载版面新闻链接
			new PageTask(this).execute("");
		} else if (SpinerPopType == 3) {
			title_content.setText(NewsTypeList.get(pos).getNewsTypeName());
			// Only an exact match with the evening paper's name selects type 1. Any other name
			// falls back to 0.
			if (NewsTypeList.get(pos).getNewsTypeName().equals("南湖晚报")) {
				type = 1;
			} else {
				type = 0;
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			Date d = new Date();
			// title_date holds month/day, so prefixing the current year rebuilds the
			// year-month/day folder used in the address.
			String dates = sdf.format(d) + "-" + title_date.getText();

			// Emptied before the new fetch so that setListView rebuilds the sections from the new
			// page.
			listItem.clear();
			if (type == 1) {
				datapagerurl = "http://evening.news-site.example/html/" + dates
						+ "/node_33.htm";
			} else {
				datapagerurl = "http://daily.news-site.example/html/" + dates
						+ "/node_3.htm";
			}

			new PageTask(this).execute("");
		}
	};

	class PageTask extends AsyncTask<String, Integer, String> {
		private Context context;
		private ProgressDialog pdialog;

		public PageTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread and returns the page's HTML fragment for onPostExecute.
			return initData();
		}

		@Override
		protected void onPreExecute() {
			pdialog = DialogHelper.showProgress(this.context, "",
					"正在加载,请稍后...", false, false);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			String html_top = "<html><body align=\"center\"><table align=\"center\"><tr><td class=\"Ltd1\">";
			String html_end = "</td></tr></table></body></html>";
			String pageHtml = html_top + result + html_end;
			webview.loadDataWithBaseURL(null, pageHtml, "text/html", "utf-8",
					null);
			HashMap<String, String> entry = new HashMap<String, String>();
			entry.put("url", pageHtml);
			entry.put("date", title_date.getText().toString());
			// The section button reloads the page shown; it is not pushed a second time.
			if (history.isEmpty() || !history.get(history.size() - 1).get("url").equals(pageHtml))
				history.add(entry);
			// This replaces whatever date or paper choices NewsTypeList held with the newly
			// fetched sections.
			setListView();
			pdialog.dismiss();
			// When the fetch came from the section button, the drop-down opens only after its data
			// has arrived.
			if (SpinerPopType == 1)
				showSpinWindow(title_right_btn);
		}
	}

	@Override
	public void onItemClick(int pos) {
		selectItem(pos);
	}

	/**
	 * 显示下拉框
	 * 
	 * @param v
	 */
	private void showSpinWindow(View v) {
		// The pop-up is three times the anchor's width and is pulled up 10 pixels over it.
		mSpinerPopWindow.setWidth(v.getWidth() * 3);
		mSpinerPopWindow.showAsDropDown(v, 0, -10);
	}

	public void setListView() {
		// 处理NewsTypesinfo格式
		NewsTypeList.clear();
		// With no items, the drop-down is refreshed with an empty list.
		if (listItem != null && listItem.size() > 0) {
			for (int i = 0; i < listItem.size(); i++) {
				NewsTypeEntity section = new NewsTypeEntity();
				// The ID and flag are fixed values here; only the name and link vary per section.
				section.setNewsTypeID(1);
				section.setNewsTypeName(listItem.get(i)
						.get("navdata_itemname").toString());
				section.setNewsTypeDir(listItem.get(i)
						.get("navdata_itemurl").toString());
				section.setFlg(0);
				NewsTypeList.add(section);
			}
		}
		mSpinerPopWindow.refreshData(NewsTypeList, 0);
		mSpinerPopWindow.setItemListener(this);
	}

	@SuppressLint("SimpleDateFormat")
	private void initController() {
		// 下拉窗口
		mSpinerPopWindow = new SpinerPopWindow(this);

		// 日期
		title_date = (TextView) findViewById(R.id.title_date);
		title_date.setOnClickListener(this);

		// 菜单
		title_menu_btn = (LinearLayout) findViewById(R.id.title_menu_btn);
		title_menu_btn.setOnClickListener(this);
		title_menu_btn.setVisibility(View.VISIBLE);
		// 版面选择
		title_right_img = (ImageView) findViewById(R.id.title_right_img);
		title_right_img.setBackgroundResource(R.drawable.text_detail_settings);
		// 返回
		title_left_img = (ImageView) findViewById(R.id.title_left_img);
		title_left_img.setBackgroundResource(R.drawable.btn_top_back);
		// 菜单
		title_menu_img = (ImageView) findViewById(R.id.title_menu_img);
		title_menu_img.setBackgroundResource(R.drawable.menu);
		// 版面选择
		title_right_btn = (LinearLayout) findViewById(R.id.title_right_btn);
		title_right_btn.setOnClickListener(this);
		title_right_btn.setVisibility(View.VISIBLE);
		// 返回
		title_left_btn = (LinearLayout) findViewById(R.id.title_left_btn);
		title_left_btn.setVisibility(View.VISIBLE);
		title_left_btn.setOnClickListener(this);
		// 报纸名称选择
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("嘉兴日报");
		title_content.setOnClickListener(this);
		// 设置日期
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		Date d = new Date();
		String dates = sdf.format(d);
		title_date.setText(dates);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.title_left_btn) {// 左上角
			// The size check alone covers both the empty and single-entry cases. With nothing
			// earlier to show, the user goes to Main.
			if (history == null || history.isEmpty() || history.size() <= 1) {
				Intent i = new Intent(this, Main.class);
				startActivity(i);
				this.finish();
			} else {
				// The entry below the top is shown before the top is removed. With 3 entries,
				// index 1 is shown and index 2 removed, leaving 2.
				webview.loadDataWithBaseURL(null,
						history.get(history.size() - 2).get("url"),
						"text/html", "utf-8", null);
				title_date.setText(history.get(history.size() - 2)
						.get("date"));
				history.remove(history.size() - 1);
			}
		} else if (view.getId() == R.id.title_right_btn) {// 点选版面
			// The current datapagerurl is fetched again. The drop-down opens from onPostExecute
			// because SpinerPopType is 1.
			SpinerPopType = 1;
			listItem.clear();
			new PageTask(this).execute("");
		} else if (view.getId() == R.id.title_content) {// 点选报纸
			SpinerPopType = 3;
			NewsTypeList.clear();
			// The two fixed paper choices use the same name as label and value, and selectItem
			// compares that name.
			NewsTypeEntity dailyPaper = new NewsTypeEntity();
			dailyPaper.setNewsTypeID(1);
			dailyPaper.setNewsTypeName("嘉兴日报");
			dailyPaper.setNewsTypeDir("嘉兴日报");
			dailyPaper.setFlg(0);
			NewsTypeList.add(dailyPaper);
			NewsTypeEntity eveningPaper = new NewsTypeEntity();
			eveningPaper.setNewsTypeID(1);
			eveningPaper.setNewsTypeName("南湖晚报");
			eveningPaper.setNewsTypeDir("南湖晚报");
			eveningPaper.setFlg(0);
			NewsTypeList.add(eveningPaper);
			showSpinWindow(title_content);
		} else if (view.getId() == R.id.title_date) { // 点选日期
			SpinerPopType = 2;
			NewsTypeList.clear();
			SimpleDateFormat pathFormat = new SimpleDateFormat("yyyy-MM/dd");
			SimpleDateFormat dayFormat = new SimpleDateFormat("MM/dd");
			Date d = new Date();
			String todayPath = pathFormat.format(d);
			// Today and the two days before are computed by subtracting DAY_IN_MILLIS from the
			// current time. Each entry holds both the address path and the label.
			NewsTypeEntity today = new NewsTypeEntity();
			today.setNewsTypeID(1);
			today.setNewsTypeName(todayPath);
			today.setNewsTypeDir(dayFormat.format(d));
			today.setFlg(0);
			NewsTypeList.add(today);
			NewsTypeEntity yesterday = new NewsTypeEntity();
			yesterday.setNewsTypeID(1);
			yesterday.setNewsTypeName(pathFormat.format(d.getTime() - DateUtils.DAY_IN_MILLIS));
			yesterday.setNewsTypeDir(dayFormat.format(d.getTime() - DateUtils.DAY_IN_MILLIS));
			yesterday.setFlg(0);
			NewsTypeList.add(yesterday);
			NewsTypeEntity dayBefore = new NewsTypeEntity();
			dayBefore.setNewsTypeID(1);
			dayBefore.setNewsTypeName(pathFormat.format(d.getTime() - DateUtils.DAY_IN_MILLIS * 2));
			dayBefore.setNewsTypeDir(dayFormat.format(d.getTime() - DateUtils.DAY_IN_MILLIS * 2));
			dayBefore.setFlg(0);
			NewsTypeList.add(dayBefore);

			showSpinWindow(title_date);
		} else if (view.getId() == R.id.title_menu_btn) {// 菜单
			if (side_drawer.isMenuShowing()) {
				side_drawer.showContent();
			} else {
				side_drawer.showMenu();
			}
		}
	}

	public String initData() {
		// Returns the page HTML and, as a side effect, fills listItem.
		return HttpGetData.parseDataPager(datapagerurl, listItem);
	}

	@Override
	protected void onRestart() {
		new StartChkVer().starChkVer(this, 1);
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The article is fetched for the current paper type, then edited with plain string
			// replacements. These give images a width of 340, force alignments to centre and
			// remove some fixed widths and padding.
			String pageHtml = HttpGetData.parseContentPager(url, type)
					.replace("<td align=\"center\" class=\"px12c\">",
							"<td class=\"px12c\">")
					.replace("img", "img width=\"340\"")
					.replace("width=\"504\"", "align=\"center\"")
					.replace("align=\"right\"", "align=\"center\"")
					.replace("align=\"left\"", "align=\"center\"")
					.replace("width=\"74\"", "")
					.replace("PADDING:0px 30px 0px 10px",
							"PADDING:0px 0px 0px 0px");
			// The rewritten HTML is loaded as data, and returning true cancels the WebView's own
			// navigation to the link.
			webview.loadDataWithBaseURL(null, pageHtml, "text/html", "utf-8",
					null);
			HashMap<String, String> entry = new HashMap<String, String>();
			entry.put("url", pageHtml);
			entry.put("date", title_date.getText().toString());
			history.add(entry);
			return true;
		}
	}

	// 点击手机back键响应事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here, either by popping history or by going to Main.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (history == null || history.isEmpty() || history.size() <= 1) {
				Intent i = new Intent(this, Main.class);
				startActivity(i);
				this.finish();
			} else {
				webview.loadDataWithBaseURL(null,
						history.get(history.size() - 2).get("url"),
						"text/html", "utf-8", null);
				title_date.setText(history.get(history.size() - 2)
						.get("date"));
				history.remove(history.size() - 1);
			}
			return true;
		}
		// Other keys return false without passing through super.onKeyDown.
		return false;
	}

}
