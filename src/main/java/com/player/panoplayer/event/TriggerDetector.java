/*
 * Implements gaze triggering for VR hotspots. render is meant to run every frame; in VR mode, on
 * the left-eye pass, it checks each registered VrEventObject against the view centre and adds the
 * elapsed milliseconds to its process while the view stays on it. Reaching TIIMER_COUNT fires that
 * object's complete handler and ends the pass. Looking away zeroes the progress and posts a
 * cancel, and every update reaches the hotspot view through the object's own Handler.
 */
package com.player.panoplayer.event;

import android.graphics.PointF;

import com.player.gl.GLPanoPlayer;
import com.player.panoplayer.PanoPlayer;
import com.player.util.ViewMode;

import java.util.ArrayList;
import java.util.List;

public class TriggerDetector {
    public List<VrEventObject> vrEventObjectlist;
    PanoPlayer mpanoplayer;
    /**
     * Milliseconds of steady gaze needed to fire an event.
     */
    public final int TIIMER_COUNT = 3000;

    public TriggerDetector(PanoPlayer panoplayer) {
        vrEventObjectlist = new ArrayList<VrEventObject>();
        mpanoplayer = panoplayer;
    }

    public void addVrEvent(VrEventObject event) {
        vrEventObjectlist.add(event);
    }

    /**
     * Matches by identity and removes only the first match.
     */
    public void removeVrEventListener(VrEventObject event) {
        for (int i = 0; i < vrEventObjectlist.size(); i++) {
            if (vrEventObjectlist.get(i) == event) {
                vrEventObjectlist.remove(vrEventObjectlist.get(i));
                break;
            }
        }

    }

    public void clear() {
        if (vrEventObjectlist != null && vrEventObjectlist.size() != 0) {
            vrEventObjectlist.removeAll(vrEventObjectlist);
        }
    }

    /**
     * Returns true only on the left-eye pass with a loaded model, when both axes are within 0.1.
     * For example, a centre of (10.05, 0.0) against a target of (10.0, 0.02) gives diffs of 0.05
     * and 0.02, so it counts as centred.
     */
    private boolean isCenteredOn(float yaw, float pitch,
                                 GLPanoPlayer.RenderMode rendermodetype) {
        boolean centered = false;
        if (mpanoplayer.model != null) {
            if (rendermodetype == GLPanoPlayer.RenderMode.GLPLAYERRENDERMODELTYPE_LEFTEYE) {
                PointF p = mpanoplayer.getCenterYawAndPitchPoint(rendermodetype);
                float current_yaw = p.x;
                float current_pitch = p.y;
                float yawdiff = Math.abs(current_yaw - yaw);
                float pitchdiff = Math.abs(current_pitch - pitch);
                if (yawdiff < 0.1f && pitchdiff < 0.1f) {
                    centered = true;
                }
            }
        }
        return centered;
    }

    public void render(GLPanoPlayer.RenderMode rendermodetype) {
        if (mpanoplayer.getViewMode() == ViewMode.VIEWMODE_VR) {

            if (rendermodetype == GLPanoPlayer.RenderMode.GLPLAYERRENDERMODELTYPE_LEFTEYE) {
                {
                    for (int i = 0; i < vrEventObjectlist.size(); i++) {
                        VrEventObject vrevobj = vrEventObjectlist.get(i);
                        if (vrevobj != null) {
                            if (!isCenteredOn(vrevobj.yaw, vrevobj.pitch, rendermodetype)) {

                                // Looking away resets progress; the later entries are still
                                // examined.
                                vrevobj.process = 0;
                                vrevobj.vrEventTimerCancelHandler();
                                continue;
                            }

                            // Zero means the timer is not running, so the first centred frame
                            // starts it and adds 0.
                            if (vrevobj.currenttime == 0) {
                                vrevobj.currenttime = System.currentTimeMillis();
                            }

                            // Each frame adds the time since the previous frame; at 16 ms per
                            // frame, about 188 frames reach 3000.
                            vrevobj.process += (float) (System
                                    .currentTimeMillis() - vrevobj.currenttime);
                            if (vrevobj.process >= TIIMER_COUNT) {
                                vrevobj.process = 0;
                                vrevobj.vrEventTimerCompleteHandler();
                                // After one event fires, the entries after it are not examined
                                // until the next frame.
                                return;
                            }
                            vrevobj.vrEventTimerCallHandler();
                            // Restarting the reference here makes the next frame add only its own
                            // delta.
                            vrevobj.currenttime = System.currentTimeMillis();
                        }
                    }

                }
            }
        }
    }

}
