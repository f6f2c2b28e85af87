/*
 * Hosts each feed fragment in a bare FragmentActivity through show(), which puts the tab title in
 * the arg bundle and waits until the fragment's ViewSwitcher shows child 0. The tests cover three
 * things: feeds without news still ending on child 0; the web page list's caching through
 * HttpGetData.parseNews and JXRBSQLiteUtils; and the count Ui.sleepingIn reports for
 * ItemFragmentActive going from one to zero once the fragment is removed.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ViewSwitcher;

import com.zalvalin.db.JXRBSQLiteUtils;
import com.zalvalin.http.HttpGetData;
import com.zalvalin.widget.ItemFragment;
import com.zalvalin.widget.ItemFragmentActive;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feed fragments no screen holds yet: the web page list (ItemFragment) and the feed list with rotating ads (ItemFragmentActive). */
@RunWith(RobolectricTestRunner.class)
public class FeedFragmentsTest {
	static final String FEED = "http://news.example/weixin_client/ttxw.xml";

	@Before
	public void server() {
		TestServer.start();
	}

	/** Shows the fragment for this tab title and waits until its loading page has gone. */
	static <T extends Fragment> T show(T f, String tab) throws Exception {
		// The title goes in under the arg key, and arguments must be set before the transaction
		// adds the fragment.
		Bundle b = new Bundle();
		b.putString("arg", tab);
		f.setArguments(b);
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// android.R.id.content is the activity's root container, so the bare activity needs no
		// layout of its own.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		Ui.waitFor(() -> f.getView() != null
				&& ((ViewSwitcher) f.getView().findViewById(R.id.viewswitcher_test)).getDisplayedChild() == 0);
		return f;
	}

	@Test
	public void feedsWithoutNewsEndOnTheEmptyList() throws Exception {
		// the feed holds no news tables for the web page list; the stored address has no feed
		show(new ItemFragment(), "头条新闻");
		// hdURL in URLMANAGE is pointed at a feed-less address before the second fragment is
		// created, so that fragment reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("URLMANAGE", Context.MODE_PRIVATE).edit()
				.putString("hdURL", "http://news.example/weixin_client/none.xml").commit();
		show(new ItemFragmentActive(), "活动");
	}

	@Test
	public void webPageListCachesOnlyAPageItRead() throws Exception {
		// Parsing the feed gives an empty list, and the cache file for that URL still exists,
		// holding the JSON text [].
		assertTrue(HttpGetData.parseNews(FEED).isEmpty());
		File cached = new File(JXRBSQLiteUtils.getFilePathData("t_newsList", "fullurl", FEED));
		assertEquals("[]", new String(Files.readAllBytes(cached.toPath()), "UTF-8"));
		// a page that is not there gives no list, and nothing of the page read before is kept for it
		String none = "http://news.example/none.htm";
		// An unreachable page returns null, unlike the empty list above, and leaves no t_newsList
		// row for its URL.
		assertNull(HttpGetData.parseNews(none));
		assertEquals(0, JXRBSQLiteUtils.getCountData("t_newsList", "fullurl", none));
	}

	@Test
	public void adRotationEndsWithTheView() throws Exception {
		ItemFragmentActive f = show(new ItemFragmentActive(), "头条新闻");
		Ui.waitFor(() -> Ui.sleepingIn(ItemFragmentActive.class) == 1);
		f.getFragmentManager().beginTransaction().remove(f).commit();
		// The removal only takes effect once the main looper runs its queued work, so the looper
		// is idled before waiting.
		shadowOf(Looper.getMainLooper()).idle();
		Ui.waitFor(() -> Ui.sleepingIn(ItemFragmentActive.class) == 0);
	}
}
