/*
 * Lists the panorama display modes, maps the view's text attribute to one of them, and tells which
 * modes are flat.
 */
package com.player.util;

/**
 * How the player shows a panorama: on the sphere (default, fisheye, VR with two eyes) or flat
 * (plane, line-flat, wide-angle).
 */
public enum ViewMode {
    VIEWMODE_DEFAULT,
    VIEWMODE_FISHEYE,
    VIEWMODE_VR,
    VIEWMODE_PLANE,
    VIEWMODEL_LINEFLAT,
    VIEWMODEL_WIDE_ANGLE;

    /**
     * The view's viewmode attribute is the constant's name after its prefix, in lower case and
     * without underscores ("default", "fisheye", "vr", "plane", "lineflat", "wideangle"). Anything
     * else, null included, is the default mode.
     */
    public static ViewMode fromString(String viewmode) {
        for (ViewMode mode : values()) {
            // Cuts at the first underscore, so VIEWMODEL_WIDE_ANGLE gives WIDE_ANGLE and then
            // WIDEANGLE, which matches "wideangle" in any case.
            String key = mode.name().substring(mode.name().indexOf('_') + 1).replace("_", "");
            if (key.equalsIgnoreCase(viewmode)) {
                return mode;
            }
        }
        return VIEWMODE_DEFAULT;
    }

    public boolean isFlat() {
        // These are the three flat modes; the other three are sphere modes.
        return this == VIEWMODE_PLANE || this == VIEWMODEL_LINEFLAT || this == VIEWMODEL_WIDE_ANGLE;
    }
}
