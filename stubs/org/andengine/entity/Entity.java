// Stand-in for AndEngine's Entity: position, scale, colour, z-index and the modifiers that run on it; nothing is drawn.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.modifier.EntityModifier;
import org.andengine.entity.modifier.IEntityModifier;

public class Entity implements IEntity {
	protected float mX;
	protected float mY;
	protected float mWidth;
	protected float mHeight;
	protected float mScaleX = 1;
	protected float mScaleY = 1;
	protected float mScaleCenterX;
	protected float mScaleCenterY;
	protected float mAlpha = 1;
	protected float mRed = 1;
	protected float mGreen = 1;
	protected float mBlue = 1;
	private int mZIndex;
	private final List<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();

	public Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public void setScale(final float pScale) {
		this.setScale(pScale, pScale);
	}

	@Override
	public void setScale(final float pScaleX, final float pScaleY) {
		this.mScaleX = pScaleX;
		this.mScaleY = pScaleY;
	}

	public void setScaleX(final float pScaleX) {
		this.mScaleX = pScaleX;
	}

	/** The point, in local pixels, that scaling keeps in place. */
	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		this.mScaleCenterX = pScaleCenterX;
		this.mScaleCenterY = pScaleCenterY;
	}

	@Override
	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public int getZIndex() {
		return this.mZIndex;
	}

	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		this.mEntityModifiers.add(pEntityModifier);
	}

	/** Removes the modifier without finishing it; null or an unknown modifier is ignored. */
	public void unregisterEntityModifier(final IEntityModifier pEntityModifier) {
		this.mEntityModifiers.remove(pEntityModifier);
	}

	public void clearEntityModifiers() {
		this.mEntityModifiers.clear();
	}

	/** Left edge of the shown rectangle, after scaling about the scale centre. */
	protected float shownLeft() {
		return this.mX + this.mScaleCenterX * (1 - this.mScaleX);
	}

	protected float shownTop() {
		return this.mY + this.mScaleCenterY * (1 - this.mScaleY);
	}

	/** Runs the modifiers for one engine tick; listeners may add or remove modifiers meanwhile. */
	public void onUpdate(final float pSecondsElapsed) {
		// AndEngine's Entity also runs its update handlers and children here; this stub's entities
		// have neither.
		for (final IEntityModifier modifier : new ArrayList<IEntityModifier>(this.mEntityModifiers)) {
			if (this.mEntityModifiers.contains(modifier)) {
				((EntityModifier) modifier).onUpdate(pSecondsElapsed, this);
				if (((EntityModifier) modifier).isFinished()) {
					this.mEntityModifiers.remove(modifier);
				}
			}
		}
	}
}
