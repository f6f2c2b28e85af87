/*
 * Two callbacks, each receiving a Hotspot; set on PanoPlayer through setHotpotListener.
 */
package com.player.panoplayer;

import com.player.data.panoramas.Hotspot;

public interface IPanoPlayerHotpotListener {
    void PanoPlayOnTapAfterHotPot(Hotspot hotspot);
    void PanoPlayOnTapBeforeHotPot(Hotspot hotspot);
}
