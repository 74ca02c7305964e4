/*
 * Runs one snowball-fight match on a fixed 960x540 landscape camera. Assets load into a single
 * 1024x1024 atlas, the scene stacks background, two obstacles, both four-man teams, the snowman
 * and a pool of 40 snowballs, and nextRound starts a 3-2-1 countdown. Once play is live, a 0.25 s
 * timer ends rounds, hands out snowman presents, expires boosts, recycles stray balls and fires
 * each standing man when his reload count is reached. A per-frame handler resolves ball hits and
 * reorders overlapping men. countToShoot is shared by the timer and podarok, with slots 0-3 for
 * the down team and 4-7 for the up team.
 */
package ua.in.gvg.snowballfight;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import java.util.Random;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuartIn;

/**
 * The engine calls onCreateEngineOptions, onCreateResources, onCreateScene and onPopulateScene in
 * that order, so each step may read fields filled by the one before it; the mTeam*, mSnowBalls and
 * mSnowMan fields are package-private and read directly from the other game classes.
 */
public class Level1 extends BaseGameActivity {

	/**
	 * Every position and size in this class uses these camera units, so layout stays the same on
	 * any screen.
	 */
	private static final int CAMERA_WIDTH = 960;
	private static final int CAMERA_HEIGHT = 540;

	/**
	 * i is a field rather than a local, so every loop that uses it starts with its own assignment;
	 * podarok runs inside the tick callback and overwrites it there.
	 */
	private int i = 0, manReload;
	/**
	 * Tick counters toward each man's next throw, indexed 0-3 for the down team and 4-7 for the up
	 * team; a throw sets the slot to -1 so the increment at the end of the same tick brings it
	 * back to 0.
	 */
	private int[] countToShoot;
	/**
	 * True only from the end of the countdown until the round-end splat finishes; it gates
	 * touch-to-move, the snowman run and the whole body of the 0.25 s tick.
	 */
	private boolean startGame = false;
	private int scoreUpTeam = 0, scoreDownTeam = 0;
	/**
	 * Score text in the form "up : down", built by finishRound and shown in textCenter.
	 */
	private String str = "0:0";
	/**
	 * Scratch value for each throw: horizontal distance to the target edge divided by the
	 * thrower's total force, passed on to ShootSnowBall.
	 */
	private float pDist;
	/**
	 * Filled from shared preferences in onCreateResources; sound is checked before every effect
	 * and music only on resume.
	 */
	private boolean music = false, sound = false;
	private SharedPreferences getPrefs;
	/**
	 * Drives the present type and the one-man-or-whole-team coin flip in podarok.
	 */
	private Random r;

	private Scene scene;

	private BitmapTextureAtlas mTexture;

	private ZoomCamera mCamera;

	private TextureRegion mFonTextureRegion, mBigSplatTextureRegion,
			mExitTextureRegion, mRepeatTextureRegion, mPrep1TextureRegion,
			mPrep2TextureRegion, m1TextureRegion, m2TextureRegion,
			m3TextureRegion;

	private Sprite mFonSprite, mBigSplatSprite, mExitSprite, mRepeatSprite,
			mPrep1Sprite, mPrep2Sprite, m1Sprite, m2Sprite, m3Sprite;

	private Text textCenter;
	private Font mFont;

	TeamDown mTeamDown;
	TeamUp mTeamUp;
	SnowBalls mSnowBalls;
	SnowMan mSnowMan;

	/**
	 * Keeps the screen on and drops the title bar before the engine builds its surface.
	 * RatioResolutionPolicy keeps the 960:540 aspect ratio on any display, which is what lets the
	 * hard-coded coordinates below work. The first EngineOptions argument requests full screen.
	 */
	@Override
	public EngineOptions onCreateEngineOptions() {

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.mCamera = new ZoomCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		return new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_SENSOR,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera);
	}

	@Override
	public void onCreateResources(
			OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {

		// Every region below is placed at an explicit pixel offset in this one atlas, so any new
		// image needs a free rectangle inside 1024x1024 that does not overlap the others.
		this.mTexture = new BitmapTextureAtlas(this.getTextureManager(), 1024,
				1024);

		this.mFonTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mTexture, this, "gfx/bg.jpg", 5, 5);
		this.mPrep1TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mTexture, this, "gfx/prep1.png", 5, 550);
		this.mPrep2TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mTexture, this, "gfx/prep2.png", 75, 550);
		this.m1TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mTexture, this, "gfx/1.png", 145, 550);
		this.m2TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mTexture, this, "gfx/2.png", 405, 550);
		this.m3TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mTexture, this, "gfx/3.png", 665, 550);
		this.mBigSplatTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mTexture, this, "gfx/bigsplat.jpg", 5,
						785);
		this.mExitTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mTexture, this, "gfx/exitbutton.png", 265,
						785);
		this.mRepeatTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mTexture, this, "gfx/repeat.png", 265,
						890);

		// 256x256 font texture at glyph size 120, loaded from the bundled snow.ttf asset.
		this.mFont = FontFactory.create(this.getFontManager(),
				this.getTextureManager(), 256, 256, TextureOptions.BILINEAR,
				Typeface.createFromAsset(getAssets(), "font/snow.ttf"), 120,
				Color.WHITE.hashCode());
		this.mFont.load();

		// Preferences
		getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// If a key is missing, music defaults to off and sound to on.
		music = getPrefs.getBoolean("checkboxM", false);
		sound = getPrefs.getBoolean("checkboxS", true);

		mTeamDown = new TeamDown();
		// Each team loads its own textures using the stored integer for that side (default 1) and
		// receives the sound flag.
		mTeamDown.TeamDownLoadTextures(this, getPrefs.getInt("TD", 1), sound);
		mTeamUp = new TeamUp();
		mTeamUp.TeamUpLoadTextures(this, getPrefs.getInt("TU", 1), sound);
		mSnowBalls = new SnowBalls();
		mSnowBalls.SnowBallsLoadTextures(this);
		mSnowMan = new SnowMan(this, sound);

		// The atlas is uploaded only after all nine regions above are created on it.
		this.mTexture.load();
		r = new Random();
		// The engine waits for this callback before it moves on to onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();

	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {

		this.scene = new Scene();

		// Starts off-screen at x -300; a capacity of 5 characters fits a score such as "0 : 0",
		// and the 370 px auto-wrap width centres it.
		textCenter = new Text(-300, 120, this.mFont, "0 : 0", 5,
				new TextOptions(AutoWrap.LETTERS, 370, HorizontalAlign.CENTER,
						0), this.mEngine.getVertexBufferObjectManager());
		// RGB components given as 0-255 values divided by 255 to get the engine's 0-1 range.
		textCenter.setColor(190 / 255f, 120 / 255f, 54 / 255f);

		// Exit button, parked off-screen until finishRound scales it in. A press enlarges it to
		// 1.1 and plays the push sound; release restores scale 1 and closes the activity.
		// Returning true consumes the touch.
		this.mExitSprite = new Sprite(-200, 0,
				119f, 100f, this.mExitTextureRegion,
				this.mEngine.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					mExitSprite.setScale(1.1f);
					if (sound) sounds.playPush();
					break;
				case TouchEvent.ACTION_UP:
					mExitSprite.setScale(1f);
					finish();
					break;
				}
				return true;
			}
		};
		// Repeat button with the same press feedback as exit; release starts another round through
		// nextRound.
		this.mRepeatSprite = new Sprite(-200, 0,
				115f, 100f, this.mRepeatTextureRegion,
				this.mEngine.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					mRepeatSprite.setScale(1.1f);
					if (sound) sounds.playPush();
					break;
				case TouchEvent.ACTION_UP:
					mRepeatSprite.setScale(1f);
					nextRound();
					break;
				}
				return true;
			}
		};
		// The full-screen background doubles as the move surface. Because it sits at (0,0)
		// unscaled, local touch coordinates equal scene coordinates.
		this.mFonSprite = new Sprite(0, 0,
				CAMERA_WIDTH, CAMERA_HEIGHT, this.mFonTextureRegion,
				this.mEngine.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Touches are ignored during the countdown and after a round ends.
				if (startGame) {
					if (pSceneTouchEvent.isActionUp()) {
						// Moves happen only on finger lift and only when a down-team man is
						// already selected. The target x is clamped to at least 563, so the down
						// team stays on the right side; a tap at x 300 sends the man to x 563 at
						// the tapped y.
						if (mTeamDown.selected()) {
							if (sound) sounds.playWalk();
							mTeamDown.RemoveSelector();
							mTeamDown.moveMan(pTouchAreaLocalX < 563 ? 563
									: pTouchAreaLocalX, pTouchAreaLocalY);
						}
					}
				}
				return true;
			}
		};

		// Two fixed obstacles, one against the top edge and one against the bottom (540 - 110 =
		// 430); balls from either team splat on them.
		this.mPrep1Sprite = new Sprite(375, 0, 65f, 110f,
				this.mPrep1TextureRegion,
				this.mEngine.getVertexBufferObjectManager());
		this.mPrep2Sprite = new Sprite(520, CAMERA_HEIGHT - 110, 65f, 110f,
				this.mPrep2TextureRegion,
				this.mEngine.getVertexBufferObjectManager());

		// Countdown digits and the splat start off-screen at x -520; the entity modifiers in
		// startTheGame and finishRound move them to the centre.
		this.m1Sprite = new Sprite(-520, 430, 256f, 229f, this.m1TextureRegion,
				this.mEngine.getVertexBufferObjectManager());
		this.m2Sprite = new Sprite(-520, 430, 256f, 229f, this.m2TextureRegion,
				this.mEngine.getVertexBufferObjectManager());
		this.m3Sprite = new Sprite(-520, 430, 256f, 229f, this.m3TextureRegion,
				this.mEngine.getVertexBufferObjectManager());

		this.mBigSplatSprite = new Sprite(-520, 430, 256f, 229f,
				this.mBigSplatTextureRegion, this.mEngine
						.getVertexBufferObjectManager());

		// The background is attached first so it is drawn underneath everything; zIndexes later
		// sets the final layering for the other sprites.
		this.scene.attachChild(this.mFonSprite);

		this.scene.attachChild(this.mPrep1Sprite);
		this.scene.attachChild(this.mPrep2Sprite);

		// Each team, the snowman and the ball pool attach their own sprites to the scene.
		mTeamDown.attachMan(scene, this);
		mTeamUp.attachMan(scene, this);
		mSnowMan.attachSnowMan(scene, this);
		mSnowBalls.attachSnowBalls(scene, this);

		this.scene.attachChild(this.m1Sprite);
		this.scene.attachChild(this.m2Sprite);
		this.scene.attachChild(this.m3Sprite);
		this.scene.attachChild(this.mBigSplatSprite);
		this.scene.attachChild(textCenter);
		this.scene.attachChild(this.mExitSprite);
		this.scene.attachChild(this.mRepeatSprite);

		// Only these three sprites are registered as touch areas in this class, and without
		// registration their onAreaTouched overrides would never be called.
		this.scene.registerTouchArea(this.mExitSprite);
		this.scene.registerTouchArea(this.mRepeatSprite);
		this.scene.registerTouchArea(this.mFonSprite);

		// Resets
		countToShoot = new int[8];
		// All eight throw counters start at zero, so every man waits a full reload before his
		// first throw.
		for (i = 0; i < 8; i++)
			countToShoot[i] = 0;

		// Snowman walk timer
		scene.registerUpdateHandler(new TimerHandler(25f, true,
				new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						// The walk sound plays every 25 s even during the countdown, but the
						// snowman only runs while a round is live.
						if (sound) sounds.playSnowManWalk();
						if (startGame) {
							mSnowMan.runSnowMan();
						}
					}

				}));

		// Game tick timer
		scene.registerUpdateHandler(new TimerHandler(0.25f, true,
				new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						// Fires every 0.25 s, so all reload values are counted in ticks; 4 ticks
						// take one second.
						if (startGame) {

							// Round end check
							if (mTeamUp.mGameRun) {
								// When all four up-team men are down, the down team wins. Clearing
								// both mGameRun flags keeps this block and the next one from
								// firing again on later ticks.
								if (mTeamUp.isKilled[0]
										&& mTeamUp.isKilled[1]
										&& mTeamUp.isKilled[2]
										&& mTeamUp.isKilled[3]) {
									mTeamDown.winGame();
									mTeamDown.mGameRun = false;
									mTeamUp.mGameRun = false;
									finishRound(false);
								}
							}
							// Mirror check: all four down-team men down means an up-team win,
							// reported to finishRound as true.
							if (mTeamDown.mGameRun) {
								if (mTeamDown.isKilled[0]
										&& mTeamDown.isKilled[1]
										&& mTeamDown.isKilled[2]
										&& mTeamDown.isKilled[3]) {
									mTeamDown.mGameRun = false;
									mTeamUp.mGameRun = false;
									mTeamUp.winGame();
									finishRound(true);
								}
							}

							// Snowman present
							if (mSnowMan.mReadyToGivePrezent) {
								// The flag is cleared before podarok runs, so each present is
								// handed out exactly once.
								mSnowMan.mReadyToGivePrezent = false;
								podarok();
							}

							// End of timed boosts
							if (mSnowMan.isBoostEnd) {
								// whoWasBoosted[0] picks the team (true means up team), and
								// entries 1-4 mark men 0-3. Each marked man's extra reload returns
								// to mManReload, for a total of twice the base, which lies between
								// FORCE+ (0 extra, 1x base) and FORCE- (2x base extra, 3x base).
								// His speed bonus returns to 0.
								mSnowMan.isBoostEnd = false;
								if (mSnowMan.whoWasBoosted[0]) {
									for (i = 0; i < 4; i++) {
										if (mSnowMan.whoWasBoosted[i + 1]) {
											mSnowMan.whoWasBoosted[i + 1] = false;
											mTeamUp.kManReload[i] = mTeamUp.mManReload[i];
											mTeamUp.kManSpeed[i] = 0;
										}
									}
								} else {
									for (i = 0; i < 4; i++) {
										if (mSnowMan.whoWasBoosted[i + 1]) {
											mSnowMan.whoWasBoosted[i + 1] = false;
											mTeamDown.kManReload[i] = mTeamDown.mManReload[i];
											mTeamDown.kManSpeed[i] = 0;
										}
									}
								}
							}

							// Reset missed balls
							for (i = 0; i < 40; i++)
								if (mSnowBalls.mSnowBallSprite[i].getX() < -5
										|| mSnowBalls.mSnowBallSprite[i].getX() > CAMERA_WIDTH+5) {
									// A ball more than 5 px past either side (x < -5 or x > 965)
									// has missed everything. Removing its move modifier stops it,
									// parking it at (500, -100) puts it above the visible area,
									// and the free flag returns the slot to the pool.
									mSnowBalls.mSnowBallSprite[i]
											.unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
									mSnowBalls.isSnowBallFree[i] = true;
									mSnowBalls.mSnowBallSprite[i].setPosition(
											500, -100);
								}

							// Shooting
							for (i = 0; i < 4; i++) {
								// Shoot Down Team
								if (!mTeamDown.isWalking[i]) {

									// Total reload in ticks is the base value plus the bonus that
									// podarok and the boost expiry adjust.
									manReload = mTeamDown.mManReload[i]
											+ mTeamDown.kManReload[i];

									// The reload bar fills as count over reload, from 0 to 1; with
									// a reload of 8, a count of 4 draws the bar at half width.
									mTeamDown.mSnowBallLineSprite[i]
											.setScaleX((float) countToShoot[i]
													/ manReload);

									// Two ticks before the throw, frames 16 and 17 play once (500
									// ms and 300 ms).
									if (countToShoot[i] == manReload - 2)
										mTeamDown.mManSprite[i].animate(
												new long[] { 500, 300 }, 16,
												17, false);

									// Traced period: the counter is checked before the increment,
									// so with reload R the man throws on tick R+1 and then every
									// R+1 ticks. For R = 8 that is every 9 ticks, or 2.25 s.
									if (countToShoot[i] >= manReload) {

										if (sound) sounds.playShoot();
										
										// -1 rather than 0, because the increment below runs in
										// this same tick.
										countToShoot[i] = -1;
										mTeamDown.mSnowBallLineSprite[i]
												.setScaleX(0);

										//start frame
										mTeamDown.mManSprite[i].animate(mTeamDown.frameDurration, 0, 1, true);
										
										// Both points share a y, so this is the horizontal gap
										// from the launch point (x - 15) to x -20, i.e. x + 5. For
										// example, x 700 gives 705, and with a total force of 350
										// the value passed to ShootSnowBall is about 2.01.
										pDist = MathUtils.distance(
												mTeamDown.mManSprite[i].getX()
														- 15,
												mTeamDown.mManSprite[i].getY()
														+ 30,
												-20,
												mTeamDown.mManSprite[i].getY()
														+ 30);
										pDist = pDist
												/ (mTeamDown.mManForce[i] + mTeamDown.kManForce[i]);
										// Shoot
										mSnowBalls
												.ShootSnowBall(
														i,
														mTeamDown.mManSprite[i]
																.getX() - 15,
														mTeamDown.mManSprite[i]
																.getY() + 30,
														-10,
														mTeamDown.mManSprite[i]
																.getY() + 30,
														pDist, false);
									}
									// Runs on every idle tick, including the one that throws,
									// taking -1 to 0.
									countToShoot[i]++;

								} else {
									// A walking man loses his reload progress and his bar empties,
									// so moving always restarts the wait.
									countToShoot[i] = 0;
									mTeamDown.mSnowBallLineSprite[i]
											.setScaleX(0);
								}

								// Shoot Up Team
								if (!mTeamUp.isWalking[i]) {

									// The up team uses the same logic on counter slots i + 4.
									manReload = mTeamUp.mManReload[i]
											+ mTeamUp.kManReload[i];

									mTeamUp.mSnowBallLineSprite[i]
											.setScaleX((float) countToShoot[i + 4]
													/ manReload);
									// Two ticks before the throw, frames 18 and 19 play once (300
									// ms and 500 ms).
									if (countToShoot[i + 4] == manReload - 2) {
										mTeamUp.mManSprite[i].animate(
												new long[] { 300, 500 }, 18,
												19, false);
									}

									if (countToShoot[i + 4] >= manReload) {

										if (sound) sounds.playShoot();

										countToShoot[i + 4] = -1;
										mTeamUp.mSnowBallLineSprite[i]
												.setScaleX(0);
										
										//start frame
										mTeamUp.mManSprite[i].animate(mTeamUp.frameDurration, 0, 1, true);
										
										// Horizontal gap from x - 15 to the right target at 980,
										// i.e. 995 - x; it is divided by total force just as for
										// the down team.
										pDist = MathUtils.distance(
												mTeamUp.mManSprite[i].getX()
														- 15,
												mTeamUp.mManSprite[i].getY()
														+ 30,
												CAMERA_WIDTH+20,
												mTeamUp.mManSprite[i].getY()
														+ 30);
										pDist = pDist
												/ (mTeamUp.mManForce[i] + mTeamUp.kManForce[i]);

										// Shoot
										mSnowBalls
												.ShootSnowBall(
														i,
														mTeamUp.mManSprite[i]
																.getX()
																+ 5
																+ mTeamUp.mManSprite[i]
																		.getWidth(),
														mTeamUp.mManSprite[i]
																.getY() + 30,
														CAMERA_WIDTH+20,
														mTeamUp.mManSprite[i]
																.getY() + 30,
														pDist, true);
									}
									// The same increment trick as the down team: -1 after a throw
									// becomes 0 here.
									countToShoot[i + 4]++;
								} else {
									// Walking resets the up-team slot at i + 4 and empties the
									// bar.
									countToShoot[i + 4] = 0;
									mTeamUp.mSnowBallLineSprite[i].setScaleX(0);
								}

							}// Cycle
						}// Game Run
					}// Run Func
				}));

		// Collisions and z-order
		this.scene.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void reset() {

			}

			// Runs every frame, unlike the 0.25 s tick, so fast balls are checked on every
			// rendered step. Up-team balls are tested against the obstacles, the snowman and each
			// down-team man; down-team balls against the obstacles, the snowman and each up-team
			// man. A man is never hit by his own team.
			@Override
			public void onUpdate(float pSecondsElapsed) {

				// Snowball collisions
				for (int bi = 0; bi < 40; bi++) {
					// Free slots are parked off-screen and are skipped entirely.
					if (!mSnowBalls.isSnowBallFree[bi]) {
						// Up Team
						if (mSnowBalls.isShootUpTeam[bi]) {
							// Obstacles
							if (mSnowBalls.mSnowBallSprite[bi]
									.collidesWith(mPrep1Sprite)
									|| mSnowBalls.mSnowBallSprite[bi]
											.collidesWith(mPrep2Sprite)) {
								if (sound) sounds.playKick();
								
								// The splat is drawn 30 px ahead of the ball in its direction of
								// travel: +30 for rightward up-team balls, -30 for leftward
								// down-team balls in the branch below.
								mSnowBalls.runSplatAction(
										mSnowBalls.mSnowBallSprite[bi].getX() + 30,
										mSnowBalls.mSnowBallSprite[bi].getY(),
										bi);

								// Every hit ends the same way: park the ball at (500, -100), stop
								// its move modifier, and mark the slot free for reuse.
								mSnowBalls.mSnowBallSprite[bi].setPosition(500,
										-100);

								mSnowBalls.mSnowBallSprite[bi]
										.unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[bi]);
								mSnowBalls.isSnowBallFree[bi] = true;

							}

							// Snowman
							if (mSnowBalls.mSnowBallSprite[bi]
									.collidesWith(mSnowMan.mSnowManSprite)) {
								if (sound) sounds.playKick();
								
								mSnowBalls.runSplatAction(
										mSnowBalls.mSnowBallSprite[bi].getX() + 30,
										mSnowBalls.mSnowBallSprite[bi].getY(),
										bi);

								// The snowman receives which side threw (true for up team) and
								// this ball's mShoShoot entry.
								mSnowMan.changeHealth(true, mSnowBalls.mShoShoot[bi]);

								mSnowBalls.mSnowBallSprite[bi].setPosition(500,
										-100);

								mSnowBalls.mSnowBallSprite[bi]
										.unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[bi]);
								mSnowBalls.isSnowBallFree[bi] = true;

							}

							// TeamDown
							if (mSnowBalls.mSnowBallSprite[bi]
									.collidesWith(mTeamDown.mManSprite[0])) {
								if (sound) sounds.playKick();
								
								mSnowBalls.runSplatAction(
										mSnowBalls.mSnowBallSprite[bi].getX() + 30,
										mSnowBalls.mSnowBallSprite[bi].getY(),
										bi);

								// Down-team man 0 takes a -1 health change, the same delta
								// podarok's HEALTH- case applies; the three blocks below do the
								// same for men 1-3.
								mTeamDown.changeHealth(-1, 0);

								mSnowBalls.mSnowBallSprite[bi].setPosition(500,
										-100);
								mSnowBalls.mSnowBallSprite[bi]
										.unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[bi]);
								mSnowBalls.isSnowBallFree[bi] = true;
							}

							if (mSnowBalls.mSnowBallSprite[bi]
									.collidesWith(mTeamDown.mManSprite[1])) {
								if (sound) sounds.playKick();
								
								mSnowBalls.runSplatAction(
										mSnowBalls.mSnowBallSprite[bi].getX() + 30,
										mSnowBalls.mSnowBallSprite[bi].getY(),
										bi);

								mTeamDown.changeHealth(-1, 1);

								mSnowBalls.mSnowBallSprite[bi].setPosition(500,
										-100);
								mSnowBalls.mSnowBallSprite[bi]
										.unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[bi]);
								mSnowBalls.isSnowBallFree[bi] = true;
							}

							if (mSnowBalls.mSnowBallSprite[bi]
									.collidesWith(mTeamDown.mManSprite[2])) {
								
								if (sound) sounds.playKick();
								mSnowBalls.runSplatAction(
										mSnowBalls.mSnowBallSprite[bi].getX() + 30,
										mSnowBalls.mSnowBallSprite[bi].getY(),
										bi);

								mTeamDown.changeHealth(-1, 2);

								mSnowBalls.mSnowBallSprite[bi].setPosition(500,
										-100);
								mSnowBalls.mSnowBallSprite[bi]
										.unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[bi]);
								mSnowBalls.isSnowBallFree[bi] = true;
							}

							if (mSnowBalls.mSnowBallSprite[bi]
									.collidesWith(mTeamDown.mManSprite[3])) {
								if (sound) sounds.playKick();
								mSnowBalls.runSplatAction(
										mSnowBalls.mSnowBallSprite[bi].getX() + 30,
										mSnowBalls.mSnowBallSprite[bi].getY(),
										bi);

								mTeamDown.changeHealth(-1, 3);
								mSnowBalls.mSnowBallSprite[bi].setPosition(500,
										-100);
								mSnowBalls.mSnowBallSprite[bi]
										.unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[bi]);
								mSnowBalls.isSnowBallFree[bi] = true;
							}
						}
						// Down Team
						else {
							// Obstacles
							if (mSnowBalls.mSnowBallSprite[bi]
									.collidesWith(mPrep1Sprite)
									|| mSnowBalls.mSnowBallSprite[bi]
											.collidesWith(mPrep2Sprite)) {
								if (sound) sounds.playKick();
								// Down-team balls fly left, so the splat goes 30 px to the left of
								// the ball.
								mSnowBalls.runSplatAction(
										mSnowBalls.mSnowBallSprite[bi].getX() - 30,
										mSnowBalls.mSnowBallSprite[bi].getY(),
										bi);

								mSnowBalls.mSnowBallSprite[bi].setPosition(500,
										-100);

								mSnowBalls.mSnowBallSprite[bi]
										.unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[bi]);
								mSnowBalls.isSnowBallFree[bi] = true;

							}

							// Snowman
							if (mSnowBalls.mSnowBallSprite[bi]
									.collidesWith(mSnowMan.mSnowManSprite)) {
								if (sound) sounds.playKick();
								mSnowBalls.runSplatAction(
										mSnowBalls.mSnowBallSprite[bi].getX() - 30,
										mSnowBalls.mSnowBallSprite[bi].getY(),
										bi);

								// false tells the snowman the down team threw this ball.
								mSnowMan.changeHealth(false, mSnowBalls.mShoShoot[bi]);

								mSnowBalls.mSnowBallSprite[bi].setPosition(500, -100);
								mSnowBalls.mSnowBallSprite[bi]
										.unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[bi]);
								mSnowBalls.isSnowBallFree[bi] = true;
							}

							// TeamUp
							if (mSnowBalls.mSnowBallSprite[bi]
									.collidesWith(mTeamUp.mManSprite[0])) {
								if (sound) sounds.playKick();
								mSnowBalls.runSplatAction(
										mSnowBalls.mSnowBallSprite[bi].getX() - 30,
										mSnowBalls.mSnowBallSprite[bi].getY(), bi);

								// Up-team man 0 takes a -1 health change; the three blocks below
								// handle men 1-3.
								mTeamUp.changeHealth(-1, 0);

								mSnowBalls.mSnowBallSprite[bi].setPosition(500, -100);
								mSnowBalls.mSnowBallSprite[bi]
										.unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[bi]);
								mSnowBalls.isSnowBallFree[bi] = true;
							}

							if (mSnowBalls.mSnowBallSprite[bi]
									.collidesWith(mTeamUp.mManSprite[1])) {
								if (sound) sounds.playKick();
								mSnowBalls.runSplatAction(
										mSnowBalls.mSnowBallSprite[bi].getX() - 30,
										mSnowBalls.mSnowBallSprite[bi].getY(),
										bi);

								mTeamUp.changeHealth(-1, 1);

								mSnowBalls.mSnowBallSprite[bi].setPosition(500, -100);
								mSnowBalls.mSnowBallSprite[bi]
										.unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[bi]);
								mSnowBalls.isSnowBallFree[bi] = true;
							}

							if (mSnowBalls.mSnowBallSprite[bi]
									.collidesWith(mTeamUp.mManSprite[2])) {
								if (sound) sounds.playKick();
								mSnowBalls.runSplatAction(
										mSnowBalls.mSnowBallSprite[bi].getX() - 30,
										mSnowBalls.mSnowBallSprite[bi].getY(), bi);

								mTeamUp.changeHealth(-1, 2);

								mSnowBalls.mSnowBallSprite[bi].setPosition(500, -100);
								mSnowBalls.mSnowBallSprite[bi]
										.unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[bi]);
								mSnowBalls.isSnowBallFree[bi] = true;
							}

							if (mSnowBalls.mSnowBallSprite[bi]
									.collidesWith(mTeamUp.mManSprite[3])) {
								if (sound) sounds.playKick();
								mSnowBalls.runSplatAction(
										mSnowBalls.mSnowBallSprite[bi].getX() - 30,
										mSnowBalls.mSnowBallSprite[bi].getY(), bi);

								mTeamUp.changeHealth(-1, 3);
								mSnowBalls.mSnowBallSprite[bi].setPosition(500, -100);
								mSnowBalls.mSnowBallSprite[bi]
										.unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[bi]);
								mSnowBalls.isSnowBallFree[bi] = true;
							}
						}
					}
				}

				// Z-order of overlapping men: the lower man is drawn in front
				for (int bi = 0; bi <= 3; bi++) {
					// Each unordered pair of men on a team is visited once (6 pairs). collidesWith
					// is tested both ways before any z values change.
					for (int bj = bi + 1; bj <= 3; bj++) {
						if (mTeamDown.mManSprite[bi]
								.collidesWith(mTeamDown.mManSprite[bj])
								|| mTeamDown.mManSprite[bj]
										.collidesWith(mTeamDown.mManSprite[bi])) {
							// The man higher on screen (smaller y) must be behind. If he has the
							// larger z the two values are swapped and the scene re-sorted.
							// Example: bi at y 100 with z 5 and bj at y 200 with z 3 end up with
							// bi 3 and bj 5, so bj is drawn in front.
							if (mTeamDown.mManSprite[bi].getY() < mTeamDown.mManSprite[bj]
									.getY()) {
								if (mTeamDown.mManSprite[bi].getZIndex() > mTeamDown.mManSprite[bj]
										.getZIndex()) {
									int tempZ = mTeamDown.mManSprite[bi]
											.getZIndex();
									mTeamDown.mManSprite[bi]
											.setZIndex(mTeamDown.mManSprite[bj]
													.getZIndex());
									mTeamDown.mManSprite[bj].setZIndex(tempZ);
									scene.sortChildren();
								}
							} else {
								// Here bi is at the same height or lower, so bi must hold the
								// larger z; the scene is re-sorted only when a swap actually
								// happens.
								if (mTeamDown.mManSprite[bi].getZIndex() < mTeamDown.mManSprite[bj]
										.getZIndex()) {
									int tempZ = mTeamDown.mManSprite[bi]
											.getZIndex();
									mTeamDown.mManSprite[bi]
											.setZIndex(mTeamDown.mManSprite[bj]
													.getZIndex());
									mTeamDown.mManSprite[bj].setZIndex(tempZ);
									scene.sortChildren();
								}
							}
						}
						// The same pairwise z swap for the up team. Only the values 2-5 from
						// zIndexes are exchanged, so men never move above the bars or below the
						// killed sprites.
						if (mTeamUp.mManSprite[bi]
								.collidesWith(mTeamUp.mManSprite[bj])
								|| mTeamUp.mManSprite[bj]
										.collidesWith(mTeamUp.mManSprite[bi])) {
							if (mTeamUp.mManSprite[bi].getY() < mTeamUp.mManSprite[bj]
									.getY()) {
								if (mTeamUp.mManSprite[bi].getZIndex() > mTeamUp.mManSprite[bj]
										.getZIndex()) {
									int tempZ = mTeamUp.mManSprite[bi]
											.getZIndex();
									mTeamUp.mManSprite[bi]
											.setZIndex(mTeamUp.mManSprite[bj]
													.getZIndex());
									mTeamUp.mManSprite[bj].setZIndex(tempZ);
									scene.sortChildren();
								}
							} else {
								if (mTeamUp.mManSprite[bi].getZIndex() < mTeamUp.mManSprite[bj]
										.getZIndex()) {
									int tempZ = mTeamUp.mManSprite[bi]
											.getZIndex();
									mTeamUp.mManSprite[bi]
											.setZIndex(mTeamUp.mManSprite[bj]
													.getZIndex());
									mTeamUp.mManSprite[bj].setZIndex(tempZ);
									scene.sortChildren();
								}
							}
						}
					}
				}
			}
		});

		// Hands the finished scene to the engine, which then calls onPopulateScene.
		pOnCreateSceneCallback.onCreateSceneFinished(this.scene);

	}

	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {

		// The first round starts only after the scene exists, because nextRound moves and sorts
		// sprites that onCreateScene created.
		nextRound();

		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	/**
	 * Fixed layering from back to front: killed men 1, living men 2-5, blank, health and reload
	 * bars 6, win sprites 7, snowman icons 8, snowballs 9, countdown digits 10-12, splat 13, score
	 * text and buttons 14. sortChildren makes the new values take effect in draw order.
	 */
	private void zIndexes() {

		// Manage Z indexes
		mTeamUp.mManSprite[0].setZIndex(3);
		mTeamUp.mManSprite[1].setZIndex(4);
		mTeamUp.mManSprite[2].setZIndex(5);
		mTeamUp.mManSprite[3].setZIndex(2);

		mTeamDown.mManSprite[0].setZIndex(3);
		mTeamDown.mManSprite[1].setZIndex(4);
		mTeamDown.mManSprite[2].setZIndex(5);
		mTeamDown.mManSprite[3].setZIndex(2);

		for (int i = 0; i < 4; i++) {

			// Killed men
			mTeamUp.mManKillSprite[i].setZIndex(1);

			// Line and health teams
			mTeamUp.mBlankLineSprite[i].setZIndex(6);
			mTeamUp.mBlankLineSprite[i + 4].setZIndex(6);
			mTeamUp.mHealthLineSprite[i].setZIndex(6);
			mTeamUp.mSnowBallLineSprite[i].setZIndex(6);

			// Win sprite
			mTeamUp.mManWinSprite[i].setZIndex(7);

			mTeamDown.mBlankLineSprite[i].setZIndex(6);
			mTeamDown.mBlankLineSprite[i + 4].setZIndex(6);
			mTeamDown.mHealthLineSprite[i].setZIndex(6);
			mTeamDown.mSnowBallLineSprite[i].setZIndex(6);

			// Win sprite
			mTeamDown.mManWinSprite[i].setZIndex(7);

			// SnowMan Icons
			mSnowMan.mTornadoUpSpeedSprite[i].setZIndex(8);
			mSnowMan.mHealthUpSprite[i].setZIndex(8);
			mSnowMan.mTornadoUpForceSprite[i].setZIndex(8);
			mSnowMan.mSpeedUpSprite[i].setZIndex(8);
			mSnowMan.mSpeedDownSprite[i].setZIndex(8);
			mSnowMan.mForceUpSprite[i].setZIndex(8);
			mSnowMan.mForceDownSprite[i].setZIndex(8);
			mSnowMan.mHealthDownSprite[i].setZIndex(8);
			mSnowMan.mRainSprite[i].setZIndex(8);
			mSnowMan.mTornadoUpSnowSprite[i].setZIndex(8);
		}

		// Snowballs
		for (int i = 0; i < 40; i++) {
			mSnowBalls.mSnowBallSprite[i].setZIndex(9);
			mSnowBalls.mSnowBallSprite[i].setZIndex(9);
		}

		this.m3Sprite.setZIndex(10);
		this.m2Sprite.setZIndex(11);
		this.m1Sprite.setZIndex(12);
		this.mBigSplatSprite.setZIndex(13);
		textCenter.setZIndex(14);
		mExitSprite.setZIndex(14);
		mRepeatSprite.setZIndex(14);
		scene.sortChildren();
	}

	/**
	 * Applies one random snowman present. isShootUp picks the team (true means up team) and HM
	 * picks a single man. Each case flips a coin: either affect man HM, skipped if he is down, or
	 * every living man on that team. Sounds: bonus for good effects, rain for bad ones.
	 */
	public void podarok() {
		boolean isShootUp = mSnowMan.isShootUp();
		int HM = mSnowMan.HM();

		// nextInt(6) returns 0-5, one value per case below.
		switch (r.nextInt(6)) {
		// HEALTH+
		case (0):

			if (sound) {
				sounds.playBonus();
			}
			
			// The up team receives the present when isShootUp is true; otherwise the down team
			// does.
			if (isShootUp) {
				if (r.nextInt(2) == 0) {
					if (!mTeamUp.isKilled[HM]) {
						// +1 is the opposite of the -1 a snowball hit applies.
						mTeamUp.changeHealth(1, HM);
						mSnowMan.healthUpMan(mTeamUp.mManSprite[HM].getX(),
								mTeamUp.mManSprite[HM].getY(), 0);
					}
				} else {
					// Apply to all team members still alive
					for (i = 0; i < 4; i++)
						if (!mTeamUp.isKilled[i]) {
							mSnowMan.healthUpMan(mTeamUp.mManSprite[i].getX(),
									mTeamUp.mManSprite[i].getY(), i);
							mTeamUp.changeHealth(1, i);
						}
				}
			} else {
				if (r.nextInt(2) == 0) {
					if (!mTeamDown.isKilled[HM]) {
						mTeamDown.changeHealth(1, HM);
						mSnowMan.healthUpMan(mTeamDown.mManSprite[HM].getX(),
								mTeamDown.mManSprite[HM].getY(), 0);
					}
				} else {
					// Apply to all team members still alive
					for (i = 0; i < 4; i++)
						if (!mTeamDown.isKilled[i]) {
							mSnowMan.healthUpMan(mTeamDown.mManSprite[i]
									.getX(), mTeamDown.mManSprite[i].getY(), i);
							mTeamDown.changeHealth(1, i);
						}
				}
			}
			break;
		    
		// HEALTH-
		case (1):
			
			if (sound) {
				sounds.playRain();
			}
			
			if (isShootUp) {
				if (r.nextInt(2) == 0) {
					if (!mTeamUp.isKilled[HM]) {
						mSnowMan.healthDownMan(mTeamUp.mManSprite[HM].getX(),
								mTeamUp.mManSprite[HM].getY(), 0);
						mTeamUp.changeHealth(-1, HM);
					}
				} else {
					// Apply to all team members still alive
					for (i = 0; i < 4; i++)
						if (!mTeamUp.isKilled[i]) {
							mSnowMan.healthDownMan(mTeamUp.mManSprite[i].getX(),
									mTeamUp.mManSprite[i].getY(), i);
							mTeamUp.changeHealth(-1, i);
						}
				}
			} else {
				if (r.nextInt(2) == 0) {
					if (!mTeamDown.isKilled[HM]) {
						mTeamDown.changeHealth(-1, HM);
						mSnowMan.healthDownMan(mTeamDown.mManSprite[HM].getX(),
								mTeamDown.mManSprite[HM].getY(), 0);
					}
				} else {
					// Apply to all team members still alive
					for (i = 0; i < 4; i++)
						if (!mTeamDown.isKilled[i]) {
							mSnowMan.healthDownMan(mTeamDown.mManSprite[i]
									.getX(), mTeamDown.mManSprite[i].getY(), i);
							mTeamDown.changeHealth(-1, i);
						}
				}
			}

			break;
		
			// FORCE+
		case (2):

			if (sound) {
				sounds.playBonus();
			}
			
			// forceUpIcon only gets the team flag, and the per-man forceUpMan call marks each
			// chosen man.
			mSnowMan.forceUpIcon(isShootUp);

			if (isShootUp) {
				if (r.nextInt(2) == 0) {
					if (!mTeamUp.isKilled[HM]) {
						mSnowMan.forceUpMan(mTeamUp.mManSprite[HM].getX(),
								mTeamUp.mManSprite[HM].getY(), HM);
						// Zero extra reload gives a total of 1x base, the fastest rate the shown
						// code sets. The counter resets so the bar restarts from empty against the
						// new reload.
						mTeamUp.kManReload[HM] = 0;
						countToShoot[HM + 4] = 0;
					}
				} else {
					// Apply to all team members still alive
					for (i = 0; i < 4; i++)
						if (!mTeamUp.isKilled[i]) {
							mSnowMan.forceUpMan(mTeamUp.mManSprite[i].getX(),
									mTeamUp.mManSprite[i].getY(), i);
							mTeamUp.kManReload[i] = 0;
							countToShoot[i + 4] = 0;
						}
				}
			} else {
				if (r.nextInt(2) == 0) {
					if (!mTeamDown.isKilled[HM]) {
						mSnowMan
								.forceUpMan(mTeamDown.mManSprite[HM].getX(),
										mTeamDown.mManSprite[HM].getY(), HM);

						mTeamDown.kManReload[HM] = 0;
						// Down-team counters use slot HM itself, with no +4 offset.
						countToShoot[HM] = 0;
					}
				} else {
					// Apply to all team members still alive
					for (i = 0; i < 4; i++)
						if (!mTeamDown.isKilled[i]) {
							mSnowMan.forceUpMan(mTeamDown.mManSprite[i].getX(),
									mTeamDown.mManSprite[i].getY(), i);
							mTeamDown.kManReload[i] = 0;
							countToShoot[i] = 0;
						}
				}
			}
			break;
			
			// FORCE-
		case (3):

			if (sound) {
				sounds.playRain();
			}
			
			mSnowMan.forceDownIcon(isShootUp);
			if (isShootUp) {
				if (r.nextInt(2) == 0) {
					if (!mTeamUp.isKilled[HM]) {
						mSnowMan.forceDownMan(mTeamUp.mManSprite[HM].getX(),
								mTeamUp.mManSprite[HM].getY(), HM);

						// Twice the base as extra gives a total of 3x base; with base 8 that is 24
						// ticks, so a throw every 25 ticks or 6.25 s. The counter resets to match.
						mTeamUp.kManReload[HM] = mTeamUp.mManReload[HM] * 2;
						countToShoot[HM + 4] = 0;
					}
				} else {
					// Apply to all team members still alive
					for (i = 0; i < 4; i++)
						if (!mTeamUp.isKilled[i]) {
							mSnowMan.forceDownMan(mTeamUp.mManSprite[i].getX(),
									mTeamUp.mManSprite[i].getY(), i);

							mTeamUp.kManReload[i] = mTeamUp.mManReload[i] * 2;
							countToShoot[i + 4] = 0;
						}
				}
			} else {
				if (r.nextInt(2) == 0) {
					if (!mTeamDown.isKilled[HM]) {
						mSnowMan
								.forceDownMan(mTeamDown.mManSprite[HM].getX(),
										mTeamDown.mManSprite[HM].getY(), HM);

						mTeamDown.kManReload[HM] = mTeamDown.mManReload[HM] * 2;
						countToShoot[HM] = 0;
					}
				} else {
					// Apply to all team members still alive
					for (i = 0; i < 4; i++)
						if (!mTeamDown.isKilled[i]) {
							mSnowMan.forceDownMan(mTeamDown.mManSprite[i]
									.getX(), mTeamDown.mManSprite[i].getY(), i);

							mTeamDown.kManReload[i] = mTeamDown.mManReload[i] * 2;
							countToShoot[i] = 0;
						}
				}
			}
			break;
			
			// SPEED+
		case (4):

			if (sound) {
				sounds.playBonus();
			}
			
			mSnowMan.speedUpIcon(isShootUp);
			if (isShootUp) {
				if (r.nextInt(2) == 0) {
					if (!mTeamUp.isKilled[HM]) {
						mSnowMan.speedUpMan(mTeamUp.mManSprite[HM].getX(),
								mTeamUp.mManSprite[HM].getY(), HM);
						// The speed bonus is set equal to the base speed; the boost-expiry code in
						// the tick later returns it to 0.
						mTeamUp.kManSpeed[HM] = mTeamUp.mManSpeed[HM];
					}
				} else {
					// Apply to all team members still alive
					for (i = 0; i < 4; i++)
						if (!mTeamUp.isKilled[i]) {
							mSnowMan.speedUpMan(mTeamUp.mManSprite[i].getX(),
									mTeamUp.mManSprite[i].getY(), i);

							mTeamUp.kManSpeed[i] = mTeamUp.mManSpeed[i];
						}
				}
			} else {
				if (r.nextInt(2) == 0) {
					if (!mTeamDown.isKilled[HM]) {
						mSnowMan.speedUpMan(mTeamDown.mManSprite[HM].getX(),
								mTeamDown.mManSprite[HM].getY(), HM);

						mTeamDown.kManSpeed[HM] = mTeamDown.mManSpeed[HM];
					}
				} else {
					// Apply to all team members still alive
					for (i = 0; i < 4; i++)
						if (!mTeamDown.isKilled[i]) {
							mSnowMan.speedUpMan(mTeamDown.mManSprite[i].getX(),
									mTeamDown.mManSprite[i].getY(), i);

							mTeamDown.kManSpeed[i] = mTeamDown.mManSpeed[i];
						}
				}
			}
			break;
			
			// SPEED-
		case (5):

			if (sound) {
				sounds.playRain();
			}
			
			mSnowMan.speedDownIcon(isShootUp);
			if (isShootUp) {
				if (r.nextInt(2) == 0) {
					if (!mTeamUp.isKilled[HM]) {
						mSnowMan.speedDownMan(mTeamUp.mManSprite[HM].getX(),
								mTeamUp.mManSprite[HM].getY(), HM);
						// Slow down the selected member
						mTeamUp.kManSpeed[HM] = -(mTeamUp.mManSpeed[HM] / 2);
					}
				} else {
					// Apply to all team members still alive
					for (i = 0; i < 4; i++)
						if (!mTeamUp.isKilled[i]) {
							mSnowMan.speedDownMan(mTeamUp.mManSprite[i].getX(),
									mTeamUp.mManSprite[i].getY(), i);
							// The speed bonus becomes minus half the base speed; base 4 gives -2.
							// The boost-expiry code returns it to 0.
							mTeamUp.kManSpeed[i] = -(mTeamUp.mManSpeed[i] / 2);
						}
				}
			} else {
				if (r.nextInt(2) == 0) {
					if (!mTeamDown.isKilled[HM]) {
						mSnowMan
								.speedDownMan(mTeamDown.mManSprite[HM].getX(),
										mTeamDown.mManSprite[HM].getY(), HM);
						mTeamDown.kManSpeed[HM] = -(mTeamDown.mManSpeed[HM] / 2);
					}
				} else {
					// Apply to all team members still alive
					for (i = 0; i < 4; i++)
						if (!mTeamDown.isKilled[i]) {
							mSnowMan.speedDownMan(mTeamDown.mManSprite[i]
									.getX(), mTeamDown.mManSprite[i].getY(), i);
							mTeamDown.kManSpeed[i] = -(mTeamDown.mManSpeed[i] / 2);
						}
				}
			}
			break;
		}
	}

	/**
	 * Three staggered sequences with delays of 1, 2.2 and 3.4 s. Each digit zooms from 5x to 1x
	 * over 0.8 s, shrinks to 0.1x over 0.2 s, then parks off-screen. So "3" shows at 1.0-2.0 s,
	 * "2" at 2.2-3.2 s, "1" at 3.4-4.4 s, and play begins 4.4 s after the call.
	 */
	private void startTheGame() {

		// three
		m3Sprite.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(1), new ScaleModifier(0.8f, 5f, 1f, 5f, 1f,
						new IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {
								// Centring the 256-wide digit: (960 - 256) / 2 = 352, at y 155.
								m3Sprite.setPosition((CAMERA_WIDTH - 256f) / 2, 155);
								
								if (sound) sounds.play3();
								
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {

							}

						}, EaseQuartIn.getInstance()), new ScaleModifier(
						0.2f, 1f, 0.1f, 1f, 0.1f, new IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {

							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {

								// Parked off the left edge until the next countdown.
								m3Sprite.setPosition(-580, 195);

							}

						}, EaseQuartIn.getInstance())));

		// two
		m2Sprite.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(2.2f), new ScaleModifier(0.8f, 5f, 1f, 5f,
						1f, new IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {
								m2Sprite.setPosition((CAMERA_WIDTH - 256f) / 2, 155);
								
								if (sound) sounds.play2();
								
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {

							}

						}, EaseQuartIn.getInstance()), new ScaleModifier(
						0.2f, 1f, 0.1f, 1f, 0.1f, new IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {

							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {

								m2Sprite.setPosition(-580, 195);

							}

						}, EaseQuartIn.getInstance())));

		// one
		m1Sprite.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(3.4f), new ScaleModifier(0.8f, 5f, 1f, 5f,
						1f, new IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {
								m1Sprite.setPosition((CAMERA_WIDTH - 256f) / 2, 155);

								if (sound) sounds.play1();
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {

							}

						}, EaseQuartIn.getInstance()), new ScaleModifier(
						0.2f, 1f, 0.1f, 1f, 0.1f, new IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {

							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {

								m1Sprite.setPosition(-580, 195);

								// The round goes live only when the last digit finishes, so none
								// of the timers or touch handlers act during the countdown.
								startGame = true;
								mTeamUp.mGameRun = true;
							}

						}, EaseQuartIn.getInstance())));

	}

	/**
	 * Scores the round, then plays a timed reveal. At 0.5 s the splat grows over 0.8 s to 3.85x by
	 * 2.45x, which is about 986 by 561 px and covers the 960x540 view. At 1.3 s the score text
	 * appears. At 2.3 s the buttons appear.
	 */
	private void finishRound(boolean winUpTeam) {

		if (sound) sounds.playWin();
		
		if (winUpTeam)
			scoreUpTeam++;
		else
			scoreDownTeam++;

		// %1d sets a minimum width only; scores 2 and 1 give "2 : 1".
		str = String.format("%1d", scoreUpTeam) + " : "
				+ String.format("%1d", scoreDownTeam);

		textCenter.setText(str);

		mBigSplatSprite.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.5f),
				new ScaleModifier(0.8f, 0.5f, 3.85f, 0.5f, 2.45f,
						new IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {

								mBigSplatSprite.setPosition((CAMERA_WIDTH - 256f) / 2,
										155);
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {
								// Ticks keep running until the splat is full size, 1.3 s after the
								// round ends; only then does play stop.
								startGame = false;

								// up team leader
								mTeamUp.mManSprite[0].clearEntityModifiers();
								mTeamUp.mManSprite[0].setPosition(200, 50);
								mTeamUp.mManSprite[0].animate(new long[] { 400,
										100 }, 0, 1, true);

								mTeamUp.mManSprite[0].setZIndex(mBigSplatSprite
										.getZIndex() + 1);

								// down team leader
								mTeamDown.mManSprite[0].clearEntityModifiers();
								mTeamDown.mManSprite[0].setPosition(630, 50);
								mTeamDown.mManSprite[0].animate(new long[] {
										400, 100 }, 0, 1, true);

								mTeamDown.mManSprite[0].setZIndex(mBigSplatSprite
										.getZIndex() + 2);
								// Required for the new z values to change draw order.
								scene.sortChildren();

							}

						}, EaseQuartIn.getInstance())));

		textCenter.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(1.3f), new ScaleModifier(0.5f, 0f, 1f, 0f, 1f,
						new IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {
								textCenter.setPosition(280, 160);
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {
							}
						}, EaseQuartIn.getInstance())));

		// Fewer than three rounds played: exit at x 310 and repeat at x 530. After the third round
		// only exit appears, centred at x 420, and repeat stays where nextRound parked it at
		// (-500, -500), so no further round can start.
		if (scoreUpTeam + scoreDownTeam < 3) {
			mExitSprite.registerEntityModifier(new SequenceEntityModifier(
					new DelayModifier(2.3f), new ScaleModifier(0.5f, 0f, 1f, 0f,
							1f, new IEntityModifierListener() {

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									mExitSprite.setPosition(310, 350);
								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
								}
							}, EaseQuartIn.getInstance())));
			mRepeatSprite.registerEntityModifier(new SequenceEntityModifier(
					new DelayModifier(2.3f), new ScaleModifier(0.5f, 0f, 1f, 0f,
							1f, new IEntityModifierListener() {

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									mRepeatSprite.setPosition(530, 350);
								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
								}
							}, EaseQuartIn.getInstance())));
		} else {
			mExitSprite.registerEntityModifier(new SequenceEntityModifier(
					new DelayModifier(2.3f), new ScaleModifier(0.5f, 0f, 1f, 0f,
							1f, new IEntityModifierListener() {

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									mExitSprite.setPosition(420, 350);
								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
								}
							}, EaseQuartIn.getInstance())));
		}
	}

	/**
	 * Stops play, hides the previous round's result sprites at (-500, -500), starts the countdown
	 * and resets both teams and the snowman. zIndexes runs last so its fixed layers replace z
	 * values left by the last round's swaps and leader poses.
	 */
	private void nextRound() {

		startGame = false;

		// Hide round result
		mBigSplatSprite.setPosition(-500, -500);
		mExitSprite.setPosition(-500, -500);
		mRepeatSprite.setPosition(-500, -500);
		textCenter.setPosition(-500, -500);

		startTheGame();
		mTeamUp.startGame();
		mTeamDown.startGame();
		mSnowMan.startGame();

		zIndexes();
	}

	@Override
	public void onPauseGame() {

		// Background music stops whenever the game pauses, whatever the music setting.
		sounds.stopBackMusic();
		super.onPauseGame();
	}

	@Override
	public void onResumeGame() {
		// Music resumes only if the preference enabled it. The engine check means
		// super.onResumeGame is called only after the engine has been created.
		if (music)
			sounds.playBackMusic();

		if (this.mEngine != null) {
			super.onResumeGame();
		}
	}
}
