/*
 * Renders a dual-fisheye image onto the parent's grid mesh by working out, for every grid vertex,
 * where it falls inside each of two fisheye circles in the source image. loadImage first lets
 * PanoramaRenderer build the vertex mesh for the current view mode. It then walks the same 160 by
 * 321 grid in the same alternating-row order and calls projectPoint twice per vertex, once per
 * view, filling texCoordBuffer for the first view and texCoordBufferB for the second. projectPoint
 * rotates the grid direction by that view's yaw, pitch and roll, turns its angle from the +y axis
 * into a lens radius through DistortiondataStruct, and places it on that view's circle. draw binds
 * the texture, rebuilds only the vertex mesh on a view-mode change, and feeds one coordinate set
 * to the program that loadShaders or loadShadersAlt set up.
 */
package com.player.mesh;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.gl.ShaderUtil;
import com.player.gl.Vector3;
import com.player.data.panoramas.Image;
import com.player.util.DistortiondataStruct;
import com.player.util.SphereUtil;
import com.player.util.ViewMode;

import java.nio.FloatBuffer;

import org.opencv.core.Point;

public class DualFisheyeRenderer extends PanoramaRenderer {
	
	/**
	 * Second view's texture coordinates, in the same layout as texCoordBuffer: two (s, t) pairs
	 * per grid column, one for this row and one for the next.
	 */
	FloatBuffer texCoordBufferB;
	
    /**
     * Attribute locations filled by loadShaders or loadShadersAlt; draw sends first-view
     * coordinates through A, and in the sphere branch may send the second view through B instead.
     */
    protected int texCoordAHandle;
    protected int texCoordBHandle;
	
    /**
     * Rebuilt for each image in loadImage before any projection runs, because projectPoint reads
     * it for every vertex.
     */
    DistortiondataStruct distortionData;
    
    Vector3 yawAxis = new Vector3(0.0f,0.0f,-1.0f);
    Vector3 pitchAxis = new Vector3(-1.0f,0.0f,0.0f);
    Vector3 rollAxis = new Vector3(0.0f,1.0f,0.0f);
    Vector3 tempVector = new Vector3();
    /**
     * Constructed with the same 320 and 160 as columnCount and rowCount; projectPoint only passes
     * it column indices 0..320 and row indices 0..160.
     */
    SphereUtil sphereUtil = new SphereUtil(320,160);
    float scratchR, scratchT, scratchU;
    
	@Override
	public void loadImage(Image image) {
		// The parent builds vertexBuffer first; the coordinates computed below follow its vertex
		// order exactly, which is what lets the two buffers be drawn together.
		super.loadImage(image);
		panorama = image;
		distortionData = new DistortiondataStruct(panorama);
		// 160 rows × 321 columns × 2 vertices = 102,720 vertices, each getting one (s, t) pair per
		// view.
		vertexCount = rowCount * (columnCount + 1) * 2;

		int singleMatLen = 2;
		float[] data = new float[vertexCount * singleMatLen];
		float[] data2 = new float[vertexCount * singleMatLen];
		
		// Rows alternate direction as in the parent: on reversed rows the column becomes
		// columnCount - col, matching the parent's mirrored longitude, so each coordinate pair
		// lands on its own vertex.
		boolean skip = true;
		for (int row = 0; row < rowCount; row++) {
			
			for (int col = 0; col <= columnCount; col++) {
				
				// vertex
				int i = (row * (columnCount + 1) + col) * 4;
				Point p1_A = new Point(0,0);
				Point p1_B = new Point(0,0);
				
				Point p2_A = new Point(0,0);
				Point p2_B = new Point(0,0);
				
				// Four projections per column, so a load runs projectPoint 160 × 321 × 4 = 205,440
				// times; row and row + 1 give this row's vertex and the next row's vertex of the
				// strip.
				if (skip) {
					p1_A = projectPoint(col, row, image, false);
					p2_A = projectPoint(col, row + 1, image, false);
					p1_B = projectPoint(col, row, image, true);
					p2_B = projectPoint(col, row + 1, image, true);
					
				}else{
					p1_A = projectPoint(columnCount - col, row, image, false);
					p2_A = projectPoint(columnCount - col, row + 1, image, false);
					p1_B = projectPoint(columnCount - col, row, image, true);
					p2_B = projectPoint(columnCount - col, row + 1, image, true);
				}
				
				// Pixel positions divided by the image size become texture coordinates; i advances
				// 4 floats per column, e.g. row 1, col 0 gives i = 1284.
				data[i + 0] = (float) (p1_A.x / panorama.width);
				data[i + 1] = (float) (p1_A.y / panorama.height);
				
				data[i + 2] = (float) (p2_A.x / panorama.width);
				data[i + 3] = (float) (p2_A.y / panorama.height);
					
				
				data2[i + 0] = (float) (p1_B.x / panorama.width);
				data2[i + 1] = (float) (p1_B.y / panorama.height);
				
				data2[i + 2] = (float) (p2_B.x / panorama.width);
				data2[i + 3] = (float) (p2_B.y / panorama.height);
				
			}
			skip = !skip;
		}

		// The coordinates depend only on grid indices, not on the view mode, so the same buffers
		// fit both the flat and the sphere mesh and draw never rebuilds them.
		texCoordBuffer = createFloatBuffer(data);
		texCoordBufferB = createFloatBuffer(data2);

	}

	/**
	 * Returns the source pixel for grid point (col, row) in the first circle, or in the second
	 * when isSecondview is set, expressed in the image's current width and height.
	 */
	private Point projectPoint(int col, int row, Image image, boolean isSecondview) {
		 // cal_sphere_xyz leaves the grid point's direction in dx, dy, dz, which are copied into a
		 // fresh vector that the rotations below act on.
		 sphereUtil.cal_sphere_xyz(col, row);

            Vector3 xyz_v = new Vector3();
            xyz_v.x = sphereUtil.dx;
            xyz_v.y = sphereUtil.dy;
            xyz_v.z = sphereUtil.dz;

         	// Rotations run yaw, then pitch, then roll, each skipped when its stored degree value
         	// is exactly zero; the second view uses yaw2, pitch2, roll2.
         	if(isSecondview){
         		if(image.yaw2 != 0.0f){
                    sphereUtil.Rotation(new Vector3(0.0f,0.0f,-1.0f), (float)Math.toRadians(image.yaw2), xyz_v);               
                }
                if(image.pitch2 != 0.0f){
                    sphereUtil.Rotation(new Vector3(-1.0f,0.0f,0.0f), (float)Math.toRadians(image.pitch2), xyz_v);               
                }
                if(image.roll2 != 0.0f){
                    sphereUtil.Rotation(new Vector3(0.0f,-1.0f,0.0f), (float)Math.toRadians(image.roll2), xyz_v);               
                }
         	}else{
         		if(image.yaw != 0.0f){
                    sphereUtil.Rotation(new Vector3(0.0f,0.0f,-1.0f), (float)Math.toRadians(image.yaw), xyz_v);               
                }
                if(image.pitch != 0.0f){
                    sphereUtil.Rotation(new Vector3(-1.0f,0.0f,0.0f), (float)Math.toRadians(image.pitch), xyz_v);               
                }
                if(image.roll != 0.0f){
                    sphereUtil.Rotation(new Vector3(0.0f,-1.0f,0.0f), (float)Math.toRadians(image.roll), xyz_v);               
                }
         	}
    	

            // Angle between the rotated direction and the +y axis in degrees: 0 along +y, 90
            // anywhere on the x-z plane, 180 along -y.
            float degree = (float)((float)Math.atan2(Math.sqrt(xyz_v.x * xyz_v.x + xyz_v.z * xyz_v.z),xyz_v.y) / Math.PI * 180.0);
     
            float distort_value = distortionData.GetDistortValue(degree, image.device);
            // Dividing by the value at half of image.degree makes v reach 1 exactly at that angle,
            // e.g. image.degree 190 puts v = 1 at 95°; a zero max_value gives Infinity or NaN
            // here, not an exception.
            float max_value = distortionData.GetDistortValue(image.degree / 2.0f, image.device);
            float distort_value_total = distort_value  / max_value;

            float u = 0.0f;
            float v = 0.0f;

            // Azimuth around the y axis in radians, -π..π, measured from +x toward +z.
            u = (float)(Math.atan2(xyz_v.z, xyz_v.x)); 
            v = distort_value_total;

            float src_x = 0.0f;
            float src_y = 0.0f;
            
         	// Each line simplifies to center + v·dr·(cos u, sin u): v = 0 lands on the circle's
         	// center and v = 1, u = 0 lands at (centerx + dr, centery); panorama is the same
         	// object as image once loadImage has run.
         	if(isSecondview){
                 src_x =  (float)(((0.5* (1.0+ v* Math.cos(u))) * image.dr2 * 2) + (panorama.centerx2 - image.dr2));
                 src_y =  (float)(((0.5* (1.0+ v* Math.sin(u))) * image.dr2 * 2) + (panorama.centery2 - image.dr2));
         	}else{
                 src_x =  (float)(((0.5* (1.0+ v* Math.cos(u))) * image.dr * 2) + (panorama.centerx - image.dr));
                 src_y =  (float)(((0.5* (1.0+ v* Math.sin(u))) * image.dr * 2) + (panorama.centery - image.dr));
         	}
            
            // The centers and radii are in original-resolution pixels; e.g. originwidth 4000 with
            // width 2000 halves src_x.
            src_x = src_x * image.width / image.originwidth;
            src_y = src_y * image.height / image.originheight;
            
		return new Point(src_x, src_y);
	}


	public DualFisheyeRenderer() {
		
	}

	@Override
	protected void draw(float[] modelMatrix) {
		// The lock is this object, the same one PanoramaRenderer.release holds while freeing the
		// texture, so binding and freeing cannot overlap.
		if (texture != null) {
			synchronized (this) {
				texture.bind();
			}
		}

		GLES20.glUniform1i(textureHandle, 0);
		
    	GLES20.glEnableVertexAttribArray(positionHandle);   
    	
		// Combine the current rotation matrix with the projection and camera
		// view
		Matrix.multiplyMM(mvpMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);

		// Apply the combined matrix.
		GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);

		// only the vertex mesh is rebuilt here, the texture coordinates stay
		if(!viewMode.equals(lastViewMode) && !viewMode.equals(ViewMode.VIEWMODE_PLANE) && panorama != null){
			// Plane mode never updates lastViewMode, so returning from plane to the mode that was
			// active before it rebuilds nothing.
			super.loadImage(panorama);
			lastViewMode = viewMode;
		}
		
		// The plane quad has 4 vertices with 2 floats each; updatePlaneGeometry returns false
		// until an aspect ratio is known, and then nothing is drawn.
		if(viewMode.equals(ViewMode.VIEWMODE_PLANE))
		{
			if (updatePlaneGeometry()) {				
				 GLES20.glVertexAttribPointer(positionHandle, 2,  GLES20.GL_FLOAT, false,  0,  planeVertexBuffer);
				 GLES20.glEnableVertexAttribArray(texCoordAHandle);
                 GLES20.glVertexAttribPointer(texCoordAHandle, 2, GLES20.GL_FLOAT, false, 0, planeTexCoordBuffer);
				 GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			}
			
		}else if(viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT)){
			// The parent's flat grid stores 2 floats per vertex, hence a size of 2 here and 3 in
			// the sphere branch below.
			if (texCoordBuffer != null) {				
				 GLES20.glVertexAttribPointer(positionHandle, 2,  GLES20.GL_FLOAT, false,  0,  vertexBuffer);
                 GLES20.glEnableVertexAttribArray(texCoordAHandle);
                 GLES20.glVertexAttribPointer(texCoordAHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
				 GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
			}
			
		}else{
			// Nothing is drawn until loadImage has filled the coordinate buffers.
			if (texCoordBuffer != null) {				
				 GLES20.glVertexAttribPointer(positionHandle, 3,  GLES20.GL_FLOAT, false,  0,  vertexBuffer);
				 // the default and left eye sample the first view, any other eye the second
				 if (viewModeType == "viewmodetype_defaulteye" || viewModeType == "viewmodetype_leftteye"){
                       GLES20.glEnableVertexAttribArray(texCoordAHandle);
                       GLES20.glVertexAttribPointer(texCoordAHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
                 
				 }else{  
                       GLES20.glEnableVertexAttribArray(texCoordBHandle);
                       GLES20.glVertexAttribPointer(texCoordBHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBufferB);
                 }
                 GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
			}
			
		}

	}
	
	@Override
	public void loadShaders(Context context) {
		// Both shaders come from ShaderUtil; the attribute and uniform names looked up below must
		// exist in them or the lookups return -1.
		String vertexShaderCodes = ShaderUtil.getDualFisheyeVertexShader(context);
		String fragmentShaderCodes = ShaderUtil.getDualFisheyeFragmentShader(context);

		int vertexShader = ShaderUtil.compileShader(GLES20.GL_VERTEX_SHADER,
				vertexShaderCodes);
		int fragmentShader = ShaderUtil.compileShader(
				GLES20.GL_FRAGMENT_SHADER, fragmentShaderCodes);

		program = ShaderUtil.createProgram(vertexShader, fragmentShader,
				new String[] {});

		// Handles are refetched after every program build because draw reads them each frame.
		mvpMatrixHandle = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		textureHandle = GLES20.glGetUniformLocation(program, "u_Texture");
		positionHandle = GLES20.glGetAttribLocation(program, "a_Position");
		texCoordAHandle = GLES20.glGetAttribLocation(program, "a_TexCoordinateA");
        texCoordBHandle = GLES20.glGetAttribLocation(program, "a_TexCoordinateB");
	}
	
	@Override
	public void loadShadersAlt(Context context) {
		// Same vertex shader and lookups as loadShaders; only the fragment shader differs, so draw
		// works unchanged with either program.
		String vertexShaderCodes = ShaderUtil.getDualFisheyeVertexShader(context);
		String fragmentShaderCodes = ShaderUtil.getDualFisheyeFragmentShaderAlt(context);

		int vertexShader = ShaderUtil.compileShader(GLES20.GL_VERTEX_SHADER,
				vertexShaderCodes);
		int fragmentShader = ShaderUtil.compileShader(
				GLES20.GL_FRAGMENT_SHADER, fragmentShaderCodes);

		program = ShaderUtil.createProgram(vertexShader, fragmentShader,
				new String[] {});

		mvpMatrixHandle = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		textureHandle = GLES20.glGetUniformLocation(program, "u_Texture");
		positionHandle = GLES20.glGetAttribLocation(program, "a_Position");
		texCoordAHandle = GLES20.glGetAttribLocation(program, "a_TexCoordinateA");
        texCoordBHandle = GLES20.glGetAttribLocation(program, "a_TexCoordinateB");
	}


	
}
