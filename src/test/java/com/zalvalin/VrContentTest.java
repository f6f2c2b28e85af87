/*
 * Tests the panorama screens. row opens VrInfo on a tab, waits for the list, taps the row with the
 * title and returns the intent that row starts. surface and picture then drive the player as the
 * GL thread would: the surface is created and sized to 800 by 400, and frames are drawn until the
 * full picture is loaded. The test checks the picture url, the scene list, each eye's hotspot
 * view, a gaze that follows a link to the next scene, and the release of the player's model when
 * the screen is destroyed. A "null" url closes the screen with a toast.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.event.VrEventObject;
import com.player.panoplayer.plugin.SpherePlugin;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The VR tabs' rows open the panorama; the test plays the GL thread's part by calling the
 * renderer's surface and frame callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class VrContentTest {
	@Before
	public void server() {
		TestServer.start();
	}

	/** Taps the row with the title on VrInfo's tab (0 全景新闻, 1 全景综合, 2 全景视频); returns the intent it starts. */
	static Intent row(int tab, String title) throws Exception {
		VrInfo info = Robolectric.buildActivity(VrInfo.class).setup().get();
		((ViewPager) info.findViewById(R.id.test_pager)).setCurrentItem(tab);
		// Selecting the page and idling once lets the pager add that tab's fragment, which is then
		// found by the pager's tag.
		shadowOf(Looper.getMainLooper()).idle();
		View page = info.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.test_pager + ":" + tab).getView();
		final ListView list = ((PullToRefreshListView) page.findViewById(R.id.ptrlvNewsListView)).getRefreshableView();
		// The adapter is set only once the tab's list has loaded. Every row with the title is
		// clicked, and getNextStartedActivity returns the first intent started, or null when no
		// row matched.
		Ui.waitFor(() -> list.getAdapter() != null);
		for (int p = 0; p < list.getAdapter().getCount(); p++)
			if (list.getAdapter().getItem(p) instanceof Map && title.equals(((Map<?, ?>) list.getAdapter().getItem(p)).get("title")))
				list.performItemClick(null, p, p);
		return shadowOf(info).getNextStartedActivity();
	}

	static PanoPlayer surface(VrContent screen) {
		PanoPlayer player = screen.player;
		player.onSurfaceCreated(null, null);
		// The 800 by 400 size fixes the geometry the hotspot checks below rely on: side by side,
		// each eye's half is 400 wide.
		player.onSurfaceChanged(null, 800, 400);
		return player;
	}

	/** Frames run until the picture (1024 wide; a scene's preview comes first) is built into the mesh. */
	static void picture(final PanoPlayer player) throws Exception {
		Ui.waitFor(() -> {
			player.onDrawFrame(null);
			// The first image loaded can be a scene's preview, so loading alone is not enough: the
			// loop stops only at width 1024, drawing one frame per round.
			return player.model.isImageLoaded() && player.getCurrentPanoramaData().image.width == 1024;
		});
	}

	@Test
	public void vrRowsShowThePictureAndTheScenesWithTheirLink() throws Exception {
		Intent intent = row(0, "全景：南湖湖心岛");
		assertEquals(VrContent.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://www.news.example/vr/pano/3001.jpg", intent.getStringExtra("vrurl"));
		ActivityController<VrContent> controller = Robolectric.buildActivity(VrContent.class, intent).setup();
		VrContent screen = controller.get();
		assertEquals("全景：南湖湖心岛", ((TextView) screen.findViewById(R.id.tv_vr_title)).getText().toString());
		assertEquals(intent.getStringExtra("date"), ((TextView) screen.findViewById(R.id.tv_vr_date)).getText().toString());
		PanoPlayer player = surface(screen);
		assertEquals("http://www.news.example/vr/pano/3001.jpg", player.getCurrentPanoramaData().image.url);
		assertTrue(player.getCurPlugin() instanceof SpherePlugin);
		picture(player);
		// leaving releases the player
		screen.findViewById(R.id.title_left_btn).performClick();
		assertTrue(screen.isFinishing());
		// Finishing alone is not checked for the release; the model is null only after the
		// controller has run pause, stop and destroy.
		controller.pause().stop().destroy();
		assertNull(player.model);

		// 全景综合's scene file: two scenes, each with a link hotspot to the other
		intent = row(1, "全景：古镇水巷漫游");
		assertEquals("http://www.news.example/vr/scene/3101.xml", intent.getStringExtra("vrurl"));
		screen = Robolectric.buildActivity(VrContent.class, intent).setup().get();
		final PanoPlayer scenes = surface(screen);
		Ui.waitFor(() -> scenes.getCurrentPanoramaData() != null);
		assertEquals(2, scenes.getManagerData().panoramalist.size());
		assertEquals("scene1", scenes.getCurrentPanoramaData().name);
		picture(scenes);
		// the hotspot, one view per eye, is placed in its half of the side-by-side view
		RelativeLayout hot = (RelativeLayout) screen.findViewById(R.id.hot_layout);
		assertEquals(2, hot.getChildCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, hot.getChildAt(0).getVisibility());
		// The left view lies between 200 and 400, inside the first 400-wide half, and the right
		// one is past 600, the same spot shifted by one half.
		assertTrue(hot.getChildAt(0).getX() > 200 && hot.getChildAt(0).getX() < 400);
		assertTrue(hot.getChildAt(1).getX() > 600);

		// looking at it (ath 30) for the trigger time follows its link
		scenes.setHLookAt(30);
		// Looking at the hotspot's ath of 30, this first frame records the gaze.
		scenes.onDrawFrame(null);
		for (VrEventObject gaze : scenes.getTriggerDetector().vrEventObjectlist)
			gaze.currenttime -= 3500;
		scenes.onDrawFrame(null);
		// The looper is idled before the scene name is checked, so anything the frame posted to
		// the main thread has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("scene2", scenes.getCurrentPanoramaData().name);
		picture(scenes);
		// Scene 2 again has exactly two hotspot views, so the views of scene 1 were replaced
		// rather than added to.
		assertEquals(2, hot.getChildCount());
	}

	@Test
	public void anItemWithoutPanoramaClosesTheScreen() {
		// the rows pass getVrpicurl() + "", "null" for an item without one
		Intent intent = new Intent().putExtra("vrurl", "null").putExtra("title", "t").putExtra("date", "d");
		VrContent screen = Robolectric.buildActivity(VrContent.class, intent).setup().get();
		assertTrue(screen.isFinishing());
		// The screen finishes before it builds the player, so the player field stays null.
		assertNull(screen.player);
		assertEquals("暂无全景内容", ShadowToast.getTextOfLatestToast());
	}
}
