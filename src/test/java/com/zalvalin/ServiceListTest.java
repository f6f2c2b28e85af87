/*
 * Starts the local news server, builds the ServiceList screen and waits for its loading dialog to
 * close. It then checks the title, the ten rows of the list and the last row's name and address.
 * Finally it checks that the title bar's left button starts Main and finishes the screen.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServiceListTest {

	@Test
	public void listsTheServicesAndGoesBackToMain() throws Exception {
		TestServer.start();
		ServiceList a = Robolectric.buildActivity(ServiceList.class).setup().get();
		// The rows arrive from a worker thread. Polling until the latest dialog stops showing
		// means the adapter is filled before the rows are counted.
		Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("便民服务", ((TextView) a.findViewById(R.id.title_content)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.listView);
		assertEquals(10, list.getAdapter().getCount());
		// Position 9 is the tenth and last row; with a null convertView, getView inflates a new
		// row whose text can be read.
		View row = list.getAdapter().getView(9, null, list);
		assertEquals("英语词典", ((TextView) row.findViewById(R.id.service_item_name)).getText().toString());
		assertEquals("http://wap.iciba.com/", ((TextView) row.findViewById(R.id.service_item_url)).getText().toString());

		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(Main.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
