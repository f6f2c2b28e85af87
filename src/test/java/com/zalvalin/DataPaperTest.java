/*
 * Tests the newspaper reader DataPaper against TestServer, both through the screen and through
 * HttpGetData's page parsers. The screen tests wait for the WebView's loadDataWithBaseURL content,
 * open the section, date and paper drop-downs through the latest PopupWindow, and follow image-map
 * links. The title's left button then steps back through the pages shown and finally leaves. The
 * parser test checks the exact map HTML built for a front page and a section, the section list
 * filled in alongside, an article's table extraction with its host rewrite, and the empty string
 * returned for pages lacking what is sought.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvalin.http.HttpGetData;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DataPaperTest {
	static final String DAILY = "http://daily.news-site.example/html/";
	static final String EVENING = "http://evening.news-site.example/html/";
	/**
	 * Captures the href of an area tag, the link a tap on the page picture follows; callers use
	 * only the first match.
	 */
	static final Pattern AREA_HREF = Pattern.compile("<area[^>]*href=\"([^\"]+)\"");

	@Before
	public void server() {
		TestServer.start();
	}

	static String today() {
		// Today's folder in yyyy-MM/dd form, the shape the expected link prefixes use.
		return new SimpleDateFormat("yyyy-MM/dd").format(new Date());
	}

	static String shown(WebView web) {
		// Every page reaches the screen as loadDataWithBaseURL content. Call this only after
		// waiting for the first load, since the shadow records nothing before it.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	static String firstLink(String html) {
		Matcher m = AREA_HREF.matcher(html);
		// Fails with the whole HTML as the message when no area tag is present.
		assertTrue(html, m.find());
		return m.group(1);
	}

	/** Taps row pos of the drop-down the screen has open. */
	static void choose(DataPaper a, int pos) {
		// The application shadow's latest popup is the drop-down the last tap opened, and it must
		// still be showing.
		PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView list = (ListView) pop.getContentView();
		// A null view is passed, and the item click needs only the position.
		list.performItemClick(null, pos, pos);
	}

	static int popupRows(DataPaper a) {
		return ((ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()).getAdapter().getCount();
	}

	@Test
	public void frontPageSectionsArticleAndBack() throws Exception {
		final DataPaper a = Robolectric.buildActivity(DataPaper.class).setup().get();
		final WebView web = (WebView) a.findViewById(R.id.webview_datapaper);
		// Waits until a loadDataWithBaseURL call has been recorded before reading the dialog or
		// any page.
		Ui.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		// the loading dialog was shown and is gone
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在加载,请稍后...", shadowOf(progress).getMessage().toString());
		assertTrue(shadowOf(progress).hasBeenDismissed());
		String front = shown(web);
		// The front page is an image map whose name matches the picture's usemap.
		assertTrue(front.contains("<map name=\"pagepicmap\">") && front.contains("usemap=\"#pagepicmap\""));
		assertTrue(firstLink(front).startsWith(DAILY + today() + "/"));

		// 版面: the section list, the same on every tap
		a.findViewById(R.id.title_right_btn).performClick();
		Ui.waitFor(() -> shadowOf(a.getApplication()).getLatestPopupWindow() != null);
		int sections = popupRows(a);
		assertTrue(sections > 1);
		// Dismissing and reopening the list must give the same row count, so repeated taps do not
		// grow it.
		shadowOf(a.getApplication()).getLatestPopupWindow().dismiss();
		a.findViewById(R.id.title_right_btn).performClick();
		Ui.waitFor(() -> shadowOf(a.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals(sections, popupRows(a));
		choose(a, 1);
		String section = shown(web);
		assertNotEquals(front, section);
		assertTrue(section.contains("usemap=\"#pagepicmap\""));

		// an article from the map, then back to the section
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, firstLink(section)));
		String article = shown(web);
		assertTrue(article.startsWith("<html><body>"));
		// Article image paths are made absolute on the daily paper's host, and no relative
		// ../../.. prefix remains.
		assertTrue(article.contains("http://daily.example") && !article.contains("../../.."));
		// The left title button pops the history: article to section, then section to front.
		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(section, shown(web));
		// then the front page, which 版面 did not push again, then Main
		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(front, shown(web));
		a.findViewById(R.id.title_left_btn).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void dateListAndPaperSwitch() throws Exception {
		final DataPaper a = Robolectric.buildActivity(DataPaper.class).setup().get();
		final WebView web = (WebView) a.findViewById(R.id.webview_datapaper);
		Ui.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);

		// the date list: today and the two days before
		a.findViewById(R.id.title_date).performClick();
		assertEquals(3, popupRows(a));
		// Row 2 is two days back: 2 × 86,400,000 ms before now.
		Date d = new Date(System.currentTimeMillis() - 2 * 86400000L);
		final String before = shown(web);
		choose(a, 2);
		// The title shows the chosen date in MM/dd form.
		assertEquals(new SimpleDateFormat("MM/dd").format(d), ((TextView) a.findViewById(R.id.title_date)).getText().toString());
		Ui.waitFor(() -> !shown(web).equals(before));
		assertTrue(firstLink(shown(web)).startsWith(DAILY + new SimpleDateFormat("yyyy-MM/dd").format(d) + "/"));

		// the paper switch: the evening paper, whose articles hang from its own host
		a.findViewById(R.id.title_content).performClick();
		// The switch lists two papers, and row 1 is the evening paper.
		assertEquals(2, popupRows(a));
		final String daily = shown(web);
		choose(a, 1);
		assertEquals("南湖晚报", ((TextView) a.findViewById(R.id.title_content)).getText().toString());
		Ui.waitFor(() -> !shown(web).equals(daily));
		String link = firstLink(shown(web));
		assertTrue(link, link.startsWith(EVENING));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		// Evening articles put their pictures on the weekly host, the other host that
		// parseContentPager's second argument selects.
		assertTrue(shown(web).contains("http://weekly.example"));

		// back through the history, and to Main when one page is left
		for (int i = 0; i < 10 && !a.isFinishing(); i++)
			a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(Main.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void paperParsersReadTheServersPages() throws Exception {
		String day = DAILY + today() + "/";
		ArrayList<HashMap<String, Object>> sections = new ArrayList<HashMap<String, Object>>();
		// parseDataPager returns the front page's map HTML and appends one HashMap per section to
		// the list passed in.
		String front = HttpGetData.parseDataPager(day + "node_3.htm", sections);
		// the map and the picture share one name; links and picture are absolute
		String area = "<area shape=\"rect\" coords=\"[\\d,]+\" href=\"" + Pattern.quote(day) + "content_%s_\\d\\.htm\">";
		String picture = "</map><img src=\"" + Pattern.quote(day) + "page_%s\\.jpg\" border=\"0\" usemap=\"#pagepicmap\">";
		assertTrue(front, front.matches("<map name=\"pagepicmap\">(" + String.format(area, 3) + "){3}" + String.format(picture, 3)));
		// navdata_itemname and navdata_itemurl hold a section's label and absolute URL; index 2 is
		// the third section, node_5.
		assertEquals(4, sections.size());
		assertEquals("03版：经济", sections.get(2).get("navdata_itemname"));
		assertEquals(day + "node_5.htm", sections.get(2).get("navdata_itemurl"));

		String section = HttpGetData.parseDataPager2(day + "node_5.htm");
		assertTrue(section, section.matches("<map name=\"pagepicmap\">(" + String.format(area, 5) + "){2}" + String.format(picture, 5)));
		// the evening paper's masthead area links nowhere: it is left out of the map
		String evening = HttpGetData.parseDataPager2(EVENING + today() + "/node_34.htm");
		// The evening map keeps exactly three area tags with an href, and anything may follow the
		// closing map tag.
		assertTrue(evening, evening.matches("<map name=\"pagepicmap\">(<area [^>]* href=\"[^\"]+\">){3}</map>.*"));
		// a page's element text, read as a DOM node
		Document page = Jsoup.parse(new URL(day + "node_3.htm"), 5000);
		// getValue with the tag name title must return the same text as Jsoup's own page title.
		assertEquals(page.title(), new HttpGetData().getValue(page, "title"));

		// an article: its title table and its body table without the last row, pictures on the paper's host
		String daily = HttpGetData.parseContentPager(day + "content_3_1.htm", 0);
		assertTrue(daily, daily.startsWith("<html><body><table align=\"center\">") && daily.endsWith("</table></body></html>"));
		assertTrue(daily.contains("<h2>全市重点项目集中开工</h2>") && daily.contains("本报讯"));
		assertTrue(daily.contains("<img src=\"http://daily.example/images/" + today() + "/3_1.jpg\">"));
		// Neither the dropped last row's text nor the fixed-width table attribute may survive.
		assertFalse(daily.contains("返回") || daily.contains("width=\"572\""));
		assertEquals(daily.replace("http://daily.example/", "http://weekly.example/"),
				HttpGetData.parseContentPager(day + "content_3_1.htm", 1));

		// a page without the article tables, or no page at all, gives ""
		assertEquals("", HttpGetData.parseContentPager(day + "node_3.htm", 0));
		// A missing page gives empty map HTML and leaves the section list at its earlier four
		// entries, so a failed read adds nothing.
		assertEquals("", HttpGetData.parseDataPager(day + "node_9.htm", sections));
		assertEquals(4, sections.size());
		assertEquals("", HttpGetData.parseDataPager2(day + "node_9.htm"));
	}
}
