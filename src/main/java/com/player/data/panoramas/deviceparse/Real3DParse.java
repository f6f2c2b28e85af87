/*
 * Parser for Real3D images; parse leaves the Image unchanged.
 */
package com.player.data.panoramas.deviceparse;

import com.player.data.panoramas.Image;

public class Real3DParse implements IDeviceParse {
    @Override
    public void parse(Image imgdata, String info_data) {
    }
}
