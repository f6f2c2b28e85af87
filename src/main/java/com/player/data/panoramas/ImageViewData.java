/*
 * Initial view for a panorama: look-at angles, field of view with its limits, VR field of view,
 * view mode name and gyro flag. PanoPlayer applies it on each load.
 */
package com.player.data.panoramas;

public class ImageViewData {
    public float hlookat = 0;
    public float vlookat = 0;
    public float fov = 60;
    public float fovmin = 30;
    public float fovmax = 130;
    public float defovmax = 110;
    public float hlookatmin = -180;
    public float hlookatmax = 180;
    public float vlookatmin = -90;
    public float vlookatmax = 90;
    public float vrfov = 90;
    public float righteye = 0;
    public String viewmode = "default";
    public boolean gyroEnable = false;
}
