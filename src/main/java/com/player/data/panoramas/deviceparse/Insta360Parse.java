/*
 * Checks the prefix and the field count, parses every number into a scratch array, and only then
 * copies the values into the Image.
 */
package com.player.data.panoramas.deviceparse;

import android.util.Log;

import com.player.data.panoramas.Image;

/**
 * Fills the two lenses of an Insta360 Image from an underscore-separated string: the lens count
 * 2, then dr, centerx, centery, yaw, pitch, roll of each lens, then the original width and
 * height. Null, other lens counts, short strings and bad numbers leave the image unchanged.
 */
public class Insta360Parse implements IDeviceParse {
    /**
     * One count field, six fields per lens for two lenses, then width and height: 1 + 12 + 2.
     */
    private static final int FIELDS = 15;

    @Override
    public void parse(Image imgdata, String info_data) {
        if (info_data == null || !info_data.startsWith("2_")) {
            return;
        }
        // Fields past the fifteenth are ignored.
        String[] fields = info_data.split("_");
        if (fields.length < FIELDS) {
            Log.i("Insta360Parse", "insta360 infodata length smaller than " + FIELDS);
            return;
        }
        // Slot 0 stays unused, since the prefix test has already checked the count.
        float[] v = new float[FIELDS];
        // All values are parsed before any is assigned, so a bad field leaves no partial update.
        try {
            for (int i = 1; i < FIELDS; i++) {
                v[i] = Float.parseFloat(fields[i]);
            }
        } catch (NumberFormatException e) {
            Log.i("Insta360Parse", "insta360 infodata is not numeric");
            return;
        }
        // Casts drop the fraction toward zero, e.g. 1023.7 becomes 1023.
        imgdata.dr = (int) v[1];
        imgdata.centerx = (int) v[2];
        imgdata.centery = (int) v[3];
        imgdata.yaw = v[4];
        imgdata.pitch = v[5];
        imgdata.roll = v[6];
        imgdata.dr2 = (int) v[7];
        imgdata.centerx2 = (int) v[8];
        imgdata.centery2 = (int) v[9];
        imgdata.yaw2 = v[10];
        imgdata.pitch2 = v[11];
        imgdata.roll2 = v[12];
        imgdata.originwidth = (int) v[13];
        imgdata.originheight = (int) v[14];
    }
}
