/*
 * Robolectric test for the news information screen, which has six tabs, each listing its own feed.
 * The `TabPages` helpers read a tab's list and tap a row by its title. It checks that each tab
 * shows a known headline, and that a row opens the article screen with its address, id and column.
 * It also checks the column's ad strip and the back button.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class NewsInformantionTest {
	@Before
	public void server() {
		TestServer.start();
	}

	@Test
	public void tabsShowTheirFeedsRowsOpenArticlesAndAdsShow() throws Exception {
		final NewsInformantion a = Robolectric.buildActivity(NewsInformantion.class).setup().get();
		assertEquals("新闻资讯", ((TextView) a.findViewById(R.id.title_content)).getText().toString());

		// each tab lists its own feed
		String[] feedTitle = { "全市重点项目集中开工", "市政府召开常务会议部署冬季工作", "视频：清晨的南湖",
				"评论：让绿道真正走进生活", "各地推进垃圾分类新进展", "图说：南湖晨雾" };
		// Tab i must contain `feedTitle[i]`; the message names the missing title when one is
		// absent.
		for (int i = 0; i < feedTitle.length; i++)
			assertTrue(feedTitle[i], TabPages.titles(TabPages.list(a, i)).contains(feedTitle[i]));

		// a row opens its article page, with the column it came from
		ListView list = TabPages.list(a, 1);
		TabPages.tap(list, "运河沿线文化遗产保护启动");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsContent.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.news.example/jxyw/wap_content/1203.htm", next.getStringExtra("url"));
		// The article id is the number in the page's file name, and small column 2 identifies the
		// tab the row came from.
		assertEquals("1203", next.getStringExtra("articleId"));
		assertEquals(2, next.getIntExtra("smallColumn", 0));

		// the ad strip of the column shows its ads; one opens its page, the close button hides it
		final ViewPager ads = (ViewPager) a.findViewById(R.id.vp_ad);
		// The strip stays hidden until its ads have loaded, so the test waits for it to become
		// visible before counting them.
		Ui.waitFor(() -> ads.getVisibility() == View.VISIBLE);
		assertEquals(2, ads.getAdapter().getCount());
		ads.getChildAt(0).performClick();
		assertEquals("http://www.news.example/ad/21.htm", shadowOf(a).getNextStartedActivity().getStringExtra("adurl"));
		// The close icon hides the strip.
		a.findViewById(R.id.iv_appad).performClick();
		assertEquals(View.GONE, ads.getVisibility());

		// back goes to Main
		a.findViewById(R.id.title_left_btn).performClick();
		// Back explicitly starts the home screen and finishes this one.
		assertEquals(Main.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
