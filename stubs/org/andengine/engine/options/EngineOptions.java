// Stand-in for AndEngine's EngineOptions: holds the camera and the touch options the engine reads.
package org.andengine.engine.options;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
	private final ZoomCamera mCamera;
	private final TouchOptions mTouchOptions = new TouchOptions();

	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation,
			final RatioResolutionPolicy pResolutionPolicy, final ZoomCamera pCamera) {
		// This stub keeps only the camera; AndEngine's options also keep fullscreen, orientation
		// and resolution policy.
		this.mCamera = pCamera;
	}

	public TouchOptions getTouchOptions() {
		return this.mTouchOptions;
	}

	public ZoomCamera getCamera() {
		return this.mCamera;
	}
}
