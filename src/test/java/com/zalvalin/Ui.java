package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import java.util.concurrent.Callable;

/** Acting as the user: waits on the main looper (worker threads run for real); a web screen's back. */
public class Ui {
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** A web screen's back button: first a step back in the page history, then it leaves for the given screen. */
	public static void backThroughHistoryTo(Activity a, WebView web, Class<?> to) {
		shadowOf(web).setCanGoBack(true);
		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertNull(shadowOf(a).getNextStartedActivity());
		shadowOf(web).setCanGoBack(false);
		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(to.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
