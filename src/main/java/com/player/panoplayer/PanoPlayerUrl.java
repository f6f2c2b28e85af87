/*
 * Builds a panorama XML configuration and parses it into a ManagerData that is handed to a
 * callback. Each Set* method fills an Image and a Preview and formats one of two templates into
 * xmlstring, which replaces whatever was there before. setXmlContent supplies finished XML, and
 * setXmlUrl switches parsing to text loaded from that address. ParserManagerData parses xmlstring
 * directly while xmlurl is empty; otherwise it fetches the text through TextLoader and parses that
 * instead, ignoring xmlstring.
 */
package com.player.panoplayer;

import android.text.TextUtils;

import com.player.data.ManagerData;
import com.player.data.panoramas.Image;
import com.player.data.panoramas.Preview;
import com.player.gl.TextLoader;
import com.player.xml.PanoramaConfigParser;

public class PanoPlayerUrl {
    /**
     * The XML parsed when no url is set. It stays null until a Set* or setXmlContent call.
     */
    private String xmlstring;
    /**
     * An empty value selects local parsing. It must stay non-null, because ParserManagerData calls
     * equals on it.
     */
    private String xmlurl = "";
    /**
     * Has three %s slots filled in this order: preview url, image type, image url.
     */
    private String xmltemplate = "";
    /**
     * Has the same three slots as xmltemplate, with fixed extras: the image is rotated by -90 on z
     * and y, the view starts at hlookat -90 and is limited to -170..-10 horizontally and -50..50
     * vertically, with fov 65.
     */
    private String PanoPlayer_360 = "";

    public PanoPlayerUrl() {
        xmltemplate += "<DetuVr>";
        xmltemplate += "   <settings init=\"pano1\" initmode=\"default\"  enablevr=\"false\"  title=\"\"/>";
        xmltemplate += "   <scenes>";
        xmltemplate += "   \t<scene name=\"pano1\"  title=\"\"   thumburl=\"\"   >";
        xmltemplate += "        <preview url=\"%s\" type=\"CUBESTRIP\" />";
        xmltemplate += "        <image type=\"%s\" url=\"%s\" >";
        xmltemplate += "        </image> ";
        xmltemplate += "   \t</scene>";
        xmltemplate += "   </scenes>";
        xmltemplate += "</DetuVr>";

        PanoPlayer_360 = "<DetuVr> " +
                "<settings init=\"pano1\" " +
                "initmode=\"default\" " +
                "enablevr=\"false\"  " +
                "title=\"\" />" +
                "<scenes>" +
                "\t<scene name=\"pano1\"  " +
                "title=\"\" " +
                "thumburl=\"\"   >" +
                "<preview url=\"%s\" type=\"CUBESTRIP\" />" +
                "<image type=\"%s\" url=\"%s\" rz=\"-90\" ry=\"-90\" device=\"360\" />" +
                "<view hlookat=\"-90\" hlookatmin=\"-170\" hlookatmax=\"-10\" vlookat=\"0\" vlookatmin=\"-50\" vlookatmax=\"50\" fov=\"65\" fovmin=\"20\" defovmax=\"95\" gyroEnable=\"false\" viewmode=\"fisheye\" /> " +
                "</scene>" +
                "</scenes>" +
                "</DetuVr>";

    }

    /**
     * The xmlurl parameter shadows the field: it becomes the image url and leaves the field
     * unchanged.
     */
    public void SetCubeUrlImage(String xmlurl, String previewurl) {
        Image image = new Image();
        image.url = xmlurl;
        image.type = "cube";
        Preview preview = new Preview();
        preview.url = previewurl;

        buildTemplateXml(image, preview);
    }

    public void SetSphereUrlImage(String pictureurl,
                                  String previewurl) {
        Image image = new Image();
        image.url = pictureurl;
        image.type = "sphere";
        Preview preview = new Preview();
        preview.url = previewurl;

        buildTemplateXml(image, preview);
    }

    public void SetWangleUrlImage(String pictureurl,
                                  String previewurl) {
        Image image = new Image();
        image.url = pictureurl;
        image.type = "wangle";
        Preview preview = new Preview();
        preview.url = previewurl;

        buildTemplateXml(image, preview);
    }

    public void SetVideoUrlImage(String videourl, String previewurl) {
        Image image = new Image();
        image.url = videourl;
        image.type = "video";
        Preview preview = new Preview();
        preview.url = previewurl;

        buildTemplateXml(image, preview);
    }

    /**
     * The preview url is empty, so the preview attribute is formatted as url="".
     */
    public void Set360VideoUrl(String videourl) {
        Image image = new Image();
        image.url = videourl;
        image.type = "video";
        Preview preview = new Preview();
        preview.url = "";

        build360Xml(image, preview);
    }

    public void Set360ImageUrl(String imageurl) {
        Image image = new Image();
        image.url = imageurl;
        image.type = "sphere";
        Preview preview = new Preview();
        preview.url = "";

        build360Xml(image, preview);
    }

    private void build360Xml(Image image, Preview preview) {
        // Every Set* call overwrites xmlstring, so only the last one is parsed. The urls are
        // escaped for the XML attributes they go into.
        xmlstring = String.format(PanoPlayer_360,
                TextUtils.htmlEncode(preview.url),
                image.type,
                TextUtils.htmlEncode(image.url)
        );
    }

    /**
     * Only the two urls are escaped; the type is always one of the fixed literals set above. For
     * example, "a.jpg?x=1&y=2" is written as "a.jpg?x=1&amp;y=2".
     */
    private void buildTemplateXml(Image image, Preview preview) {
        xmlstring = String.format(xmltemplate,
                TextUtils.htmlEncode(preview.url),
                image.type,
                TextUtils.htmlEncode(image.url)
        );
    }

    /**
     * Takes a whole XML document. A later Set* call overwrites it, and a non-empty xmlurl makes
     * parsing ignore it.
     */
    public void setXmlContent(String contentstring) {
        xmlstring = contentstring;
    }

    public void setXmlUrl(String xmlurl) {
        this.xmlurl = xmlurl;
    }

    /**
     * Success does nothing here, so callers subclass it and override Success to receive the parsed
     * data.
     */
    public static class PanoPlayerParserCallBack {
        public void Success(ManagerData menagerdata) {

        }
    }

    ;

    public void ParserManagerData(final PanoPlayerParserCallBack callback) {
        // parse the local XML content when no URL is set, otherwise load it first
        if (xmlurl.equals("")) {
            PanoramaConfigParser parser = new PanoramaConfigParser();
            ManagerData manager = parser.parse(xmlstring);
            callback.Success(manager);
        } else {
            // callback.Success is called from inside the loader's Success, so when it runs depends
            // on TextLoader.
            TextLoader.loadText(xmlurl, new TextLoader.LoadCallback() {
                @Override
                public void Success(String data) {
                    PanoramaConfigParser parser = new PanoramaConfigParser();
                    ManagerData manager = parser.parse(data);
                    callback.Success(manager);
                }
            });
        }
    }


}
