/*
 * Helpers that act as the user while worker threads run for real. waitFor polls the main looper
 * with a 15 s limit, and most other helpers build on it. The helpers check a web screen's back
 * button and other keys, and run a step while every request fails. Others start a screen just far
 * enough for its load to begin, and check the ad strip after a late load or an unfetchable GIF.
 * sleepingIn counts a class's rotation threads from the live stack traces.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import org.robolectric.android.controller.ActivityController;

/**
 * Acting as the user: waits on the main looper (worker threads run for real); a web screen's back and
 * other keys; the ad strips; requests that fail; the rotation threads left running.
 */
public class Ui {
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Each round first runs every task posted to the main looper, then checks the condition,
		// then sleeps 50 ms so worker threads can move on. Once 15000 ms have passed, the next
		// false check fails the test.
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
		// With canGoBack set to true, the back button only steps back in the page history: exactly
		// one goBack call, and no screen started.
		shadowOf(web).setCanGoBack(true);
		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertNull(shadowOf(a).getNextStartedActivity());
		shadowOf(web).setCanGoBack(false);
		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(to.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	/** A key other than back (volume up) is left to the system: the screen stays. */
	public static void otherKeysStay(Activity a) {
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}

	/** Runs the step while every request fails: the proxy setting points at a closed port. */
	public static void offline(Callable<?> step) throws Exception {
		// The current port is saved so the finally block restores it even if the step throws.
		String port = System.getProperty("http.proxyPort");
		// Binding to port 0 and closing again yields a port nobody listens on, so every proxied
		// connection is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			step.call();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Creates and starts a screen and lets its load begin; what the load brings is shown when the main thread runs next. */
	public static <T extends Activity> T loading(ActivityController<T> c) {
		// The screen is created and started but not resumed. One idle runs the tasks posted during
		// creation, while results a worker posts later wait for the next time the looper runs.
		T a = c.create().start().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The loaded ads are shown only after the strip's first turn; the strip then turns by itself. */
	public static void adsTurnAfterALateLoad(Activity a, long firstTurn) throws Exception {
		// The sleep does not touch the looper, so the strip's first turn, firstTurn ms after
		// start, comes due before any loaded ad is shown; the ads appear only during the following
		// waitFor.
		Thread.sleep(firstTurn + 500);
		ViewPager ads = (ViewPager) a.findViewById(R.id.vp_ad);
		waitFor(() -> ads.getAdapter() != null);
		// Setting page 0 and then waiting for page 1 proves the strip advances by itself once ads
		// are set.
		ads.setCurrentItem(0);
		waitFor(() -> ads.getCurrentItem() == 1);
	}

	/** A screen showing the big/1 strip builds it while its GIF picture cannot be fetched. */
	public static void gifLeftOut(ActivityController<? extends Activity> c) throws Exception {
		// the main thread runs only until the load's thread starts, so the strip is built below, offline
		Activity a = c.create().start().get();
		// The screen's private task and appAdList fields are read by reflection, so
		// getDeclaredField throws if the screen class lacks either field.
		java.lang.reflect.Field task = a.getClass().getDeclaredField("task");
		java.lang.reflect.Field loaded = a.getClass().getDeclaredField("appAdList");
		task.setAccessible(true);
		loaded.setAccessible(true);
		// runOneTask advances the looper one task at a time, so it stops as soon as task is set,
		// before any result of the load is handled.
		while (task.get(a) == null)
			shadowOf(Looper.getMainLooper()).runOneTask();
		// once the ads are loaded, the load's thread posts Msg_Load_End and ends
		String run = task.get(a).getClass().getName() + ".run";
		long end = System.currentTimeMillis() + 15000;
		// The wait ends when appAdList is set and no live thread's stack contains the task class's
		// run method, meaning the load thread has ended. It polls every 20 ms, with a 15 s limit.
		while (loaded.get(a) == null || Thread.getAllStackTraces().values().stream().anyMatch(s -> Arrays.toString(s).contains(run))) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		// The posted end of the load is handled only now, with every request failing, so building
		// the strip cannot fetch the GIF.
		offline(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return null;
		});
		ViewPager ads = (ViewPager) a.findViewById(R.id.vp_ad);
		assertEquals(View.VISIBLE, ads.getVisibility());
		// big/1 holds a jpg, a gif and a png: two pages, and both can be shown
		assertEquals(2, ads.getAdapter().getCount());
		// ViewPager clamps setCurrentItem to its last page, so trying pages 0, 1 and 2 leaves it
		// on page 1 when the strip has two pages.
		for (int i = 0; i < 3; i++)
			ads.setCurrentItem(i);
		assertEquals(1, ads.getCurrentItem());
	}

	/** Threads sleeping in a runnable of the given class: its rotation threads, between two turns. */
	public static int sleepingIn(Class<?> c) {
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			if (Arrays.toString(stack).matches("(?s).*Thread\\.sleep.*" + Pattern.quote(c.getName() + "$") + ".*"))
				n++;
		return n;
	}
}
