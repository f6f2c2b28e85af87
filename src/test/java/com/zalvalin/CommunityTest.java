/*
 * Checks Community's two-tab forum screen. Each title tab loads its own URL into the WebView, sets
 * the marker text tv_front, and starts a slide animation that must end centred over the tapped
 * tab. slide() runs the marker's animation to its last frame by hand and reads the resulting
 * translation. A second test checks that Back with no WebView history finishes the activity.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	/** Where the tab marker's slide ends, in pixels from its place. */
	static float[] slide(View v) {
		Animation anim = v.getAnimation();
		// Initialising with the view's size and fixing the start time at 0 makes the
		// transformation at the full duration the final frame, whatever the clock says.
		anim.initialize(v.getWidth(), v.getHeight(), 0, 0);
		anim.setStartTime(0);
		Transformation t = new Transformation();
		anim.getTransformation(anim.getDuration(), t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		// Returns the x translation of the end matrix, plus 1 when fillAfter keeps the marker at
		// its end place and 0 otherwise.
		return new float[] { m[Matrix.MTRANS_X], anim.getFillAfter() ? 1 : 0 };
	}

	@Test
	public void tabsLoadForumPagesAndSlideTheMarker() {
		Community a = Robolectric.buildActivity(Community.class).setup().get();
		WebView web = (WebView) a.findViewById(R.id.community_webview);
		assertEquals("http://m.news-site.example", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, a.tv_front.getVisibility());

		int cell = a.findViewById(R.id.c_layout).getWidth();
		int two = a.findViewById(R.id.c_title_bar_two).getWidth();
		// Tabs must be narrower than their cells, or the centring offsets below would collapse to
		// zero or go negative.
		assertTrue(cell > two && two > 0);
		a.findViewById(R.id.c_title_bar_two).performClick();
		assertEquals("http://www.community-forum.example/forum.php", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, a.tv_front.getVisibility());
		assertEquals("久久", a.tv_front.getText().toString());
		// The second tab's marker ends one cell in plus half the spare width; with cell 240 and
		// tab 100 that is 240 + 70 = 310 pixels, the integer division dropping any half pixel.
		assertArrayEquals(new float[] { cell + (cell - two) / 2, 1 }, slide(a.tv_front), 0.5f);

		int one = a.findViewById(R.id.c_title_bar_one).getWidth();
		a.findViewById(R.id.c_title_bar_one).performClick();
		assertEquals("http://m.news-site.example", shadowOf(web).getLastLoadedUrl());
		assertEquals("论坛", a.tv_front.getText().toString());
		// On the first tab the offset is only half the spare width, (cell - one) / 2.
		assertArrayEquals(new float[] { (cell - one) / 2, 1 }, slide(a.tv_front), 0.5f);

		// links stay in the WebView; the title button leaves for Main
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.news-site.example/t/1"));
		assertEquals("http://m.news-site.example/t/1", shadowOf(web).getLastLoadedUrl());
		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(Main.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void backWithNoPageHistoryLeaves() {
		Community a = Robolectric.buildActivity(Community.class).setup().get();
		// The shadow is told the WebView has no history, so the Back down and up pair must leave
		// the screen rather than step back a page.
		shadowOf((WebView) a.findViewById(R.id.community_webview)).setCanGoBack(false);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
