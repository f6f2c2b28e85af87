/*
 * Draws the panorama on the GL thread and turns touch input into camera state. Touch events update
 * Gesture and flatTouch on the UI thread. Each frame copies those values into the current mesh,
 * builds a sphere or flat matrix per eye, and has the mesh render with it. setImageViewData sets
 * the starting view and the limits that Gesture keeps. project rebuilds the same per-eye sphere
 * matrix, so hotspot window positions match what was drawn.
 */
package com.player.gl;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.player.data.panoramas.ImageViewData;
import com.player.mesh.BaseTextureMesh;
import com.player.mesh.WideAngleMesh;
import com.player.renderer.PanoPlayerSurfaceView;
import com.player.util.ViewMode;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * Renders the current mesh (model) on its PanoPlayerSurfaceView. Each frame first runs the queued
 * events (uploads and other GL work posted from other threads), then draws one eye, or two side
 * by side in VR mode, and reports each eye to renderModeType.
 *
 * The camera looks at longitude gesture.horizontalAngle and latitude gesture.verticalAngle
 * (radians, y up, longitude growing to the right) with a vertical field of view of gesture.fov
 * degrees; flat view modes draw the mesh without camera, panned by flatTouch.
 */
public class GLPanoPlayer implements GLSurfaceView.Renderer, RenderModeListener, TweenCallback {

    /**
     * Says which eye a frame or projection is for; the two VR eyes split the surface width into
     * halves.
     */
    public enum RenderMode {
        GLPLAYERRENDERMODELTYPE_DEFAULTEYE,
        GLPLAYERRENDERMODELTYPE_LEFTEYE,
        GLPLAYERRENDERMODELTYPE_RIGHTEYE
    }

    /**
     * Vertex attribute arrays disabled before each draw, so one mesh's arrays do not stay on for
     * the next.
     */
    private static final int ATTRIBUTE_ARRAYS = 8;

    /**
     * Volatile because it is swapped from other threads; draw and onTouch read it once into a
     * local so each call sees a single mesh.
     */
    public volatile BaseTextureMesh model;
    /**
     * Work for the GL thread; drained at the start of every frame.
     */
    public final ConcurrentLinkedQueue<Runnable> events = new ConcurrentLinkedQueue<>();
    protected PanoPlayerSurfaceView panoView;
    protected Gesture gesture;
    /**
     * Pan of the flat view modes in screen units (2 = the whole width or height); null when not
     * panned.
     */
    protected PointF flatTouch;

    private final Context context;
    /**
     * Applied to every non-wide-angle mesh, both when the mesh is set and when the view data
     * changes.
     */
    private ViewMode player_viewmodel = ViewMode.VIEWMODE_DEFAULT;
    /**
     * Source of the field-of-view, VR field-of-view and look-at limits; it starts as a default
     * instance so Gesture has limits before any scene arrives.
     */
    private ImageViewData imageViewData = new ImageViewData();
    /**
     * Zero until the first onSurfaceChanged; draw and project return early while either value is
     * zero.
     */
    private volatile int surfaceWidth;
    private volatile int surfaceHeight;
    /**
     * Scratch matrix reused for each eye; only the GL thread touches it.
     */
    private final float[] eyeMatrix = new float[16];

    public GLPanoPlayer(PanoPlayerSurfaceView panoView, Context context) {
        this.panoView = panoView;
        this.context = context;
        this.gesture = new Gesture();
        // A null view leaves the player without a renderer or touch input.
        if (panoView != null) {
            panoView.setRenderer(this);
            panoView.setOnTouchListener(gesture);
        }
    }

    public Context getContext() {
        return context;
    }

    public PanoPlayerSurfaceView getPanoView() {
        return panoView;
    }

    public void setMode(BaseTextureMesh mesh) {
        if (mesh != null && !(mesh instanceof WideAngleMesh)) {
            mesh.viewMode = player_viewmodel;
        }
        model = mesh;
    }

    /**
     * Takes the scene's view: mode, field of view and look-at angles (degrees).
     */
    public void setImageViewData(ImageViewData data) {
        if (data == null) {
            return;
        }
        imageViewData = data;
        player_viewmodel = ViewMode.fromString(data.viewmode);
        gesture.setFov(data.fov);
        // hlookat 0 becomes π/2, the middle of the picture.
        gesture.horizontalAngle = AngleUtils.athToRadians(data.hlookat);
        gesture.verticalAngle = (float) Math.toRadians(data.vlookat);
        // The fisheye view looks from the back of the sphere instead of its centre.
        gesture.distance = player_viewmodel == ViewMode.VIEWMODE_FISHEYE ? 1f : 0f;
        flatTouch = null;
        BaseTextureMesh mesh = model;
        if (mesh != null && !(mesh instanceof WideAngleMesh)) {
            mesh.viewMode = player_viewmodel;
        }
    }

    public ViewMode getPlayer_viewmodel() {
        return player_viewmodel;
    }

    /**
     * The mode the current mesh draws in (a wide-angle mesh switches itself to wide-angle).
     */
    public ViewMode getViewMode() {
        BaseTextureMesh mesh = model;
        return mesh != null ? mesh.viewMode : player_viewmodel;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        // With no culling or depth test, faces draw from either side and later draws simply cover
        // earlier ones; blending lets texture alpha show through.
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Runnable event;
        // Queued work runs before drawing so that textures uploaded for this frame are in place;
        // work queued while the queue is draining also runs now.
        while ((event = events.poll()) != null) {
            event.run();
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        draw();
    }

    protected void draw() {
        BaseTextureMesh mesh = model;
        // Nothing draws until a mesh exists and the surface has a size.
        if (mesh == null || surfaceWidth == 0 || surfaceHeight == 0) {
            return;
        }
        mesh.horizontalAngle = gesture.horizontalAngle;
        mesh.verticalAngle = gesture.verticalAngle;
        mesh.fov = gesture.fov;
        mesh.surfaceWidth = surfaceWidth;
        if (mesh.viewMode == ViewMode.VIEWMODE_VR) {
            // The right eye takes the remainder, so an odd width such as 1081 splits into 540 and
            // 541.
            drawEye(mesh, RenderMode.GLPLAYERRENDERMODELTYPE_LEFTEYE, 0, surfaceWidth / 2);
            drawEye(mesh, RenderMode.GLPLAYERRENDERMODELTYPE_RIGHTEYE, surfaceWidth / 2, surfaceWidth - surfaceWidth / 2);
        } else {
            drawEye(mesh, RenderMode.GLPLAYERRENDERMODELTYPE_DEFAULTEYE, 0, surfaceWidth);
        }
    }

    private void drawEye(BaseTextureMesh mesh, RenderMode eye, int x, int width) {
        GLES20.glViewport(x, 0, width, surfaceHeight);
        // The mesh gets one eye's width, not the whole surface, for both its view and screen
        // sizes.
        mesh.viewWidth = mesh.screenWidth = width;
        mesh.viewHeight = mesh.screenHeight = surfaceHeight;
        if (eye == RenderMode.GLPLAYERRENDERMODELTYPE_LEFTEYE) {
            mesh.viewModeType = "viewmodetype_leftteye";
        } else if (eye == RenderMode.GLPLAYERRENDERMODELTYPE_RIGHTEYE) {
            mesh.viewModeType = "viewmodetype_righteye";
        } else {
            mesh.viewModeType = "viewmodetype_defaulteye";
        }
        // Without a ready texture the eye draws nothing, but renderModeType still runs so hotspots
        // stay placed.
        if (mesh.videoReady) {
            for (int i = 0; i < ATTRIBUTE_ARRAYS; i++) {
                GLES20.glDisableVertexAttribArray(i);
            }
            boolean flat = isFlat(mesh);
            if (flat) {
                flatViewProjection(mesh, width, eyeMatrix);
            } else {
                sphereViewProjection(eye, width, eyeMatrix);
            }
            // The second argument is true only on the sphere path.
            mesh.render(eyeMatrix, !flat);
        }
        renderModeType(eye);
    }

    private static boolean isFlat(BaseTextureMesh mesh) {
        return mesh instanceof WideAngleMesh || mesh.viewMode.isFlat();
    }

    private void sphereViewProjection(RenderMode eye, int width, float[] out) {
        float[] projection = new float[16];
        float[] view = new float[16];
        // The default eye uses the zoomable gesture fov; the VR eyes use the scene's fixed vrfov.
        float fov = eye == RenderMode.GLPLAYERRENDERMODELTYPE_DEFAULTEYE ? gesture.fov : imageViewData.vrfov;
        // A far plane of 10 holds the unit sphere even with the camera one unit behind its centre.
        Matrix.perspectiveM(projection, 0, fov, (float) width / surfaceHeight, 0.01f, 10f);
        Matrix.setIdentityM(view, 0);
        // Moving the world by -distance places the eye that many units behind the centre, opposite
        // the view direction.
        Matrix.translateM(view, 0, 0f, 0f, -gesture.distance);
        // Turns the view direction (longitude h, latitude v) onto -z.
        Matrix.rotateM(view, 0, (float) -Math.toDegrees(gesture.verticalAngle), 1f, 0f, 0f);
        // Rotating by h + 90 degrees about y brings longitude h onto -z: for h = 0 the point (1,
        // 0, 0) ends at (0, 0, -1). The x rotation then brings latitude v to the centre.
        Matrix.rotateM(view, 0, (float) Math.toDegrees(gesture.horizontalAngle) + 90f, 0f, 1f, 0f);
        Matrix.multiplyMM(out, 0, projection, 0, view, 0);
    }

    /**
     * Flat meshes span -1..1 and letterbox themselves, except the wide-angle mesh, which is fitted
     * here to the picture's aspect and zooms by its own scale.
     */
    private void flatViewProjection(BaseTextureMesh mesh, int width, float[] out) {
        Matrix.setIdentityM(out, 0);
        PointF pan = flatTouch;
        if (pan != null) {
            // The translation is applied after the scaling, so the pan stays in screen units at
            // any zoom.
            Matrix.translateM(out, 0, pan.x, pan.y, 0f);
        }
        if (mesh instanceof WideAngleMesh) {
            float viewAspect = (float) width / surfaceHeight;
            // Example: content aspect 2 on a 1.5 view scales y by 0.75, leaving bands above and
            // below; content aspect 1 on 1.5 scales x to about 0.67. A content aspect of zero or
            // less leaves the mesh unscaled.
            if (mesh.contentAspect > viewAspect) {
                Matrix.scaleM(out, 0, 1f, viewAspect / mesh.contentAspect, 1f);
            } else if (mesh.contentAspect > 0) {
                Matrix.scaleM(out, 0, mesh.contentAspect / viewAspect, 1f, 1f);
            }
        } else {
            // Other flat meshes zoom by the scale that a two-finger pinch sets, between 1 and 4.
            Matrix.scaleM(out, 0, mesh.scale, mesh.scale, 1f);
        }
    }

    /**
     * Called for each eye drawn; the player positions its hotspots here.
     */
    @Override
    public void renderModeType(RenderMode mode) {
    }

    /**
     * Window position of the sphere point at ath (longitude) and atv (latitude) in degrees, as
     * the default eye sees it; x and y are Integer.MIN_VALUE when the point is behind the
     * camera. sw and sh (the caller's view size) do not change the point.
     */
    public PointF calWinPointByDeg(float ath, float atv, int sw, int sh) {
        return project(RenderMode.GLPLAYERRENDERMODELTYPE_DEFAULTEYE, 0, surfaceWidth, ath, atv);
    }

    public PointF calWinPointByDegLeftEye(float ath, float atv, int sw, int sh) {
        return project(RenderMode.GLPLAYERRENDERMODELTYPE_LEFTEYE, 0, surfaceWidth / 2, ath, atv);
    }

    public PointF calWinPointByDegRightEye(float ath, float atv, int sw, int sh) {
        return project(RenderMode.GLPLAYERRENDERMODELTYPE_RIGHTEYE, surfaceWidth / 2, surfaceWidth - surfaceWidth / 2, ath, atv);
    }

    private PointF project(RenderMode eye, int x, int width, float ath, float atv) {
        // Before the surface has a size there is no projection, so the point reports as hidden.
        if (width == 0 || surfaceHeight == 0) {
            return new PointF(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
        float[] p = AngleUtils.sphericalToCartesian(new float[]{(float) Math.toRadians(ath), (float) Math.toRadians(atv)});
        float[] matrix = new float[16];
        sphereViewProjection(eye, width, matrix);
        float[] clip = new float[4];
        Matrix.multiplyMV(clip, 0, matrix, 0, new float[]{p[0], p[1], p[2], 1f}, 0);
        // The clip w grows with depth in front of the camera, so zero or less means the point is
        // behind it.
        if (clip[3] <= 0) {
            return new PointF(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
        // Converts normalized device coordinates to window pixels, with y flipped to grow
        // downward: a point at the view centre lands at x + width/2, surfaceHeight/2.
        return new PointF(x + (clip[0] / clip[3] + 1f) / 2f * width, (1f - clip[1] / clip[3]) / 2f * surfaceHeight);
    }

    /**
     * The view centre as x = yaw, y = pitch in radians, in the frame of the hotspots' gaze
     * triggers: yaw = camera longitude + π/2 in 0..2π.
     */
    public PointF getCenterYawAndPitchPoint(RenderMode mode) {
        // Java's % keeps the sign, so negative results are lifted by 2π: a longitude of -π gives
        // -π/2, then 3π/2. A longitude of π/2 (ath 0) gives π.
        double yaw = (gesture.horizontalAngle + Math.PI / 2) % (2 * Math.PI);
        if (yaw < 0) {
            yaw += 2 * Math.PI;
        }
        return new PointF((float) yaw, gesture.verticalAngle);
    }

    /**
     * View animations (GradAnimation) set their values through GLPlayerViewAccessor while they
     * run; nothing is left to do when one ends.
     */
    @Override
    public void onEvent(int type, BaseTween<?> source) {
    }

    /**
     * The camera, moved by touch: one finger turns the view (pans it in flat modes), two fingers
     * zoom (field of view, or the flat scale).
     */
    public class Gesture implements View.OnTouchListener {
        /**
         * Starts at ath 0, the middle of the picture.
         */
        public float horizontalAngle = AngleUtils.athToRadians(0);
        public float verticalAngle;
        public float fov = 60;
        /**
         * How far the camera sits behind the sphere centre (0 = at the centre).
         */
        public float distance;
        private float lastX;
        private float lastY;
        /**
         * Pinch state captured when a second finger lands; a span of 0 means no pinch is active.
         */
        private float startSpan;
        private float startFov;
        private float startScale;

        public void setFov(float fov) {
            this.fov = fov;
        }

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            BaseTextureMesh mesh = model;
            boolean flat = mesh != null && isFlat(mesh);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = e.getX();
                    lastY = e.getY();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Zoom is measured against the span, fov and scale at this moment, so it is
                    // relative to the start of the pinch.
                    startSpan = span(e);
                    startFov = fov;
                    startScale = mesh != null ? mesh.scale : 1f;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    startSpan = 0;
                    // Tracking moves to a finger that stays down, so the next one-finger move does
                    // not jump: index 1 if the lifted finger was index 0, otherwise index 0.
                    int remaining = e.getActionIndex() == 0 ? 1 : 0;
                    lastX = e.getX(remaining);
                    lastY = e.getY(remaining);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (e.getPointerCount() > 1 && startSpan > 0) {
                        // Spreading the fingers raises the ratio: fov 90 at ratio 1.5 becomes 60,
                        // a closer view, and a flat scale of 2 becomes 3; both results are
                        // clamped.
                        float ratio = span(e) / startSpan;
                        if (flat) {
                            mesh.scale = clamp(startScale * ratio, 1f, 4f);
                        } else {
                            fov = clamp(startFov / ratio, imageViewData.fovmin, imageViewData.fovmax);
                        }
                    } else if (e.getPointerCount() == 1) {
                        // Runs with one finger only; a move with more fingers and no pinch
                        // baseline is ignored.
                        float dx = e.getX() - lastX;
                        float dy = e.getY() - lastY;
                        lastX = e.getX();
                        lastY = e.getY();
                        if (flat) {
                            // Two units per view width: dragging across the whole width moves the
                            // picture by its full width. y is negated because screen y grows
                            // downward.
                            PointF pan = flatTouch != null ? flatTouch : new PointF();
                            pan.x += 2f * dx / Math.max(1, v.getWidth());
                            pan.y -= 2f * dy / Math.max(1, v.getHeight());
                            flatTouch = pan;
                        } else {
                            // The view height sets the rate for both axes, so horizontal drags
                            // turn at the vertical rate.
                            turn(dx, dy, Math.max(1, v.getHeight()));
                        }
                    }
                    break;
                default:
                    break;
            }
            // Every event is consumed, so the view's own touch handling never sees it.
            return true;
        }

        /**
         * The picture follows the finger: dragging right looks further left, dragging down looks
         * up. Angles stay within the view's limits.
         */
        private void turn(float dx, float dy, int height) {
            // Dragging the full view height turns by one field of view: fov 60 over 1200 pixels is
            // about 0.00087 radians per pixel.
            float radiansPerPixel = (float) Math.toRadians(fov) / height;
            verticalAngle = clamp(verticalAngle + dy * radiansPerPixel,
                    (float) Math.toRadians(imageViewData.vlookatmin), (float) Math.toRadians(imageViewData.vlookatmax));
            float h = horizontalAngle - dx * radiansPerPixel;
            // Only a range narrower than a full turn is clamped; otherwise the longitude keeps
            // growing without wrapping.
            if (imageViewData.hlookatmax - imageViewData.hlookatmin < 360) {
                h = clamp(h, AngleUtils.athToRadians(imageViewData.hlookatmin), AngleUtils.athToRadians(imageViewData.hlookatmax));
            }
            horizontalAngle = h;
        }

        private float span(MotionEvent e) {
            // Needs two pointers; callers use it only once a second finger is down.
            float dx = e.getX(0) - e.getX(1);
            float dy = e.getY(0) - e.getY(1);
            return (float) Math.sqrt(dx * dx + dy * dy);
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
