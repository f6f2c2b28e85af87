/*
 * Drives LoginActivity as a user would against TestServer: it types credentials and clicks login.
 * It then checks what was persisted in the "jxrb" shared preferences and in the t_userinfo table,
 * and which activity starts next. It also checks how a fresh screen shows the profile once that
 * login state exists. user() fetches the seeded reporter from the server, so expected values come
 * from the server's data rather than from constants. Later screens in a test read the preferences
 * written by earlier ones, so the order of steps within each test matters.
 */
package com.zalvalin.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvalin.Main;
import com.zalvalin.R;
import com.zalvalin.TestServer;
import com.zalvalin.app.JXRBApplication;
import com.zalvalin.http.HttpUntils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * The seeded reporter's id. NewsOfUpActivityTest also uses it to store the userID preference.
	 */
	static final int UID = 1;

	/**
	 * Runs before every test because both user() and the login button talk to the server.
	 */
	@Before
	public void server() {
		TestServer.start();
	}

	/** the seeded reporter as the server holds it */
	static JSONObject user() {
		return new HttpUntils().httpDataById("http://203.0.113.29:8080/jxnhwb/rest/user/byId/one/" + UID);
	}

	static SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE. This is the same "jxrb" file the tests read back, which
		// lets them seed or inspect login state directly.
		return RuntimeEnvironment.getApplication().getSharedPreferences("jxrb", 0);
	}

	/** logs in through the screen as a user does */
	static LoginActivity login(String name, String password) {
		// setup() drives the activity through create, start and resume, so its views exist before
		// the fields are typed into.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_LoginName)).setText(name);
		((EditText) a.findViewById(R.id.et_Password)).setText(password);
		// The assertions that follow run straight after this click, with no waiting, so they
		// expect the login's effects to be visible by then.
		a.findViewById(R.id.btn_login).performClick();
		return a;
	}

	/** the profile column as the app stored it in t_userinfo */
	static String stored(String column, int uid) {
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		// The uid is bound as a query argument, but the column name is pasted into the SQL, so
		// callers must pass a real column of t_userinfo.
		Cursor c = db.rawQuery("select " + column + " from t_userinfo where userID=?", new String[] { "" + uid });
		// Returns null when no row exists for that user.
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		// Both the cursor and the database are closed once the single value has been read.
		db.close();
		return value;
	}

	@Test
	public void loginStoresProfileAndOpensHome() throws Exception {
		JSONObject u = user();
		LoginActivity a = login(u.getString("LoginName"), u.getString("Password"));
		assertEquals(Main.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertEquals(UID, prefs().getInt("userID", -1));
		assertEquals(u.getString("NickName"), prefs().getString("NickName", null));
		assertEquals(u.getString("LoginName"), stored("LoginName", UID));

		// logged in, the screen shows the profile
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.scroll_user).getVisibility());
		assertEquals(u.getString("NickName"), ((TextView) again.findViewById(R.id.tv_nicheng)).getText().toString());
	}

	@Test
	public void passwordWithSpaceAndSlashLogsIn() throws Exception {
		// The name is "sp" plus the remainder of nanoTime divided by 100000, for example "sp4821".
		// Runs against the same server are therefore unlikely to register the same login twice.
		String login = "sp" + System.nanoTime() % 100000;
		// The body is form-encoded: "+" decodes to a space and "%2F" to a slash. The registered
		// password is therefore "a b/c", which the login below types in plain.
		ChangePwdActivityTest.submit("http://portal.example/Account/MRegister",
				"LoginName=" + login + "&Password=a+b%2Fc&ConfirmPassword=a+b%2Fc&Name=" + login);
		assertTrue(login(login, "a b/c").isFinishing());
		assertEquals(login, prefs().getString("LoginName", null));
	}

	@Test
	public void wrongPasswordIsRefusedThenRegister() throws Exception {
		// A wrong password must show the refusal message in the app's dialog, keep the activity
		// open and leave no LoginName stored.
		LoginActivity a = login(user().getString("LoginName"), "wrong-password");
		assertEquals("用户名或密码不正确",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		assertFalse(a.isFinishing());
		assertNull(prefs().getString("LoginName", null));

		// The register button on the login screen leads to RegisterActivity.
		a.findViewById(R.id.btn_register).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void profileRowsOpenEditorsAndShowTheChangedValue() {
		// Seeding LoginName makes the screen start in the logged-in state, so the login layout is
		// hidden and the profile rows are clickable.
		prefs().edit().putString("LoginName", "reporter").putString("Password", "pw").putString("MailBox", "a@example.org")
				.commit();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.login_layout).getVisibility());

		a.findViewById(R.id.user_MailBox).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(ChangeActivity.class.getName(), edit.getComponent().getClassName());
		// The mailbox row opens ChangeActivity with type 1 and the current value as content.
		assertEquals(1, edit.getExtras().getInt("type"));
		assertEquals("a@example.org", edit.getExtras().getString("content"));
		// Delivers result code 30 with the new content and type 1, and the activity writes the
		// value into the mailbox row.
		shadowOf(a).receiveResult(edit, 30, new Intent().putExtra("content", "b@example.org").putExtra("type", 1));
		assertEquals("b@example.org", ((TextView) a.findViewById(R.id.tv_user_MailBox)).getText().toString());

		a.findViewById(R.id.user_Password).performClick();
		Intent pwd = shadowOf(a).getNextStartedActivity();
		assertEquals(ChangePwdActivity.class.getName(), pwd.getComponent().getClassName());
		// The password row uses ChangePwdActivity instead, and a result with type 5 updates the
		// password row's text.
		shadowOf(a).receiveResult(pwd, 30, new Intent().putExtra("content", "newpw").putExtra("type", 5));
		assertEquals("newpw", ((TextView) a.findViewById(R.id.tv_user_Password)).getText().toString());
	}
}
