/*
 * Launches BusinessInfo with a url extra and checks three things: the page loads into its WebView,
 * the ViewSwitcher shows its loading child until onPageFinished, and followed links load in place.
 * It then hands the activity, its WebView and Active to the shared Ui checks for other keys and
 * Back.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusinessInfoTest {

	@Test
	public void showsPageOfItsUrlKeepsLinksAndGoesBackToActive() {
		String page = "http://home.news.example/wap/";
		Intent in = new Intent(RuntimeEnvironment.getApplication(), BusinessInfo.class).putExtra("url", page);
		// setup() takes the activity through create, start and resume, so the title and the first
		// load are in place before any assertion runs.
		BusinessInfo a = Robolectric.buildActivity(BusinessInfo.class, in).setup().get();
		assertEquals("掌上嘉兴", ((TextView) a.findViewById(R.id.title_content)).getText().toString());
		WebView web = (WebView) a.findViewById(R.id.webview_business);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());

		// the loading page shows until a page has loaded, also after a followed link
		ViewSwitcher sw = (ViewSwitcher) a.findViewById(R.id.viewswitcher_business);
		// Child 1 is the loading view and child 0 the page. The only way back to 0 is the client's
		// onPageFinished, which the test calls by hand.
		assertEquals(1, sw.getDisplayedChild());
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageFinished(web, page);
		assertEquals(0, sw.getDisplayedChild());
		String link = "http://home.news.example/wap/list.htm";
		// A true result means the client took the link itself instead of letting the system open
		// it, and the last loaded URL confirms it.
		assertTrue(client.shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		client.onPageFinished(web, link);
		assertEquals(0, sw.getDisplayedChild());

		Ui.otherKeysStay(a);
		Ui.backThroughHistoryTo(a, web, Active.class);
	}
}
