/*
 * Holds one hotspot's gaze target (yaw and pitch), its accumulated gaze time and its last
 * timestamp. Its three handlers post progress, trigger and cancel work to the hotspot view through
 * a Handler.
 */
package com.player.panoplayer.event;

import android.os.Handler;

import com.player.panoplayer.hotpot.HotspotView;

public class VrEventObject {
    public HotspotView hsvView;
    public float yaw = 0;
    public float pitch = 0;
    public float process = 0;
    public long currenttime = 0;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs this
     * object. The posted view work runs there, not on the render thread that calls the handlers.
     */
    protected Handler handler = new Handler();

    public VrEventObject(HotspotView hsv) {
        hsvView = hsv;
    }

    public void vrEventTimerCallHandler() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsvView.SetMaskProcess((int) process);
            }
        });
    }

    public void vrEventTimerCompleteHandler() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsvView.dispatchHotpotEvent();
                hsvView.OnTapAfterHotPot(null);
            }
        });
    }

    public void vrEventTimerCancelHandler() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsvView.SetMaskProcess((int) process);
                // currenttime is cleared only when this runnable runs, not at the moment the
                // cancel is requested.
                currenttime = 0;
            }
        });
    }
}
