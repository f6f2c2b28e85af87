/*
 * Stand-in for the Tencent map SDK's MapActivity (com.tencent.tencentmap.mapsdk.map), which
 * cannot be had: the Activity that hosts a MapView. The stand-in map needs no set-up of its own.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.app.Activity;

public class MapActivity extends Activity {
}
