/*
 * Checks VideoPlayerActivity, which plays from videoPathArray starting at videoIndex. A local path
 * is played with setVideoPath and an http entry by URI. button3 toggles between pause and play,
 * button4 moves to the next entry, and button1 finishes the screen.
 */
package com.zalvalin.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.almetia.core.R;
import com.almetia.core.videoplayer.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

	@Test
	public void playsChosenVideoWithControls() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
		intent.putStringArrayListExtra("videoPathArray",
				new ArrayList<String>(Arrays.asList("/sdcard/a.mp4", "http://203.0.113.10:8080/upload/b.mp4")));
		intent.putExtra("videoIndex", 0);
		VideoPlayerActivity a = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		VideoView vv = (VideoView) a.findViewById(R.id.vv);
		// The shadow records a path and a URI separately, so this assertion shows the local entry
		// was set as a path.
		assertEquals("/sdcard/a.mp4", shadowOf(vv).getVideoPath());
		assertTrue(vv.isPlaying());

		// The first click pauses, and the second click resumes.
		a.findViewById(R.id.button3).performClick();
		assertFalse(vv.isPlaying());
		a.findViewById(R.id.button3).performClick();
		assertTrue(vv.isPlaying());

		// next: an http entry plays by URI
		a.findViewById(R.id.button4).performClick();
		// Only the URI recorded by the shadow holds the http entry, which shows it was not passed
		// as a file path.
		assertEquals("http://203.0.113.10:8080/upload/b.mp4", shadowOf(vv).getVideoURIString());

		a.findViewById(R.id.button1).performClick();
		assertTrue(a.isFinishing());
	}
}
