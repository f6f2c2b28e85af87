package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import java.net.ServerSocket;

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
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Main.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aGifAdThatCannotBeFetchedIsLeftOutOfTheStrip() throws Exception {
		gifLeftOut(Robolectric.buildActivity(Subject.class).setup().get());
	}

	@Test
	public void adsTurnWhenTheyLoadAfterTheFirstTurn() throws Exception {
		ActiveTest.adsTurnAfterALateLoad(ActiveTest.loading(Robolectric.buildActivity(Subject.class)), 1000);
	}

	/** A screen showing the big/1 strip builds it while its GIF picture cannot be fetched. */
	static void gifLeftOut(Activity a) throws Exception {
		// the list and ads are loaded; the GIF picture is fetched when the strip is built
		java.lang.reflect.Field loaded = a.getClass().getDeclaredField("appAdList");
		loaded.setAccessible(true);
		long end = System.currentTimeMillis() + 15000;
		while (loaded.get(a) == null && System.currentTimeMillis() < end)
			Thread.sleep(20);
		Thread.sleep(200); // the worker posts Msg_Load_End right after
		String port = System.getProperty("http.proxyPort");
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		ViewPager ads = (ViewPager) a.findViewById(R.id.vp_ad);
		assertEquals(View.VISIBLE, ads.getVisibility());
		// big/1 holds a jpg, a gif and a png: two pages, and both can be shown
		assertEquals(2, ads.getAdapter().getCount());
		for (int i = 0; i < 3; i++)
			ads.setCurrentItem(i);
		assertEquals(1, ads.getCurrentItem());
	}
}
