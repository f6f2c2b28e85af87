/*
 * Reaches CommonActivity the way a user does: it taps the photo tile on Navigation and passes the
 * resulting intent to ActiveTest.launch, with TestServer started before each test. The first test
 * checks the column title, the first headline, the extras a list row hands to NewsContent, the ad
 * strip and the title button's return to Main. The second reuses the same tile intent for the
 * shared late-ad timing check.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {
	@Before
	public void server() {
		TestServer.start();
	}

	@Test
	public void photoTileOpensTheColumnWithItsFeedAndAds() throws Exception {
		Navigation nav = Robolectric.buildActivity(Navigation.class).setup().get();
		Intent tile = NavigationTest.tap(nav, R.id.ll_photo);
		CommonActivity a = ActiveTest.launch(CommonActivity.class, tile, R.id.viewswitcher_acitve);
		assertEquals("图说嘉兴", ActiveTest.text(a, R.id.title_content));
		assertEquals("图说：南湖晨雾", ActiveTest.text(a, R.id.tv_acitve_title));

		// Position 1 is passed as both position and id with a null view. The row's extras must
		// carry the column pair 2/6 and columnType 0.
		ActiveTest.list(a).performItemClick(null, 1, 1);
		Intent row = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsContent.class.getName(), row.getComponent().getClassName());
		assertEquals("http://www.news.example/tsjx/wap_content/2101.htm", row.getStringExtra("url"));
		assertEquals(2, row.getIntExtra("bigColumn", 0));
		assertEquals(6, row.getIntExtra("smallColumn", 0));
		assertEquals(0, row.getIntExtra("columnType", -1));

		// small column 2/6 holds two ads
		ViewPager ads = (ViewPager) a.findViewById(R.id.vp_ad);
		assertEquals(View.VISIBLE, ads.getVisibility());
		assertEquals(2, ads.getAdapter().getCount());

		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(Main.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void adsTurnWhenTheyLoadAfterTheFirstTurn() throws Exception {
		Intent tile = NavigationTest.tap(Robolectric.buildActivity(Navigation.class).setup().get(), R.id.ll_photo);
		// The 1000 given here for this screen differs from the 2000 MainTest gives for Main.
		Ui.adsTurnAfterALateLoad(Ui.loading(Robolectric.buildActivity(CommonActivity.class, tile)), 1000);
	}
}
