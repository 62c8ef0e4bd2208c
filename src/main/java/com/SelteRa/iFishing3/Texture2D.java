/*
 * Turns an image from a file path or an app resource into an OpenGL ES 1.1 texture and draws it as
 * a single four-vertex triangle strip in several ways. Loading pads the image onto a square
 * power-of-two bitmap and uploads it. It records the texture name in _name, the image size in
 * _width and _height, and in _maxS and _maxT the fraction of the padded texture that holds image
 * pixels. Every draw method rewrites the shared vertices, texture and color arrays and their
 * buffers, so calls on one instance must not overlap. Draws issue GL calls through the static
 * MyRenderer.Mygl, and a load must run before any draw that binds _name[0]. drawInRectVideo
 * instead samples an external OES texture fed by MyRenderer.mSurfaceTexture.
 */
package com.SelteRa.iFishing3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLES11Ext;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Build;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Texture2D {
	protected BufferObject buffer;

	/**
	 * Decodes the file at path, downsampled by a power-of-two factor, and turns landscape images
	 * upright by 90 degrees. It pads the result to a square power-of-two texture of at most 1024
	 * and uploads it. If no bitmap is decoded, no texture is created and no field changes.
	 */
	public void loadDiskTexture(GL11 gl, Context c, String path) {
		Bitmap bitmap = null;
		InputStream fis = null;

		// open the file
		try {
			// A failed open is swallowed and leaves fis null.
			fis = new FileInputStream(path);
		} catch (java.io.IOException e) {
		}

		// set to decode only the header, which gives us an output bounding box
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		BitmapFactory.decodeStream(fis, null, o);
		o.inJustDecodeBounds = false;

		// decode just the header
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;

		// figure out how much we have to sample this image to reduce it to 256, and to fit
		// the largest texture, 1024
		while (true) {
			// Halves both sides while both halves stay at or above 256. For example, 1000x700
			// becomes 500x350 with scale 2, and stops there because 350/2 < 256. A side above
			// 1024 is halved on: 200x3000 becomes 50x750 with scale 4.
			if ((width_tmp / 2 < 256 || height_tmp / 2 < 256) && width_tmp <= 1024
					&& height_tmp <= 1024)
				break;
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// open the file again, so the stream is at position 0
		o.inSampleSize = scale;
		try {
			// The bounds pass consumed the first stream, so it is closed and a fresh stream is
			// needed to decode from the start.
			if (fis != null)
				fis.close();
			fis = new FileInputStream(path);
		} catch (java.io.IOException e) {
		}

		// ARGB_8888 keeps the alpha channel, so transparent parts of the image stay transparent
		// after upload.
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;

		// now load the image, sampled down by scale
		try {
			// The finally block closes the stream even when decoding throws.
			bitmap = BitmapFactory.decodeStream(fis, null, o);
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
			}
		}

		if (bitmap != null) {
			_width = bitmap.getWidth();
			_height = bitmap.getHeight();

			// After this step the stored bitmap is never wider than it is tall; for example,
			// 500x350 becomes 350x500. The width and height are read again below because the
			// rotation swaps them.
			if (_height < _width)
				bitmap = rotateBitmap90(bitmap);

			_width = bitmap.getWidth();
			_height = bitmap.getHeight();

			// Example: a 350x500 bitmap gives 512 and 512.
			textureWidth = nextPowerOfTwo(_width);
			textureHeight = nextPowerOfTwo(_height);

			if (textureWidth > 1024)
				textureWidth = 1024;
			if (textureHeight > 1024)
				textureHeight = 1024;

			// Both sides take the larger power of two, so the texture is always square.
			if (textureWidth > textureHeight)
				textureHeight = textureWidth;
			else
				textureWidth = textureHeight;

			// These are the texture coordinates where the image ends inside the padding; for
			// 350x500 in 512x512 they are about 0.684 and 0.977.
			_maxS = ((float) _width / (float) textureWidth);
			_maxT = ((float) _height / (float) textureHeight);

			// The image is drawn at the origin of a new, fully transparent bitmap, so it sits in
			// the low-s, low-t corner of the texture and the rest of the texture stays
			// transparent.
			if (_width != textureWidth || _height != textureHeight) {
				Bitmap bitmapScaled = Bitmap.createBitmap(textureWidth,
						textureHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmapScaled);
				canvas.drawBitmap(bitmap, 0, 0, null);
				bitmap.recycle();
				bitmap = bitmapScaled;
			}

			_name = new int[1];

			gl.glGenTextures(1, _name, 0);

			gl.glBindTexture(GL11.GL_TEXTURE_2D, _name[0]);

			// Linear filtering without mipmaps means only level 0 has to be uploaded. Clamping
			// keeps sampling at the edge from wrapping around to the opposite side.
			gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER,
					GL11.GL_LINEAR);
			gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER,
					GL11.GL_LINEAR);
			gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S,
					GL11.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T,
					GL11.GL_CLAMP_TO_EDGE);

			// MODULATE multiplies each texel by the current or per-vertex color, which is how
			// drawAtPointColor tints and fades the image.
			gl.glTexEnvf(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE,
					GL10.GL_MODULATE);

			// Uploads to whichever texture is bound, which is why the bind above must come first.
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

			bitmap.recycle();

			// Scales the size back up to the file's proportions. Example: a 2000x1400 file gets
			// scale 4, decodes to about 500x350, is rotated to 350x500 and goes into a 512x512
			// texture, leaving _width 1400 and _height 2000.
			_width *= o.inSampleSize;
			_height *= o.inSampleSize;
		}
	}

	/**
	 * Loads a raw resource at full size, with no rotation and no 1024 cap, into a square
	 * power-of-two texture.
	 */
	public void loadGLTexture(GL11 gl, Context c, int resource) {

		Bitmap bitmap = null;
		InputStream is = c.getResources().openRawResource(resource);

		// set to decode only the header, which gives us an output bounding box
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, o);
		o.inJustDecodeBounds = false;

		// The fresh Options object carries only the ARGB_8888 config into the full decode.
		o = new BitmapFactory.Options();
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;

		// now load the image at full size, from a fresh stream
		try {
			// The bounds pass used up the first stream, so the resource is opened again to decode
			// from the start.
			is.close();
		} catch (IOException e) {
		}
		is = c.getResources().openRawResource(resource);
		try {
			bitmap = BitmapFactory.decodeStream(is, null, o);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}

		// If the resource does not decode, decodeStream returns null and getWidth throws a
		// NullPointerException.
		_width = bitmap.getWidth();
		_height = bitmap.getHeight();

		// Example: a 300x100 image gives 512 and 128, and squaring makes both 512, so _maxS is
		// about 0.586 and _maxT about 0.195.
		textureWidth = nextPowerOfTwo(_width);
		textureHeight = nextPowerOfTwo(_height);

		if (textureWidth > textureHeight)
			textureHeight = textureWidth;
		else
			textureWidth = textureHeight;

		_maxS = ((float) _width / (float) textureWidth);
		_maxT = ((float) _height / (float) textureHeight);

		if (_width != textureWidth || _height != textureHeight) {
			Bitmap bitmapScaled = Bitmap.createBitmap(textureWidth,
					textureHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmapScaled);
			canvas.drawBitmap(bitmap, 0, 0, null);
			bitmap.recycle();
			bitmap = bitmapScaled;
		}

		// An existing array is reused; glGenTextures writes the new name into element 0.
		if (_name == null)
			_name = new int[1];

		gl.glGenTextures(1, _name, 0);

		gl.glBindTexture(GL11.GL_TEXTURE_2D, _name[0]);

		gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER,
				GL11.GL_LINEAR);
		gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER,
				GL11.GL_LINEAR);

		gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S,
				GL11.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T,
				GL11.GL_CLAMP_TO_EDGE);

		gl.glTexEnvf(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE,
				GL10.GL_MODULATE);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		bitmap.recycle();

		if (o.inSampleSize == 2) {
			_width *= 2;
			_height *= 2;
		}

	}

	/**
	 * Draws a quad centred at (x,y) whose half-extents are a quarter of _width and _height, so its
	 * full size is half the stored size. For example, 350x500 gives a 175x250 quad.
	 */
	public void drawAtPoint(int x, int y) {
		// Vertices are ordered low-y left, low-y right, high-y left, high-y right. The low-y pair
		// gets t=_maxT and the high-y pair t=0, so bitmap row 0, uploaded at t=0, lands on the
		// high-y edge.
		texture[0] = 0;
		texture[1] = _maxT;
		texture[2] = _maxS;
		texture[3] = _maxT;
		texture[4] = 0;
		texture[5] = 0;
		texture[6] = _maxS;
		texture[7] = 0;

		// The array is copied into the shared buffer, which is rewound to 0 so GL reads it from
		// the first coordinate.
		textureBuffer.put(texture);
		textureBuffer.position(0);

		float xx = _width * 0.25f;
		float yy = _height * 0.25f;
		vertices[0] = -(xx) + (float) x;
		vertices[1] = -(yy) + (float) y;
		vertices[2] = Depth;
		vertices[3] = xx + (float) x;
		vertices[4] = -(yy) + (float) y;
		vertices[5] = Depth;
		vertices[6] = -(xx) + (float) x;
		vertices[7] = yy + (float) y;
		vertices[8] = Depth;
		vertices[9] = xx + (float) x;
		vertices[10] = yy + (float) y;
		vertices[11] = Depth;

		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		// Depth testing is turned off, so the quad covers earlier drawing whatever its Depth.
		// Blend state is left as the caller set it.
		MyRenderer.Mygl.glDisable(GL10.GL_DEPTH_TEST);
		MyRenderer.Mygl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		MyRenderer.Mygl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		MyRenderer.Mygl.glBindTexture(GL10.GL_TEXTURE_2D, _name[0]);
		MyRenderer.Mygl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer.mByteBuffer);
		MyRenderer.Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer.mByteBuffer);
		// vertices.length / 3 gives 4 vertices, one per corner of the strip.
		MyRenderer.Mygl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

		MyRenderer.Mygl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		MyRenderer.Mygl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	/**
	 * Draws one 40x40 tile at z=0 with its lower-left corner at (x,y), giving each corner its own
	 * alpha. It does not bind a texture or enable any client array, so the caller must bind the
	 * texture and enable the vertex, texture-coordinate and color arrays. Only the first call of a
	 * batch sets white RGB and the texture coordinates; later calls with first false reuse them.
	 */
	void drawCausticTile(float x, float y, float a1, float a2, float a3,
			float a4, float xoffs, boolean first) {

		// Alpha goes into every fourth slot, one per vertex in strip order: a1 low-y left, a2
		// low-y right, a3 high-y left, a4 high-y right.
		color[3] = a1;
		color[7] = a2;
		color[11] = a3;
		color[15] = a4;

		if (first) {

			color[0] = 1;
			color[1] = 1;
			color[2] = 1;

			color[4] = 1;
			color[5] = 1;
			color[6] = 1;

			color[8] = 1;
			color[9] = 1;
			color[10] = 1;

			color[12] = 1;
			color[13] = 1;
			color[14] = 1;

			float l = 0.0f;
			float b = 0.0f;
			float r = 1.0f;
			float t = 1.0f;

			// xoffs slides the whole 0..1 window sideways; with 0.25 the tile samples s from 0.25
			// to 1.25.
			l += xoffs;
			r += xoffs;

			texture[0] = l;
			texture[1] = b;
			texture[2] = r;
			texture[3] = b;
			texture[4] = l;
			texture[5] = t;
			texture[6] = r;
			texture[7] = t;

			textureBuffer.put(texture);
			textureBuffer.position(0);

		}

		vertices[0] = x;
		vertices[1] = y;
		vertices[2] = 0.0f;

		vertices[3] = 40.0f + x;
		vertices[4] = y;
		vertices[5] = 0.0f;

		vertices[6] = x;
		vertices[7] = 40.0f + y;
		vertices[8] = 0.0f;

		vertices[9] = 40.0f + x;
		vertices[10] = 40.0f + y;
		vertices[11] = 0.0f;

		colorBuffer.put(color);
		colorBuffer.position(0);

		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		MyRenderer.Mygl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer.mByteBuffer);
		MyRenderer.Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer.mByteBuffer);
		MyRenderer.Mygl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer.mByteBuffer);

		MyRenderer.Mygl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * Works like drawAtPoint but multiplies the size by scale and tints through a per-vertex
	 * color. It enables blending and the color array, and leaves blending enabled afterwards.
	 */
	public void drawAtPointColor(int x, int y, int r, int g, int b, int a,
			float scale) {
		texture[0] = 0;
		texture[1] = _maxT;
		texture[2] = _maxS;
		texture[3] = _maxT;
		texture[4] = 0;
		texture[5] = 0;
		texture[6] = _maxS;
		texture[7] = 0;

		textureBuffer.put(texture);
		textureBuffer.position(0);

		// Channels 0 to 255 are mapped to 0..1; for example, 128 becomes about 0.502.
		float rr = (float) r / 255.0f;
		float gg = (float) g / 255.0f;
		float bb = (float) b / 255.0f;
		float aa = (float) a / 255.0f;

		color[0] = rr;
		color[1] = gg;
		color[2] = bb;
		color[3] = aa;
		color[4] = rr;
		color[5] = gg;
		color[6] = bb;
		color[7] = aa;
		color[8] = rr;
		color[9] = gg;
		color[10] = bb;
		color[11] = aa;
		color[12] = rr;
		color[13] = gg;
		color[14] = bb;
		color[15] = aa;

		colorBuffer.put(color);
		colorBuffer.position(0);

		// For example, _width 350 with scale 2 gives a half-width of 175, so the quad is 350 wide.
		float xx = _width * 0.25f * scale;
		float yy = _height * 0.25f * scale;
		vertices[0] = -(xx) + (float) x;
		vertices[1] = -(yy) + (float) y;
		vertices[2] = Depth;
		vertices[3] = xx + (float) x;
		vertices[4] = -(yy) + (float) y;
		vertices[5] = Depth;
		vertices[6] = -(xx) + (float) x;
		vertices[7] = yy + (float) y;
		vertices[8] = Depth;
		vertices[9] = xx + (float) x;
		vertices[10] = yy + (float) y;
		vertices[11] = Depth;

		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		MyRenderer.Mygl.glEnable(GL10.GL_BLEND);
		MyRenderer.Mygl.glDisable(GL10.GL_DEPTH_TEST);
		MyRenderer.Mygl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		MyRenderer.Mygl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		MyRenderer.Mygl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		MyRenderer.Mygl.glTexEnvf(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE,
				GL10.GL_MODULATE);
		MyRenderer.Mygl.glBindTexture(GL10.GL_TEXTURE_2D, _name[0]);

		MyRenderer.Mygl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer.mByteBuffer);
		MyRenderer.Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer.mByteBuffer);
		MyRenderer.Mygl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer.mByteBuffer);
		MyRenderer.Mygl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

		MyRenderer.Mygl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		MyRenderer.Mygl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		MyRenderer.Mygl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}

	/**
	 * Draws a black rectangle from (0,0) to (320,480) through drawInRectColor. The alpha is a*255
	 * truncated, so a=0.5 gives 127, about 0.498.
	 */
	public void FadeRect(int originX, int originY, float a) {
		drawInRectColor(0, 0, 320, 480, 0, 0, 0, (int) (a * 255.0f));
	}

	/**
	 * Draws grid cell index from a sheet laid out row-major with numTilesX cells per row. tileW
	 * and tileH are the cell size in texture coordinates. Example: numTilesX 8, index 10 and tileW
	 * 0.125 give column 2 and row 1, with s from about 0.260 to 0.375. Only the left and bottom
	 * edges are inset by a twelfth of a cell; the right and top edges reach the full cell
	 * boundary.
	 */
	public void drawCharacter(int x, int y, int index, float scale) {
		int xx = index % numTilesX;
		int yy = index / numTilesX;
		float left = tileW * xx + tileW / 12;
		float bottom = tileH * yy + tileH / 12;
		float right = left + tileW - tileW / 12;
		float top = bottom + tileH - tileH / 12;

		texture[0] = left;
		texture[1] = bottom;
		texture[2] = right;
		texture[3] = bottom;
		texture[4] = left;
		texture[5] = top;
		texture[6] = right;
		texture[7] = top;

		textureBuffer.put(texture);
		textureBuffer.position(0);

		// tilewidth and tileheight are half-extents, so the quad is 2*tilewidth*scale wide,
		// centred on (x,y).
		float w = (float) tilewidth * scale;
		float h = (float) tileheight * scale;
		// Here the high-y vertices come first and are paired with the lower t, the reverse of
		// drawAtPoint's pairing.
		vertices[0] = -w + (float) x;
		vertices[1] = h + (float) y;
		vertices[2] = Depth;
		vertices[3] = w + (float) x;
		vertices[4] = h + (float) y;
		vertices[5] = Depth;
		vertices[6] = -w + (float) x;
		vertices[7] = -h + (float) y;
		vertices[8] = Depth;
		vertices[9] = w + (float) x;
		vertices[10] = -h + (float) y;
		vertices[11] = Depth;

		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		MyRenderer.Mygl.glEnable(GL10.GL_BLEND);
		MyRenderer.Mygl.glDisable(GL10.GL_DEPTH_TEST);
		MyRenderer.Mygl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		MyRenderer.Mygl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		MyRenderer.Mygl.glBindTexture(GL10.GL_TEXTURE_2D, _name[0]);

		MyRenderer.Mygl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer.mByteBuffer);
		MyRenderer.Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer.mByteBuffer);
		MyRenderer.Mygl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

		MyRenderer.Mygl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		MyRenderer.Mygl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	/**
	 * Draws a very large plane that slopes from z=-10000 at y=level to z=10 at y=-400, spanning x
	 * from -10000 to 10000. The texture is tiled across it and alpha fades from 0 at the level
	 * edge to alphaBottom at the near edge.
	 */
	public void drawInRectAlphaWater(float level, float alphaBottom) {
		float size = 50.0f;

		// Texture coordinates run from -50*_maxS to 50*_maxS across and from 0 to 50*_maxT down,
		// so REPEAT wrapping tiles the texture many times.
		texture[0] = -_maxS * size;
		texture[1] = _maxT * size;
		texture[2] = _maxS * size;
		texture[3] = _maxT * size;
		texture[4] = -_maxS * size;
		texture[5] = 0;
		texture[6] = _maxS * size;
		texture[7] = 0;
		textureBuffer.put(texture);
		textureBuffer.position(0);

		vertices[0] = -10000.0f;
		vertices[1] = level;
		vertices[2] = -10000.0f;
		vertices[3] = 10000.0f;
		vertices[4] = level;
		vertices[5] = -10000.0f;
		vertices[6] = -10000.0f;
		vertices[7] = -400.0f;
		vertices[8] = 10.0f;
		vertices[9] = 10000.0f;
		vertices[10] = -400.0f;
		vertices[11] = 10.0f;

		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		float rr = 1.0f;
		float gg = 1.0f;
		float bb = 1.0f;
		float aa = 0.0f;

		color[0] = rr;
		color[1] = gg;
		color[2] = bb;
		color[3] = aa;
		color[4] = rr;
		color[5] = gg;
		color[6] = bb;
		color[7] = aa;
		color[8] = rr;
		color[9] = gg;
		color[10] = bb;
		color[11] = alphaBottom;
		color[12] = rr;
		color[13] = gg;
		color[14] = bb;
		color[15] = alphaBottom;

		colorBuffer.put(color);
		colorBuffer.position(0);

		MyRenderer.Mygl.glBindTexture(GL10.GL_TEXTURE_2D, _name[0]);
		MyRenderer.Mygl.glEnable(GL10.GL_BLEND);
		MyRenderer.Mygl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Wrap mode is stored in the bound texture object, so this texture keeps repeating in
		// later draws until the mode is set again.
		MyRenderer.Mygl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_REPEAT);
		MyRenderer.Mygl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_REPEAT);
		MyRenderer.Mygl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		MyRenderer.Mygl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		MyRenderer.Mygl.glEnableClientState(GL10.GL_COLOR_ARRAY);

		MyRenderer.Mygl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer.mByteBuffer);
		MyRenderer.Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer.mByteBuffer);
		MyRenderer.Mygl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer.mByteBuffer);
		MyRenderer.Mygl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		MyRenderer.Mygl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		MyRenderer.Mygl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		MyRenderer.Mygl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}

	/**
	 * Draws the image with (x,y) at the middle of its high-y edge, extending _height*scale toward
	 * lower y and _width*scale in total width. It selects texture unit 0 before binding.
	 */
	void drawSheet(float x, float y, int index, float scale) {

		texture[0] = 0;
		texture[1] = _maxT;
		texture[2] = _maxS;
		texture[3] = _maxT;
		texture[4] = 0;
		texture[5] = 0;
		texture[6] = _maxS;
		texture[7] = 0;

		textureBuffer.put(texture);
		textureBuffer.position(0);

		float xx = _width * 0.5f * scale;
		float yy = _height * scale;
		vertices[0] = x - xx;
		vertices[1] = y - yy;
		vertices[2] = Depth;
		vertices[3] = x + xx;
		vertices[4] = y - yy;
		vertices[5] = Depth;
		vertices[6] = x - xx;
		vertices[7] = y;
		vertices[8] = Depth;
		vertices[9] = x + xx;
		vertices[10] = y;
		vertices[11] = Depth;

		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		MyRenderer.Mygl.glDisable(GL10.GL_DEPTH_TEST);
		MyRenderer.Mygl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		MyRenderer.Mygl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		MyRenderer.Mygl.glActiveTexture(GL10.GL_TEXTURE0);
		MyRenderer.Mygl.glBindTexture(GL10.GL_TEXTURE_2D, _name[0]);
		MyRenderer.Mygl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer.mByteBuffer);
		MyRenderer.Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer.mByteBuffer);
		MyRenderer.Mygl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

		MyRenderer.Mygl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		MyRenderer.Mygl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	/**
	 * Draws a 320-wide quad (x-160 to x+160) from y=0 up to y=clippedY. It shows only the matching
	 * share of a 480-unit-tall image. Example: clippedY=120 gives y_max=0.75, so t runs from
	 * 0.75*_maxT to _maxT. The last quarter of the image rows fills the 120-unit quad at one unit
	 * per image row of 480.
	 */
	public void drawAtPointClip(int x, int y, int clippedY) {

		float y_max = (480.0f - clippedY) / 480.0f;

		texture[0] = 0;
		texture[1] = _maxT * y_max;
		texture[2] = _maxS;
		texture[3] = _maxT * y_max;
		texture[4] = 0;
		texture[5] = _maxT;
		texture[6] = _maxS;
		texture[7] = _maxT;

		textureBuffer.put(texture);
		textureBuffer.position(0);

		vertices[0] = x - 160;
		vertices[1] = clippedY;
		vertices[2] = Depth;
		vertices[3] = x + 160;
		vertices[4] = clippedY;
		vertices[5] = Depth;
		vertices[6] = x - 160;
		vertices[7] = 0;
		vertices[8] = Depth;
		vertices[9] = x + 160;
		vertices[10] = 0;
		vertices[11] = Depth;

		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		MyRenderer.Mygl.glDisable(GL10.GL_DEPTH_TEST);
		MyRenderer.Mygl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		MyRenderer.Mygl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		MyRenderer.Mygl.glBindTexture(GL10.GL_TEXTURE_2D, _name[0]);
		MyRenderer.Mygl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer.mByteBuffer);
		MyRenderer.Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer.mByteBuffer);
		MyRenderer.Mygl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length
				/ 3);

		MyRenderer.Mygl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		MyRenderer.Mygl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	/**
	 * Fills the rectangle with a flat color. GL_TEXTURE_2D is switched off before the draw and
	 * switched back on at the end, so texturing is left enabled even if it was off before the
	 * call. The texture-coordinate array is still supplied but has no effect while texturing is
	 * off.
	 */
	public void drawInRectColor(int originX, int originY, int w, int h, int r,
			int g, int b, int a) {
		texture[0] = 0;
		texture[1] = _maxT;
		texture[2] = _maxS;
		texture[3] = _maxT;
		texture[4] = 0;
		texture[5] = 0;
		texture[6] = _maxS;
		texture[7] = 0;
		textureBuffer.put(texture);
		textureBuffer.position(0);

		float rr = (float) r / 255.0f;
		float gg = (float) g / 255.0f;
		float bb = (float) b / 255.0f;
		float aa = (float) a / 255.0f;

		color[0] = rr;
		color[1] = gg;
		color[2] = bb;
		color[3] = aa;
		color[4] = rr;
		color[5] = gg;
		color[6] = bb;
		color[7] = aa;
		color[8] = rr;
		color[9] = gg;
		color[10] = bb;
		color[11] = aa;
		color[12] = rr;
		color[13] = gg;
		color[14] = bb;
		color[15] = aa;

		colorBuffer.put(color);
		colorBuffer.position(0);

		vertices[0] = originX;
		vertices[1] = originY;
		vertices[2] = Depth;
		vertices[3] = originX + w;
		vertices[4] = originY;
		vertices[5] = Depth;
		vertices[6] = originX;
		vertices[7] = originY + h;
		vertices[8] = Depth;
		vertices[9] = originX + w;
		vertices[10] = originY + h;
		vertices[11] = Depth;

		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		MyRenderer.Mygl.glEnable(GL10.GL_BLEND);
		MyRenderer.Mygl.glDisable(GL10.GL_DEPTH_TEST);
		MyRenderer.Mygl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		MyRenderer.Mygl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		MyRenderer.Mygl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		MyRenderer.Mygl.glTexEnvf(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE,
				GL10.GL_MODULATE);
		MyRenderer.Mygl.glDisable(GL10.GL_TEXTURE_2D);

		MyRenderer.Mygl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer.mByteBuffer);
		MyRenderer.Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer.mByteBuffer);
		MyRenderer.Mygl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer.mByteBuffer);
		MyRenderer.Mygl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length
				/ 3);

		MyRenderer.Mygl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		MyRenderer.Mygl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		MyRenderer.Mygl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		MyRenderer.Mygl.glEnable(GL10.GL_TEXTURE_2D);
	}

	/**
	 * n & (n-1) clears the lowest set bit, so the result is 0 only when a single bit is set. For
	 * example, 64&63=0 is true, while 96&95=64 is false. Zero is ruled out first because 0 & -1 is
	 * also 0.
	 */
	public static boolean isPowerOfTwo(int num) {
		if (num == 0) {
			return false;
		}

		if ((num & (num - 1)) == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns n unchanged when it is a power of two, including 1. Otherwise it returns the
	 * smallest power 2^k with k of at least 1 that reaches n; for example, 350 gives 512 and 3
	 * gives 4. Zero and negative values give 2. Above 2^30 the double 2^31 is cast and saturates
	 * to Integer.MAX_VALUE.
	 */
	public static int nextPowerOfTwo(int n) {
		int base;
		int rval = n;

		if (!isPowerOfTwo(n)) {
			base = 0;

			while (true) {
				base++;
				if (Math.pow(2, base) >= n) {
					break;
				}
			}

			rval = (int) Math.pow(2, base);
		}

		return rval;
	}

	/**
	 * Returns a new bitmap with width and height swapped. Rotating the canvas 270 degrees about
	 * the origin maps a drawing point (u,v) to (v,-u), so drawing the source at u=-width lands it
	 * in the positive quadrant. The source bitmap is left as it is.
	 */
	public static Bitmap rotateBitmap270(Bitmap source) {
		Bitmap bOutput = Bitmap.createBitmap(source.getHeight(),
				source.getWidth(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bOutput);

		canvas.rotate(270, 0, 0);
		canvas.drawBitmap(source, -source.getWidth(), 0, null);
		return bOutput;
	}

	/**
	 * Here a 90-degree rotation maps (u,v) to (-v,u), so the source is drawn at v=-height to land
	 * at x from 0 to height and y from 0 to width.
	 */
	public static Bitmap rotateBitmap90(Bitmap source) {
		Bitmap bOutput = Bitmap.createBitmap(source.getHeight(),
				source.getWidth(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bOutput);

		canvas.rotate(90, 0, 0);
		canvas.drawBitmap(source, 0, -source.getHeight(), null);
		return bOutput;
	}

	/**
	 * Holds the generated GL texture name in element 0; it is null until a load method runs.
	 */
	int[] _name;
	public int numTilesX, numTilesY;
	/**
	 * Cell size in texture coordinates, used by drawCharacter to locate a cell; tilewidth and
	 * tileheight are drawing-unit half-extents.
	 */
	public float tileW;
	public float tileH;
	public int tilewidth;
	public int tileheight;

	/**
	 * Image size after rotation, multiplied by the sample factor for disk loads; draw sizes are
	 * derived from these.
	 */
	int _width;
	int _height;
	/**
	 * Side lengths of the padded texture, always equal after loading.
	 */
	int textureWidth;
	int textureHeight;
	public float _maxS;
	public float _maxT;

	public float tilescale;
	/**
	 * z used by most draw methods; drawCausticTile, drawInSkew and drawInRectAlphaWater set their
	 * own z.
	 */
	public float Depth;
	public float MaxAnimation;
	/**
	 * Receives the SurfaceTexture transform in drawInRectVideo.
	 */
	public float[] matrix = new float[16];
	float[] destCoords=new float[16];
	/**
	 * Four column vectors (s,t,0,1) for the corners (0,0), (1,0), (0,1) and (1,1), in the same
	 * order as the strip vertices.
	 */
	private static final float[] mSourceCoords = { 0.0f, 0.0f, 0.0f, 1.0f,
			1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f,
			1.0f, };

	/**
	 * Four xyz vertices in strip order; each draw overwrites them before copying them into
	 * vertexBuffer.
	 */
	private float[] vertices = { -1f, -1f, 0f, 1f, -1f, 0f, -1f, 1f, 0f, 1f, 1f, 0f, };
	/**
	 * Field initializers run before the constructor body, so vertexBuffer already exists when the
	 * constructor fills it. textureBuffer and colorBuffer are created in the constructor itself.
	 */
	private FastFloatBuffer vertexBuffer = new FastFloatBuffer(vertices.length);

	private float[] texture = { 0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f, };
	private FastFloatBuffer textureBuffer ;

	private float[] color = { 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f,
			1f, 1f, 1f, 1f };

	/**
	 * Fills the three buffers with default values and makes no GL calls; a load method must still
	 * run before draws that bind _name[0].
	 */
	public Texture2D() {
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
		
		textureBuffer=new FastFloatBuffer(texture.length);
		textureBuffer.put(texture);
		textureBuffer.position(0);

		colorBuffer=new FastFloatBuffer(color.length);
		colorBuffer.put(color);
		colorBuffer.position(0);
	}

	private FastFloatBuffer colorBuffer ;

	/**
	 * Draws the newest video frame from an external OES texture into the rectangle (x,y,w,h). On
	 * Jelly Bean and later it compares the counter pair in MyMediaPlayer, otherwise the pair in
	 * MyRenderer. For each frame counted but not yet consumed, it calls updateTexImage and reads
	 * the transform again. The lock is on this instance only.
	 */
	public void drawInRectVideo(int x, int y, int w, int h) {

		MyRenderer.Mygl.glEnable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

			synchronized (this) {
				if (MyRenderer.mSurfaceTexture != null && MyMediaPlayer.updateSurfaceCompare != MyMediaPlayer.updateSurface) {
					while (MyMediaPlayer.updateSurfaceCompare != MyMediaPlayer.updateSurface) {
						MyRenderer.mSurfaceTexture.updateTexImage();
						MyRenderer.mSurfaceTexture.getTransformMatrix(matrix);
						MyMediaPlayer.updateSurfaceCompare++;
					}
				}
			}
		} else {
			synchronized (this) {
				if (MyRenderer.mSurfaceTexture != null && MyRenderer.updateSurfaceCompare != MyRenderer.updateSurface) {
					while (MyRenderer.updateSurfaceCompare != MyRenderer.updateSurface) {

						Log.e("ifishing3","update texture");
						MyRenderer.mSurfaceTexture.updateTexImage();
						MyRenderer.mSurfaceTexture.getTransformMatrix(matrix);
						MyRenderer.updateSurfaceCompare++;
					}
				}
			}
		}

		// Each column of destCoords is a transformed corner; indices 0/1, 4/5, 8/9 and 12/13 hold
		// s and t. With an identity transform the result is 0,0, 1,0, 0,1 and 1,1.
		Matrix.multiplyMM(destCoords, 0, matrix, 0, mSourceCoords, 0);

		texture[0] = destCoords[0];
		texture[1] = destCoords[1];
		texture[2] = destCoords[4];
		texture[3] = destCoords[5];
		texture[4] = destCoords[8];
		texture[5] = destCoords[9];
		texture[6] = destCoords[12];
		texture[7] = destCoords[13];
		textureBuffer.put(texture);
		textureBuffer.position(0);

		vertices[0] = x;
		vertices[1] = y;
		vertices[2] = Depth;
		vertices[3] = x + w;
		vertices[4] = y;
		vertices[5] = Depth;
		vertices[6] = x;
		vertices[7] = y + h;
		vertices[8] = Depth;
		vertices[9] = x + w;
		vertices[10] = y + h;
		vertices[11] = Depth;

		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		MyRenderer.Mygl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		MyRenderer.Mygl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		MyRenderer.Mygl.glActiveTexture(GL10.GL_TEXTURE0);
		MyRenderer.Mygl.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, MyRenderer.mTextureID);
		MyRenderer.Mygl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer.mByteBuffer);
		MyRenderer.Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer.mByteBuffer);
		MyRenderer.Mygl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
		MyRenderer.Mygl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		MyRenderer.Mygl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// The OES target is switched off and GL_TEXTURE_2D is left enabled, so later draws of
		// ordinary textures work; glFlush then submits the queued commands.
		MyRenderer.Mygl.glDisable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
		MyRenderer.Mygl.glDisable(GL10.GL_TEXTURE_2D);

		MyRenderer.Mygl.glEnable(GL10.GL_TEXTURE_2D);
		MyRenderer.Mygl.glFlush();
	}

	/**
	 * Stretches the image area of the texture over w by h from (originX,originY), with t flipped
	 * the same way as in drawAtPoint. Depth and blend state are not changed.
	 */
	public void drawInRect(int originX, int originY, int w, int h) {
		texture[0] = 0;
		texture[1] = _maxT;
		texture[2] = _maxS;
		texture[3] = _maxT;
		texture[4] = 0;
		texture[5] = 0;
		texture[6] = _maxS;
		texture[7] = 0;
		textureBuffer.put(texture);
		textureBuffer.position(0);

		vertices[0] = originX;
		vertices[1] = originY;
		vertices[2] = Depth;
		vertices[3] = originX + w;
		vertices[4] = originY;
		vertices[5] = Depth;
		vertices[6] = originX;
		vertices[7] = originY + h;
		vertices[8] = Depth;
		vertices[9] = originX + w;
		vertices[10] = originY + h;
		vertices[11] = Depth;

		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		MyRenderer.Mygl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		MyRenderer.Mygl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		MyRenderer.Mygl.glTexEnvf(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE,
				GL10.GL_MODULATE);
		MyRenderer.Mygl.glBindTexture(GL10.GL_TEXTURE_2D, _name[0]);
		MyRenderer.Mygl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer.mByteBuffer);
		MyRenderer.Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer.mByteBuffer);
		MyRenderer.Mygl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

		MyRenderer.Mygl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		MyRenderer.Mygl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	/**
	 * Maps the image onto any four corners given in strip order. Corners 1 and 2 get t=_maxT*vli
	 * and corners 3 and 4 get t=_maxT*vlj; with vli 1 and vlj 0 the mapping matches drawAtPoint.
	 * The texture is set to REPEAT, so values outside 0..1 wrap.
	 */
	public void drawInSkew(float vx1, float vy1, float vx2, float vy2,
			float vx3, float vy3, float vx4, float vy4, float vli, float vlj) {
		texture[0] = 0;
		texture[1] = _maxT * vli;
		texture[2] = _maxS;
		texture[3] = _maxT * vli;
		texture[4] = 0;
		texture[5] = _maxT * vlj;
		texture[6] = _maxS;
		texture[7] = _maxT * vlj;

		textureBuffer.put(texture);
		textureBuffer.position(0);

		vertices[0] = vx1;
		vertices[1] = vy1;
		vertices[2] = 0.0f;
		vertices[3] = vx2;
		vertices[4] = vy2;
		vertices[5] = 0.0f;
		vertices[6] = vx3;
		vertices[7] = vy3;
		vertices[8] = 0.0f;
		vertices[9] = vx4;
		vertices[10] = vy4;
		vertices[11] = 0.0f;

		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		MyRenderer.Mygl.glDisable(GL10.GL_DEPTH_TEST);
		MyRenderer.Mygl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		MyRenderer.Mygl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		MyRenderer.Mygl.glBindTexture(GL10.GL_TEXTURE_2D, _name[0]);
		MyRenderer.Mygl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_REPEAT);
		MyRenderer.Mygl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_REPEAT);
		MyRenderer.Mygl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer.mByteBuffer);
		MyRenderer.Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer.mByteBuffer);
		MyRenderer.Mygl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length / 3);

		MyRenderer.Mygl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		MyRenderer.Mygl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
}
