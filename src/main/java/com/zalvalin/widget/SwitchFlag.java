/*
 * Process-wide flags held in static fields, shared by every caller; currentFlag starts at 1.
 */
package com.zalvalin.widget;

public class SwitchFlag {
	/* 当前页面 */
	public static int currentFlag = 1;
	public static boolean isChecked = true;
}
