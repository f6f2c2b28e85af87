/*
 * Exercises PanoPlayer with a RelativeLayout that receives hotspot views, at an 800x400 viewport.
 * Scenes are passed as XML strings through play, built with scene and hotspots. The tests check
 * which plugin and mesh an image's attributes select and how pictures wait in player.events until
 * onDrawFrame builds them. They also check how angles map to sphere and screen points, how a held
 * gaze follows a hotspot link, and how hotspot styles read their JSON arguments.
 */
package com.player.panoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.player.data.panoramas.Hotspot;
import com.player.data.panoramas.Image;
import com.player.data.panoramas.PanoramaData;
import com.player.gl.AngleUtils;
import com.player.gl.GLPanoPlayer;
import com.player.mesh.DistortionMesh;
import com.player.mesh.DualFisheyeRenderer;
import com.player.mesh.FisheyeMaskRenderer;
import com.player.mesh.PanoramaMesh;
import com.player.mesh.SphereMesh;
import com.player.mesh.WideAngleMesh;
import com.player.panoplayer.event.VrEventObject;
import com.player.panoplayer.hotpot.HotspotView;
import com.player.panoplayer.plugin.CubePlugin;
import com.player.panoplayer.plugin.SpherePlugin;
import com.player.panoplayer.plugin.VideoPlugin;
import com.player.panoplayer.plugin.WVideoPlugin;
import com.player.panoplayer.plugin.WideAngleImgPLugin;
import com.player.renderer.PanoPlayerSurfaceView;
import com.player.util.ResUtil;
import com.player.util.SphereUtil;
import com.player.util.TextureES;
import com.player.util.ViewMode;
import com.player.xml.PanoramaConfigParserTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The player as a screen drives it: the test plays the GL thread's part by calling the renderer's
 * surface and frame callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class PanoPlayerTest {
	/**
	 * Hotspot views are added here, so its child count shows how many views a scene created.
	 */
	RelativeLayout hotLayout;
	PanoPlayer player;

	@Before
	public void setUp() {
		Context ctx = RuntimeEnvironment.getApplication();
		hotLayout = new RelativeLayout(ctx);
		player = new PanoPlayer(new PanoPlayerSurfaceView(ctx), ctx, hotLayout);
		// The surface is created and sized before any Play, and every screen-point assertion
		// assumes this 800-wide, 400-high viewport.
		player.onSurfaceCreated(null, null);
		player.onSurfaceChanged(null, 800, 400);
	}

	void play(String xml) {
		PanoPlayerUrl url = new PanoPlayerUrl();
		url.setXmlContent(xml);
		// Tests read the plugin and mesh right after this returns, so the choice is made within
		// Play.
		player.Play(url);
	}

	static String scene(String image) {
		// settings init names scene "a", the only scene, so that scene is entered.
		return "<DetuVr><settings init=\"a\"/><scenes><scene name=\"a\"><image " + image + "/></scene></scenes></DetuVr>";
	}

	/** A sphere scene with the given hotspots, each "name style stylearg [locdata]". */
	static String hotspots(String... spots) {
		String xml = "";
		for (String spot : spots) {
			String[] f = spot.split(" ");
			// stylearg is quoted with single quotes so the JSON's double quotes need no escaping.
			// Because fields are split on spaces, no argument may contain a space.
			xml += "<hotspot name=\"" + f[0] + "\" style=\"" + f[1] + "\" eventtype=\"\" stylearg='" + f[2] + "'"
					+ (f.length > 3 ? " locdata=\"" + f[3] + "\"" : "") + "/>";
		}
		// The picture URL points to no file, so the scene and its hotspots are built even though
		// the picture never loads.
		return scene("type=\"sphere\" url=\"file:///nonexistent/a.jpg\"").replace("</scene>", xml + "</scene>");
	}

	@Test
	public void picksThePluginByImageTypeAndTheMeshByDevice() {
		// Each row holds the image attributes, the expected plugin class and the expected mesh
		// class. For example, a sphere with device 2005 selects SpherePlugin with
		// DualFisheyeRenderer.
		Object[][] cases = {
				{ "type=\"sphere\"", SpherePlugin.class, SphereMesh.class },
				{ "type=\"sphere\" device=\"2005\"", SpherePlugin.class, DualFisheyeRenderer.class },
				{ "type=\"sphere\" device=\"2004\"", SpherePlugin.class, FisheyeMaskRenderer.class },
				{ "type=\"sphere\" centerx2=\"900\"", SpherePlugin.class, FisheyeMaskRenderer.class },
				{ "type=\"sphere\" device=\"360\"", SpherePlugin.class, DistortionMesh.class },
				{ "type=\"sphere\" degree=\"220\"", SpherePlugin.class, DistortionMesh.class },
				{ "type=\"sphere\" rectdata=\"0,0,400,200\"", SpherePlugin.class, PanoramaMesh.class },
				{ "type=\"cube\"", CubePlugin.class, SphereMesh.class },
				{ "type=\"wangle\"", WideAngleImgPLugin.class, WideAngleMesh.class },
				{ "type=\"video\"", VideoPlugin.class, SphereMesh.class },
				{ "type=\"wvideo\"", WVideoPlugin.class, WideAngleMesh.class },
		};
		for (Object[] c : cases) {
			// One player is reused, so each Play must replace the previous plugin and mesh.
			play(scene(c[0] + " url=\"file:///nonexistent/a.jpg\""));
			// The attribute string serves as the failure message, naming the row that failed.
			assertEquals((String) c[0], c[1], player.getCurPlugin().getClass());
			assertEquals((String) c[0], c[2], player.model.getClass());
		}
		// no scenes: the listener hears why, nothing is played
		final List<PanoPlayer.PanoPlayerErrorCode> errors = new ArrayList<>();
		player.setListener(new Listener() {
			@Override
			public void PanoPlayOnError(PanoPlayer.PanoPlayerErrorCode errorCode) {
				errors.add(errorCode);
			}
		});
		// A scenes element with no scene gives PANORAMALIST_IS_EMPTY; a root with no settings
		// gives SETTING_DATA_IS_EMPTY, in that order.
		play("<DetuVr><settings init=\"a\"/><scenes/></DetuVr>");
		play("<DetuVr/>");
		assertEquals(Arrays.asList(PanoPlayer.PanoPlayerErrorCode.PANO_PANORAMALIST_IS_EMPTY,
				PanoPlayer.PanoPlayerErrorCode.PANO_SETTING_DATA_IS_EMPTY), errors);
	}

	@Test
	public void thePictureComesThroughTheQueueAndIsBuiltOnTheNextFrame() throws Exception {
		File file = File.createTempFile("pano", ".png");
		// A real 64x32 PNG is written so that loading succeeds.
		ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", file);
		final boolean[] loaded = { false };
		player.setListener(new Listener() {
			@Override
			public void PanoPlayOnLoaded() {
				loaded[0] = true;
			}
		});
		play(scene("type=\"sphere\" url=\"file://" + file.getAbsolutePath() + "\""));
		SphereMesh mesh = (SphereMesh) player.model;
		// Loading happens off the test thread. This loop idles the main looper and sleeps 20 ms,
		// at most 250 times (about 5 s), until an event is queued.
		for (int i = 0; i < 250 && player.events.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(loaded[0]);
		// The loaded callback fires before the mesh holds the picture; building waits for a GL
		// frame.
		assertFalse(mesh.isImageLoaded());

		// The frame drains the queue, building the texture and recording the picture's width.
		player.onDrawFrame(null);
		assertTrue(player.events.isEmpty());
		assertTrue(mesh.isImageLoaded());
		assertEquals(64, player.getCurrentPanoramaData().image.width);
		assertTrue(mesh.texture.bind());
		file.delete();
	}

	@Test
	public void anglesMeetOnTheSphereAndOnTheScreen() {
		// y up, longitude growing to the right as seen from the centre
		assertArrayEquals(new float[] { 1, 0, 0 }, AngleUtils.lonLatToCartesian(new float[] { 0, 0 }), 1e-6f);
		assertArrayEquals(new float[] { 0, 0, 1 }, AngleUtils.toCartesian(new float[] { (float) Math.PI / 2, 0 }), 1e-6f);
		assertArrayEquals(new float[] { 0, 1, 0 }, AngleUtils.sphericalToCartesian(new float[] { 1.2f, (float) Math.PI / 2 }), 1e-6f);
		// the fisheye meshes' grid points are the sphere mesh's points
		SphereUtil grid = new SphereUtil(320, 160);
		// Grid point (80, 40) must equal the spherical point 80 steps along the longitude and 40
		// steps down from the pole, to within 1e-5.
		grid.cal_sphere_xyz(80, 40);
		float[] p = AngleUtils.lonLatToCartesian(new float[] { 80 * 0.019634955f, (float) Math.PI / 2 - 40 * 0.019634955f });
		assertArrayEquals(p, new float[] { grid.dx, grid.dy, grid.dz }, 1e-5f);
		// ath 0 is the middle of the picture, which the sphere meshes turn a quarter away
		assertEquals(Math.PI / 2, AngleUtils.athToRadians(0), 1e-6);

		play(scene("type=\"sphere\" url=\"file:///nonexistent/a.jpg\""));
		// Looking at ath 40, atv -20. On a sphere mesh a hotspot at ath 130 (40 + 90) lands at the
		// centre (400, 200).
		player.setHLookAt(40);
		player.setVLookAt(-20);
		// a hotspot on a sphere mesh is placed at ath + 90
		PointF centre = player.calWinPointByDeg(130, -20, 0, 0);
		assertEquals(400, centre.x, 0.5);
		assertEquals(200, centre.y, 0.5);
		// A larger ath moves right; a larger atv moves up, to a smaller y.
		assertTrue(player.calWinPointByDeg(140, -20, 0, 0).x > 400);
		assertTrue(player.calWinPointByDeg(130, -10, 0, 0).y < 200);
		// Ath 310 and atv 20 are directly behind the view, so x comes back as Integer.MIN_VALUE,
		// meaning not on screen.
		assertEquals(Integer.MIN_VALUE, player.calWinPointByDeg(310, 20, 0, 0).x, 0);
		// in VR each eye has half the width
		assertEquals(200, player.calWinPointByDegLeftEye(130, -20, 0, 0).x, 0.5);
		assertEquals(600, player.calWinPointByDegRightEye(130, -20, 0, 0).x, 0.5);
		// the gaze centre is in the frame of the hotspots' triggers: toRadians((ath + 180) % 360)
		PointF gaze = player.getCenterYawAndPitchPoint(GLPanoPlayer.RenderMode.GLPLAYERRENDERMODELTYPE_LEFTEYE);
		// (40 + 180) % 360 = 220 degrees of yaw, with a pitch of -20.
		assertEquals(Math.toRadians(220), gaze.x, 1e-5);
		assertEquals(Math.toRadians(-20), gaze.y, 1e-5);
	}

	@Test
	public void gazeOnTheSecondHotspotFollowsItsLink() {
		final List<String> tapped = new ArrayList<>();
		player.setHotpotListener(new IPanoPlayerHotpotListener() {
			@Override
			public void PanoPlayOnTapBeforeHotPot(Hotspot hotspot) {
				tapped.add(hotspot.name);
			}

			@Override
			public void PanoPlayOnTapAfterHotPot(Hotspot hotspot) {
			}
		});
		// The parser test's scene file has two scenes; "hall" is entered first, with two hotspots
		// and two views each.
		play(PanoramaConfigParserTest.sceneFile());
		assertEquals("hall", player.getCurrentPanoramaData().name);
		assertEquals(4, hotLayout.getChildCount());

		// look at the second hotspot, "door", for the trigger time
		player.setHLookAt(90);
		player.setVLookAt(10);
		// The first frame registers gaze events for the hotspot being looked at.
		player.onDrawFrame(null);
		for (VrEventObject gaze : player.getTriggerDetector().vrEventObjectlist) {
			// Moving each event's start back 3500 ms makes the gaze count as held long enough,
			// without waiting in real time.
			gaze.currenttime -= 3500;
		}
		player.onDrawFrame(null);
		// The tap callback and the scene switch run on the main looper, so it is idled before
		// checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("door"), tapped);
		assertEquals("garden", player.getCurrentPanoramaData().name);
		// garden's one hotspot gives two views, and hall's views have been removed.
		assertEquals(2, hotLayout.getChildCount());
	}

	@Test
	public void hotspotStylesTakeTheirArguments() {
		play(hotspots("hall default {\"text\":\"Hall\",\"bgcolor\":\"#ff336699\",\"h\":20}",
				"door default {\"text\":\"Door\",\"bgr\":\"file:///nonexistent/r.png\",\"h\":20}",
				"link linkpoint {\"tunnel\":\"file:///nonexistent/t.png\"}"));
		// Three hotspots, with two views each.
		assertEquals(6, hotLayout.getChildCount());
		Context ctx = hotLayout.getContext();
		// A height of 20, scaled by the display density truncated to an int.
		int h = 20 * (int) ctx.getResources().getDisplayMetrics().density;
		// a colour written with "#" is not applied, and the keys after it are still read
		assertEquals(h, hotLayout.getChildAt(0).findViewById(ResUtil.getId(ctx, "textlable")).getLayoutParams().height);
		// a right image without a left one follows the text and widens the hotspot
		HotspotView door = (HotspotView) hotLayout.getChildAt(2);
		int text = door.findViewById(ResUtil.getId(ctx, "textlable")).getLayoutParams().width;
		assertEquals(text, ((RelativeLayout.LayoutParams) door.findViewById(ResUtil.getId(ctx, "bgr")).getLayoutParams()).leftMargin);
		// The right image starts at the text's width, and the scroll view spans the text width + 5
		// + h.
		assertEquals(text + 5 + h, door.scrollview.getLayoutParams().width);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void graphicHotspotUploadsItsPicture() throws Exception {
		File file = File.createTempFile("hot", ".png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
		// locdata lists three "x,y" points separated by "|".
		play(hotspots("shape graphic {\"type\":\"img\",\"path\":\"file://" + file.getAbsolutePath() + "\"} 0,0|10,0|10,10"));
		// one upload for each eye's view
		for (int i = 0; i < 250 && player.events.size() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(2, player.events.size());
		// A single frame drains both uploads.
		player.onDrawFrame(null);
		assertTrue(player.events.isEmpty());
		file.delete();
	}

	@Test
	public void panoramaMeshWithoutRegionDrawsItsModesAndFreesItsSlices() {
		PanoramaMesh mesh = new PanoramaMesh();
		Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		mesh.setBitmap(picture);
		// The first slices are kept to check that they are freed after the second setBitmap.
		TextureES[] first = mesh.sliceTextures;
		mesh.setBitmap(picture);
		// the first picture's slices are freed
		assertFalse(first[0].bind());
		// no rectdata: the picture is the whole panorama
		Image image = new Image();
		image.width = 400;
		image.height = 200;
		mesh.setImage(image);
		// Renders in the default mode and then in LINEFLAT; the test only requires that both
		// complete.
		mesh.render(new float[16], true);
		mesh.viewMode = ViewMode.VIEWMODEL_LINEFLAT;
		mesh.render(new float[16], false);
		// release frees the slices as well as the whole picture
		mesh.release();
		assertFalse(mesh.sliceTextures[1].bind());
	}

	@Test
	public void templateUrlsKeepTheirQueries() {
		String image = "file:///nonexistent/a.jpg?w=1&h=\"2\"";
		PanoPlayerUrl url = new PanoPlayerUrl();
		// The query, with its "&" and quoted value, must reach the image URL unchanged, and this
		// call sets device 360.
		url.Set360ImageUrl(image);
		player.Play(url);
		assertEquals(image, player.getCurrentPanoramaData().image.url);
		assertEquals(360, player.getCurrentPanoramaData().image.device);
		// The preview URL keeps its query in the same way.
		url.SetSphereUrlImage(image, "file:///nonexistent/p.jpg?s=1&t=2");
		player.Play(url);
		assertEquals(image, player.getCurrentPanoramaData().image.url);
		assertEquals("file:///nonexistent/p.jpg?s=1&t=2", player.getCurrentPanoramaData().preview.url);
	}

	/**
	 * Empty callbacks, so each test overrides only the one it needs.
	 */
	static class Listener implements IPanoPlayerListener {
		@Override
		public void PanoPlayOnLoading() {
		}

		@Override
		public void PanoPlayOnEnter(PanoramaData data) {
		}

		@Override
		public void PanoPlayOnLoaded() {
		}

		@Override
		public void PanoPlayOnError(PanoPlayer.PanoPlayerErrorCode errorCode) {
		}
	}
}
