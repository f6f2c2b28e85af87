/*
 * Fills the twin-fisheye fields of an Image from an underscore-separated info string that starts
 * with "2". Parts 1 to 18 give, for each lens, radius, centre and yaw/pitch/roll, then origin and
 * output sizes and the two lens degrees. Radius and centres are then overwritten with fixed
 * values, and coefficients a–d and rz are set. Only the angles, sizes and degrees from the string
 * survive.
 */
package com.player.data.panoramas.deviceparse;

import android.util.Log;

import com.player.data.panoramas.Image;

public class DetuTwinsParse implements IDeviceParse {

    @Override
    public void parse(Image imgdata, String info_data) {
        if (info_data != null) {
            // Strings not starting with "2", and null strings, are ignored without logging.
            if (info_data.startsWith("2")) {
                String[] infodata = null;
                // Without an underscore, infodata stays null and the length check logs and stops.
                // At least 19 parts are needed because indices run to 18.
                if (info_data.contains("_")) {
                    infodata = info_data.split("_");
                }
                if (infodata == null || infodata.length < 19) {
                    Log.i("DetuTwinsParse", "detutwins infodata length smaller than 19");
                } else {
                    // A non-numeric part throws NumberFormatException, leaving the fields before
                    // it already set. Integer fields are parsed as float and truncated, so "578.9"
                    // gives 578.
                    imgdata.dr = (int) Float.parseFloat(infodata[1]);
                    imgdata.centerx = (int) Float.parseFloat(infodata[2]);
                    imgdata.centery = (int) Float.parseFloat(infodata[3]);
                    imgdata.yaw = Float.parseFloat(infodata[4]);
                    imgdata.pitch = Float.parseFloat(infodata[5]);
                    imgdata.roll = Float.parseFloat(infodata[6]);
                    imgdata.dr2 = (int) Float.parseFloat(infodata[7]);
                    imgdata.centerx2 = (int) Float.parseFloat(infodata[8]);
                    imgdata.centery2 = (int) Float.parseFloat(infodata[9]);
                    imgdata.yaw2 = Float.parseFloat(infodata[10]);
                    imgdata.pitch2 = Float.parseFloat(infodata[11]);
                    imgdata.roll2 = Float.parseFloat(infodata[12]);
                    imgdata.originwidth = (int) Float.parseFloat(infodata[13]);
                    imgdata.originheight = (int) Float.parseFloat(infodata[14]);
                    imgdata.panow = (int) Float.parseFloat(infodata[15]);
                    imgdata.panoh = (int) Float.parseFloat(infodata[16]);
                    imgdata.degree = Float.parseFloat(infodata[17]);
                    imgdata.maskdegree = Float.parseFloat(infodata[18]);
                    // These fixed values replace the parsed radius and centres of both lenses.
                    imgdata.dr = 578;
                    imgdata.centerx = 663;
                    imgdata.centery = 537;
                    imgdata.dr2 = 578;
                    imgdata.centerx2 = 1891;
                    imgdata.centery2 = 523;
                    imgdata.a = 1.0140f;
                    imgdata.b = -7.4550f;
                    imgdata.c = 8.474f;
                    imgdata.d = 0.0183f;
                    imgdata.rz = -90;
                    Log.i("DetuTwinsParse", "detutwins info_data parse success");

                }
            }
        }
    }
}
