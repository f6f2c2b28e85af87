/*
 * Runs the Active screen against a local TestServer and checks its carousel, news list, ad strip,
 * side menu and back button. launch builds the activity and polls until the given ViewSwitcher
 * shows child 0. list, text and tapPage read views, and tapPage returns the intent a tap started.
 * The gif ad case runs through a shared check in Ui.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.handmark.pulltorefresh.library.PullToRefreshListView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActiveTest {
	@Before
	public void server() {
		// Every test needs the feed server running before the activity makes its first request.
		TestServer.start();
	}

	/** Launches a list channel and waits for its list to replace the progress page. */
	static <T extends Activity> T launch(Class<T> screen, Intent intent, final int switcher) throws Exception {
		final T a = Robolectric.buildActivity(screen, intent).setup().get();
		Ui.waitFor(() -> ((ViewSwitcher) a.findViewById(switcher)).getDisplayedChild() == 0);
		return a;
	}

	static ListView list(Activity a) {
		// Rows live in the ListView inside the pull-to-refresh wrapper, so clicks go to the inner
		// view.
		return ((PullToRefreshListView) a.findViewById(R.id.ptrlvNewsListView)).getRefreshableView();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the page of a pager whose view is tagged with the given picture URL. */
	static Intent tapPage(Activity a, int pager, Object tag) {
		ViewPager vp = (ViewPager) a.findViewById(pager);
		vp.findViewWithTag(tag).performClick();
		// The intent started by the tap, or null if the tap started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void showsTodaysCarouselListAndAds() throws Exception {
		Active a = launch(Active.class, null, R.id.viewswitcher_acitve);
		assertEquals("活动", text(a, R.id.title_content));
		assertEquals(View.VISIBLE, a.findViewById(R.id.flay_active).getVisibility());
		assertEquals("报名：南湖环湖跑活动", text(a, R.id.tv_acitve_title));

		// Row position 1 opens item 2001's web page, with articleId "-1".
		list(a).performItemClick(null, 1, 1);
		Intent row = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsContent.class.getName(), row.getComponent().getClassName());
		assertEquals("http://www.news.example/hd/wap_content/2001.htm", row.getStringExtra("url"));
		assertEquals("-1", row.getStringExtra("articleId"));

		ViewPager ads = (ViewPager) a.findViewById(R.id.vp_ad);
		assertEquals(View.VISIBLE, ads.getVisibility());
		assertEquals(3, ads.getAdapter().getCount());
		// Tapping iv_appad hides the whole ad strip.
		a.findViewById(R.id.iv_appad).performClick();
		assertEquals(View.GONE, ads.getVisibility());

		a.findViewById(R.id.title_left_menu).performClick();
		// The left menu button opens the side drawer without leaving the screen.
		assertTrue(a.side_drawer.isMenuShowing());
		a.findViewById(R.id.title_left_btn).performClick();
		// The left title button starts Main and finishes this screen.
		assertEquals(Main.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void carouselTakesOnlyTodaysPicturedItems() throws Exception {
		Active a = launch(Active.class, null, R.id.viewswitcher_acitve);
		ViewPager vp = (ViewPager) a.findViewById(R.id.acitve_vp);
		// hd.xml: two pictured items of today, one of yesterday, one without a picture
		vp.setCurrentItem(1);
		assertEquals("报名：亲子阅读周末营", text(a, R.id.tv_acitve_title));
		vp.setCurrentItem(2);
		// Slide 2 shows an empty title.
		assertEquals("", text(a, R.id.tv_acitve_title));
		// a blank slide has no tag: a tap on it keeps the screen open
		for (int i = 0; i < vp.getChildCount(); i++)
			if (vp.getChildAt(i).getTag() == null)
				vp.getChildAt(i).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());

		vp.setCurrentItem(0);
		// The carousel's first slide is tagged with its picture URL and opens the same page as row
		// 1, passing the title as well.
		Intent slide = tapPage(a, R.id.acitve_vp, "http://www.news.example/hd/middlepic/2001.jpg");
		assertEquals(NewsContent.class.getName(), slide.getComponent().getClassName());
		assertEquals("http://www.news.example/hd/wap_content/2001.htm", slide.getStringExtra("url"));
		assertEquals("报名：南湖环湖跑活动", slide.getStringExtra("newsListTilte"));
	}

	@Test
	public void aFeedAddressThatCannotBeRequestedEndsOnTheEmptyList() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("URLMANAGE", Context.MODE_PRIVATE).edit()
				.putString("hdURL", "http://news.example/weixin_client/hd 2.xml").commit();
		Active a = launch(Active.class, null, R.id.viewswitcher_acitve);
		assertEquals(View.GONE, a.findViewById(R.id.flay_active).getVisibility());
	}

	@Test
	public void aGifAdThatCannotBeFetchedIsLeftOutOfTheStrip() throws Exception {
		Ui.gifLeftOut(Robolectric.buildActivity(Active.class));
	}
}
