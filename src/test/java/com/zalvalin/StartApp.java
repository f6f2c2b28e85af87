/*
 * Runs the app as the launcher would, against the local news server, and reports what the home
 * screen shows instead of asserting it. It waits until the news switcher shows its list, then
 * sleeps so pictures can arrive, and drains the looper once. It prints the title, the carousel
 * caption, every map row, the ad count and the top banner's state. Last, it draws the whole window
 * into a PNG, which the NATIVE graphics mode lets render real pixels.
 */
package com.zalvalin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the server stand-in, then Main launched as the launcher does; prints
 * what the home screen shows and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		System.out.println("server stand-in on port " + TestServer.start());
		final Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The switcher returns to child 0 once the news load has ended, so this is the point where
		// the rows can be read.
		Ui.waitFor(() -> ((ViewSwitcher) main.findViewById(R.id.viewswitcher_miannews)).getDisplayedChild() == 0);
		Thread.sleep(1500); // pictures arrive through the image loader
		// A condition that is always true makes waitFor idle the main looper exactly once, running
		// whatever the image loader posted during the sleep.
		Ui.waitFor(() -> true);
		System.out.println("title: " + ((TextView) main.findViewById(R.id.title_content)).getText());
		System.out.println("carousel: " + ((TextView) main.findViewById(R.id.tv_title)).getText());
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.ptrlvNewsListView)).getRefreshableView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// Only HashMap items carry a title, date and read count; items of any other type are
			// skipped.
			if (row instanceof HashMap)
				System.out.println("row: " + ((HashMap<?, ?>) row).get("title") + " | " + ((HashMap<?, ?>) row).get("date")
						+ " | read " + ((HashMap<?, ?>) row).get("readNum"));
		}
		ViewPager ads = (ViewPager) main.findViewById(R.id.vp_ad);
		// The strip's adapter stays null when no ads were set, so the count falls back to 0
		// instead of throwing.
		System.out.println("ads: " + (ads.getAdapter() == null ? 0 : ads.getAdapter().getCount()) + " in the strip, top banner "
				+ (main.findViewById(R.id.main_top_ad).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		View root = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which exists only because setup()
		// measured and laid out the window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// directory does not exist.
		FileOutputStream out = new FileOutputStream("target/main-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/main-screen.png");
	}
}
