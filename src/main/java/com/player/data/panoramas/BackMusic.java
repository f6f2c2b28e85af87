/*
 * Background music for one panorama; PanoPlayer creates no player when url is null.
 */
package com.player.data.panoramas;

public class BackMusic {
    public String url;
    public float volume=20;
    public boolean isautoplay=false;
}
