/*
 * Builds texture coordinates for a lens-distorted image as concentric ring strips around the image
 * center. Each point is passed through DistortiondataStruct.getRealXY and then divided by the
 * image size. loadImage first finds how far from the center the corrected edge lies and turns that
 * into a ring width. It then fills strips of 321 angles whose direction alternates, so they chain
 * into one triangle strip. applyRotation orients the result from the image's rx, ry and rz.
 */
package com.player.mesh;

import android.graphics.PointF;
import android.opengl.Matrix;
import android.util.Log;

import com.player.data.panoramas.Image;
import com.player.util.DistortiondataStruct;

public class DistortionMesh extends PanoramaRenderer{
	DistortiondataStruct distortion;
	

	@Override
	public void loadImage(Image image) {
		super.loadImage(image);
		this.image = image;
		distortion = new DistortiondataStruct(image);
		int rowSize = 321;
		// The ring count grows with the lens angle: degree 180 gives ceil(180*160/360) = 80.
		int colSize = (int) Math.ceil(image.degree*160f/360f);
		vertexCount = colSize*rowSize*2;
		float texCoords[] = new float[vertexCount*2];
		int dstr = 0;
		int target = image.centerx-image.dr;
		int x = image.centerx;
		float targetx = getRealPoint(x, image.centery).x;
		if (targetx > target) {
			float scale = Math.abs(targetx-target); 
			// walk left from the center until the corrected x reaches the target edge
			for (;scale > 4;x-=2,targetx = getRealPoint(x, image.centery).x,scale = Math.abs(targetx-target)) {
				if (x < 0) {
					break;
				}
			}
			// If x ran past 0 the target edge was never reached, so the full dr is used instead.
			if (x < 0) {
				dstr = image.dr;
			} else {
				dstr = image.centerx - x;
			}
		}
		Log.d("PanoPlayer", "dstr "+dstr+" : img.dr"+image.dr);
		if (this.image.rz == -90 && this.image.device == 360) {
			dstr = image.dr;
			this.scale = 1;
		}
		// The ring width is dstr divided by the image's half angle in radians, times angleStep, so
		// ring i spans radius*i to radius*(i+1).
		float radius = (float) (dstr*angleStep / (image.degree*Math.PI/360));
		boolean reverse = true;
		for (int i=0;i<colSize-1;i++) {
			float inner = radius*i;
			float outer = inner+radius;
			for (int j=0;j<rowSize;j++) {
				int k = (i*rowSize+j)*4;				
				float angle;
				if (reverse) {
					angle = j*angleStep;
				} else {
					angle = (320-j)*angleStep;
				}
				float sin = (float) Math.sin(angle);
				float cos = (float) Math.cos(angle);
				PointF p = getRealPoint(image.centerx+ sin*inner, image.centery+cos*inner);
				texCoords[k] = p.x/image.width;
				texCoords[k+1] = p.y/image.height;
				PointF p2 = getRealPoint(image.centerx+ sin*outer, image.centery+cos*outer);
				texCoords[k+2] = p2.x/image.width;
				texCoords[k+3] = p2.y/image.height;	
			}
			reverse = !reverse;
		}
				
		texCoordBuffer = createBuffer(texCoords);		
	}
	
	
	PointF getRealPoint(float x,float y) {
		return distortion.getRealXY(x, y);
		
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
