/*
 * Checks how Constants.getNewsList turns the seeded reporter's manuscripts into NewsEntity
 * objects: which picture and video entries end up in each item's picture list, and which mark each
 * item gets. Both tests fetch the same page through all() and then look items up by news id. Each
 * assertion therefore depends on the ids and contents that TestServer seeds.
 */
package com.zalvalin.dispatch;

import static org.junit.Assert.*;

import com.zalvalin.TestServer;
import com.zalvalin.common.Constants;
import com.zalvalin.model.NewsEntity;
import com.zalvalin.model.NewsImgVideoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Constants.getNewsList over the seeded reporter's manuscripts: the picture slots and the marks. */
@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

	/**
	 * Starts the server and requests offset 0 with up to 100 rows, so the whole seeded set comes
	 * back in one page. The results are indexed by getNewsId. If two items shared an id, the later
	 * one would replace the earlier in the map.
	 */
	static Map<Integer, NewsEntity> all() {
		TestServer.start();
		List<NameValuePair> q = new ArrayList<NameValuePair>();
		q.add(new BasicNameValuePair("firstResult", "0"));
		q.add(new BasicNameValuePair("maxResults", "100"));
		Map<Integer, NewsEntity> byId = new HashMap<Integer, NewsEntity>();
		for (NewsEntity n : Constants.getNewsList("http://203.0.113.10:8080/jxnhwb/rest/newsmanu/1", q))
			byId.put(n.getNewsId(), n);
		return byId;
	}

	/**
	 * Joins the type of each picture-list entry in list order. For example, two pictures followed
	 * by a video give "001", and an empty list gives "". Comparing these strings checks both which
	 * entries were kept and their order.
	 */
	static String types(NewsEntity n) {
		String s = "";
		for (NewsImgVideoEntity e : n.getPicList())
			s += e.getType();
		return s;
	}

	@Test
	public void slotsHoldPicturesFirstAndAtMostThree() {
		Map<Integer, NewsEntity> m = all();
		assertEquals("000", types(m.get(4))); // three pictures and a video: the video is left out
		assertEquals("00", types(m.get(3))); // two pictures
		assertEquals("1", types(m.get(7))); // a video alone fills the slot
		assertTrue(m.get(7).getPicList().get(0).getFilePath().contains("/Small/")); // its cover
		// Item 2 has no picture or video entries at all, so its list is empty rather than missing.
		assertEquals("", types(m.get(2)));
	}

	@Test
	public void marksFollowDraftSentBackAndTaken() {
		Map<Integer, NewsEntity> m = all();
		assertEquals(Constants.mark_favor, m.get(1).getMark().intValue()); // draft
		assertEquals(Constants.mark_frist, m.get(6).getMark().intValue()); // sent back
		assertEquals(Constants.mark_recom, m.get(4).getMark().intValue()); // taken
		assertEquals(Constants.mark_recom, m.get(5).getMark().intValue()); // a picture taken
		assertEquals(1, m.get(5).getImgRefenced());
		assertEquals(Constants.mark_exclusive, m.get(3).getMark().intValue()); // sent, nothing taken
	}
}
