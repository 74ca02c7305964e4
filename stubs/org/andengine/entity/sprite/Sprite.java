// Stand-in for AndEngine's Sprite: a sized, textured rectangle that can be touched and tested for overlap; nothing is drawn.
package org.andengine.entity.sprite;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends Entity {
	private final TextureRegion mTextureRegion;
	private boolean mFlippedHorizontal;

	public Sprite(final float pX, final float pY, final float pWidth, final float pHeight, final TextureRegion pTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mTextureRegion = pTextureRegion;
		this.setScaleCenter(pWidth / 2, pHeight / 2);
	}

	public float getWidth() {
		return this.mWidth;
	}

	public void setFlippedHorizontal(final boolean pFlippedHorizontal) {
		this.mFlippedHorizontal = pFlippedHorizontal;
	}

	/** Whether the shown rectangles of the two sprites overlap. */
	public boolean collidesWith(final Sprite pOther) {
		return this.shownLeft() < pOther.shownLeft() + pOther.mWidth * pOther.mScaleX
				&& pOther.shownLeft() < this.shownLeft() + this.mWidth * this.mScaleX
				&& this.shownTop() < pOther.shownTop() + pOther.mHeight * pOther.mScaleY
				&& pOther.shownTop() < this.shownTop() + this.mHeight * this.mScaleY;
	}

	/** Whether the scene point lies in the shown rectangle. */
	public boolean contains(final float pX, final float pY) {
		return pX >= this.shownLeft() && pX < this.shownLeft() + this.mWidth * this.mScaleX
				&& pY >= this.shownTop() && pY < this.shownTop() + this.mHeight * this.mScaleY;
	}

	/** Called for a touch in the shown rectangle, with local (unscaled) coordinates; true takes the touch. */
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	public boolean offerTouch(final TouchEvent pSceneTouchEvent) {
		return this.onAreaTouched(pSceneTouchEvent, (pSceneTouchEvent.getX() - this.shownLeft()) / this.mScaleX,
				(pSceneTouchEvent.getY() - this.shownTop()) / this.mScaleY);
	}
}
