/*
 * Holds the GL program, shader locations, matrices, image and per-frame camera state that every
 * mesh shares, and leaves building (loadImage) and drawing (draw) to subclasses. The owner calls
 * initGl or initVideoGl on the GL thread to link a program, then setImage to hand over the
 * picture, then render on each frame. render fixes the model matrix, copies the view-projection
 * and makes the program current before draw. isImageLoaded and disposeImage tell the owner when
 * the mesh must be built again.
 */
package com.player.mesh;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.data.panoramas.Image;
import com.player.gl.ShaderUtil;
import com.player.util.ViewMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Base of every mesh the player draws. The sphere meshes (PanoramaRenderer and its subclasses)
 * name their shader handles positionHandle, texCoordHandle, ... and read viewProjectionMatrix and
 * panorama; PanoramaMesh and WideAngleMesh name them positionLocation, texCoordLocation, ... and
 * read projectionMatrix and image. The base program fills both families, the renderer fills both
 * matrices, and setImage sets both images.
 */
public abstract class BaseTextureMesh {

	/**
	 * GL program name; it is 0 until initGl or initVideoGl runs, and also when linking fails.
	 */
	public int program;

	/**
	 * -1 until a program is linked; -1 is also what GL reports for a name the program lacks.
	 */
	protected int positionHandle = -1;
	protected int texCoordHandle = -1;
	protected int textureHandle = -1;
	protected int mvpMatrixHandle = -1;
	protected int opacityHandle = -1;
	protected int maskSizeHandle = -1;

	protected int positionLocation = -1;
	protected int texCoordLocation = -1;
	protected int samplerLocation = -1;
	protected int mvpLocation = -1;
	protected int scaleLocation = -1;

	protected float[] mvpMatrix = new float[16];
	protected float[] viewProjectionMatrix = new float[16];
	protected float[] projectionMatrix = new float[16];

	public ViewMode viewMode = ViewMode.VIEWMODE_DEFAULT;
	/**
	 * The eye being drawn, set by the renderer before each draw.
	 */
	public String viewModeType = "viewmodetype_defaulteye";

	protected Image panorama;
	protected Image image;

	public float opacity = 1f;
	/**
	 * Screen-space zoom of the base program (the wide-angle view sends it).
	 */
	public float scale = 1f;

	/**
	 * isImageLoaded is true when either flag is set; disposeImage clears both.
	 */
	protected boolean dataReady;
	protected boolean ready;

	/**
	 * The viewport of the eye being drawn, under both names the meshes use.
	 */
	public int viewWidth;
	public int viewHeight;
	public int screenWidth;
	public int screenHeight;
	/**
	 * Width of the whole surface; in VR each eye has half of it.
	 */
	public int surfaceWidth;

	protected FloatBuffer lineFlatVertexBuffer;

	/**
	 * Cleared while a video has no frame worth showing (its first frame after opening, or a
	 * reopen with no still frame); the renderer skips the mesh until it is set again.
	 */
	public boolean videoReady = true;

	/**
	 * The camera of the last frame: longitude and latitude of the view centre in radians, fov in
	 * degrees.
	 */
	public float horizontalAngle;
	public float verticalAngle;
	public float fov = 60;

	/**
	 * Width over height of the picture, for meshes that do not keep their own; -1 when unknown.
	 */
	public float contentAspect = -1;

	public abstract void loadImage(Image image);

	protected abstract void draw(float[] modelMatrix);

	protected void applyRotation(float[] m) {
	}

	public void setAspectRatio(float ratio) {
		this.contentAspect = ratio;
	}

	public void release() {
	}

	/**
	 * Draws with the given view-projection (both matrix names). Sphere modes turn the mesh by
	 * applyRotation first; flat modes draw it as it is.
	 */
	public void render(float[] viewProjection, boolean rotate) {
		// A fresh identity on each call, so flat modes draw with no model transform and one
		// frame's rotation never carries into the next.
		float[] modelMatrix = new float[16];
		Matrix.setIdentityM(modelMatrix, 0);
		if (rotate) {
			applyRotation(modelMatrix);
		}
		// The matrix is copied, not kept by reference, so later changes to the caller's array do
		// not reach the mesh.
		System.arraycopy(viewProjection, 0, viewProjectionMatrix, 0, 16);
		System.arraycopy(viewProjection, 0, projectionMatrix, 0, 16);
		// The program must be current before draw, since GL uniform calls act on the current
		// program.
		GLES20.glUseProgram(program);
		draw(modelMatrix);
	}

	public void initGl(Context context) {
		// The old program is deleted first, so switching between picture and video shaders, or
		// initialising again, does not leave it behind.
		deleteProgram();
		loadShaders(context);
	}

	public void initVideoGl(Context context) {
		deleteProgram();
		loadShadersAlt(context);
	}

	private void deleteProgram() {
		if (program != 0) {
			GLES20.glDeleteProgram(program);
			program = 0;
		}
	}

	public void loadShaders(Context context) {
		linkBaseProgram(ShaderUtil.getBaseVertexShader(context), ShaderUtil.getBaseFragmentShader(context));
	}

	public void loadShadersAlt(Context context) {
		linkBaseProgram(ShaderUtil.getBaseVertexShader(context), ShaderUtil.getBaseFragmentShaderAlt(context));
	}

	private void linkBaseProgram(String vertexSource, String fragmentSource) {
		int vertexShader = ShaderUtil.compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		int fragmentShader = ShaderUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		// An empty attribute list binds nothing, so the linker chooses the locations and they are
		// read back below.
		program = ShaderUtil.createProgram(vertexShader, fragmentShader, new String[]{});

		// Each chained assignment fills both handle families from one lookup.
		positionHandle = positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
		texCoordHandle = texCoordLocation = GLES20.glGetAttribLocation(program, "a_TexCoordinate");
		textureHandle = samplerLocation = GLES20.glGetUniformLocation(program, "u_Texture");
		mvpMatrixHandle = mvpLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		opacityHandle = GLES20.glGetUniformLocation(program, "u_Opacity");
		scaleLocation = GLES20.glGetUniformLocation(program, "u_Scale");

		// Meshes that send neither uniform draw opaque and unscaled.
		GLES20.glUseProgram(program);
		GLES20.glUniform1f(opacityHandle, 1f);
		GLES20.glUniform1f(scaleLocation, 1f);
	}

	/**
	 * Sets both image names, then builds the mesh for it.
	 */
	public void setImage(Image image) {
		this.image = image;
		this.panorama = image;
		loadImage(image);
	}

	public boolean isImageLoaded() {
		return dataReady || ready;
	}

	/**
	 * Forgets the mesh, so the next isImageLoaded() is false and the owner builds it again.
	 */
	public void disposeImage() {
		dataReady = false;
		ready = false;
	}

	protected FloatBuffer createFloatBuffer(float[] data) {
		// Four bytes per float in a direct, native-order buffer, the kind GL vertex pointers read.
		// position(0) rewinds after put so that GL reads from the first value.
		FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(data);
		buffer.position(0);
		return buffer;
	}

	protected FloatBuffer createBuffer(float[] data) {
		return createFloatBuffer(data);
	}
}
