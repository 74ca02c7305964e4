// Stand-in for AndEngine's TextureManager: nothing is drawn here, so it has no textures to upload.
package org.andengine.opengl.texture;

public class TextureManager {
}
