/*
 * Robolectric tests for the services screen: a grid of services from the server, or from the local
 * cache first, plus an ad pager and a refresh button. `launch` waits until the latest dialog has
 * closed, so every path must have shown a dialog before the wait starts. A grid tile starts the
 * article screen. An ad starts the ad screen. Refreshing fetches the server's list and replaces
 * the cached one.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvalin.db.JXRBSQLiteUtils;
import com.zalvalin.model.Convenience;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonServiceTest {
	@Before
	public void server() {
		TestServer.start();
	}

	static PersonService launch() throws Exception {
		final PersonService a = Robolectric.buildActivity(PersonService.class).setup().get();
		// `getLatestDialog()` must already return the loading dialog here; if none had been shown,
		// the lambda would throw on null.
		Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	static String tile(GridView grid, int i) {
		// Builds a fresh tile view for the position and reads its label, so it works even for
		// tiles not on screen.
		return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.service_item_name)).getText().toString();
	}

	@Test
	public void gridOfServicesOpensTheirPagesAndAdsOpenShowAd() throws Exception {
		final PersonService a = launch();
		assertEquals("便民服务", ((TextView) a.findViewById(R.id.title_content)).getText().toString());
		GridView grid = (GridView) a.findViewById(R.id.gridView_services);
		// The server lists 10 services; tile 0 is the weather service.
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("天气预报", tile(grid, 0));

		grid.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsContent.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.jxggzxc.com/", next.getStringExtra("url"));
		assertEquals("公共自行车", next.getStringExtra("newsListTilte"));
		assertEquals(2, next.getIntExtra("bigColumn", 0));
		// Big column 2 with small column -100 and article id "-1" mark a service page rather than
		// a news article.
		assertEquals(-100, next.getIntExtra("smallColumn", 0));
		assertEquals("-1", next.getStringExtra("articleId"));

		// the ad column's three ads, one of them a GIF
		final ViewPager ads = (ViewPager) a.findViewById(R.id.vp_person);
		Ui.waitFor(() -> ads.getVisibility() == View.VISIBLE);
		assertEquals(3, ads.getAdapter().getCount());
		// The pager turns on its own, so the clicked first child may hold any of the three ads.
		// The regular expression accepts all three addresses.
		ads.getChildAt(0).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowAd.class.getName(), next.getComponent().getClassName());
		// (the pager scrolls on its own, so the page shown may be any of the three)
		assertTrue(next.getStringExtra("adurl").matches("http://www\\.news\\.example/ad/1[123]\\.htm"));

		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(Main.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void cachedServicesComeFirstAndRefreshFetchesAndCachesTheServers() throws Exception {
		Convenience kept = new Convenience();
		kept.setID(99);
		kept.setAppName("缓存的服务");
		kept.setAppDownloadUrl("http://www.news.example/kept.htm");
		// A single cached service is stored before the screen starts.
		new JXRBSQLiteUtils().insertAllConv(new ArrayList<Convenience>(Arrays.asList(kept)));

		PersonService a = launch();
		GridView grid = (GridView) a.findViewById(R.id.gridView_services);
		// At launch the cached service alone is shown, so the cache is read instead of the server.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("缓存的服务", tile(grid, 0));

		a.findViewById(R.id.title_right_btn).performClick();
		Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// After refresh the grid holds the server's 10 services and nothing else.
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("天气预报", tile(grid, 0));
		ArrayList<Convenience> cached = new JXRBSQLiteUtils().getAllConv();
		// 10 rather than 11: the refresh replaced the cached row instead of adding to it.
		assertEquals(10, cached.size());
		assertEquals("天气预报", cached.get(0).getAppName());
	}
}
