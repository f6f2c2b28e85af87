/*
 * Drives CityPhoto under Robolectric. The first test checks the gallery URL, a followed link that
 * reloads in the WebView with the loading child shown between onPageStarted and onPageFinished,
 * and Back to Main. The second opens the side drawer and clicks every menu row, matching each
 * row's label and the activity it starts against a fixed table.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityPhotoTest {

	@Test
	public void showsGalleryKeepsLinksAndGoesBack() {
		CityPhoto a = Robolectric.buildActivity(CityPhoto.class).setup().get();
		assertEquals("城市新图", ((TextView) a.findViewById(R.id.title_content)).getText().toString());
		WebView web = (WebView) a.findViewById(R.id.cp_webview);
		assertEquals("http://gallery.example/app/index.aspx", shadowOf(web).getLastLoadedUrl());

		// a followed link stays in the WebView, with the loading page while it loads
		ViewSwitcher sw = (ViewSwitcher) a.findViewById(R.id.viewswitcher_cityphoto);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String link = "http://gallery.example/app/show.aspx?id=2";
		assertTrue(client.shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		// onPageStarted gets a null favicon, and it alone must flip the switcher to the loading
		// child 1.
		client.onPageStarted(web, link, null);
		assertEquals(1, sw.getDisplayedChild());
		client.onPageFinished(web, link);
		assertEquals(0, sw.getDisplayedChild());

		Ui.otherKeysStay(a);
		Ui.backThroughHistoryTo(a, web, Main.class);
	}

	@Test
	public void menuRowsOpenEveryChannelInOrder() {
		// Each pair is a row label and the activity class that row must start, in adapter position
		// order. The menu's count must equal this table's length, so a new channel needs a new row
		// here.
		Object[][] rows = { { "首页", Main.class }, { "新闻资讯", NewsInformantion.class }, { "本地新闻", LocalNewsInfo.class },
				{ "县区新闻", QuXianMain.class }, { "新闻专题", Subject.class }, { "专题网页", NewsSubject.class },
				{ "VR全景", VrInfo.class }, { "商业频道", BusinessChannel.class }, { "城市新图", CityPhoto.class },
				{ "互动社区", Community.class }, { "嘉兴日报", DataPaper.class }, { "便民服务", PersonService.class },
				{ "活动", Active.class }, { "排行", Rank.class }, { "地图", Map.class },
				{ "导航", Navigation.class } };
		CityPhoto a = Robolectric.buildActivity(CityPhoto.class).setup().get();
		a.findViewById(R.id.title_left_menu).performClick();
		assertTrue(a.side_drawer.isMenuShowing());
		// Child 1 of the drawer is taken as the left menu list.
		ListView menu = (ListView) a.side_drawer.getChildAt(1);
		assertEquals(rows.length, menu.getCount());
		for (int i = 0; i < rows.length; i++) {
			// getView with a null convertView builds a fresh row, so the label is read without
			// relying on what the list has laid out.
			View row = menu.getAdapter().getView(i, null, menu);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.nav_itemname)).getText().toString());
			menu.performItemClick(row, i, i);
			// getNextStartedActivity pops the oldest queued intent, so checking once per click
			// keeps each row matched to its own start.
			assertEquals(((Class<?>) rows[i][1]).getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		// After the rows have been chosen, the activity must be finishing.
		assertTrue(a.isFinishing());
	}
}
