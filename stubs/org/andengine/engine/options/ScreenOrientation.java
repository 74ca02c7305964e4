// Stand-in for AndEngine's ScreenOrientation: the orientation the game asks for (the manifest sets it here).
package org.andengine.engine.options;

public enum ScreenOrientation {
	/**
	 * This stub has only this one of AndEngine's orientations.
	 */
	LANDSCAPE_SENSOR
}
