/*
 * Tests the VrInfo tab screen against the local server: each tab's rows open VrContent, or
 * VrVideoContent for the video tab, with the row's title and url. Two more tests change the feed
 * address stored under vrURL in the URLMANAGE preferences before the screen is built. One checks a
 * list without the slide header, the other a feed that fails to load.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VrInfoTest {
	@Before
	public void server() {
		TestServer.start();
	}

	@Test
	public void panoramaRowsOpenThePlayerWithTheirPanorama() throws Exception {
		VrInfo a = Robolectric.buildActivity(VrInfo.class).setup().get();
		assertEquals("VR全景", ((TextView) a.findViewById(R.id.title_content)).getText().toString());

		// today's item with a picture makes a slide header above the rows: the tapped row is still the one opened
		ListView list = TabPages.list(a, 0);
		// Two header views: the pull header and the slide header. TabPages.tap still reaches the
		// right row, because the adapter it reads counts both headers.
		assertEquals(2, list.getHeaderViewsCount());
		TabPages.tap(list, "全景：月河历史街区");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(VrContent.class.getName(), next.getComponent().getClassName());
		assertEquals("全景：月河历史街区", next.getStringExtra("title"));
		assertEquals("http://www.news.example/vr/pano/3002.jpg", next.getStringExtra("vrurl"));

		list = TabPages.list(a, 1);
		TabPages.tap(list, "全景：古镇水巷漫游");
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(VrContent.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.news.example/vr/scene/3101.xml", next.getStringExtra("vrurl"));

		list = TabPages.list(a, 2);
		TabPages.tap(list, "全景视频：灯会之夜");
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(VrVideoContent.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.news.example/vr/video/3203.mp4", next.getStringExtra("vrurl"));
	}

	@Test
	public void withoutSlideHeaderRowsStartRightBelowThePullHeader() throws Exception {
		// the stored feed address (one item of today, no picture) replaces the panorama feed
		RuntimeEnvironment.getApplication().getSharedPreferences("URLMANAGE", Context.MODE_PRIVATE).edit()
				.putString("vrURL", "http://www.news-site.example/weixin_client/pushnews.xml").commit();
		VrInfo a = Robolectric.buildActivity(VrInfo.class).setup().get();
		ListView list = TabPages.list(a, 0);
		// With no picture among today's items, only the pull header is left, and the rows start at
		// position 1.
		assertEquals(1, list.getHeaderViewsCount());
		TabPages.tap(list, "快讯：南湖绿道今日开放");
		assertEquals("快讯：南湖绿道今日开放", shadowOf(a).getNextStartedActivity().getStringExtra("title"));
	}

	@Test
	public void aFeedThatDoesNotLoadEndsOnTheEmptyList() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("URLMANAGE", Context.MODE_PRIVATE).edit()
				.putString("vrURL", "http://www.news-site.example/weixin_client/none.xml").commit();
		VrInfo a = Robolectric.buildActivity(VrInfo.class).setup().get();
		// ListView.getCount also counts header views, so 0 means nothing at all was added to the
		// list once its load ended.
		assertEquals(0, TabPages.list(a, 0).getCount());
	}
}
