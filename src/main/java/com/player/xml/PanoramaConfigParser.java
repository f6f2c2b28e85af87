/*
 * Turns an XML configuration string into a ManagerData that holds player settings and a list of
 * panorama scenes. parse puts a fresh ManagerData in the shared manager field, wraps the string in
 * a UTF-8 byte stream and hands it to an Android pull parser. parseDocument walks the root DetuVr
 * element and dispatches its settings and scenes children. parseScene dispatches each scene's
 * preview, image, view, hotspot and backgroundmusic children to handlers that copy attributes onto
 * a PanoramaData; each handler expects the parser on its START_TAG and returns after reaching an
 * END_TAG, so the caller's next() moves on. Errors are printed and swallowed at several levels, so
 * on an exception the caller still gets a ManagerData, possibly partly filled.
 */
package com.player.xml;

import android.util.Log;
import android.util.Xml;

import com.player.data.ManagerData;
import com.player.data.Settings;
import com.player.data.panoramas.BackMusic;
import com.player.data.panoramas.Hotspot;
import com.player.data.panoramas.Image;
import com.player.data.panoramas.ImageViewData;
import com.player.data.panoramas.PanoramaData;
import com.player.data.panoramas.Preview;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PanoramaConfigParser {
	// We don't use namespaces
    private String namespace = null;
    /**
     * Target of all parsed data: parse resets it, and parseSettings and parseScene write to it, so
     * those handlers only make sense during a parse call.
     */
    private ManagerData manager;
    
    /**
     * Any Exception from the whole chain lands in the catch below, and whatever was stored before
     * the failure is still returned. Examples are a NullPointerException for a null config and a
     * NumberFormatException from a malformed numeric attribute.
     */
    public ManagerData parse(String config)
    {
    	// A new object for each call, so data from an earlier parse is never mixed in, and objects
    	// returned earlier are not touched.
    	manager = new ManagerData();
    	
    	try {
			// The string is encoded as UTF-8 bytes, and the null encoding passed to setInput
			// leaves encoding detection to the parser.
			InputStream in = new ByteArrayInputStream(config.getBytes("utf-8"));
			readStream(in);
    	}catch(Exception e)
    	{
    		Log.e("PanoPlayer", "configureManagerData is null");
    		e.printStackTrace();
    	}
    	
    	return manager;
    }
    
    private void readStream(InputStream in) throws IOException
    {
    	XmlPullParser parser = Xml.newPullParser();
    	try {
            // With namespace processing off, attribute lookups with a null namespace match plain
            // attribute names.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            
            // nextTag skips leading whitespace and stops on the first start tag, which
            // parseDocument then requires to be DetuVr.
            parser.nextTag();
            parseDocument(parser);
        } catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
            in.close();
        }
    }
    
    private void parseDocument(XmlPullParser parser)
    {
    	try {
	    	// If the root is not DetuVr, require throws and the catch below ends parsing before
	    	// anything is stored.
	    	parser.require(XmlPullParser.START_TAG, namespace, "DetuVr");
	    	// Ends at the first END_TAG seen at this level; each child handler consumes its own
	    	// element, so this is normally the closing DetuVr tag. Example:
	    	// <DetuVr><settings/><scenes>…</scenes></DetuVr> calls parseSettings, then
	    	// parseScenes, then stops at </DetuVr>.
	    	while(parser.next() != XmlPullParser.END_TAG)
	    	{
	    		if (parser.getEventType() != XmlPullParser.START_TAG) 
	    			continue;
	    		
	    		String name = parser.getName();
	    		// Names are compared case-sensitively, so Settings or SCENES go to skipElement.
	    		if(name.equals("settings"))
	    			parseSettings(parser);
	    		else if(name.equals("scenes"))
	    			parseScenes(parser);
	    		else
	    			skipElement(parser);
	    	}
    	}catch(XmlPullParserException e) {
			// An XML or IO error from any handler below, including one thrown by parseSettings,
			// ends the document walk here; scenes already added stay in manager.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Attributes can only be read while the current event is START_TAG, so they are copied before
     * the loop calls next().
     */
    private void parseSettings(XmlPullParser parser) throws IOException, XmlPullParserException
    {
    	Settings setting = new Settings();
    	setting.panoinit = parser.getAttributeValue(null, "init");
    	setting.title = parser.getAttributeValue(null, "title");
    	setting.initmode = parser.getAttributeValue(null, "initmode");
    	// Only the exact lowercase string true enables VR; a missing attribute, TRUE or 1 all give
    	// false.
    	String enable = parser.getAttributeValue(null, "enablevr");
    	if("true".equals(enable))
    		setting.enablevr = true;
    	else
    		setting.enablevr = false;
    	manager.settings = setting;
    	
    	parser.require(XmlPullParser.START_TAG, namespace, "settings");
    	
    	// The body passes over every non-start event, so the loop ends at the first END_TAG
    	// reached; for <settings/> this is the element's own end tag.
    	while(parser.next() != XmlPullParser.END_TAG)
    	{
    		if (parser.getEventType() != XmlPullParser.START_TAG) 
    			continue;
    	}
    }
    
    /**
     * Turns each scene child into a PanoramaData in document order and skips other children whole.
     * XML and IO errors are caught here, so a failure stops the remaining scenes and returns
     * control to parseDocument at wherever the parser stands.
     */
    private void parseScenes(XmlPullParser parser)
    {
    	try {
    		parser.require(XmlPullParser.START_TAG, namespace, "scenes");
    		
    		while(parser.next() != XmlPullParser.END_TAG)
    		{
    			if (parser.getEventType() != XmlPullParser.START_TAG) 
	    			continue;
    			
	    		String name = parser.getName();
	    		if(name.equals("scene"))
	    			parseScene(parser);
	    		else
	    			skipElement(parser);
    		}
    	}catch(XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    }
    
    private void parseScene(XmlPullParser parser)
    {
    	PanoramaData pano = new PanoramaData();
    	pano.name = parser.getAttributeValue(null, "name");
    	pano.title = parser.getAttributeValue(null, "title");
    	pano.thumbUrl = parser.getAttributeValue(null, "thumburl");
    	// These empty objects give each scene non-null view, preview and image data even when the
    	// matching child is absent. backmp3 is not set here and changes only through a
    	// backgroundmusic child.
    	pano.imageViewData = new ImageViewData();
    	pano.preview = new Preview();
    	pano.image = new Image();
    	try {
	    	parser.require(XmlPullParser.START_TAG, namespace, "scene");
	    	
	    	while(parser.next() != XmlPullParser.END_TAG)
	    	{
	    		if (parser.getEventType() != XmlPullParser.START_TAG) 
	    			continue;
	    		
	    		String name = parser.getName();
	    		// preview, image, view and backgroundmusic replace the scene's field, so a later
	    		// element of the same kind overwrites an earlier one; hotspot elements accumulate.
	    		if(name.equals("preview"))
	    			parsePreview(pano, parser);
	    		else if(name.equals("image"))
	    			parseImage(pano, parser);
	    		else if(name.equals("view"))
	    			parseView(pano, parser);
	    		else if(name.equals("hotspot"))
	    			parseHotspot(pano, parser);
	    		else if(name.equals("backgroundmusic"))
	    			parseBackgroundMusic(pano, parser);
	    		else
	    			skipElement(parser);
	    	}
    	}catch(XmlPullParserException e) {
			// Returning here skips the add below, so a scene that fails partway is dropped while
			// earlier scenes stay in the list.
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
    	
    	// A scene is added only after its loop reaches an END_TAG, so the list order follows the
    	// document order.
    	manager.panoramalist.add(pano);
    }
    
    private void parsePreview(PanoramaData pano, XmlPullParser parser) throws IOException, XmlPullParserException
    {
    	// A fresh Preview replaces the old one, so attributes missing from the element are not
    	// carried over from an earlier value.
    	Preview preview = new Preview();
    	preview.type = parser.getAttributeValue(null, "type");
    	preview.url = parser.getAttributeValue(null, "url");
    	
    	pano.preview = preview;
    	
    	parser.require(XmlPullParser.START_TAG, namespace, "preview");
    	
    	while(parser.next() != XmlPullParser.END_TAG)
    	{
    		if (parser.getEventType() != XmlPullParser.START_TAG) 
    			continue;
    	}
    }
    
    private void parseImage(PanoramaData pano, XmlPullParser parser) throws IOException, XmlPullParserException
    {
    	Image img = new Image();
    	img.type = parser.getAttributeValue(null, "type");
    	img.url = parser.getAttributeValue(null, "url");
    	img.devicename = parser.getAttributeValue(null, "devicename");
    	img.rectdata = parser.getAttributeValue(null, "rectdata");
    	// Each numeric attribute is read only when present, so absent ones keep Image's field
    	// defaults. An unparsable value throws NumberFormatException, which no method in this
    	// class catches before parse.
    	if(parser.getAttributeValue(null, "degree") != null)
    		img.degree = Float.parseFloat(parser.getAttributeValue(null, "degree"));
    	// The maskdre attribute fills the maskdegree field.
    	if(parser.getAttributeValue(null, "maskdre") != null)
    		img.maskdegree = Float.parseFloat(parser.getAttributeValue(null, "maskdre"));
    	if(parser.getAttributeValue(null, "rx") != null)
    		img.rx = Float.parseFloat(parser.getAttributeValue(null, "rx"));
    	if(parser.getAttributeValue(null, "ry") != null)
    		img.ry = Float.parseFloat(parser.getAttributeValue(null, "ry"));
    	if(parser.getAttributeValue(null, "rz") != null)
    		img.rz = Float.parseFloat(parser.getAttributeValue(null, "rz"));
    	// Integer fields are parsed as floats and then cast, which truncates toward zero: "12.7"
    	// gives 12, "-3.9" gives -3 and "1e3" gives 1000. Values outside the int range clamp to
    	// Integer.MAX_VALUE or MIN_VALUE.
    	if(parser.getAttributeValue(null, "dr") != null)
    		img.dr = (int)Float.parseFloat(parser.getAttributeValue(null, "dr"));
    	if(parser.getAttributeValue(null, "centerx") != null)
    		img.centerx = (int)Float.parseFloat(parser.getAttributeValue(null, "centerx"));
    	if(parser.getAttributeValue(null, "centery") != null)
    		img.centery = (int)Float.parseFloat(parser.getAttributeValue(null, "centery"));
    	if(parser.getAttributeValue(null, "a") != null)
    		img.a = Float.parseFloat(parser.getAttributeValue(null, "a"));
    	if(parser.getAttributeValue(null, "b") != null)
    		img.b = Float.parseFloat(parser.getAttributeValue(null, "b"));
    	if(parser.getAttributeValue(null, "c") != null)
    		img.c = Float.parseFloat(parser.getAttributeValue(null, "c"));
    	if(parser.getAttributeValue(null, "d") != null)
    		img.d = Float.parseFloat(parser.getAttributeValue(null, "d"));
    	if(parser.getAttributeValue(null, "yaw") != null)
    		img.yaw = Float.parseFloat(parser.getAttributeValue(null, "yaw"));
    	if(parser.getAttributeValue(null, "pitch") != null)
    		img.pitch = Float.parseFloat(parser.getAttributeValue(null, "pitch"));
    	if(parser.getAttributeValue(null, "roll") != null)
    		img.roll = Float.parseFloat(parser.getAttributeValue(null, "roll"));
    	if(parser.getAttributeValue(null, "dr2") != null)
    		img.dr2 = (int)Float.parseFloat(parser.getAttributeValue(null, "dr2"));
    	if(parser.getAttributeValue(null, "centerx2") != null)
    		img.centerx2 = (int)Float.parseFloat(parser.getAttributeValue(null, "centerx2"));
    	if(parser.getAttributeValue(null, "centery2") != null)
    		img.centery2 = (int)Float.parseFloat(parser.getAttributeValue(null, "centery2"));
    	if(parser.getAttributeValue(null, "yaw2") != null)
    		img.yaw2 = Float.parseFloat(parser.getAttributeValue(null, "yaw2"));
    	if(parser.getAttributeValue(null, "pitch2") != null)
    		img.pitch2 = Float.parseFloat(parser.getAttributeValue(null, "pitch2"));
    	if(parser.getAttributeValue(null, "roll2") != null)
    		img.roll2 = Float.parseFloat(parser.getAttributeValue(null, "roll2"));
    	if(parser.getAttributeValue(null, "width") != null)
    		img.width = (int)Float.parseFloat(parser.getAttributeValue(null, "width"));
    	if(parser.getAttributeValue(null, "height") != null)
    		img.height = (int)Float.parseFloat(parser.getAttributeValue(null, "height"));
    	if(parser.getAttributeValue(null, "owidth") != null)
    		img.originwidth = (int)Float.parseFloat(parser.getAttributeValue(null, "owidth"));
    	if(parser.getAttributeValue(null, "oheight") != null)
    		img.originheight = (int)Float.parseFloat(parser.getAttributeValue(null, "oheight"));
    	if(parser.getAttributeValue(null, "device") != null)
    		img.device = (int)Float.parseFloat(parser.getAttributeValue(null, "device"));
    	
    	pano.image = img;
    	
    	parser.require(XmlPullParser.START_TAG, namespace, "image");
    	
    	while(parser.next() != XmlPullParser.END_TAG)
    	{
    		if (parser.getEventType() != XmlPullParser.START_TAG) 
    			continue;
    	}
    }
    
    /**
     * Absent numeric attributes keep ImageViewData's defaults, and a malformed number throws
     * NumberFormatException up to parse, just as in parseImage.
     */
    private void parseView(PanoramaData pano, XmlPullParser parser) throws IOException, XmlPullParserException
    {
    	ImageViewData imageview = new ImageViewData();
    	if(parser.getAttributeValue(null, "hlookat") != null)
    		imageview.hlookat = Float.parseFloat(parser.getAttributeValue(null, "hlookat"));
    	if(parser.getAttributeValue(null, "vlookat") != null)
    		imageview.vlookat = Float.parseFloat(parser.getAttributeValue(null, "vlookat"));
    	if(parser.getAttributeValue(null, "fov") != null)
    		imageview.fov = Float.parseFloat(parser.getAttributeValue(null, "fov"));
    	if(parser.getAttributeValue(null, "fovmin") != null)
    		imageview.fovmin = Float.parseFloat(parser.getAttributeValue(null, "fovmin"));
    	if(parser.getAttributeValue(null, "fovmax") != null)
    		imageview.fovmax = Float.parseFloat(parser.getAttributeValue(null, "fovmax"));
    	if(parser.getAttributeValue(null, "defovmax") != null)
    		imageview.defovmax = Float.parseFloat(parser.getAttributeValue(null, "defovmax"));
    	if(parser.getAttributeValue(null, "hlookatmin") != null)
    		imageview.hlookatmin = Float.parseFloat(parser.getAttributeValue(null, "hlookatmin"));
    	if(parser.getAttributeValue(null, "hlookatmax") != null)
    		imageview.hlookatmax = Float.parseFloat(parser.getAttributeValue(null, "hlookatmax"));
    	if(parser.getAttributeValue(null, "vlookatmin") != null)
    		imageview.vlookatmin = Float.parseFloat(parser.getAttributeValue(null, "vlookatmin"));
    	if(parser.getAttributeValue(null, "vlookatmax") != null)
    		imageview.vlookatmax = Float.parseFloat(parser.getAttributeValue(null, "vlookatmax"));
    	if(parser.getAttributeValue(null, "vrfov") != null)
    		imageview.vrfov = Float.parseFloat(parser.getAttributeValue(null, "vrfov"));
    	if(parser.getAttributeValue(null, "righteye") != null)
    		imageview.righteye = Float.parseFloat(parser.getAttributeValue(null, "righteye"));
    	// viewmode is copied only when present, so an absent attribute leaves the default instead
    	// of writing null.
    	if(parser.getAttributeValue(null, "viewmode") != null)
    		imageview.viewmode = parser.getAttributeValue(null, "viewmode");
    	// Boolean.parseBoolean ignores case, so "TRUE" gives true here, unlike the exact match
    	// used for enablevr and isautoplay; any other text gives false.
    	if(parser.getAttributeValue(null, "gyroEnable") != null)
    		imageview.gyroEnable = Boolean.parseBoolean(parser.getAttributeValue(null, "gyroEnable"));
    		
    	pano.imageViewData = imageview;
    	
    	parser.require(XmlPullParser.START_TAG, namespace, "view");
    	
    	while(parser.next() != XmlPullParser.END_TAG)
    	{
    		if (parser.getEventType() != XmlPullParser.START_TAG) 
    			continue;
    	}
    }
    
    /**
     * Each hotspot element becomes one entry in pano.hotspotList, duplicates included, in document
     * order.
     */
    private void parseHotspot(PanoramaData pano, XmlPullParser parser) throws IOException, XmlPullParserException
    {
    	Hotspot hotspot = new Hotspot();
    	hotspot.name = parser.getAttributeValue(null, "name");
    	if(parser.getAttributeValue(null, "ath") != null)
    		hotspot.ath = Float.parseFloat(parser.getAttributeValue(null, "ath"));
    	if(parser.getAttributeValue(null, "atv") != null)
    		hotspot.atv = Float.parseFloat(parser.getAttributeValue(null, "atv"));
    	if(parser.getAttributeValue(null, "nextath") != null)
    		hotspot.nextath = Float.parseFloat(parser.getAttributeValue(null, "nextath"));
    	if(parser.getAttributeValue(null, "nextatv") != null)
    		hotspot.nextatv = Float.parseFloat(parser.getAttributeValue(null, "nextatv"));
    	if(parser.getAttributeValue(null, "nextfov") != null)
    		hotspot.nextfov = Float.parseFloat(parser.getAttributeValue(null, "nextfov"));
    	if(parser.getAttributeValue(null, "alpha") != null)
    		hotspot.alpha = Float.parseFloat(parser.getAttributeValue(null, "alpha"));
    	if(parser.getAttributeValue(null, "scale") != null)
    		hotspot.scale = Float.parseFloat(parser.getAttributeValue(null, "scale"));
    	// These string attributes are assigned even when absent, in which case they become null.
    	hotspot.locdata = parser.getAttributeValue(null, "locdata");
    	hotspot.eventtype = parser.getAttributeValue(null, "eventtype");
    	hotspot.eventarg = parser.getAttributeValue(null, "eventarg");
    	hotspot.style = parser.getAttributeValue(null, "style");
    	hotspot.stylearg = parser.getAttributeValue(null, "stylearg");
    	
    	// The hotspot is added before require and the closing loop. If an error follows,
    	// parseScene still drops the whole scene.
    	pano.hotspotList.add(hotspot);
    	
    	parser.require(XmlPullParser.START_TAG, namespace, "hotspot");
    	
    	while(parser.next() != XmlPullParser.END_TAG)
    	{
    		if (parser.getEventType() != XmlPullParser.START_TAG) 
    			continue;
    	}
    }
    
    private void parseBackgroundMusic(PanoramaData pano, XmlPullParser parser) throws IOException, XmlPullParserException
    {
    	BackMusic music = new BackMusic();
    	music.url = parser.getAttributeValue(null, "url");
    	if(parser.getAttributeValue(null, "volume") != null)
    		music.volume = Float.parseFloat(parser.getAttributeValue(null, "volume"));
    	String isautoplay = parser.getAttributeValue(null, "isautoplay");
    	// The null check keeps equals from being called on an absent attribute; only the exact
    	// string true enables autoplay.
    	if(isautoplay != null && isautoplay.equals("true"))
    		music.isautoplay = true;
    	else
    		music.isautoplay = false;
    	
    	pano.backmp3 = music;
    	
    	parser.require(XmlPullParser.START_TAG, namespace, "backgroundmusic");
    	
    	while(parser.next() != XmlPullParser.END_TAG)
    	{
    		if (parser.getEventType() != XmlPullParser.START_TAG) 
    			continue;
    	}
    }
    
    /**
     * Consumes a whole element and all its descendants by counting nesting depth. It leaves the
     * parser on the element's own END_TAG, so the caller's next() reaches the following sibling.
     * Example: for <x><y/>t</x>, depth goes 1, then 2 at <y>, 1 at </y> and 0 at </x>; the text
     * event changes nothing.
     */
    private void skipElement(XmlPullParser parser)
    {
    	try {
	        // If called when the current event is not a START_TAG, it throws
	        // IllegalStateException, which the catch clauses below do not handle.
	        if (parser.getEventType() != XmlPullParser.START_TAG) {
	            throw new IllegalStateException();
	        }
	        int depth = 1;
	        while (depth != 0) {
	            switch (parser.next()) {
	            case XmlPullParser.END_TAG:
	                depth--;
	                break;
	            case XmlPullParser.START_TAG:
	                depth++;
	                break;
	            }
	        }
    	}catch(XmlPullParserException e) {
			// After an XML or IO error the method returns normally, and the caller's loop resumes
			// from wherever the parser stopped.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
}
