/*
 * Checks the hub screen's navigation. Each button must start the expected activity with the extras
 * it needs, and the title bar's left button must return to Main and finish the hub. Nothing in
 * this test contacts the server.
 */
package com.zalvalin.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalvalin.Main;
import com.zalvalin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void hubOpensWritingListsAndDrafts() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

		a.findViewById(R.id.btn_writenews).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WriteNewsActivity.class.getName(), next.getComponent().getClassName());
		// bigType 0 opens the editor for a new manuscript. The default of -1 makes a missing extra
		// fail the assertion.
		assertEquals(0, next.getExtras().getInt("bigType", -1));

		// Order matters here: the button at index i must pass type i to NewsOfUpActivity.
		int[] buttons = { R.id.btn_news_all, R.id.btn_news_notgot, R.id.btn_news_got };
		for (int type = 0; type < 3; type++) {
			a.findViewById(buttons[type]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass of the loop sees
			// only the intent from its own click.
			next = shadowOf(a).getNextStartedActivity();
			assertEquals(NewsOfUpActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(type, next.getExtras().getInt("type", -1));
			assertNotNull(next.getExtras().getString("title"));
		}

		a.findViewById(R.id.btn_news_caogao).performClick();
		assertEquals(CaoGaoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(Main.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
