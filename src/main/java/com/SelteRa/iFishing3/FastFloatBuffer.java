package com.SelteRa.iFishing3;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A direct, native-order float buffer. GL reads mByteBuffer; put and position work on the floats.
 */
public class FastFloatBuffer {
	public ByteBuffer mByteBuffer;
	private FloatBuffer mFloatBuffer;

	public FastFloatBuffer(int numFloats) {
		mByteBuffer = ByteBuffer.allocateDirect(numFloats * 4).order(ByteOrder.nativeOrder());
		mFloatBuffer = mByteBuffer.asFloatBuffer();
	}

	public void put(float[] data) {
		mFloatBuffer.put(data);
	}

	public void position(int p) {
		mFloatBuffer.position(p);
		// The two views keep separate positions; GL reads mByteBuffer, so it is moved too, at 4
		// bytes per float.
		mByteBuffer.position(p * 4);
	}
}
