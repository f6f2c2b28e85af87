/*
 * Describes one panorama image with its fisheye lens geometry, and picks the renderer for it.
 * Parser uses the device code to choose a per-device parser that fills lens fields from an info
 * string. deviveFilterWithBitmap then runs once per instance and adjusts or fills lens values,
 * from fixed presets or from circle detection on the bitmap. getGLSphereModel finally reads these
 * fields to choose a renderer class, and sets mediacodec as a side flag. Parser must run before
 * the filter: the twin-lens filters add offsets to parsed angles, and parsing afterwards would
 * overwrite them.
 */
package com.player.data.panoramas;

import android.graphics.Bitmap;

import com.player.data.panoramas.deviceparse.DetuTwinsParse;
import com.player.data.panoramas.deviceparse.IDeviceParse;
import com.player.data.panoramas.deviceparse.Insta360Parse;
import com.player.data.panoramas.deviceparse.Real3DParse;
import com.player.mesh.DistortionMesh;
import com.player.mesh.DualFisheyeRenderer;
import com.player.mesh.FisheyeMaskRenderer;
import com.player.mesh.PanoramaMesh;
import com.player.mesh.PanoramaRenderer;
import com.player.mesh.SphereMesh;
import com.player.util.GLDeviceImageInfo;
import com.player.util.structs.CircleStruct;

public class Image {
    /**
     * Device codes. getGLSphereModel treats any code above DEVICE_TWOSPHERE (2000) as
     * twin-fisheye.
     */
    public final static int DEVICE_SPHERE800 = 1;
    public final static int DEVICE_SPHERE360 = 360;
    public final static int DEVICE_TWOSPHERE = 2000;
    public final static int DEVICE_SPHEREDETUTWINS = 2002;
    public final static int DEVICE_SPHERETHETAS = 2003;
    public final static int DEVICE_SPHEREINSTA360 = 2004;
    public final static int DEVICE_SPHEREReal3D = 2005;

    public String type;
    public String url;
    public String rectdata;


    public String devicename;
    public float degree;
    public float maskdegree = 0;
    public int width = 0;
    public int height = 0;
    public int originwidth = 0;
    public int originheight = 0;
    public float rx = 0;
    public float ry = 0;
    public float rz = 0;
    public int panow = 0;
    public int panoh = 0;
    public float a = 0;
    public float b = 0;
    public float c = 0;
    public float d = 0;
    //第一个鱼眼镜头信息
    public int dr = 0;
    public int centerx = 0;
    public int centery = 0;
    public float yaw = 0;
    public float pitch = 0;
    public float roll = 0;
    //第二个鱼眼镜头信息
    public int dr2 = 0;
    public int centerx2 = 0;
    public int centery2 = 0;
    public float yaw2 = 0;
    public float pitch2 = 0;
    public float roll2 = 0;

    public int device;

    public boolean isfixed = false;
    public int public_errand = 100;
    public int mediacodec = 0;

    /**
     * Preset for a 236-degree lens. The radius is half the height minus a margin scaled to a
     * 4032-pixel-wide reference. For 4032x3024: dr = 1512 - 50 = 1462, and public_errand = 160.
     */
    public void sphere800device() {
        this.degree = 236;
        this.dr = (int) (this.height / 2 - 1.0f * this.width / 4032 * 50);
        this.centerx = this.width / 2;
        this.centery = this.height / 2;
        this.public_errand = (int) (1.0f * this.width / 4032 * 160);
    }

    /**
     * A nonzero degree is kept; otherwise it defaults to 180. Unlike the 800 preset, the radius
     * uses half the width. For width 2016: dr = 1008 - 25 = 983, and public_errand = 80.
     */
    public void sphere360device() {
        if (this.degree == 0) {
            this.degree = 180;
        }
        this.dr = (int) (this.width / 2 - 1.0f * this.width / 4032 * 50);
        this.centerx = this.width / 2;
        this.centery = this.height / 2;
        this.public_errand = (int) (1.0f * this.width / 4032 * 160);
    }

    public void setDevicename(String dname) {
        this.devicename = dname;
    }

    /**
     * Circle detector used by the single-fisheye branches of deviveFilterWithBitmap.
     */
    GLDeviceImageInfo glImageInfo = new GLDeviceImageInfo();

    /**
     * isfixed is set before the switch, so only the first call has any effect; later calls, even
     * with a different bitmap, change nothing. Unknown device codes fall back to a circle centred
     * in the frame with radius half the height.
     */
    public void deviveFilterWithBitmap(Bitmap bitmap) {
        if (!isfixed) {
            isfixed = true;
            switch (this.device) {
                case Image.DEVICE_SPHEREINSTA360:
                    this.shpereInsta360device();
                    break;
                case Image.DEVICE_SPHEREDETUTWINS:
                    this.shpereDetutwinsdevice();
                    break;
                case Image.DEVICE_SPHERETHETAS:
                    this.shpereThetasdevice(bitmap);
                    break;
                case Image.DEVICE_SPHEREReal3D:
                    this.shpereReal3Ddevice();
                    break;
                case DEVICE_SPHERE360: {
                    this.sphere360device();
                    // The preset runs first, so this Image already carries degree and
                    // public_errand when passed to detection. The detected centre and radius then
                    // replace the preset ones, truncated to int.
                    CircleStruct circleStruct = glImageInfo.getDeviceImageInfo(bitmap, this);
                    this.centerx = (int)(circleStruct.cx);
                    this.centery = (int)(circleStruct.cy);
                    this.dr = (int)(circleStruct.dr);

                }
                break;
                case DEVICE_SPHERE800: {
                    this.sphere800device();

                    CircleStruct circleStruct = glImageInfo.getDeviceImageInfo(bitmap, this);
                    this.centerx = (int)(circleStruct.cx);
                    this.centery = (int)(circleStruct.cy);
                    this.dr = (int)(circleStruct.dr);
                }
                break;
                default:
                    this.dr = this.height / 2;
                    this.centerx = this.width / 2;
                    this.centery = this.height / 2;
                    break;
            }
        }
    }

    /**
     * Takes the size from the bitmap, which must be non-null, and sets fixed lens angles. Centres,
     * radii and output size are set only for widths 1920, 1280 and 32; any other width keeps the
     * earlier centre and radius values. For width 32, the output width is doubled to 64.
     */
    public void shpereThetasdevice(Bitmap mbitmap) {
        this.devicename = "thetas";
        this.width = mbitmap.getWidth();
        this.height = mbitmap.getHeight();
        this.originwidth = this.width;
        this.originheight = this.height;

        this.degree = 188.6f;
        this.maskdegree = 186.6f;
        this.yaw = -180f;
        this.pitch = 89.3f;
        this.roll = 90.898f;
        this.yaw2 = 0.2f;
        this.pitch2 = -85.2f;
        this.roll2 = -90.688f;
        if (this.width == 1920) {
            this.centerx = 471;
            this.centery = 480;
            this.dr = 445;
            this.centerx2 = 1449;
            this.centery2 = 477;
            this.dr2 = 445;
            this.panoh = 960;
            this.panow = 1920;
        } else if (this.width == 1280) {
            this.centerx = 314;
            this.centery = 320;
            this.dr = 297;
            this.centerx2 = 967;
            this.centery2 = 318;
            this.dr2 = 297;
            this.panoh = 640;
            this.panow = 1280;
        } else if (this.width == 32) {
            this.centerx = 16;
            this.centery = 16;
            this.dr = 15;
            this.centerx2 = 48;
            this.centery2 = 16;
            this.dr2 = 15;
            this.panoh = 32;
            this.panow = 64;
        }
    }

    /**
     * Shifts the current angles by fixed offsets, so it must not run twice on the same values.
     * deviveFilterWithBitmap's isfixed guard ensures this on that path.
     */
    public void shpereInsta360device() {
        this.devicename = "insta360";
        this.yaw += 180;
        this.roll -= 90;
        this.roll2 -= 90;
        this.pitch = this.pitch + 90;
        this.pitch2 = this.pitch2 - 90;
    }

    /**
     * Rotates both lens pitches by plus or minus 90 on top of parsed values. For example, parsed
     * pitch 1.5 and pitch2 -2 become 91.5 and -92.
     */
    public void shpereDetutwinsdevice() {
        this.devicename = "detutwins";
        this.pitch = this.pitch + 90;
        this.pitch2 = this.pitch2 - 90;
    }

    public void shpereReal3Ddevice() {
        this.devicename = "real3D";
    }

    /**
     * The first matching rule wins. Real3D is tested first because its code 2005 would otherwise
     * match the twin-fisheye rule. A second lens centre, or any code above 2000, selects the mask
     * renderer; Thetas (2003) gets it even before centerx2 is set. A lens degree or single-fisheye
     * code selects DistortionMesh, rectdata selects PanoramaMesh, and anything else selects
     * SphereMesh. mediacodec stays 1 only in the PanoramaMesh case.
     */
    public PanoramaRenderer getGLSphereModel() {
        this.mediacodec = 1;
        PanoramaRenderer spheremodel;
        if (this.device == DEVICE_SPHEREReal3D)
        {
            spheremodel = new DualFisheyeRenderer();
            this.mediacodec = 0;
        } else if (this.centerx2 > 0 || this.device > DEVICE_TWOSPHERE) {
            spheremodel = new FisheyeMaskRenderer();
            this.mediacodec = 0;
        } else if (this.degree > 0 || this.device == DEVICE_SPHERE800 || this.device == DEVICE_SPHERE360) {
            spheremodel = new DistortionMesh();
            this.mediacodec = 0;
        } else if (this.rectdata != null) {
            spheremodel = new PanoramaMesh();
        } else {
            spheremodel = new SphereMesh();
            this.mediacodec = 0;
        }

        return spheremodel;

    }

    /**
     * device must be set before calling. Codes without a parser leave every field untouched.
     */
    public void Parser(String info_data) {

        IDeviceParse deviceParse = null;
        switch (this.device) {
            case Image.DEVICE_SPHEREDETUTWINS:
                deviceParse = new DetuTwinsParse();
                break;
            case Image.DEVICE_SPHEREReal3D:
                deviceParse = new Real3DParse();
                break;
            case Image.DEVICE_SPHEREINSTA360:
                deviceParse = new Insta360Parse();
                break;
            default: {
                break;
            }
        }
        if(deviceParse!=null){
            deviceParse.parse(this,info_data);
        }
    }


}
