/*
 * Sends one login record for this device to a server in the background. It wraps the telephony
 * device ID with a type of 1 in a JSON object, posts it, ignores the reply and always returns
 * null.
 */
package com.zalvalin.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.zalvalin.http.HttpUntils;

import org.json.JSONObject;

/**
 *上报设备登录信息
 */
public class PageLoginTask extends AsyncTask<String, Integer, String> {
	private Context mContext;
	private String LOGIN_URL = "http://203.0.113.10:8080/jxnhwb/rest/logindata/add";
	public PageLoginTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			TelephonyManager tm = (TelephonyManager) (mContext)
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Reading the device ID needs the phone-state permission. Any exception here or in the
			// post is caught below, so a failure only prints a stack trace.
			String DEVICE_ID = tm.getDeviceId();
			
			JSONObject objpost = new JSONObject();
			objpost.put("Type", 1);
			objpost.put("MobileCode", DEVICE_ID);
			
			HttpUntils hp = new HttpUntils();
			hp.httpDataPost(LOGIN_URL, objpost);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}
}
