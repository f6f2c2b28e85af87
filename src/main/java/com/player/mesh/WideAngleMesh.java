/*
 * Draws a wide-angle image as a flat 80-by-160 grid that fills clip space from -1 to 1. Each
 * vertex's texture coordinate comes from DistortiondataStruct.WidegetUV. loadImage builds both
 * buffers and sets ready, and setBitmap uploads the picture. draw binds the texture, forces the
 * wide-angle view mode and draws the alternating rows as one triangle strip. Binding in draw and
 * freeing in release both hold the object lock.
 */
package com.player.mesh;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.data.panoramas.Image;
import com.player.util.DistortiondataStruct;
import com.player.util.TextureES;
import com.player.util.ViewMode;

import java.nio.FloatBuffer;

/**
 * Mesh renderer for wide angle images.
 */
public class WideAngleMesh extends BaseTextureMesh {
	public TextureES texture;
	DistortiondataStruct distortion;
	FloatBuffer texCoords;
	FloatBuffer positions;
	int vertexCount;
	final int rows = 80;
	final int columns = rows*2;


	@Override
	public void loadImage(Image image) {
		this.image = image;
		distortion = new DistortiondataStruct(this.image);
		// 80 rows of 161 vertex pairs: x steps 0.0125 over 160 columns and y steps 0.025 over 80
		// rows, each spanning a width of 2.
		vertexCount = rows*161*2;
		float vertices[] = new float[vertexCount*2];
		boolean reverse = true;
		for (int i = 0; i < rows; i ++) {
			for (int j = 0; j <= 2*rows; j ++) {
                float[] value  = new float[]{0, 1f - i*0.025f, 0, 1f - (i+1)*0.025f};
                if (reverse) {
                     value[0] = value[2] = j*0.0125f - 1f;
                } else {
                     value[0] = value[2] = (rows*2 - j)*0.0125f - 1f;
                }
                int k = (i*161 + j)*4;
                vertices[k] = value[0];
                vertices[k+1] = value[1];
                vertices[k+2] = value[2];
                vertices[k+3] = value[3];
			}
			reverse = !reverse;
		}
		positions = createBuffer(vertices);
		
		// columns + 1 is 161, so this count equals the one above.
		vertexCount = rows*(columns+1)*2;
		float texCoords[] = new float[vertexCount*2];
		reverse = true;
		for (int i=0;i<rows; i++) {
			for (int j=0;j<columns+1;j++) {
				int k = (i*(columns+1)+j)*4;
				// v starts at -1 on the first row and rises, while position y starts at 1 and
				// falls, so the top row of the grid passes v = -1 to WidegetUV.
				float v = i*0.025f - 1f;
				float u;
				if (reverse) {
					u = j*0.0125f - 1f;
				} else {
					u = (columns - j)*0.0125f - 1f;
				}
				PointF p = distortion.WidegetUV(u, v);
				texCoords[k] = p.x;
				texCoords[k+1] = p.y;
				p = distortion.WidegetUV(u, (i+1)*0.025f - 1f);
				texCoords[k+2] = p.x;
				texCoords[k+3] = p.y;	
			}
			reverse = !reverse;
		}
		this.texCoords = createBuffer(texCoords);	
		// ready is set only after both buffers exist.
		ready = true;	
	}


	public void setBitmap(Bitmap bitmap) {
		if (texture == null) {
			texture = new TextureES();
		}
		texture.setPhoto(bitmap);
	}

	@Override
	public synchronized void release() {
		if (texture != null) {
			texture.free();
		}
	}

	@Override
	protected void draw(float[] m) {
		if (texture != null) {
			synchronized (this) {
				texture.bind();
			}
		}
		if (texCoords != null) {
			if (viewMode != ViewMode.VIEWMODEL_WIDE_ANGLE) {
				viewMode = ViewMode.VIEWMODEL_WIDE_ANGLE;
			}
			GLES20.glUniform1i(samplerLocation, 0);
			GLES20.glUniform1f(scaleLocation, scale);

			GLES20.glEnableVertexAttribArray(positionLocation);
			GLES20.glEnableVertexAttribArray(texCoordLocation);

			Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, m, 0);		
			GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
			GLES20.glVertexAttribPointer(positionLocation, 2,GLES20.GL_FLOAT,false, 0, positions);
			GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT,false, 0, texCoords);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
		}
	}

}
