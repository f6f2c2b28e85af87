package com.zalvalin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Ch4Look {
	@Test
	public void look() throws Exception {
		TestServer.start();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ListView menu = (ListView) main.side_drawer.getChildAt(1);
		for (int i = 0; i < menu.getCount(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			String name = ((TextView) row.findViewById(R.id.nav_itemname)).getText().toString();
			if (!name.equals("新闻资讯") && !name.equals("VR全景") && !name.equals("商业频道") && !name.equals("本地新闻")) continue;
			menu.performItemClick(row, i, i);
			Intent in = shadowOf(main).getNextStartedActivity();
			System.out.println("menu row " + name + " -> " + in.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			FragmentActivity a = Robolectric.buildActivity((Class<FragmentActivity>) Class.forName(in.getComponent().getClassName()), in).setup().get();
			ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.test_indicator)).getChildAt(0);
			StringBuilder t = new StringBuilder();
			for (int k = 0; k < tabs.getChildCount(); k++) t.append(((TextView) tabs.getChildAt(k)).getText()).append(" | ");
			System.out.println("  title " + ((TextView) a.findViewById(R.id.title_content)).getText() + "; tabs: " + t);
			ListView list = TabPages.list(a, 0);
			System.out.println("  tab 0 rows: " + TabPages.titles(list) + " headers " + list.getHeaderViewsCount());
			final ViewPager ads = (ViewPager) a.findViewById(R.id.vp_ad);
			Ui.waitFor(() -> ads.getVisibility() == View.VISIBLE);
			System.out.println("  ads in strip: " + ads.getAdapter().getCount());
			Thread.sleep(1500);
			Ui.waitFor(() -> true);
			View root = a.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream("/tmp/ch4/" + a.getClass().getSimpleName() + ".png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
	}
}
