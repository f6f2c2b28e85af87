/*
 * Checks RegisterActivity's WebView. It loads the portal's register page, and its WebViewClient
 * shows ViewSwitcher child 1 while a page loads and child 0 once it finishes. A redirect to the
 * portal root is intercepted to load the bundled success page. The title bar's left button returns
 * to LoginActivity and finishes the screen.
 */
package com.zalvalin.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewSwitcher;

import com.zalvalin.R;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Test
	public void registerPageThenSuccessPageOnPortalRoot() throws Exception {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webview_register);
		assertEquals("http://portal.example/Account/MRegister", shadowOf(web).getLastLoadedUrl());

		ViewSwitcher switcher = (ViewSwitcher) a.findViewById(R.id.viewswitcher_register);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The client's callbacks are called directly, because the test WebView does not load real
		// pages or fire these callbacks itself.
		client.onPageStarted(web, "http://portal.example/Account/MRegister", null);
		assertEquals(1, switcher.getDisplayedChild());
		client.onPageFinished(web, "http://portal.example/Account/MRegister");
		assertEquals(0, switcher.getDisplayedChild());

		// the form's redirect to the portal root shows the bundled success page
		assertTrue(client.shouldOverrideUrlLoading(web, "http://portal.example/"));
		assertEquals("file:///android_asset/regSuccess.html", shadowOf(web).getLastLoadedUrl());
		InputStream in = a.getAssets().open("regSuccess.html");
		// The "\\A" delimiter makes Scanner return the whole asset as one token, so contains
		// checks the full page.
		assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("注册成功"));
		in.close();

		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
