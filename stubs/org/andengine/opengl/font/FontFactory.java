// Stand-in for AndEngine's FontFactory: makes a Font from a typeface.
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public final class FontFactory {
	private FontFactory() {
	}

	public static Font create(final FontManager pFontManager, final TextureManager pTextureManager, final int pTextureWidth,
			final int pTextureHeight, final TextureOptions pTextureOptions, final Typeface pTypeface, final float pSize, final int pColor) {
		// Ignores the managers, texture size and options that AndEngine uses to build the font's
		// texture.
		return new Font(pTypeface, pSize, pColor);
	}
}
