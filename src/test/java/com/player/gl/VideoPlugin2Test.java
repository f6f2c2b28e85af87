/*
 * Drives VideoPlugin2 through Robolectric's shadow media player and checks the statuses, progress
 * and errors it reports. Each test registers a source lasting 5000 ms and opens the plugin with a
 * listener that records callbacks into the fields. Looper time is then advanced with idle. prepare
 * confirms preparation by the duration going from 0 to 5000, then draws a frame so the plugin
 * attaches its surface texture. frame marks a new frame before updateFrame, which is when progress
 * and the first PLAYING are reported.
 */
package com.player.gl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import com.player.panoplayer.IPanoPlayerVideoPluginListener;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayer.PanoVideoPluginStatus;
import com.player.renderer.PanoPlayerSurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import detutv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The video plugin over Robolectric's media player (5 s of video, prepared in 100 ms). No frames
 * reach the surface here, so the test marks a frame ready where the SurfaceTexture would.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlugin2Test {
	/**
	 * The shadow player finds its media info by this exact string, so open must be given the same
	 * URL that setUp registers.
	 */
	static final String URL = "http://www.news-site.example/vr/video.mp4";
	/**
	 * Statuses accumulate in order over a whole test, and assertions compare the full sequence.
	 */
	final List<PanoVideoPluginStatus> statuses = new ArrayList<>();
	final List<String> errors = new ArrayList<>();
	/**
	 * Only the latest current position and duration are kept; the buffered value is ignored.
	 */
	int[] progress;
	PanoPlayer pano;

	@Before
	public void setUp() {
		// A duration of 5000 ms, and preparation that completes 100 ms of looper time after it
		// starts.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 100));
		Context ctx = RuntimeEnvironment.getApplication();
		pano = new PanoPlayer(new PanoPlayerSurfaceView(ctx), ctx);
	}

	VideoPlugin2 open(String url) {
		VideoPlugin2 video = new VideoPlugin2(pano, pano.getContext(), url);
		video.setPluginListener(new IPanoPlayerVideoPluginListener() {
			@Override
			public void PluginVideoOnInit() {
			}

			@Override
			public void PluginVideoOnStatusChanged(PanoVideoPluginStatus status) {
				statuses.add(status);
			}

			@Override
			public void PluginVideoOnProgressChanged(int currentMs, int bufferedMs, int durationMs) {
				progress = new int[] { currentMs, durationMs };
			}

			@Override
			public void PluginVideOnPlayerError(PanoPlayer.PanoPlayerErrorStatus status, String message) {
				errors.add(status + " " + message);
			}
		});
		// The listener is set before openVideo, so no early status is missed.
		video.openVideo();
		return video;
	}

	static void idle(long ms) {
		// Advances the paused main looper's clock, firing the shadow player's scheduled callbacks
		// such as prepare completion, scheduled errors and the end of playback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Prepared, and the surface attached on the next frame. */
	void prepare(VideoPlugin2 video) {
		assertEquals(0, video.getDuration());
		idle(100);
		assertEquals(5000, video.getDuration());
		pano.onDrawFrame(null);
		assertNotNull(video.surfaceTexture);
	}

	void frame(VideoPlugin2 video) {
		// Without this flag updateFrame reports nothing, as the bare updateFrame call in the first
		// test shows.
		video.frameDirty = true;
		video.updateFrame();
	}

	@Test
	public void statusAndProgressFollowThePlayer() {
		VideoPlugin2 video = open(URL);
		prepare(video);
		// it plays by itself once prepared; the first frame drawn tells PLAYING
		assertTrue(statuses.isEmpty());
		// Playback began when preparation finished, so after 1000 ms the first frame reports
		// PLAYING and progress {1000, 5000}.
		idle(1000);
		frame(video);
		assertEquals(Arrays.asList(PanoVideoPluginStatus.VIDEO_STATUS_PLAYING), statuses);
		assertArrayEquals(new int[] { 1000, 5000 }, progress);
		// progress comes with each new frame only
		idle(500);
		// The clock is at 1500, but no new frame was marked, so progress stays at 1000.
		video.updateFrame();
		assertEquals(1000, progress[0]);
		frame(video);
		assertEquals(1500, progress[0]);

		// a stall and its end
		video.onInfo(video.player, IjkMediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		video.onInfo(video.player, IjkMediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		// pause holds the position until play
		video.pause();
		idle(1000);
		assertEquals(1500, video.getCurrentPosition());
		video.play();
		idle(1000);
		assertEquals(2500, video.getCurrentPosition());
		// at the end the position stays at the duration
		idle(3000);
		assertEquals(5000, video.getCurrentPosition());
		assertEquals(Arrays.asList(PanoVideoPluginStatus.VIDEO_STATUS_PLAYING, PanoVideoPluginStatus.VIDEO_STATUS_BUFFER_EMPTY,
				PanoVideoPluginStatus.VIDEO_STATUS_PLAYING, PanoVideoPluginStatus.VIDEO_STATUS_PAUSE,
				PanoVideoPluginStatus.VIDEO_STATUS_PLAYING, PanoVideoPluginStatus.VIDEO_STATUS_FINISH), statuses);
	}

	@Test
	public void replayStartsOverAndAnErrorIsNoEnd() {
		VideoPlugin2 video = open(URL);
		prepare(video);
		frame(video);
		// 5000 ms of playback reaches the end of the source.
		idle(5000);
		assertEquals(PanoVideoPluginStatus.VIDEO_STATUS_FINISH, video.getStatus());

		IjkMediaPlayer ended = video.player;
		// reopen builds a new player that starts from 0, so 200 ms later progress reads {200,
		// 5000}.
		video.reopen();
		assertNotSame(ended, video.player);
		prepare(video);
		idle(200);
		frame(video);
		assertArrayEquals(new int[] { 200, 5000 }, progress);
		assertEquals(Arrays.asList(PanoVideoPluginStatus.VIDEO_STATUS_PLAYING, PanoVideoPluginStatus.VIDEO_STATUS_FINISH,
				PanoVideoPluginStatus.VIDEO_STATUS_PLAYING), statuses);

		// a source failing mid-play is reported, not taken for the end
		String broken = "http://www.news-site.example/vr/broken.mp4";
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5000, 100);
		// The source fails 1000 ms into playback with an I/O extra; the listener must hear it as a
		// network error status.
		info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(broken), info);
		// Clears the earlier statuses so that only the broken source's statuses are checked.
		statuses.clear();
		video = open(broken);
		prepare(video);
		idle(2000);
		assertEquals(1, errors.size());
		assertTrue(errors.get(0).startsWith("ERRORSTATUS_NERWORK"));
		// No frame was marked, so no PLAYING was reported, and the error did not produce FINISH.
		assertTrue(statuses.isEmpty());
		assertFalse(video.isPlaying());
	}

	@Test
	public void reopenWhilePreparingDropsTheFirstPlayer() {
		VideoPlugin2 video = open(URL);
		// Reopens 50 ms into the first player's 100 ms preparation.
		idle(50);
		video.reopen();
		// the first player, released, tells nothing when its prepare would have ended
		idle(60);
		assertEquals(0, video.getDuration());
		idle(40);
		assertEquals(5000, video.getDuration());
	}
}
