// Stand-in for AndEngine's entity modifier base: runs for its duration in engine time, tells its listener when it starts and ends, and ends exactly at its target.
package org.andengine.entity.modifier;

import org.andengine.engine.Engine;
import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class EntityModifier implements IEntityModifier {
	private final float mDuration;
	private final IEntityModifierListener mListener;
	private final IEaseFunction mEaseFunction;
	private float mSecondsElapsed;
	private boolean mStarted;
	private boolean mFinished;
	private long mTick = -1;

	protected EntityModifier(final float pDuration, final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
		this.mDuration = pDuration;
		this.mListener = pListener;
		this.mEaseFunction = pEaseFunction;
	}

	/**
	 * Called by each entity it is registered on, once a tick. The first call of a tick advances it;
	 * the others give their entity the same values, so one instance drives several entities together.
	 */
	public final void onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		// AndEngine has no such check, so there a modifier shared by several entities advances
		// once per entity each tick.
		if (this.mTick == Engine.getTick()) {
			this.applyTo(pItem);
		} else {
			this.mTick = Engine.getTick();
			this.step(pSecondsElapsed, pItem);
		}
	}

	/** Advances by up to the given seconds and returns the seconds used. */
	protected float step(final float pSecondsElapsed, final IEntity pItem) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			this.onStarted(pItem);
		}
		final float left = this.mDuration - this.mSecondsElapsed;
		final float used = pSecondsElapsed >= left ? left : pSecondsElapsed;
		this.mSecondsElapsed = pSecondsElapsed >= left ? this.mDuration : this.mSecondsElapsed + pSecondsElapsed;
		this.applyTo(pItem);
		if (this.mSecondsElapsed >= this.mDuration) {
			this.mFinished = true;
			this.onFinished(pItem);
		}
		return used;
	}

	protected void onStarted(final IEntity pItem) {
		if (this.mListener != null) {
			this.mListener.onModifierStarted(this, pItem);
		}
	}

	protected void onFinished(final IEntity pItem) {
		if (this.mListener != null) {
			this.mListener.onModifierFinished(this, pItem);
		}
	}

	/** Gives the entity the values of the current moment. */
	protected void applyTo(final IEntity pItem) {
		if (this.mStarted && this.mEaseFunction != null) {
			this.setValue(pItem, this.mDuration == 0 ? 1 : this.mEaseFunction.getPercentage(this.mSecondsElapsed, this.mDuration));
		}
	}

	protected void setValue(final IEntity pItem, final float pPercentage) {
	}

	public boolean isFinished() {
		return this.mFinished;
	}

	protected void setFinished() {
		this.mFinished = true;
	}

	public void reset() {
		this.mSecondsElapsed = 0;
		this.mStarted = false;
		this.mFinished = false;
	}
}
