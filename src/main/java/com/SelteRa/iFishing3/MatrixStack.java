package com.SelteRa.iFishing3;

import android.opengl.Matrix;

/**
 * The renderer's own modelview matrix, built the way GL's glLoadIdentity, glTranslatef, glScalef and
 * glRotatef build theirs (each one multiplies on the right), so that it can be read back.
 */
public class MatrixStack {
	private float[] mMatrix = new float[16];

	public MatrixStack() {
		glLoadIdentity();
	}

	public void glLoadIdentity() {
		Matrix.setIdentityM(mMatrix, 0);
	}

	public void glTranslatef(float x, float y, float z) {
		Matrix.translateM(mMatrix, 0, x, y, z);
	}

	public void glScalef(float x, float y, float z) {
		Matrix.scaleM(mMatrix, 0, x, y, z);
	}

	public void glRotatef(float angle, float x, float y, float z) {
		Matrix.rotateM(mMatrix, 0, angle, x, y, z);
	}

	/**
	 * Copies 16 floats in android.opengl.Matrix's column-major order, so dest needs room from
	 * offset to offset + 15.
	 */
	public void getMatrix(float[] dest, int offset) {
		System.arraycopy(mMatrix, 0, dest, offset, 16);
	}
}
