/*
 * Exercises the data layer behind the home screen against TestServer. It covers HttpData feed
 * parsing joined with read counts from the REST endpoint, the push item that appears once the feed
 * can be loaded, and the ad list lookup by column. It also covers StartChkVer's update offer,
 * which leads UpdateService to download the package into APP_CACHE_PATH.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zalvalin.app.JXRBApplication;
import com.zalvalin.http.HttpData;
import com.zalvalin.http.HttpUntils;
import com.zalvalin.model.NewsInfo;
import com.zalvalin.service.UpdateService;
import com.zalvalin.utils.StartChkVer;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules the home screen rests on: feed parsing, read counts, the ad list, the daily version check. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
	@Before
	public void server() {
		TestServer.start();
	}

	@Test
	public void feedItemsGetTheReadCountsInTheirOrder() throws Exception {
		List<NewsInfo> list = HttpData.getNewsInfoList("http://www.news.example/weixin_client/jsb.xml", "0",
				JXRBApplication.t_history, 0);
		assertTrue(list.size() > 2);
		// Article ids are joined by commas in list order into the read-count URL; ids 11, 12 and
		// 13 give readcount/11,12,13.
		StringBuilder ids = new StringBuilder();
		for (NewsInfo n : list)
			ids.append(ids.length() == 0 ? "" : ",").append(n.getArticleId());
		JSONArray counts = new HttpUntils().httpDataGet("http://203.0.113.29:8080/news/rest/readcount/" + ids);
		for (int i = 0; i < list.size(); i++) {
			// The response array is matched by index, so counts must come back in the order the
			// ids were sent, and each reaches NewsInfo as a string.
			assertEquals(String.valueOf(counts.getJSONObject(i).getInt("num")), list.get(i).getReadNum());
			// Dates are kept in yyyy-MM-dd form.
			assertTrue(list.get(i).getDate().matches("\\d{4}-\\d\\d-\\d\\d"));
		}
		// A feed the server lacks gives an empty list, not null.
		assertTrue(HttpData.getNewsInfoList("http://www.news.example/weixin_client/none.xml", "0", JXRBApplication.t_history, 0).isEmpty());
	}

	@Test
	public void pushItemComesOnceTheFeedLoads() throws Exception {
		String feed = "http://media.example/Attachment_Ex/App/app/PushNews/pushnews.xml";
		// Inside Ui.offline getTimeStamp gives null, while the same URL afterwards yields the
		// item.
		Ui.offline(() -> {
			assertNull(HttpData.getTimeStamp(feed));
			return null;
		});
		assertEquals("快讯：南湖绿道今日开放", HttpData.getTimeStamp(feed).getTitle());
	}

	@Test
	public void adListIsNullForAColumnWithoutAds() {
		// Arguments 1, 1, -1 give a list whose first ad has an http URL; 0, 99, 99 name a column
		// without ads and give null, not an empty list.
		assertTrue(HttpData.getAdList(1, 1, -1).get(0).getIntranetURL().startsWith("http://"));
		assertNull(HttpData.getAdList(0, 99, 99));
	}

	@Test
	public void versionIsCheckedOnceADayAndTheUpdateDownloads() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new StartChkVer().starChkVer(activity, 0);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		// A second check right after the first must not show another dialog, so the count of shown
		// dialogs stays at one.
		new StartChkVer().starChkVer(activity, 0);
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// Accepting the offer starts UpdateService with the download URL in Key_Down_Url.
		offer.findViewById(R.id.dialog_positive).performClick();
		Intent update = shadowOf(activity).getNextStartedService();
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		String url = update.getStringExtra("Key_Down_Url");
		// The service is created and its start command run by hand, with startId 1.
		Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
		// The saved file is named by the part of the URL after its last slash; a URL ending
		// /files/a.apk is saved as a.apk.
		File apk = new File(JXRBApplication.APP_CACHE_PATH, url.substring(url.lastIndexOf('/') + 1));
		// Polls until the file holds bytes, since the download is not done when startCommand
		// returns.
		Ui.waitFor(() -> apk.length() > 0);
	}
}
