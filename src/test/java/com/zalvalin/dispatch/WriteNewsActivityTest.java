/*
 * Drives WriteNewsActivity end to end against TestServer. It covers sending a new manuscript with
 * media, saving and reopening a draft, deleting, the checks for required fields, picking media and
 * captioning it, and which attached items may be removed. The helpers act as the user: text fields
 * open EditNoteActivity for a result, captions open ImageVideoEdit, and media comes through
 * HomeFragmentActivity. result() feeds each finished callee's result back to the caller. setUp
 * stores the reporter's userID and Name and grants media read permissions, so the chooser can list
 * the files media() writes. Outcomes are then checked on the server through Constants, find and
 * the upload URLs.
 */
package com.zalvalin.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.almetia.core.mediachoose.activity.HomeFragmentActivity;
import com.zalvalin.R;
import com.zalvalin.TestServer;
import com.zalvalin.Ui;
import com.zalvalin.common.Constants;
import com.zalvalin.dispatch.widget.CustomLinearLayout;
import com.zalvalin.http.HttpUntils;
import com.zalvalin.model.NewsEntity;
import com.zalvalin.model.NewsImgVideoEntity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WriteNewsActivityTest {
	/**
	 * The seeded reporter. It is used as WriterID and inside the list paths passed to find.
	 */
	static final int UID = 1;
	static final String HOST = "http://203.0.113.10:8080/";

	@Before
	public void setUp() {
		TestServer.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("jxrb", 0).edit()
				.putInt("userID", UID).putString("Name", "记者").commit();
		// Without these permissions the media chooser could not read the files that media()
		// writes.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
				Manifest.permission.READ_MEDIA_VIDEO);
	}

	@Test
	public void newManuscriptWithTwoPicturesAndAVideoIsSent() throws Exception {
		// Writes real files into three public directories. The returned absolute paths are what
		// pick() matches against the chooser's items.
		String a = media(Environment.DIRECTORY_PICTURES, "a.jpg"), b = media(Environment.DIRECTORY_DCIM, "b.png");
		String v = media(Environment.DIRECTORY_MOVIES, "c.mp4");
		MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
		hub.findViewById(R.id.btn_writenews).performClick();
		// The editor is started from the intent the hub actually sent, so it carries the hub's own
		// extras.
		WriteNewsActivity w = Robolectric.buildActivity(WriteNewsActivity.class, shadowOf(hub).getNextStartedActivity())
				.setup().get();
		chooseType(w, 0);
		edit(w, R.id.et_title, "新稿件一");
		edit(w, R.id.et_content, "正文");
		pick(w, a, b, v);
		// Row 1 of the picture strip is the second pick, b.
		caption(w, R.id.gv_image, 1, "第二张");
		((ViewGroup) w.findViewById(R.id.gv_video)).getChildAt(0).findViewById(R.id.imageViewFromGridItemRowView).performClick();
		// Tapping the attached video opens the player with that file's path first in the list.
		assertEquals(v, shadowOf(w).getNextStartedActivity().getStringArrayListExtra("videoPathArray").get(0));

		// cancel the confirm, then send: each file goes up once
		w.findViewById(R.id.btn_send).performClick();
		// Cancelling the confirm dialog must leave the form in place for the send that follows.
		dialogButton(R.id.dialog_negative);
		w.findViewById(R.id.btn_send).performClick();
		dialogButton(R.id.dialog_positive);
		// Sending runs in the background. When it finishes, the editor closes and starts
		// MainActivity.
		Ui.waitFor(() -> w.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());

		NewsEntity sent = find("newsmanu/" + UID, "新稿件一");
		assertEquals("正文", sent.getContentText());
		List<NewsImgVideoEntity> pics = Constants.getImgVideoList(0, sent.getNewsId());
		assertEquals(2, pics.size());
		assertEquals("第二张", pics.get(1).getTitle());
		// Compares the Content-Length of the uploaded large picture with the local file's size,
		// for example the size of the 40 by 30 PNG, so the bytes arrived intact.
		assertEquals(new File(b).length(), bytes(pics.get(1).getBig_IntranetURL()));
		// Type 1 selects the video entries, and exactly one was uploaded.
		assertEquals(1, Constants.getImgVideoList(1, sent.getNewsId()).size());
	}

	@Test
	public void draftIsSavedThenEditedWithItsPicture() throws Exception {
		String a = media(Environment.DIRECTORY_PICTURES, "d.jpg");
		WriteNewsActivity w = open(0, 0);
		chooseType(w, 1);
		edit(w, R.id.et_title, "草稿一");
		pick(w, a);
		// Saving as a draft also closes the editor when done.
		w.findViewById(R.id.btn_caogao).performClick();
		Ui.waitFor(() -> w.isFinishing());
		// The draft is located by its title in the list returned for this path.
		NewsEntity draft = find("newsmanu/bykey/" + UID + "/0", "草稿一");

		// opened as the drafts list opens it: the fields, type and picture come back from the server
		WriteNewsActivity e = open(1, draft.getNewsId());
		Ui.waitFor(() -> text(e, R.id.et_title).equals("草稿一"));
		assertEquals(draft.getNewsType(), text(e, R.id.tv_NewsTypeName));
		CustomLinearLayout images = (CustomLinearLayout) e.findViewById(R.id.gv_image);
		assertEquals(1, images.getChildCount());
		images.getChildAt(0).findViewById(R.id.imageViewFromGridItemRowView).performClick();
		// Tapping an attached picture opens its viewer for a result, using the large-size path.
		assertTrue(shadowOf(e).getNextStartedActivityForResult().intent.getStringExtra("path").contains("/Big/"));
		edit(e, R.id.et_Summary, "新摘要");
		// Removing an item takes it off the strip at once. After saving, the server holds no
		// pictures for the draft either.
		images.getChildAt(0).findViewById(R.id.imgVd_delete).performClick();
		assertEquals(0, images.getChildCount());
		e.findViewById(R.id.btn_caogao).performClick();
		Ui.waitFor(() -> e.isFinishing());
		assertEquals("新摘要", Constants.getNews(draft.getNewsId()).getSummary());
		assertTrue(Constants.getImgVideoList(0, draft.getNewsId()).isEmpty());
	}

	@Test
	public void deletesTheManuscriptAfterConfirm() throws Exception {
		// Creates the draft directly on the server, so this test does not depend on the editor's
		// save flow.
		int id = add("要删除的稿件");
		WriteNewsActivity e = open(1, id);
		Ui.waitFor(() -> text(e, R.id.et_title).equals("要删除的稿件"));
		e.findViewById(R.id.title_right_btn).performClick();
		dialogButton(R.id.dialog_positive);
		// Confirming the delete sets result 40, closes the editor and removes the manuscript, so
		// getNews then returns null.
		assertEquals(40, shadowOf(e).getResultCode());
		assertTrue(e.isFinishing());
		assertNull(Constants.getNews(id));
	}

	@Test
	public void titleAndTypeAreRequiredAndACancelledEditIsDropped() throws Exception {
		WriteNewsActivity w = open(0, 0);
		Intent req = click(w, R.id.et_title);
		// Cancelling the note editor drops the typed text, so the title stays empty.
		finishNote(req, "不要", false, w);
		assertEquals("", text(w, R.id.et_title));
		w.findViewById(R.id.btn_send).performClick();
		// Sending with no title or type is refused with a toast.
		assertEquals("新闻标题和类型不能为空", ShadowToast.getTextOfLatestToast());
		edit(w, R.id.et_title, "有标题");
		// Resetting the toasts ensures the check after the draft click sees a new toast, not the
		// one left from the send attempt.
		ShadowToast.reset();
		w.findViewById(R.id.btn_caogao).performClick();
		assertEquals("新闻标题和类型不能为空", ShadowToast.getTextOfLatestToast());
		// A refused save or send never gets as far as the confirm dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void picksAreDeduplicatedCaptionCancelKeepsRowAndRewriteClears() throws Exception {
		String a = media(Environment.DIRECTORY_PICTURES, "a.jpg"), b = media(Environment.DIRECTORY_PICTURES, "b.jpg");
		String c = media(Environment.DIRECTORY_PICTURES, "c.jpg");
		WriteNewsActivity w = open(0, 0);
		CustomLinearLayout images = (CustomLinearLayout) w.findViewById(R.id.gv_image);
		pick(w, a, b);
		// b is picked twice but appears once, so the strip holds a, b and c.
		pick(w, b, c);
		assertEquals(3, images.getChildCount());

		images.getChildAt(0).findViewById(R.id.ln_news).performClick();
		Intent req = shadowOf(w).getNextStartedActivityForResult().intent;
		ImageVideoEdit edit = Robolectric.buildActivity(ImageVideoEdit.class, req).setup().get();
		((EditText) edit.findViewById(R.id.et_imgvideo_title)).setText("不要");
		// The negative button discards the typed caption but keeps the row.
		edit.findViewById(R.id.negativeButton_iv).performClick();
		result(w, req, edit);
		assertEquals("", ((TextView) images.getChildAt(0).findViewById(R.id.imgVd_title)).getText().toString());

		w.findViewById(R.id.btn_rewrite).performClick();
		dialogButton(R.id.dialog_positive);
		// Rewrite clears all attachments once confirmed. Picking c again afterwards adds one row,
		// so earlier picks no longer count as duplicates.
		assertEquals(0, images.getChildCount());
		pick(w, c);
		assertEquals(1, images.getChildCount());
	}

	@Test
	public void onlyItemsTheNewspaperHasNotUsedCanBeRemoved() throws Exception {
		// seeded draft 8: its first picture is used by the paper, the second is not
		WriteNewsActivity e = open(1, 8);
		CustomLinearLayout images = (CustomLinearLayout) e.findViewById(R.id.gv_image);
		Ui.waitFor(() -> images.getChildCount() == 2);
		// A used item has its delete button hidden, while the other item keeps it.
		assertEquals(View.GONE, images.getChildAt(0).findViewById(R.id.imgVd_delete).getVisibility());
		assertEquals(View.VISIBLE, images.getChildAt(1).findViewById(R.id.imgVd_delete).getVisibility());
	}

	// ---- acting as the user ----

	static WriteNewsActivity open(int bigType, int newsId) {
		Bundle bundle = new Bundle();
		bundle.putInt("bigType", bigType);
		// A new manuscript (bigType 0) carries no ids. Any other bigType sends the id under both
		// dataId and NewsId.
		if (bigType != 0) {
			bundle.putInt("dataId", newsId);
			bundle.putInt("NewsId", newsId);
		}
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WriteNewsActivity.class).putExtras(bundle);
		return Robolectric.buildActivity(WriteNewsActivity.class, i).setup().get();
	}

	static void chooseType(WriteNewsActivity w, int pos) throws Exception {
		// the type list comes from the server after launch; the drop-down opens once it is there
		Ui.waitFor(() -> {
			try {
				w.findViewById(R.id.bt_dropdown).performClick();
				return true;
			} catch (NullPointerException notYet) {
				return false;
			}
		});
		// The drop-down is the latest popup window and its content is a ListView. An item click at
		// pos picks that type.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		list.performItemClick(null, pos, pos);
		assertFalse(text(w, R.id.tv_NewsTypeName).isEmpty());
	}

	static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Returns the intent started for a result, which is the request a callee later answers
		// through result().
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	static void edit(WriteNewsActivity w, int field, String value) {
		// Fills a field through its note editor with OK and checks the field shows the value
		// afterwards.
		finishNote(click(w, field), value, true, w);
		assertEquals(value, text(w, field));
	}

	static void finishNote(Intent req, String value, boolean ok, Activity caller) {
		EditNoteActivity note = Robolectric.buildActivity(EditNoteActivity.class, req).setup().get();
		// The note editor's views are found by position: child 1 of its root is the text box and
		// child 2 the button bar, with OK at 0 and cancel at 1. A change to that layout order
		// breaks this helper.
		ViewGroup root = (ViewGroup) ((ViewGroup) note.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) root.getChildAt(1)).setText(value);
		((ViewGroup) root.getChildAt(2)).getChildAt(ok ? 0 : 1).performClick();
		result(caller, req, note);
	}

	static void result(Activity caller, Intent req, Activity callee) {
		assertTrue(callee.isFinishing());
		// The callee must already be finishing. Its result code and intent are then delivered to
		// the caller as the answer to req.
		shadowOf(caller).receiveResult(req, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	static void caption(WriteNewsActivity w, int list, int row, String title) {
		((ViewGroup) w.findViewById(list)).getChildAt(row).findViewById(R.id.ln_news).performClick();
		Intent req = shadowOf(w).getNextStartedActivityForResult().intent;
		ImageVideoEdit edit = Robolectric.buildActivity(ImageVideoEdit.class, req).setup().get();
		((EditText) edit.findViewById(R.id.et_imgvideo_title)).setText(title);
		// The positive button keeps the typed caption, unlike the negative button used in the
		// dedupe test.
		edit.findViewById(R.id.positiveButton_iv).performClick();
		result(w, req, edit);
	}

	static void pick(WriteNewsActivity w, String... paths) throws Exception {
		w.findViewById(R.id.btn_videoimg).performClick();
		Intent i = shadowOf(w).getNextStartedActivity();
		HomeFragmentActivity chooser = Robolectric.buildActivity(HomeFragmentActivity.class, i).setup().get();
		GridView grid = (GridView) chooser.findViewById(com.almetia.core.R.id.gridViewFromMediaChooser);
		for (String p : paths) {
			int pos = 0;
			// Searches the chooser's grid for the exact absolute path. A path that is not listed
			// walks past the end of the adapter and throws.
			while (!grid.getAdapter().getItem(pos).equals(p))
				pos++;
			grid.performItemClick(null, pos, pos);
		}
		// The done button must close the chooser, which hands the selection back to the editor.
		chooser.findViewById(com.almetia.core.R.id.doneImageViewFromMediaChooserHeaderView).performClick();
		assertTrue(chooser.isFinishing());
		Ui.waitFor(() -> true);
	}

	static void dialogButton(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// ---- files and the server ----

	static String media(String dir, String name) throws Exception {
		File d = Environment.getExternalStoragePublicDirectory(dir);
		d.mkdirs();
		File f = new File(d, name);
		// A video is 2048 zero bytes, which is enough for a file with size and an .mp4 name.
		// Pictures are real 40 by 30 RGB images encoded by ImageIO, as PNG or JPEG depending on
		// the name, so they can be decoded.
		if (name.endsWith("mp4")) {
			FileOutputStream out = new FileOutputStream(f);
			out.write(new byte[2048]);
			out.close();
		} else {
			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), name.endsWith("png") ? "png" : "jpg", f);
		}
		return f.getAbsolutePath();
	}

	static NewsEntity find(String path, String title) {
		List<NameValuePair> q = new ArrayList<NameValuePair>();
		q.add(new BasicNameValuePair("firstResult", "0"));
		q.add(new BasicNameValuePair("maxResults", "100"));
		// Requests offset 0 with up to 100 rows and returns the first item with exactly this
		// title. It fails with an AssertionError if no item has it.
		for (NewsEntity n : Constants.getNewsList(HOST + "jxnhwb/rest/" + path, q))
			if (n.getTitle().equals(title))
				return n;
		throw new AssertionError(title + " not listed in " + path);
	}

	static int add(String title) throws Exception {
		// Submit 0 stores the manuscript as a draft, with empty summary and content. The returned
		// value is the new id.
		JSONObject json = new JSONObject().put("Title", title).put("Summary", "").put("ContentText", "")
				.put("WriterID", UID).put("NewsTypeID", 1).put("Submit", 0).put("WriteTime", System.currentTimeMillis());
		return new HttpUntils().httpDataPost(HOST + "app/rest/newsmanu/add", json);
	}

	static long bytes(String url) throws Exception {
		// getContentLengthLong returns -1 when the server sends no Content-Length, which would
		// fail the size comparison.
		return new URL(url).openConnection().getContentLengthLong();
	}
}
