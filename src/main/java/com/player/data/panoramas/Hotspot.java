/*
 * Hotspot placed on a panorama at angles ath and atv. It carries an event type and argument, next
 * ath/atv/fov values, and display scale and alpha.
 */
package com.player.data.panoramas;

/**
 * 热点节点
 */

public class Hotspot {
    public String name = null;
    public String style;
    public String stylearg;
    public float ath = 0;
    public float atv = 0;
    public String eventtype = null;
    public String eventarg = null;
    public float nextath = 0;
    public float nextatv = 0;
    public float nextfov = 0;
    public String locdata;

    public float scale=1f;
    public float alpha = 1f;

}
