package com.fenvalio.maps.GLView;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL renderer of the map view: it sets up the frame and hands each frame and each size change
 * to its listener, on the GL thread.
 */
public class MapRender implements GLSurfaceView.Renderer {
	public interface MapRenderListener {
		void onDrawMap(GL10 gl);

		void onResize(int width, int height);
	}

	private MapRenderListener mListener;

	public void setListener(MapRenderListener listener) {
		mListener = listener;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glDisable(GL10.GL_DITHER);
		gl.glClearColor(0.957f, 0.957f, 0.933f, 1.0f);
		// Alpha blending lets translucent ARGB fills and strokes mix with what lies below.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		// The listener may be set after the surface exists; the null checks skip the calls until
		// then.
		if (mListener != null) {
			mListener.onResize(width, height);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		if (mListener != null) {
			mListener.onDrawMap(gl);
		}
	}

	/**
	 * Reads a rectangle of the frame back from GL (rows bottom up, RGBA) into a bitmap (rows top
	 * down, ARGB).
	 */
	public Bitmap SavePixels(int x, int y, int w, int h, GL10 gl) {
		int[] rgba = new int[w * h];
		IntBuffer buffer = IntBuffer.wrap(rgba);
		buffer.position(0);
		// Must run on the GL thread with the context current. x and y are GL coordinates with the
		// origin at the bottom-left.
		gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
		int[] argb = new int[w * h];
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				// GL writes the bytes R,G,B,A, which read as a little-endian int are 0xAABBGGRR;
				// swapping the R and B bytes gives 0xAARRGGBB, so 0xFF0000FF becomes 0xFFFF0000.
				int pixel = rgba[row * w + col];
				int blue = (pixel >> 16) & 0xff;
				int red = (pixel << 16) & 0x00ff0000;
				// GL row 0 is the bottom row, so it lands in the last bitmap row.
				argb[(h - row - 1) * w + col] = (pixel & 0xff00ff00) | red | blue;
			}
		}
		return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
	}
}
