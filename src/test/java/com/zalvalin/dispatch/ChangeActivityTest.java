/*
 * Tests the one-field edit screen. open passes the title, description, field type and current
 * value as extras. A changed address is posted to the server, then found in the result intent, in
 * preferences, in the stored user row and in the user read back. An empty or unchanged value is
 * refused with a dialog message, and back leaves with result code 40.
 */
package com.zalvalin.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvalin.R;
import com.zalvalin.TestServer;
import com.zalvalin.Ui;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangeActivityTest {

	@Before
	public void server() {
		TestServer.start();
	}

	static ChangeActivity open(int type, String content) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChangeActivity.class);
		i.putExtra("title", "更改").putExtra("desc", "更改你的资料").putExtra("type", type).putExtra("content", content);
		return Robolectric.buildActivity(ChangeActivity.class, i).setup().get();
	}

	@Test
	public void changedAddressIsPostedStoredAndReturned() throws Exception {
		JSONObject u = LoginActivityTest.user();
		LoginActivityTest.login(u.getString("LoginName"), u.getString("Password"));
		// a space and a slash in the value reach the server as typed
		String address = "中山路 " + System.nanoTime() % 1000 + "/2号";

		ChangeActivity a = open(3, u.getString("Address"));
		((EditText) a.findViewById(R.id.et_change)).setText(address);
		a.findViewById(R.id.btn_change).performClick();
		// The post runs off the main thread, so finishing is waited for rather than assumed.
		Ui.waitFor(() -> a.isFinishing());
		// Result code 30 goes with a saved change, against 40 when leaving by back below.
		assertEquals(30, shadowOf(a).getResultCode());
		assertEquals(address, shadowOf(a).getResultIntent().getStringExtra("content"));
		assertEquals(3, shadowOf(a).getResultIntent().getIntExtra("type", -1));
		assertEquals(address, LoginActivityTest.prefs().getString("Address", null));
		assertEquals(address, LoginActivityTest.stored("Address", LoginActivityTest.UID));
		assertEquals(address, LoginActivityTest.user().getString("Address"));
	}

	@Test
	public void emptyOrUnchangedValueIsRefused() {
		ChangeActivity a = open(0, "老王");
		a.findViewById(R.id.btn_change).performClick();
		// The field starts with the content passed in, so a click without typing counts as
		// unchanged.
		assertEquals("你没有进行更改", message());
		((EditText) a.findViewById(R.id.et_change)).setText("");
		a.findViewById(R.id.btn_change).performClick();
		assertEquals("内容不能为空", message());
		assertFalse(a.isFinishing());

		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(40, shadowOf(a).getResultCode());
	}

	static String message() {
		// Reads the message of the latest dialog shown, so it has to be called right after the
		// click that showed it.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
	}
}
