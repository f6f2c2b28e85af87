/*
 * One panorama node. image.type selects the plugin; music, view data, preview and hotspots are
 * applied or loaded alongside it by PanoPlayer.
 */
package com.player.data.panoramas;

import java.util.ArrayList;
import java.util.List;

/**
 * 全景节点
 */

public class PanoramaData {
    public String name;
    public String thumbUrl;
    public String title;
    public BackMusic backmp3;
    public Image image;
    public ImageViewData imageViewData;
    public Preview preview;
    public List<Hotspot> hotspotList = new ArrayList<>();
}
