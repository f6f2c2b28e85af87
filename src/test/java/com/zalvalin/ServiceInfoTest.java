/*
 * Robolectric test for the service page screen, reached when the services screen is asked to open
 * a channel. `changeIntent` finishes the services screen and starts this one with a title and a
 * site address. The test drives the web view client by hand to check that links stay in the page
 * and that the loading page shows while one loads. It ends by checking that back walks the history
 * before returning to the services screen.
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

@RunWith(RobolectricTestRunner.class)
public class ServiceInfoTest {

	@Test
	public void servicesOpenAChannelsSiteThatReturnsToServices() {
		TestServer.start();
		PersonService services = Robolectric.buildActivity(PersonService.class).setup().get();
		// The channel key selects the site and the second argument becomes the screen title.
		services.changeIntent("weather", "天气");
		assertTrue(services.isFinishing());
		Intent next = shadowOf(services).getNextStartedActivity();
		assertEquals(ServiceInfo.class.getName(), next.getComponent().getClassName());

		ServiceInfo a = Robolectric.buildActivity(ServiceInfo.class, next).setup().get();
		assertEquals("天气", ((TextView) a.findViewById(R.id.title_content)).getText().toString());
		WebView web = (WebView) a.findViewById(R.id.webview);
		assertEquals("http://weather.news.sina.com.cn/", shadowOf(web).getLastLoadedUrl());

		// links stay in the page, with the loading page while one loads
		ViewSwitcher sw = (ViewSwitcher) a.findViewById(R.id.viewswitcher_services);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String link = "http://weather.news.sina.com.cn/city.html";
		// The client loads the link into the same web view and reports it as handled.
		assertTrue(client.shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		// Child 1, the loading page, shows while a page loads. `onPageFinished` switches back to
		// child 0.
		client.onPageStarted(web, link, null);
		assertEquals(1, sw.getDisplayedChild());
		client.onPageFinished(web, link);
		assertEquals(0, sw.getDisplayedChild());

		Ui.otherKeysStay(a);
		// When the history is used up, back starts the services screen again.
		Ui.backThroughHistoryTo(a, web, PersonService.class);
	}
}
