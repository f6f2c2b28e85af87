/*
 * Tests the drafts screen for a user id written to preferences before the screen is built. Every
 * row loaded from the server has mark 4, and the first row shows its entity's title. Tapping it
 * opens WriteNewsActivity with bigType 1 and the entity's news id, and back opens MainActivity.
 */
package com.zalvalin.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zalvalin.R;
import com.zalvalin.TestServer;
import com.zalvalin.Ui;
import com.zalvalin.model.NewsEntity;
import com.zalvalin.widget.RefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaoGaoActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
		LoginActivityTest.prefs().edit().putInt("userID", LoginActivityTest.UID).commit();
	}

	@Test
	public void draftsListAndOpenInEditor() throws Exception {
		CaoGaoActivity a = Robolectric.buildActivity(CaoGaoActivity.class).setup().get();
		RefreshListView list = NewsOfUpActivityTest.list(a);
		// Rows come from a worker thread, so the wait polls until the adapter exists and holds at
		// least one row.
		Ui.waitFor(() -> NewsOfUpActivityTest.rows(list) != null && NewsOfUpActivityTest.rows(list).getCount() > 0);
		NewsEntity first = (NewsEntity) NewsOfUpActivityTest.rows(list).getItem(0);
		for (int i = 0; i < NewsOfUpActivityTest.rows(list).getCount(); i++)
			assertEquals(4, ((NewsEntity) NewsOfUpActivityTest.rows(list).getItem(i)).getMark().intValue());
		assertEquals(first.getTitle(), ((TextView) NewsOfUpActivityTest.rows(list).getView(0, null, list).findViewById(R.id.item_title)).getText().toString());

		// Position 1 opens item 0, as the news id check below shows: the list's positions run one
		// ahead of the adapter's items.
		list.performItemClick(null, 1, 0);
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(WriteNewsActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(1, edit.getExtras().getInt("bigType"));
		assertEquals(first.getNewsId(), edit.getExtras().getInt("NewsId"));

		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
