/*
 * Fills texture coordinates for a 160-row, 321-column sphere grid that covers the whole image from
 * 0 to 1. Alternate rows run right to left so the rows chain into one triangle strip. Positions
 * are not built here. applyRotation adds a fixed 90-degree Y turn followed by the image's rx, ry
 * and rz.
 */
package com.player.mesh;

import android.opengl.Matrix;

import com.player.data.panoramas.Image;

public class SphereMesh extends PanoramaRenderer{	

	@Override
	public void loadImage(Image image) {	
		super.loadImage(image);
		this.image = image;
		boolean reverse = true;
		vertexCount = 160*321*2;
		float texCoords[] = new float[vertexCount*2];
		for (int i=0;i<160;i++) {
			for (int j=0;j<321;j++) {
			
				int k = (i*321+j)*4;
				float[] value  = new float[]{0, 1f*i/160,0, 1f*i/160 + 1f/160};
					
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

	}	

	@Override
	protected void applyRotation(float[] m) {
		Matrix.rotateM(m, 0, 90, 0, 1, 0);
		if (image != null) {
			Matrix.rotateM(m, 0, image.rx, 1, 0, 0);
			Matrix.rotateM(m, 0, image.ry, 0, 1, 0);
			Matrix.rotateM(m, 0, image.rz, 0, 0, 1);
		}
	}

}
