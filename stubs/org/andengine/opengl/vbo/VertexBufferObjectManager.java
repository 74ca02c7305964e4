// Stand-in for AndEngine's VertexBufferObjectManager: nothing is drawn here, so it has no buffers to manage.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
