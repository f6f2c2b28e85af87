/*
 * Covers SettingsActivity. It checks the push checkbox, stored as FLAG in the "PUSHFLAG"
 * preferences and mirrored in JXRBApplication.newsPush, and cache clearing under APP_CACHE_PATH.
 * It also checks the version check that offers UpdateService, and the dialogs for about and
 * logout. Dialogs are read from ShadowDialog and their views are found by the ids shared by the
 * app's dialog layout.
 */
package com.zalvalin.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvalin.Main;
import com.zalvalin.R;
import com.zalvalin.TestServer;
import com.zalvalin.Ui;
import com.zalvalin.app.JXRBApplication;
import com.zalvalin.service.UpdateService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	static SettingsActivity launch() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	static String message(Dialog d) {
		return ((TextView) d.findViewById(R.id.dialog_message)).getText().toString();
	}

	@Test
	public void pushSwitchIsStored() {
		SettingsActivity a = launch();
		CheckBox box = (CheckBox) a.findViewById(R.id.checkbox_tuisong_mode);
		// With no stored flag, push starts checked.
		assertTrue(box.isChecked());
		box.performClick();
		// The default passed here is 1, so only a real write of 0 passes.
		assertEquals(0, a.getSharedPreferences("PUSHFLAG", Context.MODE_PRIVATE).getInt("FLAG", 1));
		assertFalse(JXRBApplication.newsPush);
		// A second, freshly launched screen reads the stored flag, showing that the setting
		// persists beyond the first activity.
		assertFalse(launch().<CheckBox>findViewById(R.id.checkbox_tuisong_mode).isChecked());
		box.performClick();
		// The default is now 0, so only a real write of 1 passes.
		assertEquals(1, a.getSharedPreferences("PUSHFLAG", Context.MODE_PRIVATE).getInt("FLAG", 0));
		assertTrue(JXRBApplication.newsPush);
	}

	@Test
	public void clearCacheDeletesCachedFiles() throws Exception {
		File cached = new File(JXRBApplication.APP_CACHE_PATH, "page.json");
		// createNewFile returns false if the file already exists, so a file left over from an
		// earlier run fails the test here.
		assertTrue(cached.createNewFile());
		SettingsActivity a = launch();
		a.findViewById(R.id.setting_cache_size).performClick();
		// Clearing finishes asynchronously, so the test waits for the success toast before
		// checking the file.
		Ui.waitFor(() -> "清理成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());
	}

	@Test
	public void newerVersionOffersUpdateService() throws Exception {
		TestServer.start();
		SettingsActivity a = launch();
		a.findViewById(R.id.setting_version).performClick();
		// The version check asks the server first, so the dialog appears only after that request
		// returns.
		Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("版本更新", ((TextView) d.findViewById(R.id.dialog_title)).getText().toString());
		d.findViewById(R.id.dialog_positive).performClick();
		Intent service = shadowOf(a).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		// The service must be given the download URL under Key_Down_Url.
		assertTrue(service.getStringExtra("Key_Down_Url").startsWith("http"));
	}

	@Test
	public void aboutAndLogoutAskFirst() {
		SettingsActivity a = launch();
		a.findViewById(R.id.about).performClick();
		// The about dialog's message must start with the expected organisation name.
		assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("示例报业传媒集团"));

		// A stored LoginName gives the logout something to keep when it is cancelled.
		a.getSharedPreferences("jxrb", Context.MODE_PRIVATE).edit().putString("LoginName", "u").commit();
		a.findViewById(R.id.exit).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出吗?", message(confirm));
		// cancel keeps the login; the positive button quits the process, which a test cannot do
		confirm.findViewById(R.id.dialog_negative).performClick();
		assertFalse(confirm.isShowing());
		assertEquals("u", a.getSharedPreferences("jxrb", Context.MODE_PRIVATE).getString("LoginName", null));

		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(Main.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
