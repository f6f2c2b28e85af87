/*
 * Robolectric test that taps every tile and title button on the Navigation screen and checks which
 * screen each one starts and with what extras. The `tap` helper clicks a view and takes the next
 * started intent from the shadow queue, so each tap must be read before the next one. The weather
 * and around tiles keep the grid open. The photo and video tiles start the shared list screen and
 * mark the grid as finishing. The centre entries pass on the login stored in preferences.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.zalvalin.dispatch.LoginActivity;
import com.zalvalin.dispatch.MainActivity;
import com.zalvalin.dispatch.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	/**
	 * Returns null when the click started nothing; `getNextStartedActivity` also removes the
	 * intent it returns, so two taps never see the same one.
	 */
	static Intent tap(Navigation nav, int id) {
		nav.findViewById(id).performClick();
		return shadowOf(nav).getNextStartedActivity();
	}

	static String target(Intent i) {
		return i.getComponent().getClassName();
	}

	@Test
	public void eachTileStartsItsScreen() {
		Navigation nav = Robolectric.buildActivity(Navigation.class).setup().get();
		// The login is written only after `setup()` has run create, start and resume, so the
		// credentials checked at the end must be read when a tile is tapped, not when the screen
		// is built.
		nav.getSharedPreferences("jxrb", Context.MODE_PRIVATE).edit()
				.putString("LoginName", "reader").putString("Password", "pw").commit();

		// weather and around open the same page and keep the grid
		for (int id : new int[] { R.id.ll_weather, R.id.ll_around }) {
			Intent i = tap(nav, id);
			assertEquals(NewsContent.class.getName(), target(i));
			assertEquals("http://weather1.sina.cn/?vt=4", i.getStringExtra("url"));
			// The intent was started for a result with request code 100, and the grid stays open,
			// which the `isFinishing` check after the loop confirms.
			assertEquals(100, shadowOf(nav).getNextStartedActivityForResult().requestCode);
		}
		assertFalse(nav.isFinishing());
		// The more tile starts no screen, so the helper sees an empty queue and returns null.
		assertNull(tap(nav, R.id.ll_more));

		Intent photo = tap(nav, R.id.ll_photo);
		assertEquals(CommonActivity.class.getName(), target(photo));
		assertEquals("http://www.newsportal.example/weixin_client/tsjx.xml", photo.getStringExtra("newsURL"));
		assertEquals("30", photo.getStringExtra("URLID"));
		assertEquals("图说嘉兴", photo.getStringExtra("activityTitle"));
		assertEquals(6, photo.getIntExtra("smallColumn", 0));
		// From here on the grid is finishing, yet under Robolectric its views still respond, so
		// the remaining taps keep working on the same instance.
		assertTrue(nav.isFinishing());
		Intent video = tap(nav, R.id.ll_video);
		assertEquals("http://www.newsportal.example/weixin_client/spyx.xml", video.getStringExtra("newsURL"));
		assertEquals("视频一线", video.getStringExtra("activityTitle"));
		assertEquals(3, video.getIntExtra("smallColumn", 0));

		assertEquals(Main.class.getName(), target(tap(nav, R.id.ll_news)));
		assertEquals(LocalNewsInfo.class.getName(), target(tap(nav, R.id.ll_local)));
		assertEquals(ServiceList.class.getName(), target(tap(nav, R.id.ll_service)));
		assertEquals(MainActivity.class.getName(), target(tap(nav, R.id.ll_push)));
		assertEquals(Active.class.getName(), target(tap(nav, R.id.ll_active)));
		assertEquals(SettingsActivity.class.getName(), target(tap(nav, R.id.title_setting_btn)));
		// The centre tile and the title's centre button both open login and forward the saved name
		// and password unchanged.
		for (int id : new int[] { R.id.ll_center, R.id.title_center_btn }) {
			Intent login = tap(nav, id);
			assertEquals(LoginActivity.class.getName(), target(login));
			assertEquals("reader", login.getStringExtra("LoginName"));
			assertEquals("pw", login.getStringExtra("Password"));
		}
	}
}
