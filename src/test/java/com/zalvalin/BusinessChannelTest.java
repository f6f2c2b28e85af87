/*
 * Opens BusinessChannel against TestServer and checks its tabs. Tabs 0 to 3 are news lists fed
 * from the server, tabs 4 and 5 are web tabs loading fixed sites, and the ad strip appears once
 * its data arrives. The title back button is checked as well: it steps back inside whichever web
 * tab is shown and goes to Main from a news tab. TabPages selects tabs and reaches their fragments
 * and lists.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zalvalin.widget.ItemFragmentWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusinessChannelTest {
	@Before
	public void server() {
		TestServer.start();
	}

	@Test
	public void newsTabsShowTheirFeedsWebTabsTheirSitesAndAdsShow() throws Exception {
		BusinessChannel a = Robolectric.buildActivity(BusinessChannel.class).setup().get();
		assertEquals("商业频道", ((TextView) a.findViewById(R.id.title_content)).getText().toString());

		String[] feedTitle = { "南湖景区推出冬季游览线路", "冬季流感疫苗接种点公布", "本地银行推出小微企业专项贷款", "市区酒店推出年夜饭预订" };
		// Each of the first four tabs' lists must contain its own feed's title.
		for (int i = 0; i < feedTitle.length; i++)
			assertTrue(feedTitle[i], TabPages.titles(TabPages.list(a, i)).contains(feedTitle[i]));
		// A row in tab 3 opens its page and passes 16 as smallColumn.
		TabPages.tap(TabPages.list(a, 3), "湖畔度假酒店完成改造开业");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("http://www.news.example/hotel/wap_content/1902.htm", next.getStringExtra("url"));
		assertEquals(16, next.getIntExtra("smallColumn", 0));

		// the web tabs open their sites; the loading page shows while a page loads
		TabPages.select(a, 4);
		WebView house = ((ItemFragmentWeb) TabPages.fragment(a, 4)).webview;
		assertEquals("http://home.news.example/wap/", shadowOf(house).getLastLoadedUrl());
		assertEquals("http://autocar.news.example/wap", shadowOf(((ItemFragmentWeb) TabPages.fragment(a, 5)).webview).getLastLoadedUrl());
		ViewSwitcher sw = (ViewSwitcher) TabPages.fragment(a, 4).getView().findViewById(R.id.viewswitcher_webother);
		// A page start switches to the loading child (1), and its finish returns to the content
		// (0).
		shadowOf(house).getWebViewClient().onPageStarted(house, "http://home.news.example/wap/news/1.htm", null);
		assertEquals(1, sw.getDisplayedChild());
		shadowOf(house).getWebViewClient().onPageFinished(house, "http://home.news.example/wap/news/1.htm");
		assertEquals(0, sw.getDisplayedChild());
		// a redirect starts its target before the first page finishes: loading, then the target page
		shadowOf(house).getWebViewClient().onPageStarted(house, "http://home.news.example/wap/news/2.htm", null);
		shadowOf(house).getWebViewClient().onPageStarted(house, "http://home.news.example/wap/news/3.htm", null);
		assertEquals(1, sw.getDisplayedChild());
		shadowOf(house).getWebViewClient().onPageFinished(house, "http://home.news.example/wap/news/3.htm");
		assertEquals(0, sw.getDisplayedChild());

		final ViewPager ads = (ViewPager) a.findViewById(R.id.vp_ad);
		// The ads arrive asynchronously, so the test polls until the strip is visible.
		Ui.waitFor(() -> ads.getVisibility() == View.VISIBLE);
		assertEquals(2, ads.getAdapter().getCount());
	}

	@Test
	public void titleBackStepsBackInTheShownWebTabOnly() throws Exception {
		BusinessChannel a = Robolectric.buildActivity(BusinessChannel.class).setup().get();
		TabPages.select(a, 4);
		WebView house = ((ItemFragmentWeb) TabPages.fragment(a, 4)).webview;
		WebView car = ((ItemFragmentWeb) TabPages.fragment(a, 5)).webview;
		// Both web views report a history, so only the shown tab's goBack count may rise.
		shadowOf(house).setCanGoBack(true);
		shadowOf(car).setCanGoBack(true);

		// on 房产 (汽车 was created after it) the back button steps back in 房产's page
		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(1, shadowOf(house).getGoBackInvocations());
		assertEquals(0, shadowOf(car).getGoBackInvocations());
		// Stepping back in a web tab starts no activity.
		assertNull(shadowOf(a).getNextStartedActivity());

		TabPages.select(a, 5);
		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(1, shadowOf(car).getGoBackInvocations());

		// on a news tab it goes to Main, whatever the web tabs hold
		TabPages.select(a, 3);
		a.findViewById(R.id.title_left_btn).performClick();
		// Still 1: pressing back on a news tab never calls goBack on a web tab.
		assertEquals(1, shadowOf(house).getGoBackInvocations());
		assertEquals(Main.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
