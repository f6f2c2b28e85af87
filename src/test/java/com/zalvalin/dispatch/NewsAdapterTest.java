/*
 * Checks that NewsAdapter resets its picture slots when a row view is reused. A row first bound to
 * a two-picture item hides its third slot. Rebinding that same view to a three-picture item must
 * show the picture area and the third slot again.
 */
package com.zalvalin.dispatch;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.zalvalin.R;
import com.zalvalin.dispatch.widget.NewsAdapter;
import com.zalvalin.model.NewsEntity;
import com.zalvalin.model.NewsImgVideoEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsAdapterTest {

	/**
	 * Builds an item with the given number of picture entries and mark 4. The file paths point at
	 * files that do not exist, so only slot visibility is tested, not loaded images.
	 */
	static NewsEntity news(int pictures) {
		NewsEntity n = new NewsEntity();
		n.setTitle("稿件" + pictures);
		n.setMark(4);
		List<NewsImgVideoEntity> list = new ArrayList<NewsImgVideoEntity>();
		for (int i = 0; i < pictures; i++) {
			NewsImgVideoEntity p = new NewsImgVideoEntity();
			p.setFilePath("/missing/p" + i + ".jpg");
			list.add(p);
		}
		n.setPicList(list);
		return n;
	}

	@Test
	public void recycledRowShowsThirdPictureAgain() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<NewsEntity> list = new ArrayList<NewsEntity>();
		list.add(news(2));
		list.add(news(3));
		NewsAdapter adapter = new NewsAdapter(a, list);
		// A null convertView makes the adapter inflate a fresh row.
		View row = adapter.getView(0, null, null);
		assertEquals(View.GONE, row.findViewById(R.id.item_image_2).getVisibility());
		// Passing the previous row back as convertView is how a ListView recycles views. The GONE
		// set while binding the first item must be undone here.
		row = adapter.getView(1, row, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_image_layout).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_image_2).getVisibility());
	}
}
