/*
 * Robolectric tests for the district news tabs and the news screen each tab opens. `tapDistrict`
 * builds the tab screen, clicks one tab and returns the started intent. `open` waits for the
 * district screen to finish loading. `row` clicks a list position and returns the intent it
 * starts. The tests cover each district's channel, title and first article, the slide pager and ad
 * strip, how the slide timer lives and ends with the screen, feeds that fail, and the tab screen's
 * buttons.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.viewpagerindicator.TabPageIndicator;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QuXianTest {
	@Before
	public void server() {
		TestServer.start();
	}

	/** Opens the district tabs and taps one; returns what was started. */
	static Intent tapDistrict(int tab) {
		QuXianMain m = Robolectric.buildActivity(QuXianMain.class).setup().get();
		// The indicator's first child is the layout holding one view per tab, so `getChildAt(tab)`
		// is the tab at that index.
		LinearLayout tabs = (LinearLayout) ((TabPageIndicator) m.findViewById(R.id.quxian_indicator)).getChildAt(0);
		tabs.getChildAt(tab).performClick();
		return shadowOf(m).getNextStartedActivity();
	}

	static QuXianNews open(Intent i) throws Exception {
		// The wait is on this screen's view switcher, so it returns only after loading has ended,
		// whether it succeeded or not.
		return ActiveTest.launch(QuXianNews.class, i, R.id.viewswitcher_quxiannews);
	}

	static Intent row(QuXianNews a, int position) {
		// Positions count the pull-to-refresh header and the slide row, so the first news item is
		// at 2.
		ActiveTest.list(a).performItemClick(null, position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void districtTabOpensItsNewsWithSlidesRowsAndAds() throws Exception {
		Intent i = tapDistrict(1);
		assertEquals(QuXianNews.class.getName(), i.getComponent().getClassName());
		final QuXianNews a = open(i);
		assertEquals("南湖新闻", ActiveTest.text(a, R.id.title_content));
		// slides: nhxw.xml's two pictured items of today
		assertEquals("南湖区新建社区卫生服务站", ActiveTest.text(a, R.id.adv_title));
		assertEquals(2, ((ViewPager) a.findViewById(R.id.vpAdv)).getAdapter().getCount());
		// Taps the slide showing this picture. It opens that item's article with the id taken from
		// its file name.
		Intent slide = ActiveTest.tapPage(a, R.id.vpAdv, "http://www.news.example/nhxw/middlepic/2301.jpg");
		assertEquals(NewsContent.class.getName(), slide.getComponent().getClassName());
		assertEquals("http://www.news.example/nhxw/wap_content/2301.htm", slide.getStringExtra("url"));
		assertEquals("2301", slide.getStringExtra("articleId"));

		// row 0 is the pull-to-refresh header, row 1 the slides
		Intent first = row(a, 2);
		// Big column 3 with column type 0 is what a district list row sends.
		assertEquals("http://www.news.example/nhxw/wap_content/2301.htm", first.getStringExtra("url"));
		assertEquals(3, first.getIntExtra("bigColumn", 0));
		assertEquals(0, first.getIntExtra("columnType", -1));

		Ui.waitFor(() -> a.findViewById(R.id.vp_ad).getVisibility() == View.VISIBLE);
		assertEquals(2, ((ViewPager) a.findViewById(R.id.vp_ad)).getAdapter().getCount());

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(QuXianMain.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void slideRotationEndsWithTheScreen() throws Exception {
		int before = Ui.sleepingIn(QuXianNews.class);
		ActivityController<QuXianNews> c = Robolectric.buildActivity(QuXianNews.class, tapDistrict(1)).setup();
		// Starting the screen adds one to what `Ui.sleepingIn` counts for this class. Destroying
		// it must bring the count back to the value before launch.
		Ui.waitFor(() -> Ui.sleepingIn(QuXianNews.class) == before + 1);
		c.pause().stop().destroy();
		Ui.waitFor(() -> Ui.sleepingIn(QuXianNews.class) == before);
	}

	@Test
	public void districtFeedsWithoutNewsOrThatCannotBeRequestedEndOnTheEmptyList() throws Exception {
		// One feed does not exist on the server and the other address contains a space. Both
		// screens must still finish loading and show their titles.
		RuntimeEnvironment.getApplication().getSharedPreferences("URLMANAGE", Context.MODE_PRIVATE).edit()
				.putString("nanhuURL", "http://www.news.example/weixin_client/none.xml")
				.putString("xiuzhouURL", "http://www.news.example/weixin_client/xz 2.xml").commit();
		assertEquals("南湖新闻", ActiveTest.text(open(tapDistrict(1)), R.id.title_content));
		assertEquals("秀洲新闻", ActiveTest.text(open(tapDistrict(2)), R.id.title_content));
	}

	@Test
	public void eachDistrictHasItsChannelFeedAndColumn() throws Exception {
		String[][] d = { { "nh", "南湖新闻", "2301" }, { "xz", "秀洲新闻", "2401" }, { "js", "嘉善新闻", "2501" },
				{ "ph", "平湖新闻", "2601" }, { "tx", "桐乡新闻", "2701" }, { "hy", "海盐新闻", "2801" },
				{ "hn", "海宁新闻", "2901" } };
		// Tab 0 starts nothing.
		assertNull(tapDistrict(0));
		for (int t = 1; t <= d.length; t++) {
			Intent i = tapDistrict(t);
			assertEquals(d[t - 1][0], i.getStringExtra("channel"));
			QuXianNews a = open(i);
			assertEquals(d[t - 1][1], ActiveTest.text(a, R.id.title_content));
			Intent first = row(a, 2);
			assertEquals(d[t - 1][2], first.getStringExtra("articleId"));
			// The small column is the tab index plus 6: tab 1 sends 7 and tab 7 sends 13.
			assertEquals(t + 6, first.getIntExtra("smallColumn", 0));
		}
	}

	@Test
	public void districtScreenButtonsLeadToMainAndNavigation() {
		QuXianMain m = Robolectric.buildActivity(QuXianMain.class).setup().get();
		assertEquals("县区新闻", ActiveTest.text(m, R.id.title_content));
		m.findViewById(R.id.title_left_menu).performClick();
		// The left menu button opens the side drawer rather than leaving the screen.
		assertTrue(m.side_drawer.isMenuShowing());
		m.findViewById(R.id.title_left_btn).performClick();
		assertEquals(Main.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		// On the tab screen, back starts the navigation grid, while the title's left button starts
		// the home screen.
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Navigation.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}
}
