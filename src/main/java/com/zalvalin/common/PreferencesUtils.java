/*
 * Reads one string from a named private preferences file, falling back to the given default.
 */
package com.zalvalin.common;

import android.content.Context;

/**
 * 读取SharedPreferences中的值
 */
public class PreferencesUtils {
	public static String getStringPreference(Context context, String name, String key, String defValue) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
	}
}
