package com.zalvalin.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载提示对话框
 */
public class DialogHelper {

	public static ProgressDialog showProgress(Context context, String title, String message,
			boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}
}
