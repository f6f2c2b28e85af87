/*
 * Each camera model implements this, writing the parsed values into the given Image in place.
 */
package com.player.data.panoramas.deviceparse;

import com.player.data.panoramas.Image;

/**
 * Fills an Image's lens fields from the calibration string a camera writes into its files.
 */
public interface IDeviceParse {
    void parse(Image imgdata, String info_data);
}
