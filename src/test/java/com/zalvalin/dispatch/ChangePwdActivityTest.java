/*
 * Tests the password change screen, which shows the portal's account page in a WebView. submit
 * posts the portal's forms directly, as the page would. The test plays the WebView's part by
 * calling the client's callbacks in a browser's order. A user is registered and logged in, and the
 * manage page loads. After the form is sent, the redirect is turned into the bundled success page.
 * The screen then finishes, with the new password in its result, in preferences and in the stored
 * row.
 */
package com.zalvalin.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewSwitcher;

import com.zalvalin.R;
import com.zalvalin.TestServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

	@Before
	public void server() {
		TestServer.start();
	}

	/** submits one of the portal's forms as its page would */
	static void submit(String url, String form) throws Exception {
		// The connection goes through the proxy properties TestServer set, so the portal's host is
		// answered by the local server.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		// The body is sent as given, so each value must already be form-encoded, as Uri.encode
		// does for the login name.
		out.write(form.getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	@Test
	public void changedPasswordIsReadBackStoredAndReturned() throws Exception {
		// a "+" in the login name stays a "+" in the page's address
		String login = "pwd+" + System.nanoTime() % 100000;
		submit("http://portal.example/Account/MRegister", "LoginName=" + Uri.encode(login) + "&Password=old1&ConfirmPassword=old1&Name=" + login);
		LoginActivityTest.login(login, "old1");
		int uid = LoginActivityTest.prefs().getInt("userID", -1);

		ChangePwdActivity a = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webview_changepwd);
		String page = "http://portal.example/Account/MManage?login=" + Uri.encode(login);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		ViewSwitcher switcher = (ViewSwitcher) a.findViewById(R.id.viewswitcher_changepwd);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// the form page: loading page while it loads, and no change yet
		client.onPageStarted(web, page, null);
		// Child 1 is the loading view while a page loads, and onPageFinished switches back to
		// child 0.
		assertEquals(1, switcher.getDisplayedChild());
		client.onPageFinished(web, page);
		assertEquals(0, switcher.getDisplayedChild());
		assertFalse(a.isFinishing());

		// the form is sent and redirected; after the second load the page is shown, not the loading page
		submit(page, "OldPassword=old1&NewPassword=new2&ConfirmPassword=new2");
		client.onPageStarted(web, page, null);
		// Returning true means the client handles the redirect to the portal root itself, loading
		// the bundled success page instead.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://portal.example/"));
		assertEquals("file:///android_asset/regSuccess.html", shadowOf(web).getLastLoadedUrl());
		client.onPageStarted(web, "file:///android_asset/regSuccess.html", null);
		client.onPageFinished(web, "file:///android_asset/regSuccess.html");
		assertEquals(0, switcher.getDisplayedChild());

		// The screen finishes once the success page has loaded, returning code 30 as
		// ChangeActivity does for a saved change, with type 5.
		assertTrue(a.isFinishing());
		assertEquals(30, shadowOf(a).getResultCode());
		assertEquals("new2", shadowOf(a).getResultIntent().getStringExtra("content"));
		assertEquals(5, shadowOf(a).getResultIntent().getIntExtra("type", -1));
		assertEquals("new2", LoginActivityTest.prefs().getString("Password", null));
		assertEquals("new2", LoginActivityTest.stored("Password", uid));
	}
}
