/*
 * Exercises the manuscript list in NewsOfUpActivity against TestServer. It covers opening a draft
 * or a sent manuscript from the list, paging and pull-to-refresh, view recycling in
 * MyListViewAdapter, and reloading after a manuscript is withdrawn. setUp stores the seeded
 * reporter's userID so the list loads that reporter's manuscripts. After each test, pageSize
 * restores the static JXRBApplication.MaxLength so a changed page size cannot leak into later
 * tests. The helpers open, list, rows, find, pull and sendManuscript are also used by other test
 * classes.
 */
package com.zalvalin.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.zalvalin.R;
import com.zalvalin.TestServer;
import com.zalvalin.Ui;
import com.zalvalin.adapter.MyListViewAdapter;
import com.zalvalin.app.JXRBApplication;
import com.zalvalin.common.Constants;
import com.zalvalin.http.HttpUntils;
import com.zalvalin.model.NewsEntity;
import com.zalvalin.model.NewsImgVideoEntity;
import com.zalvalin.widget.RefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsOfUpActivityTest {
	static final String REST = "http://203.0.113.10:8080/jxnhwb/rest/";

	@Before
	public void setUp() {
		TestServer.start();
		LoginActivityTest.prefs().edit().putInt("userID", LoginActivityTest.UID).commit();
	}

	@After
	public void pageSize() {
		JXRBApplication.MaxLength = "10";
	}

	static NewsOfUpActivity open(int type) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsOfUpActivity.class);
		i.putExtra("title", "我的稿件").putExtra("type", type);
		NewsOfUpActivity a = Robolectric.buildActivity(NewsOfUpActivity.class, i).setup().get();
		// Rows arrive from a background load after setup. Waiting until the wrapped adapter has
		// rows keeps the test from racing that load.
		Ui.waitFor(() -> rows(list(a)) != null && rows(list(a)).getCount() > 0);
		return a;
	}

	static RefreshListView list(android.app.Activity a) {
		// CaoGaoActivity keeps its list under a different id, so one helper serves both screens.
		return (RefreshListView) a.findViewById(a instanceof CaoGaoActivity ? R.id.mListView_caogao : R.id.listView);
	}

	/** the list's own adapter, without header and footer */
	static ListAdapter rows(RefreshListView list) {
		// The list's adapter is the HeaderViewListAdapter that also holds header and footer rows.
		// Unwrapping it gives indexes that start at the first manuscript.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Returns the index of the first item whose mark is 4 when draft is true, or the first item
	 * whose mark is not 4 otherwise. It throws if the list holds no such item.
	 */
	static int find(RefreshListView list, boolean draft) {
		for (int i = 0; i < rows(list).getCount(); i++)
			if ((((NewsEntity) rows(list).getItem(i)).getMark() == 4) == draft)
				return i;
		throw new AssertionError("no " + (draft ? "draft" : "manuscript"));
	}

	@Test
	public void draftOpensInEditorOtherInViewer() throws Exception {
		NewsOfUpActivity a = open(0);
		RefreshListView list = list(a);
		int draft = find(list, true), sent = find(list, false);

		// Click positions are one higher than the unwrapped index, because position 0 of the list
		// is taken by the header.
		list.performItemClick(null, draft + 1, 0);
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(WriteNewsActivity.class.getName(), edit.getComponent().getClassName());
		// A draft opens the editor with bigType 1 and its own NewsId, so the editor loads it
		// rather than starting blank.
		assertEquals(1, edit.getExtras().getInt("bigType"));
		assertEquals(((NewsEntity) rows(list).getItem(draft)).getNewsId(), edit.getExtras().getInt("NewsId"));

		list.performItemClick(null, sent + 1, 0);
		Intent show = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowNewsActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(((NewsEntity) rows(list).getItem(sent)).getNewsId(), show.getExtras().getInt("NewsId"));
	}

	@Test
	public void pagesLoadMoreAndRefresh() throws Exception {
		// A page size of 2 makes the seeded list span several pages.
		JXRBApplication.MaxLength = "2";
		NewsOfUpActivity a = open(0);
		RefreshListView list = list(a);
		assertEquals(2, rows(list).getCount());

		// scrolled to the end: the next page is appended
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The appended page brings 2 + 2 = 4 rows.
		Ui.waitFor(() -> rows(list).getCount() == 4);

		// back at the top and pulled down: the first page again
		list.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Pull-to-refresh replaces the rows with the first page only, so the count falls back to
		// 2.
		pull(list);
		Ui.waitFor(() -> rows(list).getCount() == 2);
	}

	/**
	 * Synthesises a drag: down at y 10, a move to y 400 after 100 ms, and release at 200 ms. The
	 * 390 px pull is what the test relies on to trigger a refresh.
	 */
	static void pull(RefreshListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	static NewsEntity row(String file) {
		NewsImgVideoEntity pic = new NewsImgVideoEntity();
		pic.setFilePath(file);
		NewsEntity n = new NewsEntity();
		// Each test row is marked as mark_favor and carries one file.
		n.setMark(Constants.mark_favor);
		n.setPicList(new ArrayList<NewsImgVideoEntity>(Arrays.asList(pic)));
		return n;
	}

	@Test
	public void aRecycledRowLosesTheVideoIconOfItsLastItem() throws Exception {
		NewsOfUpActivity a = open(0);
		// The first row's file ends in .mp4 and the second in .jpg. Only the first row is expected
		// to show the video icon on right_image.
		File video = File.createTempFile("clip", ".mp4"), photo = File.createTempFile("photo", ".jpg");
		MyListViewAdapter rows = new MyListViewAdapter(a,
				new ArrayList<NewsEntity>(Arrays.asList(row(video.getPath()), row(photo.getPath()))));
		View v = rows.getView(0, null, list(a));
		ImageView picture = (ImageView) v.findViewById(R.id.right_image);
		assertNotNull(picture.getBackground());
		// assertSame proves the adapter reused the view it was given. The null background that
		// follows therefore shows the icon was cleared, not that a new view was inflated.
		assertSame(v, rows.getView(1, v, list(a)));
		assertNull(picture.getBackground());
	}

	/** a manuscript sent by the seeded reporter, as the editor sends one */
	static int sendManuscript(String title) throws Exception {
		// Submit 1 sends the manuscript instead of saving it as a draft. The current WriteTime is
		// set, and withdrawnResultReloadsTheList expects this manuscript to be row 0 of the list
		// opened with type 1. The returned value is the id the server assigned.
		JSONObject m = new JSONObject().put("WriterID", LoginActivityTest.UID).put("Title", title).put("Summary", "摘要")
				.put("ContentText", "正文").put("NewsTypeID", 1).put("Submit", 1).put("WriteTime", System.currentTimeMillis());
		return new HttpUntils().httpDataPost("http://203.0.113.10:8080/app/rest/newsmanu/add", m);
	}

	@Test
	public void withdrawnResultReloadsTheList() throws Exception {
		int id = sendManuscript("撤回后重新载入");
		NewsOfUpActivity a = open(1);
		RefreshListView list = list(a);
		assertEquals(id, ((NewsEntity) rows(list).getItem(0)).getNewsId());
		list.performItemClick(null, 1, 0);
		Intent show = shadowOf(a).getNextStartedActivity();
		// The server call must answer 1 before the result is delivered, so the reload that follows
		// sees the manuscript gone.
		assertEquals(1, new HttpUntils().httpDataPostById("http://203.0.113.29:8080/jxnhwb/rest/newsmanu/repeat/" + id));

		// the viewer closed with 40 (withdrawn): the list of sent manuscripts no longer holds it
		shadowOf(a).receiveResult(show, 40, new Intent());
		// Checks every row, because the withdrawn manuscript must be absent from the whole
		// reloaded list, not just from row 0.
		for (int i = 0; i < rows(list).getCount(); i++)
			assertNotEquals(id, ((NewsEntity) rows(list).getItem(i)).getNewsId());
	}
}
