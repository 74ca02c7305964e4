// Stand-in for AndEngine's TouchOptions: whether the engine delivers every pointer or only the first.
package org.andengine.engine.options;

public class TouchOptions {
	private boolean mNeedsMultiTouch;

	public void setNeedsMultiTouch(final boolean pNeedsMultiTouch) {
		this.mNeedsMultiTouch = pNeedsMultiTouch;
	}

	public boolean needsMultiTouch() {
		return this.mNeedsMultiTouch;
	}
}
