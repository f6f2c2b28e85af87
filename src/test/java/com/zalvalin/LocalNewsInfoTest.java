/*
 * Opens LocalNewsInfo against TestServer and checks that each district tab shows its feed's
 * expected headline, that the column's two ads appear, and that the title's left button starts
 * Main.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalNewsInfoTest {
	@Before
	public void server() {
		TestServer.start();
	}

	@Test
	public void everyLocalTabShowsItsDistrictFeed() throws Exception {
		LocalNewsInfo a = Robolectric.buildActivity(LocalNewsInfo.class).setup().get();
		assertEquals("本地新闻", ((TextView) a.findViewById(R.id.title_content)).getText().toString());
		// This screen hides the side menu button.
		assertEquals(View.GONE, a.findViewById(R.id.title_left_menu).getVisibility());

		// 秀洲新闻 included: its tab reads xzxw.xml
		String[] feedTitle = { "评论：让绿道真正走进生活", "市政府召开常务会议部署冬季工作", "南湖区新建社区卫生服务站",
				"秀洲区农民画展开幕", "嘉善县高铁新城建设提速", "平湖市西瓜灯文化节开幕", "桐乡市菊花节开幕",
				"海盐县海滨绿道开放", "海宁市观潮节筹备启动" };
		for (int i = 0; i < feedTitle.length; i++)
			assertTrue(feedTitle[i], TabPages.titles(TabPages.list(a, i)).contains(feedTitle[i]));

		// the column's ads show in the strip
		final ViewPager ads = (ViewPager) a.findViewById(R.id.vp_ad);
		// The ad strip turns visible only once its ads have loaded, so the test waits for it.
		Ui.waitFor(() -> ads.getVisibility() == View.VISIBLE);
		assertEquals(2, ads.getAdapter().getCount());

		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(Main.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
