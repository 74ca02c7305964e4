// Stand-in for AndEngine's ZoomCamera: the fixed camera rectangle that touches are mapped to; no zoom or drawing.
package org.andengine.engine.camera;

public class ZoomCamera {
	private final float mWidth;
	private final float mHeight;

	/**
	 * This stub drops pX and pY; AndEngine's camera keeps its position.
	 */
	public ZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}
}
