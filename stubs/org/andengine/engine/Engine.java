// Stand-in for AndEngine's Engine: ticks the scene on the main Looper with the real elapsed time and routes touches to it; draws nothing.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Ticks the scene every 16 ms on the main looper with the measured elapsed seconds, and scales
 * touches from view pixels to the camera size. AndEngine updates on its own thread and renders
 * with OpenGL; this stub draws nothing and drops move and cancel touches, which AndEngine passes
 * on to the scene.
 */
public class Engine {
	private static final long TICK_MILLIS = 16;
	/** Counts the ticks of all engines, so a modifier shared by several entities advances once a tick. */
	private static long sTick;

	private final EngineOptions mEngineOptions;
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Scene mScene;
	private boolean mRunning;
	private long mLastTickMillis;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			final float secondsElapsed = (now - mLastTickMillis) / 1000f;
			mLastTickMillis = now;
			sTick++;
			if (mScene != null) {
				mScene.onUpdate(secondsElapsed);
			}
			if (mRunning) {
				mHandler.postDelayed(this, TICK_MILLIS);
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
	}

	public static long getTick() {
		return sTick;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public void start() {
		if (!this.mRunning) {
			this.mRunning = true;
			this.mLastTickMillis = SystemClock.uptimeMillis();
			this.mHandler.postDelayed(this.mTick, TICK_MILLIS);
		}
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mTick);
	}

	/** Maps a touch from view pixels to the camera and offers it to the scene, pointer by pointer when multi-touch is on. */
	public boolean onTouch(final MotionEvent pEvent, final int pViewWidth, final int pViewHeight) {
		final boolean multiTouch = this.mEngineOptions.getTouchOptions().needsMultiTouch();
		final int action;
		int pointerIndex = 0;
		switch (pEvent.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				action = TouchEvent.ACTION_DOWN;
				break;
			case MotionEvent.ACTION_UP:
				action = TouchEvent.ACTION_UP;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				if (!multiTouch) {
					return true;
				}
				action = pEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN ? TouchEvent.ACTION_DOWN : TouchEvent.ACTION_UP;
				pointerIndex = pEvent.getActionIndex();
				break;
			default:
				return true;
		}
		if (this.mScene != null) {
			final float x = pEvent.getX(pointerIndex) * this.mEngineOptions.getCamera().getWidth() / pViewWidth;
			final float y = pEvent.getY(pointerIndex) * this.mEngineOptions.getCamera().getHeight() / pViewHeight;
			this.mScene.onSceneTouchEvent(new TouchEvent(action, x, y));
		}
		return true;
	}
}
