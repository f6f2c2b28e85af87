/*
 * Drives ShowNewsActivity for seeded and freshly sent manuscripts. It checks the content fields,
 * the status drawable chosen from each manuscript's state, the sent-back reason, and where clicks
 * in the picture and video strips lead. It also checks withdrawal in three cases: success, a
 * manuscript already deleted, and no network. open waits for a title because the content loads
 * from the server after launch.
 */
package com.zalvalin.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetia.core.videoplayer.VideoPlayerActivity;
import com.zalvalin.R;
import com.zalvalin.TestServer;
import com.zalvalin.Ui;
import com.zalvalin.http.HttpUntils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowNewsActivityTest {

	@Before
	public void server() {
		TestServer.start();
	}

	static ShowNewsActivity open(int id) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShowNewsActivity.class).putExtra("NewsId", id);
		ShowNewsActivity a = Robolectric.buildActivity(ShowNewsActivity.class, i).setup().get();
		Ui.waitFor(() -> text(a, R.id.show_title).length() > 0);
		return a;
	}

	static String text(ShowNewsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int status(ShowNewsActivity a) {
		// Compares the resource id the status background was created from, so the test checks
		// which drawable the activity chose, such as R.drawable.got.
		return shadowOf(a.findViewById(R.id.iv_status).getBackground()).getCreatedFromResId();
	}

	@Test
	public void takenManuscriptWithPicturesAndVideo() throws Exception {
		ShowNewsActivity a = open(4);
		assertEquals("南湖晨雾美景", text(a, R.id.show_title));
		assertEquals("清晨的南湖云雾缭绕", text(a, R.id.show_summary));
		assertEquals(View.GONE, a.findViewById(R.id.backreason).getVisibility());
		assertEquals(R.drawable.got, status(a));
		// A taken manuscript hides the withdraw button but keeps its space (INVISIBLE, not GONE).
		assertEquals(View.INVISIBLE, a.findViewById(R.id.title_right_btn).getVisibility());

		LinearLayout images = (LinearLayout) a.findViewById(R.id.ll_image);
		// One child per picture. Each child is a layout whose child 0 is the image and child 1 the
		// caption.
		assertEquals(3, images.getChildCount());
		LinearLayout first = (LinearLayout) images.getChildAt(0);
		TextView caption = (TextView) first.getChildAt(1);
		assertEquals("图片1", caption.getText().toString());
		assertEquals(a.getResources().getColor(R.color.show_summary), caption.getCurrentTextColor());
		first.getChildAt(0).performClick();
		Intent big = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowImage.class.getName(), big.getComponent().getClassName());
		// Tapping a picture opens ShowImage with the large-size path.
		assertTrue(big.getStringExtra("path").contains("/upload/Big/"));

		LinearLayout videos = (LinearLayout) a.findViewById(R.id.ll_video);
		assertEquals(1, videos.getChildCount());
		((LinearLayout) videos.getChildAt(0)).getChildAt(0).performClick();
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		// Tapping the video opens the player with a path list whose first entry is the clip.
		assertTrue(play.getStringArrayListExtra("videoPathArray").get(0).endsWith(".mp4"));
	}

	@Test
	public void sentBackManuscriptShowsTheReason() throws Exception {
		ShowNewsActivity a = open(6);
		assertEquals(View.VISIBLE, a.findViewById(R.id.backreason).getVisibility());
		assertTrue(text(a, R.id.show_backreason).startsWith("情况已由有关部门处理"));
		assertEquals(R.drawable.getback, status(a));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.title_right_btn).getVisibility());
	}

	/**
	 * Presses the withdraw button, then the positive button of the confirm dialog that it opens.
	 */
	static void withdraw(ShowNewsActivity a) throws Exception {
		a.findViewById(R.id.title_right_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
	}

	@Test
	public void withdrawAnswers() throws Exception {
		// not yet taken: withdrawn to the drafts
		int id = NewsOfUpActivityTest.sendManuscript("待撤回稿件");
		ShowNewsActivity a = open(id);
		// A sent manuscript that has not been taken shows gotout and offers the withdraw button.
		assertEquals(R.drawable.gotout, status(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.title_right_btn).getVisibility());
		withdraw(a);
		Ui.waitFor(() -> a.isFinishing());
		// Result code 40 is the one NewsOfUpActivity answers by reloading its list.
		assertEquals(40, shadowOf(a).getResultCode());
		assertEquals("稿件撤回成功,请在草稿箱中查看撤回的稿件", ShadowToast.getTextOfLatestToast());

		// deleted meanwhile
		int gone = NewsOfUpActivityTest.sendManuscript("已删除稿件");
		ShowNewsActivity b = open(gone);
		// The manuscript is deleted on the server after the screen has loaded, so the screen still
		// offers withdrawal.
		new HttpUntils().httpDataById("http://203.0.113.10:8080/app/rest/newsmanu/del/" + gone);
		withdraw(b);
		Ui.waitFor(() -> "稿件已经被删除".equals(ShadowToast.getTextOfLatestToast()));
		// On a deleted manuscript the screen stays open after the toast.
		assertFalse(b.isFinishing());

		// no network
		ShowNewsActivity c = open(NewsOfUpActivityTest.sendManuscript("断网稿件"));
		// Sets the http.proxyPort system property to 1 so that this withdrawal request fails with
		// the network-failure toast.
		System.setProperty("http.proxyPort", "1");
		try {
			withdraw(c);
			Ui.waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// The finally block calls TestServer.start() again even when the wait throws.
			TestServer.start();
		}
		assertFalse(c.isFinishing());
	}
}
