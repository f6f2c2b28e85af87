/*
 * Tests the Subject topics screen against the local server. It checks the titles, the row click
 * that opens NewsContent with the row's url and title, and the ad strip whose first page opens
 * ShowAd. It also checks the side menu and the back key, which leads to Main. Two shorter tests
 * hand the screen to the Ui helpers: one for a GIF ad that cannot be fetched, one for ads that
 * load after the strip's first turn.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubjectTest {
	@Before
	public void server() {
		TestServer.start();
	}

	@Test
	public void showsTopicsCarouselListAndAds() throws Exception {
		Subject a = ActiveTest.launch(Subject.class, null, R.id.viewswitcher_subject);
		assertEquals("新闻专题", ActiveTest.text(a, R.id.title_content));
		assertEquals("专题：城市更新进行时", ActiveTest.text(a, R.id.tv_subject_title));

		// The position given is a list position, which counts any header views, so it is not
		// simply the third loaded item.
		ActiveTest.list(a).performItemClick(null, 2, 2);
		Intent row = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsContent.class.getName(), row.getComponent().getClassName());
		assertEquals("http://www.news.example/zt/wap_content/2202.htm", row.getStringExtra("url"));
		assertEquals("专题：运河文化带建设", row.getStringExtra("newsListTilte"));

		ViewPager ads = (ViewPager) a.findViewById(R.id.vp_ad);
		assertEquals(View.VISIBLE, ads.getVisibility());
		ads.getChildAt(0).performClick();
		Intent ad = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowAd.class.getName(), ad.getComponent().getClassName());
		assertEquals("http://www.news.example/ad/11.htm", ad.getStringExtra("adurl"));

		a.findViewById(R.id.title_left_menu).performClick();
		assertTrue(a.side_drawer.isMenuShowing());
		// Back is pressed while the menu shows, and the screen still starts Main and finishes
		// rather than only closing the menu.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Main.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aGifAdThatCannotBeFetchedIsLeftOutOfTheStrip() throws Exception {
		Ui.gifLeftOut(Robolectric.buildActivity(Subject.class));
	}

	@Test
	public void adsTurnWhenTheyLoadAfterTheFirstTurn() throws Exception {
		// Ui.loading returns before the load's results are shown. With 1000 as the first turn, the
		// helper sleeps 1500 ms so the strip's first turn is due before the ads appear.
		Ui.adsTurnAfterALateLoad(Ui.loading(Robolectric.buildActivity(Subject.class)), 1000);
	}
}
