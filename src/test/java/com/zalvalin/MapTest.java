/*
 * Checks the Map screen with Robolectric's native graphics so drawn pixels can be read. fix()
 * feeds a GPS location through the LocationManager shadow and idles the main looper so the
 * callbacks run; tap() sends a down and up pair; pixel() renders the view into a bitmap. The test
 * follows the fix, counts overlay layers by reflection and reads the location mark and accuracy
 * circle from pixels. It then taps a marker for its tip, recentres with 我的位置 and leaves for
 * BusinessChannel.
 */
package com.zalvalin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.map.MapView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

	static void fix(Map a, double lat, double lon, float accuracy) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(accuracy);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// Idling runs the work the simulated fix posted, before the test reads the map.
		shadowOf(a.getMainLooper()).idle();
	}

	static void tap(View v, int x, int y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Up follows down by 50 ms at the same point: a short press, not a drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static int pixel(View v, int x, int y) {
		// Draws the whole view into an ARGB_8888 bitmap, so the returned int is ARGB and opaque
		// colours start with FF.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(x, y);
	}

	@Test
	public void followsTheLocationShowsMarkerTipsAndRecentres() throws Exception {
		Map a = Robolectric.buildActivity(Map.class).setup().get();
		assertEquals("地图", ((TextView) a.findViewById(R.id.title_content)).getText().toString());
		MapView map = (MapView) a.findViewById(R.id.mapviewOverlay);
		fix(a, 30.75, 120.75, 20000);
		// GeoPoint takes microdegrees, so 30.75 and 120.75 degrees become 30750000 and 120750000.
		GeoPoint here = new GeoPoint(30750000, 120750000);
		assertEquals(here, map.getMapCenter());
		// a later fix keeps one marker layer beside the location layer
		shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(20));
		fix(a, 30.75, 120.75, 20000);
		// The overlay list is private and read by reflection; a count of two means the location
		// layer and one marker layer, not one marker layer per fix.
		Field layers = MapView.class.getDeclaredField("overlays");
		layers.setAccessible(true);
		assertEquals(2, ((List<?>) layers.get(map)).size());

		// the location mark at the centre, the accuracy circle around it
		int cx = map.getWidth() / 2, cy = map.getHeight() / 2;
		// metersToEquatorPixels turns the 20000 m accuracy into a pixel radius, and pixels 3
		// either side of it must differ where the circle's edge lies.
		int r = (int) map.getProjection().metersToEquatorPixels(20000);
		// Nine pixels below the centre must be the mark's opaque colour.
		assertEquals(0xFF0D47A1, pixel(map, cx, cy + 9));
		assertTrue(r > 20);
		assertNotEquals(pixel(map, cx + r + 3, cy), pixel(map, cx + r - 3, cy));

		// a marker tap shows the tip above it; a tap on empty map removes it
		Point p = map.getProjection().toPixels(new GeoPoint(MapOverlay.POINTS[0][0], MapOverlay.POINTS[0][1]), null);
		// The tap lands 5 pixels above the marker's anchor. The tip view's y offset must be minus
		// the marker drawable's height, placing it above the picture.
		tap(map, p.x, p.y - 5);
		assertEquals(1, map.getChildCount());
		MapView.LayoutParams lp = (MapView.LayoutParams) map.getChildAt(0).getLayoutParams();
		assertEquals(-a.getResources().getDrawable(R.drawable.markpoint).getIntrinsicHeight(), lp.y);
		// A tap in the corner, away from any marker, removes the tip view.
		tap(map, 2, 2);
		assertEquals(0, map.getChildCount());

		// 我的位置 brings the map back to the last fix
		map.getController().animateTo(new GeoPoint(31000000, 121000000), null);
		a.findViewById(R.id.map_my_location).performClick();
		assertEquals(here, map.getMapCenter());

		a.findViewById(R.id.title_left_btn).performClick();
		assertEquals(BusinessChannel.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
