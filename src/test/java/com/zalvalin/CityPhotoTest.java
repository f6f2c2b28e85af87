package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.Arrays;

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
		client.onPageStarted(web, link, null);
		assertEquals(1, sw.getDisplayedChild());
		client.onPageFinished(web, link);
		assertEquals(0, sw.getDisplayedChild());

		// back steps through the web history, then leaves for Main
		shadowOf(web).setCanGoBack(true);
		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertNull(shadowOf(a).getNextStartedActivity());
		shadowOf(web).setCanGoBack(false);
		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(Main.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void menuRowsOpenTheWebChannelsAndThePaper() {
		String[] names = { "专题网页", "城市新图", "互动社区", "嘉兴日报" };
		Class<?>[] screens = { NewsSubject.class, CityPhoto.class, Community.class, DataPaper.class };
		CityPhoto a = Robolectric.buildActivity(CityPhoto.class).setup().get();
		a.findViewById(R.id.title_left_menu).performClick();
		assertTrue(a.side_drawer.isMenuShowing());
		ListView menu = (ListView) a.side_drawer.getChildAt(1);
		int found = 0;
		for (int i = 0; i < menu.getCount(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			int n = Arrays.asList(names).indexOf(((TextView) row.findViewById(R.id.nav_itemname)).getText().toString());
			if (n < 0)
				continue;
			assertEquals(found++, n);
			menu.performItemClick(row, i, i);
			assertEquals(screens[n].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(names.length, found);
		assertTrue(a.isFinishing());
	}
}
