/*
 * Checks a server for a newer app version and offers to download it. checkVer fetches a JSON
 * object and passes it to checkNewVersion, which stores the version code, description and download
 * URL in fields. If the installed BaseApplication.mVersionCode is lower, a dialog shows the
 * description, and confirming starts UpdateService with the stored URL.
 */
package com.zalvalin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalvalin.app.BaseApplication;
import com.zalvalin.http.HttpUntils;
import com.zalvalin.service.UpdateService;
import com.zalvalin.widget.CustomDialog;

import org.json.JSONObject;

/**
 *版本检测及更新
 */
public class PageTaskVer{
	
	private int mLatestVersionCode = 0;
	private String mLatestVersionUpdate = null;
	private String mLatestVersionDownload = null;
	JSONObject versionInfo = null;
	private Context context;
	public PageTaskVer(Context context) {
		this.context = context;
	}

	public void checkVer(){
		try {
			HttpUntils httpUntils = new HttpUntils();
			JSONObject obj = httpUntils.httpDataById("http://203.0.113.10:8080/jxnhwb/rest/app/ver");
			// A missing or empty response skips the check, and an exception from the fetch is
			// swallowed without any trace.
			if(obj != null && obj.length() != 0){
				versionInfo = obj;
				checkNewVersion(versionInfo, context);
			}
		} catch (Exception e) {
		}
	}

	public void checkNewVersion(final JSONObject result,final Context contexts){
		if (result != null && !"".equals(result)) {
			try {
				mLatestVersionCode = result.getInt("AppVersionCode");
				mLatestVersionUpdate = result.getString("AppVersionDescript");
				mLatestVersionDownload = result.getString("AppDownloadUrl");

			} catch (Exception e) {
				e.printStackTrace();
				// A missing or mistyped key means no dialog is shown, but fields assigned before
				// the failing key keep their new values.
				return;
			}
			// For example, installed code 5 and server code 6 show the dialog, while equal codes
			// show nothing.
			if (BaseApplication.mVersionCode < mLatestVersionCode) {
				CustomDialog.Builder builder = new CustomDialog.Builder(contexts);
				builder.setMessage(mLatestVersionUpdate);
				builder.setTitle("版本更新");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent(contexts,
										UpdateService.class);
								intent.putExtra("Key_App_Name", "掌上嘉兴");
								// The listener reads the field when clicked, so a later
								// checkNewVersion call on the same object changes the URL used.
								intent.putExtra("Key_Down_Url",
										mLatestVersionDownload);
								((Activity)contexts).startService(intent);
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}
	}

}
