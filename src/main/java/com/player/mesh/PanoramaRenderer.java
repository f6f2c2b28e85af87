/*
 * Base for panorama meshes: loadImage builds a 160-row by 321-column grid as one triangle strip,
 * as a flat 2D rectangle in the VIEWMODEL_LINEFLAT mode and as points on a sphere from
 * AngleUtils.lonLatToCartesian otherwise. Texture coordinates are left to subclasses; draw skips
 * the grid until texCoordBuffer is set. setBitmap and setAspectRatio supply the aspect ratio that
 * updatePlaneGeometry needs for the quad drawn in plane mode. draw rebuilds the mesh whenever the
 * view mode has changed to anything but plane.
 */
package com.player.mesh;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.gl.AngleUtils;
import com.player.data.panoramas.Image;
import com.player.util.TextureES;
import com.player.util.ViewMode;

import java.nio.FloatBuffer;

public abstract class PanoramaRenderer extends BaseTextureMesh{

    protected boolean meshReady;

	// bind texture and init
	public TextureES texture;
	/**
	 * Set at construction and after each rebuild in draw; plane mode never becomes its value.
	 */
	ViewMode lastViewMode;
	// Rows and columns used to build the sphere.
	final int rowCount = 160;

    /**
     * 320 segments give 321 vertices per row, so the first and last columns both exist and the
     * strip closes at longitude 0 and 2π (320 × π/160).
     */
    final int columnCount = 320;

	// Number of vertices provided by the sphere.
    int vertexCount;

	/**
	 * Holds 2 floats per vertex for the flat grid and 3 for the sphere, matching the sizes draw
	 * passes.
	 */
	FloatBuffer vertexBuffer;

	/**
	 * Never filled here; draw draws no grid while it is null.
	 */
	FloatBuffer texCoordBuffer;

	// pi / 160
	final float angleStep = 0.019634955F;
	
	// needed for planar transformation
    FloatBuffer planeVertexBuffer;
    FloatBuffer planeTexCoordBuffer;
    /**
     * -1 marks an unknown ratio; updatePlaneGeometry returns false until setBitmap or
     * setAspectRatio replaces it.
     */
    float aspectRatio = -1;

    public PanoramaRenderer()
    {
    	lastViewMode = viewMode;
    }
	
	@Override
	public void loadImage(Image image) {
		this.panorama = image;
		// 160 × 321 × 2 = 102,720: each column emits this row's vertex and the next row's.
		vertexCount = rowCount * (columnCount + 1) * 2;
		
		if (viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)) {
			int singleMatLen = 2;
			float[] data = new float[vertexCount * singleMatLen];
			
			float fx1 = 0, fx2 = 0, fy1 = 0, fy2 = 0;

			// rows alternate direction so one triangle strip covers the whole grid
			boolean skip = true;
			for (int row = 0; row < rowCount; row++) {
				for (int col = 0; col <= columnCount; col++) {
					// y falls by 1/80 per row, from 1 at row 0 to 1 - 160/80 = -1 at row 159's
					// lower edge.
					fy1 = 1.0f - row * (1.0f / 80.0f);
					fy2 = 1.0f - ( row + 1 ) * (1.0f / 80.0f);
					if (skip) {
						// x runs from -1 at col 0 to 1 at col 320 in 1/160 steps, mirrored on
						// reversed rows; both vertices of a column share it.
						fx1 = fx2 = col * (1.0f / 160.0f) - 1.0f;
					}else{
						fx1 = fx2 = ( 320.0f - col ) * (1.0f / 160.0f) - 1.0f; 
					}
					
					// 4 floats per column: two vertices of 2 floats.
					int i = (row * (columnCount + 1) + col) * 4;
					
					data[i + 0] = fx1;
					data[i + 1] = fy1;
					
					data[i + 2] = fx2;
					data[i + 3] = fy2;
				}
				skip = !skip;
			}
			vertexBuffer = createFloatBuffer(data);
			
		}else{
			int singleMatLen = 3;
			float[] data = new float[vertexCount * singleMatLen];
			
			float longitude1 = 0, longitude2 = 0, latitude1 = 0, latitude2 = 0;

			// rows alternate direction so one triangle strip covers the whole sphere
			boolean skip = true;
			for (int row = 0; row < rowCount; row++) {
				// Row 0 starts at π/2 and each row spans one angleStep, so row 159's lower edge
				// reaches -π/2.
				latitude2 = (float) Math.PI / 2 - row * angleStep;
				latitude1 = latitude2 - angleStep;
				for (int col = 0; col <= columnCount; col++) {

					// Longitude runs 0..2π on forward rows and back from 2π to 0 on reversed rows,
					// keeping the strip continuous.
					if (skip)
						longitude2 = longitude1 = col * angleStep;
					else
						longitude2 = longitude1 = (float) (Math.PI * 2 - col
								* angleStep);

					// two points per column: this row and the next
					float[][] m = new float[][] { { longitude1, latitude2 },
							{ longitude1, latitude1 } };

					// convert lon-lat to a point on the sphere
					float[] v;
					// 6 floats per column: two vertices of 3 floats.
					int i = (row * (columnCount + 1) + col) * 6;
					for (float[] aM : m) {
						v = AngleUtils.lonLatToCartesian(aM);
						data[i + 0] = v[0];
						data[i + 1] = v[1];
						data[i + 2] = v[2];
						i += 3;
					}
				}
				skip = !skip;
			}
			vertexBuffer = createFloatBuffer(data);
		}

		// Set once vertexBuffer exists; texCoordBuffer is still up to the subclass.
		dataReady = true;
	}
	
	/**
	 * The texture object is created once and reused; the aspect ratio comes from the bitmap, e.g.
	 * 4000 × 2000 gives 2.0.
	 */
	public void setBitmap(Bitmap bitmap) {

		if (texture == null) {
			texture = new TextureES();
		}
		aspectRatio = (float)(bitmap.getWidth()) / (float)(bitmap.getHeight());
		texture.setPhoto(bitmap);

	}

	@Override
	public void setAspectRatio(float ratio) {

		this.aspectRatio = ratio;
	}

	/**
	 * Synchronized on the same object that draw locks around texture.bind.
	 */
	@Override
	public synchronized void release() {
		if (texture != null) {
			texture.free();
		}
	}

	public boolean updatePlaneGeometry() {
		// check dependencies
		if(aspectRatio == -1 )
			return false;
		
			// Height in pixels the image would need if stretched to the full view width.
			float va_aspect =(float) viewWidth / this.aspectRatio;

			float scale_w = 1.0f;
            float scale_h = 1.0f;

			// E.g. view 1080 × 1920 and ratio 2: va_aspect 540 < 1920, so scale_w = 1/2 ×
			// 1080/1920 = 0.28125 and scale_h = 1.
			if (va_aspect < viewHeight) {
                
                scale_w = 1.0f / this.aspectRatio * viewWidth / viewHeight;
                scale_h = 1.0f;
            } else {
                
                scale_w = 1.0f;
                scale_h = this.aspectRatio * viewHeight / viewWidth;
            }
		
		
		
		// x uses scale_h and y uses scale_w; corners in strip order top-left, top-right,
		// bottom-left, bottom-right.
		float vertices[] = { -scale_h, scale_w, scale_h, scale_w, -scale_h, -scale_w, scale_h, -scale_w};
		
		// t = 0 pairs with the top vertices, so image row 0 is drawn at the top.
		float coords[] =  {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
		
		// Fresh buffers on every call, and draw calls this every frame in plane mode.
		planeVertexBuffer = createFloatBuffer(vertices);
        planeTexCoordBuffer = createFloatBuffer(coords);
		
		return true;
	}
	
	@Override
	protected void draw(float[] modelMatrix) {
		// draw, texture can be in synchronized mode
		if (texture != null) {
			synchronized (this) {
				texture.bind();
			}
		}
		
		// rebuild the mesh when the view mode has changed
        if (!viewMode.equals(lastViewMode) && !viewMode.equals(ViewMode.VIEWMODE_PLANE) && panorama != null) {
            // loadImage is virtual; DualFisheyeRenderer and FisheyeMaskRenderer override draw and
            // call super.loadImage instead so their coordinates are not recomputed.
            loadImage(panorama);
        	lastViewMode = viewMode;
        }
        
		
		GLES20.glUniform1i(textureHandle, 0);
		// opacityHandle and opacity come from BaseTextureMesh; the fisheye subclasses' draw never
		// sets this uniform.
		GLES20.glUniform1f(opacityHandle, opacity);
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glEnableVertexAttribArray(texCoordHandle);
		
		// Combine the current rotation matrix with the projection and camera
		// view
		Matrix.multiplyMM(mvpMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);

		// Apply the combined matrix.
		GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
		// Draw the sphere.

		if(viewMode.equals(ViewMode.VIEWMODE_PLANE))
		{
			// The quad is 4 vertices of 2 floats; nothing is drawn until an aspect ratio is known.
			if (updatePlaneGeometry()) {
				
				 GLES20.glVertexAttribPointer(positionHandle, 2,  GLES20.GL_FLOAT, false,  0,  planeVertexBuffer);
				 GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, planeTexCoordBuffer);
				 GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			}
			
		}else if(viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)){
			// Flat grid vertices have 2 floats each.
			if (texCoordBuffer != null) {
				
				 GLES20.glVertexAttribPointer(positionHandle, 2,  GLES20.GL_FLOAT, false,  0,  vertexBuffer);
				 GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
				 GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
			}
			
		}else{
			if (texCoordBuffer != null) {
				
				 // Sphere vertices have 3 floats each.
				 GLES20.glVertexAttribPointer(positionHandle, 3,  GLES20.GL_FLOAT, false,  0,  vertexBuffer);
				 GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
				 GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
				
			}
			
		}
		
	}
}
