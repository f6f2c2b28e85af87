/*
 * Drives the home activity Main against TestServer. launch() builds it and waits until the news
 * ViewSwitcher shows child 0 before any check. The main test walks the carousel, list, ad strip,
 * article row, both side menus and the ad close button. The second hands a still-loading Main to
 * the shared late-ad timing check with 2000.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Before
	public void server() {
		TestServer.start();
	}

	static Main launch() throws Exception {
		final Main main = Robolectric.buildActivity(Main.class).setup().get();
		Ui.waitFor(() -> ((ViewSwitcher) main.findViewById(R.id.viewswitcher_miannews)).getDisplayedChild() == 0);
		return main;
	}

	@Test
	public void homeScreenLoadsCarouselListAndAds() throws Exception {
		Main main = launch();
		assertEquals("掌上嘉兴", ((TextView) main.findViewById(R.id.title_content)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.fl_top_vp).getVisibility());
		assertTrue(((TextView) main.findViewById(R.id.tv_title)).getText().length() > 0);
		// The pull-to-refresh widget wraps the real ListView, which getRefreshableView returns.
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.ptrlvNewsListView)).getRefreshableView();
		assertTrue(list.getAdapter().getCount() > 2);
		ViewPager ads = (ViewPager) main.findViewById(R.id.vp_ad);
		assertEquals(View.VISIBLE, ads.getVisibility());
		assertTrue(ads.getAdapter().getCount() > 0);

		// a row opens the article with its id
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsContent.class.getName(), next.getComponent().getClassName());
		assertNotNull(next.getStringExtra("articleId"));

		// the right menu opens, Back closes it, and its first row opens the reporter's login
		main.findViewById(R.id.title_right_btn).performClick();
		assertTrue(main.side_drawer.isSecondaryMenuShowing());
		// Back with the secondary menu open must close it rather than leave; the event argument is
		// null.
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertFalse(main.side_drawer.isSecondaryMenuShowing());
		main.findViewById(R.id.title_left_btn).performClick();
		assertTrue(main.side_drawer.isMenuShowing());
		// Child 2 of the drawer is the list behind the left button; its row 0 starts LoginActivity
		// and finishes Main.
		ListView right = (ListView) main.side_drawer.getChildAt(2);
		right.performItemClick(null, 0, 0);
		assertEquals(com.zalvalin.dispatch.LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());

		// the ad strip advances by itself, then its close button hides it
		Ui.waitFor(() -> ads.getCurrentItem() == 1);
		main.findViewById(R.id.iv_appad).performClick();
		assertEquals(View.GONE, ads.getVisibility());
	}

	@Test
	public void adsTurnWhenTheyLoadAfterTheFirstTurn() throws Exception {
		Ui.adsTurnAfterALateLoad(Ui.loading(Robolectric.buildActivity(Main.class)), 2000);
	}
}
