package com.zalvalin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H5LookTmp {
	static void shot(Activity a, String name) throws Exception {
		Thread.sleep(1500);
		Ui.waitFor(() -> true);
		System.out.println("== " + name + ": title " + (a.findViewById(R.id.title_content) instanceof TextView ? ((TextView) a.findViewById(R.id.title_content)).getText() : ""));
		if (a.findViewById(R.id.ptrlvNewsListView) != null) {
			ListView list = ActiveTest.list(a);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object row = list.getAdapter().getItem(i);
				if (row instanceof HashMap)
					System.out.println("row: " + ((HashMap<?, ?>) row).get("title") + " | " + ((HashMap<?, ?>) row).get("date") + " | read " + ((HashMap<?, ?>) row).get("readNum"));
			}
		}
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		FileOutputStream out = new FileOutputStream("/tmp/h5-" + name + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void look() throws Exception {
		TestServer.start();
		Navigation nav = Robolectric.buildActivity(Navigation.class).setup().get();
		shot(nav, "navigation");
		Intent video = NavigationTest.tap(nav, R.id.ll_video);
		CommonActivity c = ActiveTest.launch(CommonActivity.class, video, R.id.viewswitcher_acitve);
		shot(c, "video");
		QuXianMain m = Robolectric.buildActivity(QuXianMain.class).setup().get();
		shot(m, "quxianmain");
		QuXianNews q = ActiveTest.launch(QuXianNews.class, QuXianTest.tapDistrict(7), R.id.viewswitcher_quxiannews);
		shot(q, "quxiannews");
		shot(ActiveTest.launch(Active.class, null, R.id.viewswitcher_acitve), "active");
		shot(ActiveTest.launch(Subject.class, null, R.id.viewswitcher_subject), "subject");
	}
}
