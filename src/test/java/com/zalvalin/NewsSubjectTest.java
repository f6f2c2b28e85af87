/*
 * Robolectric test for the topic screen, a web view with a loading page in front of it. Child 1 of
 * the switcher is the loading page and child 0 the web view. The test drives the web view client
 * by hand, calling `onPageFinished` and `shouldOverrideUrlLoading`, and checks that links load in
 * the same view. It ends by checking that back walks the history before returning to the home
 * screen.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsSubjectTest {

	@Test
	public void showsTopicSiteKeepsLinksAndGoesBack() {
		NewsSubject a = Robolectric.buildActivity(NewsSubject.class).setup().get();
		assertEquals("新闻专题", ((TextView) a.findViewById(R.id.title_content)).getText().toString());
		WebView web = (WebView) a.findViewById(R.id.sub_webview);
		assertEquals("http://www.news.example/news/original/zt.htm", shadowOf(web).getLastLoadedUrl());

		// the loading page shows until the first page has loaded
		ViewSwitcher sw = (ViewSwitcher) a.findViewById(R.id.viewswitcher_subject);
		// The loading page stays until `onPageFinished` is called for the first page.
		assertEquals(1, sw.getDisplayedChild());
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageFinished(web, "http://www.news.example/news/original/zt.htm");
		assertEquals(0, sw.getDisplayedChild());

		String link = "http://www.news.example/news/original/zt2.htm";
		// Returning true means the client handles the link itself by loading it into this web
		// view.
		assertTrue(client.shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		client.onPageFinished(web, link);
		assertEquals(0, sw.getDisplayedChild());

		Ui.otherKeysStay(a);
		Ui.backThroughHistoryTo(a, web, Main.class);
	}
}
