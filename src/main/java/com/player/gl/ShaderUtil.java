/*
 * Builds the GLSL ES 2.0 sources for three programs (base, dual fisheye and masked seam), each in
 * a 2D-texture and an external-texture form, and turns sources into linked programs. A caller
 * takes a vertex and a fragment source, compiles each with compileShader, then links them with
 * createProgram. Both return 0 on failure, so a 0 program name is how failure reaches the meshes.
 * The two fragment forms share one body and differ only in the header and sampler type that
 * fragment() puts in front of it.
 */
package com.player.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

/**
 * GLSL sources of the player's programs and the compile and link steps. The "Alt" fragment
 * shaders sample the video's external OES texture; the others a 2D texture.
 */
public class ShaderUtil {
    private static final String TAG = "PanoPlayer ShaderUtil";

    /**
     * The extension directive has to come before any other statement of the shader, so fragment()
     * puts it first.
     */
    private static final String OES_HEADER = "#extension GL_OES_EGL_image_external : require\n";

    /**
     * Base program: one texture coordinate set, opacity and a screen-space scale (the wide-angle
     * zoom). Both start at 1 when the program is made.
     */
    private static final String BASE_VERTEX = ""
            + "uniform mat4 u_MVPMatrix;\n"
            + "uniform float u_Scale;\n"
            + "attribute vec4 a_Position;\n"
            + "attribute vec2 a_TexCoordinate;\n"
            + "varying vec2 v_TexCoordinate;\n"
            + "void main() {\n"
            + "  v_TexCoordinate = a_TexCoordinate;\n"
            + "  gl_Position = u_MVPMatrix * a_Position;\n"
            + "  gl_Position.xy *= u_Scale;\n"
            + "}\n";

    /**
     * Only alpha is scaled by u_Opacity, so opacity shows only when the draw blends on alpha.
     * BASE_VERTEX scales clip-space x and y before the divide, so it zooms about the screen
     * centre: with u_Scale 2, a vertex at clip (0.25, 0.1) moves to (0.5, 0.2).
     */
    private static final String BASE_FRAGMENT_BODY = ""
            + "uniform float u_Opacity;\n"
            + "varying vec2 v_TexCoordinate;\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(u_Texture, v_TexCoordinate);\n"
            + "  gl_FragColor = vec4(color.rgb, color.a * u_Opacity);\n"
            + "}\n";

    /**
     * Two lens coordinate sets; the renderer disables every attribute array before a draw, so the
     * set that is not enabled reads (0,0) and the sum is the enabled one.
     */
    private static final String DUAL_VERTEX = ""
            + "uniform mat4 u_MVPMatrix;\n"
            + "attribute vec4 a_Position;\n"
            + "attribute vec2 a_TexCoordinateA;\n"
            + "attribute vec2 a_TexCoordinateB;\n"
            + "varying vec2 v_TexCoordinate;\n"
            + "void main() {\n"
            + "  v_TexCoordinate = a_TexCoordinateA + a_TexCoordinateB;\n"
            + "  gl_Position = u_MVPMatrix * a_Position;\n"
            + "}\n";

    /**
     * Like the base fragment but with no opacity uniform, so these draws output the sampled colour
     * as it is.
     */
    private static final String DUAL_FRAGMENT_BODY = ""
            + "varying vec2 v_TexCoordinate;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(u_Texture, v_TexCoordinate);\n"
            + "}\n";

    /**
     * Dual fisheye stitched into one sphere. With the lenses turned by pitch +90 and -90, lens A
     * looks along +z and lens B along -z of the mesh, so the seam is z = 0; the two samples are
     * blended across a band of half-width v_masksize around it.
     */
    private static final String MASK_VERTEX = ""
            + "uniform mat4 u_MVPMatrix;\n"
            + "attribute vec4 a_Position;\n"
            + "attribute vec2 a_TexCoordinateA;\n"
            + "attribute vec2 a_TexCoordinateB;\n"
            + "varying vec2 v_TexCoordinateA;\n"
            + "varying vec2 v_TexCoordinateB;\n"
            + "varying float v_Seam;\n"
            + "void main() {\n"
            + "  v_TexCoordinateA = a_TexCoordinateA;\n"
            + "  v_TexCoordinateB = a_TexCoordinateB;\n"
            + "  v_Seam = a_Position.z;\n"
            + "  gl_Position = u_MVPMatrix * a_Position;\n"
            + "}\n";

    /**
     * smoothstep needs its lower edge below its upper edge, hence the 0.001 floor; a v_masksize of
     * 0 gives an almost hard seam. Example with v_masksize 0.1: v_Seam 0 gives weightA 0.5, an
     * even mix, and v_Seam 0.05 gives about 0.84. At 0.1 and above only lens A shows, and at -0.1
     * and below only lens B.
     */
    private static final String MASK_FRAGMENT_BODY = ""
            + "uniform float v_masksize;\n"
            + "varying vec2 v_TexCoordinateA;\n"
            + "varying vec2 v_TexCoordinateB;\n"
            + "varying float v_Seam;\n"
            + "void main() {\n"
            + "  float band = max(v_masksize, 0.001);\n"
            + "  float weightA = smoothstep(-band, band, v_Seam);\n"
            + "  vec4 colorA = texture2D(u_Texture, v_TexCoordinateA);\n"
            + "  vec4 colorB = texture2D(u_Texture, v_TexCoordinateB);\n"
            + "  gl_FragColor = mix(colorB, colorA, weightA);\n"
            + "}\n";

    /**
     * Puts the optional extension line first, then the default float precision that GLSL ES
     * fragment shaders lack, then the u_Texture declaration that the bodies read but do not
     * declare, then the body.
     */
    private static String fragment(boolean oes, String body) {
        return (oes ? OES_HEADER : "") + "precision mediump float;\n"
                + (oes ? "uniform samplerExternalOES u_Texture;\n" : "uniform sampler2D u_Texture;\n")
                + body;
    }

    public static String getBaseVertexShader(Context context) {
        return BASE_VERTEX;
    }

    public static String getBaseFragmentShader(Context context) {
        return fragment(false, BASE_FRAGMENT_BODY);
    }

    public static String getBaseFragmentShaderAlt(Context context) {
        return fragment(true, BASE_FRAGMENT_BODY);
    }

    public static String getDualFisheyeVertexShader(Context context) {
        return DUAL_VERTEX;
    }

    public static String getDualFisheyeFragmentShader(Context context) {
        return fragment(false, DUAL_FRAGMENT_BODY);
    }

    public static String getDualFisheyeFragmentShaderAlt(Context context) {
        return fragment(true, DUAL_FRAGMENT_BODY);
    }

    public static String getMaskVertexShader(Context context) {
        return MASK_VERTEX;
    }

    public static String getMaskFragmentShader(Context context) {
        return fragment(false, MASK_FRAGMENT_BODY);
    }

    public static String getMaskFragmentShaderAlt(Context context) {
        return fragment(true, MASK_FRAGMENT_BODY);
    }

    /**
     * Returns the shader name, or 0 when it does not compile (the log says why).
     */
    public static int compileShader(int type, String source) {
        // glCreateShader returns 0 when it cannot make a shader, and nothing is compiled then.
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A failed shader is deleted before 0 is returned, so no shader name is left behind.
        if (status[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Binds attributes[i] to location i before linking. Returns the program, or 0 when it does
     * not link.
     */
    public static int createProgram(int vertexShader, int fragmentShader, String[] attributes) {
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        // Bindings take effect only at the next link, so they are made before glLinkProgram. With
        // null or an empty array the linker picks the locations, and callers must query them.
        if (attributes != null) {
            for (int i = 0; i < attributes.length; i++) {
                GLES20.glBindAttribLocation(program, i, attributes[i]);
            }
        }
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // On a failed link the program is deleted and 0 is returned; the attached shaders are not
        // deleted here.
        if (status[0] == 0) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }
}
