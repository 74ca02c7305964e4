// Stand-in for AndEngine's FontManager: nothing is drawn here, so it has no fonts to upload.
package org.andengine.opengl.font;

public class FontManager {
}
