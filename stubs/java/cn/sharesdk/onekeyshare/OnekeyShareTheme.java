/*
 * Stand-in for ShareSDK's OnekeyShareTheme (cn.sharesdk.onekeyshare), which cannot be had:
 * the two share-panel themes the app names.
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	SKYBLUE, CLASSIC
}
