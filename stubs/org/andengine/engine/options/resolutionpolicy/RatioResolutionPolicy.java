// Stand-in for AndEngine's RatioResolutionPolicy: nothing is rendered here, so the policy has nothing to do.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	/**
	 * The ratios are ignored in this stub; AndEngine sizes the view by them.
	 */
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
