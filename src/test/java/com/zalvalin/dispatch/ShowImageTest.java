/*
 * Opens ShowImage the way a manuscript viewer would, using the large-picture URL of the first
 * picture of seeded manuscript 4. It checks the title and caption, waits for the image to load,
 * and checks that the back button sets result code 80 and finishes.
 */
package com.zalvalin.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvalin.R;
import com.zalvalin.TestServer;
import com.zalvalin.Ui;
import com.zalvalin.common.Constants;
import com.zalvalin.model.NewsImgVideoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowImageTest {

	@Test
	public void showsTheLargePictureWithTitleAndCaption() throws Exception {
		TestServer.start();
		// Type 0 selects the picture entries of news 4.
		NewsImgVideoEntity pic = Constants.getImgVideoList(0, 4).get(0);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShowImage.class).putExtra("path", pic.getBig_IntranetURL())
				.putExtra("title", "晨雾").putExtra("desc", "南湖边拍摄");
		ShowImage a = Robolectric.buildActivity(ShowImage.class, i).setup().get();
		assertEquals("晨雾", ((TextView) a.findViewById(R.id.show_title)).getText().toString());
		assertEquals("南湖边拍摄", ((TextView) a.findViewById(R.id.show_desc)).getText().toString());
		ImageView img = (ImageView) a.findViewById(R.id.show_img);
		// The picture is fetched in the background, so the test waits until a drawable has been
		// set.
		Ui.waitFor(() -> img.getDrawable() != null);

		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(80, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}
}
