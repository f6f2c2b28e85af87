/*
 * Robolectric tests for the ranking screen. It lists articles by how many comments they have, or,
 * after its second tab is tapped, by how many collects. The `comment` and `collect` helpers insert
 * rows into the local database, with the address and image built from the title. `launch` waits
 * for the first list to load. `row` reads one row's title and count as a single string.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvalin.db.JXRBSQLiteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankTest {

	/**
	 * Inserts `times` identical comments, so an article's comment count equals `times`.
	 */
	static void comment(String title, int times) {
		for (int i = 0; i < times; i++)
			JXRBSQLiteUtils.operateCommentData(title, "http://www.news.example/" + title, "http://img.example/" + title + ".jpg", "2024-05-01", "好", "u1", "读者");
	}

	static void collect(String title, int times) {
		for (int i = 0; i < times; i++)
			JXRBSQLiteUtils.operateCollectData(title, "http://www.news.example/" + title, "http://img.example/" + title + ".jpg", "2024-05-01", "u1", "读者");
	}

	static Rank launch() throws Exception {
		final Rank a = Robolectric.buildActivity(Rank.class).setup().get();
		Ui.waitFor(() -> ((ViewSwitcher) a.findViewById(R.id.viewswitcher_rank)).getDisplayedChild() == 0);
		return a;
	}

	/**
	 * Builds the row view twice, once for each text, and joins title and count with a space, for
	 * example "乙 评论:3".
	 */
	static String row(ListView list, int position) {
		TextView title = (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.news_item_title);
		TextView count = (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.news_item_readnum);
		return title.getText() + " " + count.getText();
	}

	@Test
	public void ranksByCommentsThenByCollectsAndOpensArticle() throws Exception {
		// 乙 has more comments and 甲 more collects, so the order must flip between the two tabs.
		comment("甲", 1);
		comment("乙", 3);
		collect("甲", 2);
		collect("乙", 1);
		final Rank a = launch();
		assertEquals("排行", ((TextView) a.findViewById(R.id.title_content)).getText().toString());
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.ptrlvNewsListView_rank)).getRefreshableView();
		// row 0 is the pull-to-refresh header
		assertEquals("乙 评论:3", row(list, 1));
		assertEquals("甲 评论:1", row(list, 2));

		a.findViewById(R.id.zan_num_rank).performClick();
		// The switcher may already show the list before the reload has finished. Waiting for a
		// count ending in ":2" makes sure the rows have changed from "乙 评论:3".
		Ui.waitFor(() -> ((ViewSwitcher) a.findViewById(R.id.viewswitcher_rank)).getDisplayedChild() == 0
				&& row(list, 1).endsWith(":2"));
		assertEquals("甲 收藏:2", row(list, 1));
		assertEquals("乙 收藏:1", row(list, 2));

		// Position 1, the first row behind the header, is 甲 on the collect tab. Its stored
		// address, title and image become the article intent's extras.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsContent.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.news.example/甲", next.getStringExtra("url"));
		assertEquals("甲", next.getStringExtra("newsListTilte"));
		assertEquals("http://img.example/甲.jpg", next.getStringExtra("newsListImg"));

		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(Main.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aTabWithNothingRankedShowsAnEmptyList() throws Exception {
		comment("甲", 2);
		final Rank a = launch();
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.ptrlvNewsListView_rank)).getRefreshableView();
		a.findViewById(R.id.zan_num_rank).performClick();
		Ui.waitFor(() -> ((ViewSwitcher) a.findViewById(R.id.viewswitcher_rank)).getDisplayedChild() == 0);
		// Only comments exist, so the collect tab has no data rows. The list's own count matching
		// the adapter's shows it was told the old rows were removed.
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// the list was told its rows went: it counts no stale rows
		assertEquals(list.getAdapter().getCount(), list.getCount());
	}
}
