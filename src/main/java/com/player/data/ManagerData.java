/*
 * Parsed panorama source: global settings, the ordered list of panorama nodes and a debug flag.
 */
package com.player.data;

import com.player.data.panoramas.PanoramaData;

import java.util.ArrayList;
import java.util.List;

/**
 * 全景数据源
 */

public class ManagerData {

    public Settings settings;

    public List<PanoramaData> panoramalist= new ArrayList<>();

    public boolean debugModel;
}
