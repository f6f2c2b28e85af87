/*
 * Parses the test resource /player/scenes.xml with PanoramaConfigParser and checks the settings,
 * the two scenes and door's link to garden. It also checks the defaults kept for missing elements
 * and how much survives bad input. sceneFile is public so that PanoPlayerTest plays the same
 * scenes.
 */
package com.player.xml;

import static org.junit.Assert.*;

import com.player.data.ManagerData;
import com.player.data.panoramas.Hotspot;
import com.player.data.panoramas.PanoramaData;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanoramaConfigParserTest {

	public static String sceneFile() {
		InputStream in = PanoramaConfigParserTest.class.getResourceAsStream("/player/scenes.xml");
		// "\\A" matches only at the start of input, so next() returns the whole resource as one
		// string.
		return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
	}

	@Test
	public void readsTwoScenesLinkedByAHotspot() {
		ManagerData data = new PanoramaConfigParser().parse(sceneFile());
		assertEquals("hall", data.settings.panoinit);
		assertTrue(data.settings.enablevr);
		assertEquals(2, data.panoramalist.size());

		PanoramaData hall = data.panoramalist.get(0);
		assertEquals("hall", hall.name);
		assertEquals("sphere", hall.image.type);
		assertEquals("file:///nonexistent/hall.jpg", hall.image.url);
		assertEquals("vr", hall.imageViewData.viewmode);
		assertEquals(70f, hall.imageViewData.fov, 0f);
		assertEquals(40f, hall.backmp3.volume, 0f);
		assertEquals(2, hall.hotspotList.size());
		Hotspot door = hall.hotspotList.get(1);
		assertEquals("door", door.name);
		assertEquals(90f, door.ath, 0f);
		assertEquals(10f, door.atv, 0f);
		assertEquals("link", door.eventtype);
		// The event argument is kept as raw JSON text; it names the target scene.
		assertEquals("{\"target\":\"garden\"}", door.eventarg);

		PanoramaData garden = data.panoramalist.get(1);
		assertEquals("garden", garden.name);
		assertEquals(2004, garden.image.device);
		// missing elements and attributes keep their defaults
		assertNull(garden.preview.url);
		assertNull(garden.backmp3);
		assertEquals(30f, garden.imageViewData.hlookat, 0f);
		assertEquals(60f, garden.imageViewData.fov, 0f);
		assertEquals("default", garden.imageViewData.viewmode);
	}

	@Test
	public void badInputKeepsWhatWasReadBefore() {
		// another root gives nothing
		ManagerData none = new PanoramaConfigParser().parse("<Other><settings init=\"a\"/></Other>");
		// An unknown root yields null settings and an empty list rather than an exception.
		assertNull(none.settings);
		assertTrue(none.panoramalist.isEmpty());

		// a bad number ends the parse; the scene before it stays
		String xml = sceneFile().replace("device=\"2004\"", "device=\"x\"");
		ManagerData cut = new PanoramaConfigParser().parse(xml);
		assertEquals(1, cut.panoramalist.size());
		assertEquals("hall", cut.panoramalist.get(0).name);
	}
}
