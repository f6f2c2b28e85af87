/*
 * Tests the panorama video screen on Robolectric's media player, moving the clock with idleFor.
 * The video is registered as 5000 ms long and ready 100 ms after prepare. The test checks that
 * playback starts by itself once prepared and holds while the screen is paused. It also checks
 * that the video starts over from 0 after it ends, and that destroying the screen releases the
 * player.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.plugin.VideoPlugin;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The 全景视频 row plays its video on Robolectric's media player (5 s, prepared in 100 ms), the
 * clock moved by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class VrVideoContentTest {
	@Before
	public void server() {
		TestServer.start();
	}

	static void idle(long ms) {
		// idleFor advances the main looper's clock by ms and runs whatever comes due, and this is
		// also what moves the shadow media player's position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void videoRowPlaysWithTheScreenAndStartsOverAtTheEnd() throws Exception {
		Intent intent = VrContentTest.row(2, "全景视频：湖上泛舟");
		assertEquals(VrVideoContent.class.getName(), intent.getComponent().getClassName());
		String url = intent.getStringExtra("vrurl");
		assertEquals("http://www.news.example/vr/video/3201.mp4", url);
		// The media info must be registered before the screen sets this data source; 5000 is the
		// duration and 100 the preparation delay, both in ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 100));

		ActivityController<VrVideoContent> controller = Robolectric.buildActivity(VrVideoContent.class, intent).setup();
		VrVideoContent screen = controller.get();
		assertEquals("全景视频：湖上泛舟", ((TextView) screen.findViewById(R.id.tv_vr_title)).getText().toString());
		PanoPlayer player = VrContentTest.surface(screen);
		VideoPlugin video = (VideoPlugin) player.getCurPlugin();
		assertEquals(url, player.getCurrentPanoramaData().image.url);
		// prepared, it plays by itself; its surface is attached on the next frame
		assertEquals(0, video.getDuration());
		idle(100);
		assertEquals(5000, video.getDuration());
		// This frame attaches the video surface, and only then is the position measured.
		player.onDrawFrame(null);
		idle(1000);
		int at = video.getCurPosition();
		// Expected about 1000 ms of playback, with a tolerance of 100 ms.
		assertEquals(1000, at, 100);

		// it holds while the screen is away
		controller.pause();
		idle(1000);
		assertEquals(at, video.getCurPosition());
		controller.resume();
		idle(1000);
		at = video.getCurPosition();
		// 2000 comes from 1000 ms before the pause, none while paused, and 1000 ms after resume,
		// with a tolerance of 200 ms.
		assertEquals(2000, at, 200);

		// at the end the listener hears it finish, and the video is opened again from the start
		idle(5000 - at);
		assertEquals(0, video.getDuration());
		idle(100);
		assertEquals(5000, video.getDuration());
		idle(500);
		assertEquals(500, video.getCurPosition(), 100);

		// leaving releases the player
		controller.pause().stop().destroy();
		assertEquals(0, video.getDuration());
		assertNull(player.model);
	}
}
