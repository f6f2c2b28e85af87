/*
 * Robolectric tests for the comment list screen, opened from an article's more menu or directly by
 * title and address. `launch` waits until the view switcher shows its content page, then hands
 * back both the list and the activity, the activity through the one-slot array. `rows` counts only
 * data rows, leaving out the pull-to-refresh header and any footer. Comments are seeded through
 * the local database before the screen starts, so its first query already sees them.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvalin.db.JXRBSQLiteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsCommentListTest {

	/**
	 * `out` is a one-slot array so the lambda and the caller can reach the activity while the
	 * method returns the list.
	 */
	static ListView launch(Intent intent, final NewsCommentList[] out) throws Exception {
		final NewsCommentList a = Robolectric.buildActivity(NewsCommentList.class, intent).setup().get();
		out[0] = a;
		// Child 0 of the switcher is the loaded list, so the wait ends once loading has finished,
		// whether or not it found rows.
		Ui.waitFor(() -> ((ViewSwitcher) a.findViewById(R.id.viewswitcher_newscomment)).getDisplayedChild() == 0);
		return ((PullToRefreshListView) a.findViewById(R.id.ptrlvNewsListView_comment)).getRefreshableView();
	}

	static int rows(ListView list) {
		// Example: an adapter with 1 header, 2 comments and no footer gives 3 - 1 - 0 = 2. With no
		// adapter set yet the result is 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void articlesMoreListOpensItsComments() throws Exception {
		TestServer.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Intent article = NewsContentTest.fromMainRow(1);
		String title = article.getStringExtra("newsListTilte"), url = article.getStringExtra("url");
		JXRBSQLiteUtils.operateCommentData(title, url, "", "2024-05-01", "写得好", "u1", "读者甲");
		JXRBSQLiteUtils.operateCommentData(title, url, "", "2024-05-02", "同意", "u2", "读者乙");
		// Same address but another title. The count of 2 further down shows the list keeps only
		// comments whose title matches too.
		JXRBSQLiteUtils.operateCommentData("标题二", url, "", "2024-05-02", "别的文章", "u2", "读者乙");
		NewsContent nc = NewsContentTest.open(article);
		nc.findViewById(R.id.title_right_btn).performClick();
		ListView more = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Item 1 of the popup list is the comment entry. It must hand the article's title and
		// address on as "title" and "contenturl".
		more.performItemClick(null, 1, 1);
		Intent intent = shadowOf(nc).getNextStartedActivity();
		assertEquals(title, intent.getStringExtra("title"));
		assertEquals(url, intent.getStringExtra("contenturl"));
		NewsCommentList[] a = new NewsCommentList[1];
		ListView list = launch(intent, a);
		assertEquals("评论", ((TextView) a[0].findViewById(R.id.title_content)).getText().toString());
		assertEquals(2, rows(list));
		// Position 1 is the first data row behind the header, and it holds the comment that was
		// inserted first.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("读者甲", ((TextView) row.findViewById(R.id.username_comment)).getText().toString());
		assertEquals("2024-05-01", ((TextView) row.findViewById(R.id.tvDate_comment)).getText().toString());
		assertEquals("写得好", ((TextView) row.findViewById(R.id.content_comment)).getText().toString());

		a[0].findViewById(R.id.title_left_btn).performClick();
		// -1 is `RESULT_OK`: the back button reports success and closes the screen.
		assertEquals(-1, shadowOf(a[0]).getResultCode());
		assertTrue(a[0].isFinishing());
	}

	@Test
	public void noCommentsShowsAnEmptyList() throws Exception {
		// Only a collect record exists for this article, so the comment list must stay empty.
		// Collects are not counted as comments.
		JXRBSQLiteUtils.operateCollectData("标题一", "http://www.news.example/a1.htm", "", "2024-05-01", "u1", "读者甲");
		NewsCommentList[] a = new NewsCommentList[1];
		assertEquals(0, rows(launch(new Intent().putExtra("title", "标题一").putExtra("contenturl", "http://www.news.example/a1.htm"), a)));
	}
}
