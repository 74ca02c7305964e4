// Stand-in for AndEngine's LoopEntityModifier: runs its modifier again and again, forever or a given number of times.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Replays the inner modifier and carries a tick's leftover seconds into the next loop. It finishes
 * when the number of loops done equals the count.
 */
public class LoopEntityModifier extends EntityModifier {
	private static final int LOOP_CONTINUOUS = -1;
	private final EntityModifier mModifier;
	private final int mLoopCount;
	private int mLoopsDone;

	public LoopEntityModifier(final IEntityModifier pEntityModifier) {
		this(pEntityModifier, LOOP_CONTINUOUS);
	}

	public LoopEntityModifier(final IEntityModifier pEntityModifier, final int pLoopCount) {
		super(0, null, null);
		this.mModifier = (EntityModifier) pEntityModifier;
		this.mLoopCount = pLoopCount;
	}

	@Override
	protected float step(final float pSecondsElapsed, final IEntity pItem) {
		float left = pSecondsElapsed;
		while (!this.isFinished()) {
			left -= this.mModifier.step(left, pItem);
			if (!this.mModifier.isFinished()) {
				break;
			}
			if (++this.mLoopsDone == this.mLoopCount) {
				this.setFinished();
			} else {
				this.mModifier.reset();
				if (left <= 0) {
					break;
				}
			}
		}
		return pSecondsElapsed - left;
	}

	@Override
	protected void applyTo(final IEntity pItem) {
		this.mModifier.applyTo(pItem);
	}

	@Override
	public void reset() {
		super.reset();
		this.mLoopsDone = 0;
		this.mModifier.reset();
	}
}
