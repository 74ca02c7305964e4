// Stand-in for AndEngine's SequenceEntityModifier: runs its modifiers one after another, handing on the time left over.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Steps the modifiers in turn and passes one tick's leftover seconds to the next. After the last
 * one finishes, applyTo keeps applying that last one.
 */
public class SequenceEntityModifier extends EntityModifier {
	private final EntityModifier[] mModifiers;
	private int mCurrent;

	public SequenceEntityModifier(final IEntityModifier... pEntityModifiers) {
		super(0, null, null);
		this.mModifiers = new EntityModifier[pEntityModifiers.length];
		for (int i = 0; i < pEntityModifiers.length; i++) {
			this.mModifiers[i] = (EntityModifier) pEntityModifiers[i];
		}
	}

	@Override
	protected float step(final float pSecondsElapsed, final IEntity pItem) {
		float left = pSecondsElapsed;
		while (!this.isFinished()) {
			left -= this.mModifiers[this.mCurrent].step(left, pItem);
			if (!this.mModifiers[this.mCurrent].isFinished()) {
				break;
			}
			if (++this.mCurrent == this.mModifiers.length) {
				this.setFinished();
			}
		}
		return pSecondsElapsed - left;
	}

	@Override
	protected void applyTo(final IEntity pItem) {
		this.mModifiers[Math.min(this.mCurrent, this.mModifiers.length - 1)].applyTo(pItem);
	}

	@Override
	public void reset() {
		super.reset();
		this.mCurrent = 0;
		for (final EntityModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}
}
