/*
 * Robolectric tests for the article screen, run against the local test server. An article is
 * reached either through a home-list row (`fromMainRow`) or by address (`byUrl`). Articles with an
 * id come back as HTML passed to `loadDataWithBaseURL`, which `articleHtml` polls for. Addresses
 * without an id are loaded as they are. Other tests cover the more popup with its font-size
 * dialog, sharing, the ad strip, leaving and returning to the screen, and the HTML builder
 * `parseIMGPager`.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvalin.http.HttpGetData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NewsContentTest {
	@Before
	public void server() {
		TestServer.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/** The intent Main puts when a row of the home list is tapped. */
	static Intent fromMainRow(int row) throws Exception {
		// Starts the home screen and clicks the given list position, so the returned intent
		// carries exactly the extras the home list sends.
		Main main = MainTest.launch();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.ptrlvNewsListView)).getRefreshableView();
		list.performItemClick(null, row, row);
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Article address used by the tests that build their own intent through `byUrl`.
	 */
	static final String ARTICLE = "http://www.news.example/hd/wap_content/2001.htm";

	static NewsContent open(Intent intent) {
		return Robolectric.buildActivity(NewsContent.class, intent).setup().get();
	}

	/** An article by its address, with the home column's ad strip (big/1). */
	static Intent byUrl(String url) {
		// Title and image are empty strings. With big column 1, column type 1 and small column -1,
		// the screen shows the same ad strip as the home column.
		return new Intent(RuntimeEnvironment.getApplication(), NewsContent.class).putExtra("url", url)
				.putExtra("newsListTilte", "").putExtra("newsListImg", "").putExtra("bigColumn", 1)
				.putExtra("columnType", 1).putExtra("smallColumn", -1);
	}

	static ShadowWebView web(NewsContent nc) {
		return shadowOf((WebView) nc.findViewById(R.id.webview_newscontent));
	}

	static String articleHtml(NewsContent nc) throws Exception {
		// The article HTML arrives after a background fetch, so this polls until the web view has
		// received data.
		Ui.waitFor(() -> web(nc).getLastLoadDataWithBaseURL() != null);
		return web(nc).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void articleByIdShowsItsReadCountAndCountsTheRead() throws Exception {
		Intent intent = fromMainRow(2);
		String first = articleHtml(open(intent));
		String second = articleHtml(open(intent));
		// `(?s)` lets `.*` run across line breaks, so the whole page collapses to the digits after
		// the read-count label. Example: "...阅读量:41..." gives 41.
		int n1 = Integer.parseInt(first.replaceAll("(?s).*阅读量:(\\d+).*", "$1"));
		int n2 = Integer.parseInt(second.replaceAll("(?s).*阅读量:(\\d+).*", "$1"));
		// Each opening counts as one read on the server, so the second copy shows one more: 41,
		// then 42.
		assertEquals(n1 + 1, n2);
		assertTrue(first.contains(intent.getStringExtra("newsListTilte")));
	}

	@Test
	public void articleByUrlLoadsTheUrlAsItIs() {
		// No article id is given, so the address is loaded into the web view unchanged instead of
		// being fetched and rebuilt as HTML.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsContent.class);
		intent.putExtra("url", "http://weather1.sina.cn/?vt=4");
		intent.putExtra("newsListTilte", "");
		intent.putExtra("newsListImg", "");
		NewsContent nc = open(intent);
		assertEquals("http://weather1.sina.cn/?vt=4", web(nc).getLastLoadedUrl());
		nc.findViewById(R.id.title_left_btn).performClick();
		assertTrue(nc.isFinishing());
	}

	@Test
	public void fontSizeChosenFromTheMoreList() throws Exception {
		NewsContent nc = open(fromMainRow(1));
		nc.findViewById(R.id.title_right_btn).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((ListView) popup.getContentView()).performItemClick(null, 0, 0);
		// Item 0 of the more popup opens a font-size dialog. Choosing its first item and
		// confirming sets the text zoom to 200, which is applied asynchronously, hence the wait.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(0);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.waitFor(() -> ((WebView) nc.findViewById(R.id.webview_newscontent)).getSettings().getTextZoom() == 200);
	}

	@Test
	public void shareHandsTitleAndUrlToTheChooser() throws Exception {
		Intent intent = fromMainRow(1);
		NewsContent nc = open(intent);
		nc.findViewById(R.id.title_right_share).performClick();
		Intent chooser = shadowOf(nc).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(intent.getStringExtra("newsListTilte"), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text carries the article address with "?fromzsjx=1" appended. The subject is
		// the list title.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(intent.getStringExtra("url") + "?fromzsjx=1"));
	}

	@Test
	public void adStripOpensTheAdPage() throws Exception {
		NewsContent nc = open(fromMainRow(1));
		ViewPager ads = (ViewPager) nc.findViewById(R.id.vp_ad);
		// Ads load in the background, so the first page is clicked only once the pager's adapter
		// has at least one entry.
		Ui.waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getCount() > 0);
		ads.getChildAt(0).performClick();
		Intent adIntent = shadowOf(nc).getNextStartedActivity();
		assertEquals(ShowAd.class.getName(), adIntent.getComponent().getClassName());
		ShowAd ad = Robolectric.buildActivity(ShowAd.class, adIntent).setup().get();
		assertEquals(adIntent.getStringExtra("adurl"), shadowOf((WebView) ad.findViewById(R.id.cp_showad)).getLastLoadedUrl());
		Ui.otherKeysStay(ad);
		ad.findViewById(R.id.title_left_btn).performClick();
		assertTrue(ad.isFinishing());
		// The close icon hides the whole strip, not just the current ad.
		nc.findViewById(R.id.iv_appad).performClick();
		assertEquals(android.view.View.GONE, ads.getVisibility());
	}

	@Test
	public void adStripLeavesOutAGifItCannotFetchAndTurnsOnceLoaded() throws Exception {
		// Each check builds its own controller, so the two cases never share an activity.
		Ui.gifLeftOut(Robolectric.buildActivity(NewsContent.class, byUrl(ARTICLE)));
		Ui.adsTurnAfterALateLoad(Ui.loading(Robolectric.buildActivity(NewsContent.class, byUrl(ARTICLE))), 1000);
	}

	@Test
	public void theArticleIsShownAgainWhenTheUserComesBack() {
		ActivityController<NewsContent> c = Robolectric.buildActivity(NewsContent.class, byUrl(ARTICLE)).setup();
		ShadowWebView web = web(c.get());
		// Pretending there is history lets the test see whether returning to the screen steps back
		// in it.
		web.setCanGoBack(true);
		c.pause().stop();
		// Stopping the screen blanks the web view by loading null data.
		assertNull(web.getLastLoadDataWithBaseURL().data);
		c.restart().resume();
		// Coming back calls `goBack` exactly once, which brings the article shown before the
		// blanking into view again.
		assertEquals(1, web.getGoBackInvocations());
	}

	@Test
	public void parseIMGPagerAddsTheReadCountAndPicturePrefix() throws Exception {
		String url = fromMainRow(1).getStringExtra("url");
		// The prefix is everything before "wap_content" in the address. The builder puts it in
		// front of "middlepic" to form picture addresses.
		String front = url.split("wap_content")[0];
		String html = HttpGetData.parseIMGPager(url, 42, front);
		assertTrue(html.contains("<font color=\"#666666\">阅读量:42&nbsp;&nbsp;"));
		assertTrue(html.contains(front + "middlepic"));
		// A page the server cannot serve yields an empty string rather than an exception.
		assertEquals("", HttpGetData.parseIMGPager("http://www.news.example/none.htm", 1, front));
	}
}
