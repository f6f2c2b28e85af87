/*
 * Renders an equirectangular image in three view modes: a flat plane, a flat 160-by-321 grid, or a
 * sphere made of patches of at most PI/20. setBitmap splits the bitmap into slices with one
 * texture each, and also keeps the whole bitmap in a single texture. loadImage then builds either
 * the flat grid or one position buffer per slice, all sharing one texture-coordinate buffer. draw
 * rebuilds the mesh when the view mode changes, then binds the textures and buffers of the current
 * mode. setBitmap must run before loadImage, since both builders read sliceBuffers.
 */
package com.player.mesh;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.gl.AngleUtils;
import com.player.data.panoramas.Image;
import com.player.util.PLImage;
import com.player.util.TextureES;
import com.player.util.ViewMode;

import java.nio.FloatBuffer;

import org.opencv.core.Rect;

public class PanoramaMesh extends PanoramaRenderer {

	/**
	 * One texture per slice of the bitmap, drawn with the matching entry of sliceBuffers.
	 */
	public TextureES[] sliceTextures;	
	FloatBuffer[] sliceBuffers;
	
	/**
	 * Patches of the sphere mesh span at most PI/20, about 9 degrees, in each direction.
	 */
	final int divisions = 20;
    final float stepAngle = (PI/divisions);
	private static float PI = 3.14159265359f;
	int sliceCount = 0;
	int vertexCount2;

	@Override
	public void loadImage(Image image) {
		this.image = image;
		if(viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)){
			buildLineFlatMesh();
		}else{
			buildGridMesh();
		}
	}
	
	@Override
	public void setBitmap(Bitmap bitmap) {
		// the slices of an earlier bitmap are freed before new ones are made
		release();
		// Slices are about as wide as the bitmap is tall: a 2500x1000 bitmap gives ceil(2.5) = 3.
		sliceCount = (int) Math.ceil(bitmap.getWidth() * 1f / bitmap.getHeight()); // 2000*1000 bitmap splited by 2 slices
		sliceTextures = new TextureES[sliceCount];
		sliceBuffers = new FloatBuffer[sliceCount];
		
		int sliceWidth = bitmap.getWidth()/sliceCount;
		
		// calculate the needed texture size
		int targetSize = 16;
		// Doubles from 16 until the slices fit side by side and the height fits, capped at 2048.
		// For 2000x1000 with 2 slices it stops at 1024, since 2*1024 >= 2000 and 1024 >= 1000.
		while((sliceCount*targetSize<bitmap.getWidth() ||
				targetSize < bitmap.getHeight()) && targetSize < 2048){
			targetSize <<= 1;
		}
		
		// create slices
		for(int i=0; i<sliceCount; i++){
			sliceTextures[i] = new TextureES();
			Bitmap slice = new PLImage(bitmap).crop(sliceWidth*i, 0, sliceWidth, bitmap.getHeight()).getBitmap();
			sliceTextures[i].setPhoto(slice, targetSize);
		}
		
		if (texture == null) {
			texture = new TextureES();
		}
		
		// buildLineFlatMesh reads this ratio to fit the flat grid on screen.
		aspectRatio = bitmap.getWidth()*1f/bitmap.getHeight();
		
		// The whole bitmap also goes to one texture, for the plane and flat-grid modes that draw
		// it in one piece.
		texture.setPhoto(bitmap);
	}

	@Override
	public synchronized void release() {
		// Only the slice textures are freed here; then the superclass release runs.
		for (int i = 0; sliceTextures != null && i < sliceTextures.length; i++)
			sliceTextures[i].free();
		super.release();
	}
	
	@Override
	protected void draw(float[] m) {
		
		// Switching to any mode except the plane rebuilds the mesh for the new mode. Plane mode
		// leaves lastViewMode unchanged, so going back from it to the previous mode does not
		// rebuild.
		if(!viewMode.equals(lastViewMode) && !viewMode.equals(ViewMode.VIEWMODE_PLANE) && image!=null){
			loadImage(image);
			lastViewMode = viewMode;
		}
		GLES20.glUniform1i(samplerLocation, 0);	
		
		GLES20.glEnableVertexAttribArray(positionLocation);
		GLES20.glEnableVertexAttribArray(texCoordLocation);

		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, m, 0);		
		GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);

		if(viewMode.equals(ViewMode.VIEWMODE_PLANE)){
			if(updatePlaneGeometry()){
				if(texture != null){
					texture.bind();
				}
				GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, planeVertexBuffer);
				GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, planeTexCoordBuffer);
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			}
		}else if(viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)){
			if(texCoordBuffer != null){
				if(texture != null){
					texture.bind();
				}
				GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, lineFlatVertexBuffer);
				GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
			}
		}else{
			if (texCoordBuffer != null) {
				
				// One set of texture coordinates serves every slice, since each slice covers its
				// own texture from 0 to 1.
				GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT,false, 0, texCoordBuffer);
				
				for(int i=0; i<sliceCount; i++){
					if(sliceTextures[i].bind()){
						GLES20.glVertexAttribPointer(positionLocation, 3,GLES20.GL_FLOAT,false, 0, sliceBuffers[i]);
						GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount2);
					}
				}
				
			}
		}
	}

	@Override
	protected void applyRotation(float[] m) {
		// rotateM post-multiplies, so vertices are turned by rz, then ry, then rx, and last by the
		// fixed 90 degrees about Y.
		Matrix.rotateM(m, 0, 90, 0, 1, 0);
	
		if (image != null) {
			Matrix.rotateM(m, 0, image.rx, 1, 0, 0);
			Matrix.rotateM(m, 0, image.ry, 0, 1, 0);
			Matrix.rotateM(m, 0, image.rz, 0, 0, 1);
		}
	}
	
	protected void buildLineFlatMesh(){
		texCoordBuffer = null;
		// Sphere slice buffers are dropped so that draw cannot pair them with this mode.
		for(int i=0; i<sliceBuffers.length; i++)
			sliceBuffers[i] = null;
		lineFlatVertexBuffer = null;
		boolean reverse = true;
		vertexCount = 160*321*2;
		float vertices[] = new float[vertexCount*2];
		// 160 rows of 321 columns put x from -1 to 1 in steps of 0.00625 and y from 1 down to -1
		// in steps of 0.0125. Rows alternate direction so each strip joins the next at its end.
		for (int i = 0; i < 160; i ++) {
			for (int j = 0; j <= 320; j ++) {
                float[] value  = new float[]{0, 1f - i*0.0125f, 0, 1f - (i+1)*0.0125f};
                if (reverse) {
                     value[0] = value[2] = j*0.00625f - 1f;
                } else {
                     value[0] = value[2] = (320 - j)*0.00625f - 1f;
                }
                int k = (i*321 + j)*4;
                vertices[k] = value[0];
                vertices[k+1] = value[1];
                vertices[k+2] = value[2];
                vertices[k+3] = value[3];
                // Keeps the image's aspect ratio. On a 1080x1920 screen with aspectRatio 2, 1080/2
                // = 540 < 1920, so y is scaled by 1080/(2*1920) = 0.28125 and the image fills the
                // width.
                if((screenWidth/aspectRatio < screenHeight)){
                	// height is the correct scale
                	vertices[k + 1] = vertices[k + 1]/aspectRatio*screenWidth/screenHeight;
                	vertices[k + 3] = vertices[k + 3]/aspectRatio*screenWidth/screenHeight;
                }else{
                	// width is the correct scale
                	vertices[k + 2] = vertices[k + 2]*aspectRatio*screenHeight/screenWidth;
                	vertices[k] = vertices[k]*aspectRatio*screenHeight/screenWidth;
                }
			}
			reverse = !reverse;
		}
		
		float texCoords[] = new float[vertexCount*2];
		reverse = true;
		for (int i=0;i<160;i++) {
			for (int j=0;j<321;j++) {
				int k = (i*321+j)*4;
               float[] value  = new float[]{0, 1f*i/160, 0, 1f*i/160 + 1f/160};
				if (reverse) {
					 value[0] = value[2] = j*1f/(320);
				} else {
					 value[0] = value[2] = 1f - j*1f/(320);
				}
				texCoords[k] = value[0];
				texCoords[k+1] = value[1];
				texCoords[k+2] = value[2];
				texCoords[k+3] = value[3];

			}
			reverse = !reverse;
		}
				
		texCoordBuffer = createBuffer(texCoords);
		lineFlatVertexBuffer = createBuffer(vertices); 
	}
	
	protected void buildGridMesh(){
		texCoordBuffer = null;
		for(int i=0; i<sliceBuffers.length; i++)
			sliceBuffers[i] = null;
		lineFlatVertexBuffer = null;
		
		// without rectdata the image is the whole panorama
		Rect rect = new Rect(0, 0, image.width, image.height);
		if(image.rectdata!=null){
			// rectdata is read as four comma-separated integers: x, y, width and height. Width and
			// height are the full panorama's size and x, y are the image's offset within it.
			String values[] = image.rectdata.split(",");
			rect = new Rect(Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2]), Integer.parseInt(values[3]));
		}
    	// The angle the image covers: an image 2000 wide in a 4000-wide panorama spans
    	// 2000*2*PI/4000 = PI of longitude. Latitude scales PI the same way.
    	float lonRange = image.width*PI*2f/rect.width;
		float latRange = image.height*PI/rect.height;
		
    	float sliceLonRange = lonRange/sliceCount;
        // Each slice is cut into equal steps no larger than stepAngle. A full 2*PI over 2 slices
        // gives PI per slice, or about 20 columns; with about 20 rows, vertexCount2 is 2*20*21 =
        // 840.
        int columns = (int) Math.ceil(sliceLonRange/stepAngle);
        int rows = (int) Math.ceil(latRange/stepAngle);
        float stepLon = sliceLonRange/columns;
        float stepLat = latRange/rows;
        
        // two vertices per column in every row strip
    	vertexCount2 = 2* rows*(columns+1);
        float texCoords[] = new float[vertexCount2*2];
        boolean isReverse = true;
        for (int i = 0; i < rows; i ++) {
        	 for (int j = 0; j <= columns; j ++) {
        		int k = ((columns + 1) * i + j) * 4;
        	    float[] value  = new float[]{0, 1f*i/rows,
        				0, 1f*i/rows + 1f/rows};
        		if (isReverse) {
        			value[0] = value[2] = j*1f/(columns);
        		} else {
        			value[0] = value[2] = 1f - j*1f/(columns);
        		}
        		texCoords[k] = value[0];
        		texCoords[k+1] = value[1];
        		texCoords[k+2] = value[2];
        		texCoords[k+3] = value[3];
        	}
        	isReverse = !isReverse;
        }
        texCoordBuffer = createBuffer(texCoords);
        
        // latitude of the top edge of the image
        float topLat = (float) (-rect.y*Math.PI/rect.height + Math.PI/2);
        for (int k = 0; k < sliceCount; k++)
        {
	        float vertices[] = new float[vertexCount2*3];
	        // longitude of the left edge of this slice
	        float pivot = (float) (rect.x*Math.PI*2.0/rect.width + k*lonRange/sliceCount + Math.PI/2);
            boolean reverse = true;

            for (int i = 0; i < rows; i ++) {
                for (int j = 0; j <= columns; j ++) {
                    float lat = topLat - i*stepLat;
                    float[][] value  = new float[][] {{0, lat},
                    		 {0, lat - stepLat}};
                    
                    if (reverse) {
                    	value[0][0] = value[1][0] = (j*stepLon + pivot);
                    } else {
                    	value[0][0] = value[1][0] = (pivot + sliceLonRange - j*stepLon);
                    }
                    
                    // Six floats per column: the top point and then the bottom point, each
                    // converted by AngleUtils.toCartesian, in the same order as the texture
                    // coordinates above.
                    int p = ((columns + 1) * i + j) * 6;
                    for (int m = 0; m < value.length; m ++) {
                    	float[] point = AngleUtils.toCartesian(value[m]);
                    	vertices[p] = point[0];
                    	vertices[p + 1] = point[1];
                    	vertices[p + 2] = point[2];

                    	p += 3;
                    }
                }
                reverse = !reverse;
                
            }
            
           sliceBuffers[k] = createBuffer(vertices);
        }
	}

}
