/*
 * Runs one snowball-fight level as an AndEngine activity on a fixed 960x540 camera, with two teams
 * of four men, a snowman that hands out bonuses, and a pool of 40 snowballs. Resources go into one
 * hand-packed texture atlas, and the team, snowball and snowman helpers are built from the stored
 * preferences. The scene has three update handlers: a 25-second timer for the snowman, a
 * quarter-second timer for round end, bonus expiry, snowball recycling and reload-and-shoot, and a
 * per-frame collision and depth-sorting pass. A round runs from nextRound through the startTheGame
 * countdown, which sets startGame, until finishRound shows the score and the exit and repeat
 * buttons.
 */
package ua.in.gvg.snowballfight;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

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
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.controller.MultiTouch;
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

public class Level3 extends BaseGameActivity {


	/**
	 * Design resolution. Every hard-coded position in this class, such as the 398 and 563 move
	 * limits or the x=980 throw target, is in this coordinate space, and RatioResolutionPolicy
	 * letterboxes it to keep the 16:9 ratio.
	 */
	private static final int CAMERA_WIDTH = 960;
	private static final int CAMERA_HEIGHT = 540;

	private ZoomCamera mCamera;
	private BitmapTextureAtlas mTexture;
	private TextureRegion mFonTextureRegion;
	private Sprite mFonSprite;
	/**
	 * Per-man reload tick counters: slots 0-3 belong to the down team and slots 4-7 to the
	 * same-index men of the up team. The quarter-second timer increments a slot while its man
	 * stands still, and a shot fires when the slot reaches that man's reload total.
	 */
	private int[]  countToShoot;

	SnowBalls mSnowBalls;
	TeamDown mTeamDown;
	TeamUpPlayer mTeamUp;
	SnowMan mSnowMan;

	private Sprite mPrep1Sprite, mPrep2Sprite;
	private TextureRegion mPrep1TextureRegion, mPrep2TextureRegion;

	private Sprite mExitSprite, mRepeatSprite;
	private TextureRegion mExitTextureRegion,mRepeatTextureRegion;

	private Sprite mBigSplatSprite;
	private TextureRegion mBigSplatTextureRegion;

	/**
	 * Class-level loop counter shared by the quarter-second timer and podarok; the collision
	 * handler declares its own local i instead.
	 */
	private int i = 0;
	private Text textCenter;
	/**
	 * Gates background taps, the snowman run and all round logic. It becomes true only when the
	 * countdown's last digit finishes, and false in nextRound and when the end-of-round splat
	 * finishes growing.
	 */
	private boolean startGame = false;
	private int scoreUpTeam=0;
	private int scoreDownTeam=0;
	private String scoreText="0:0";
	private Font mFont;
	/**
	 * Throw distance divided by throw force, handed to ShootSnowBall, so a stronger man gets a
	 * smaller value over the same distance.
	 */
	private float pDist;
	/**
	 * Base reload plus bonus reload of the man being processed, counted in quarter-second ticks.
	 */
	private int manReload;

	private TextureRegion m1TextureRegion;
	private TextureRegion m2TextureRegion;
	private TextureRegion m3TextureRegion;
	private Sprite m1Sprite,m2Sprite,m3Sprite;
	private Random random;

	private Scene scene;
	private SharedPreferences getPrefs;
	/**
	 * Read from the default shared preferences in onCreateResources; every sound call in this
	 * class is guarded by sound, and background music plays only when music is set.
	 */
	private boolean music=false,sound=false;

	@Override
	public EngineOptions onCreateEngineOptions() {

		// Keep the screen ON
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Android only accepts window feature requests before the content view is set, and the
		// engine options are created before that point.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The camera covers the whole design area from the origin, so scene coordinates and camera
		// coordinates match.
		this.mCamera = new ZoomCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// Create an EngineOptions object
		final EngineOptions engineOptions = new EngineOptions(
				true,
				ScreenOrientation.LANDSCAPE_SENSOR,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT),
				this.mCamera);

		// enabling multi-touch
		engineOptions.getTouchOptions().setNeedsMultiTouch(true);


		// These checks only warn the player with a toast; multi-touch stays requested in the
		// options either way.
		if (MultiTouch.isSupported(this)) {
			if (!MultiTouch.isSupportedDistinct(this)) {
				Toast.makeText(
						this,
						"MultiTouch detected, but your device has problems distinguishing between fingers.\n\n"
							+ "Controls are placed at different vertical locations.",
							Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "Sorry your device does NOT support MultiTouch!\n\n(Falling back to SingleTouch.)\n\nControls are placed at different vertical locations.", Toast.LENGTH_LONG).show();
		}

		return engineOptions;
	}



	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {


		// One 1024x1024 atlas holds every region this class creates. Each createFromAsset call
		// places its image at the given pixel offset, so the offsets must leave the images apart,
		// and resizing an asset may mean moving its neighbours.
		mTexture = new BitmapTextureAtlas(this.getTextureManager(),1024, 1024);


		mFonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/bg.jpg",5,5);
		mPrep1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/prep1.png",5,565-10);
		mPrep2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/prep2.png",75,565-10);

		m1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/1.png",145,565-15);
		m2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/2.png",405,565-15);
		m3TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/3.png",665,565-15);

		mBigSplatTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/bigsplat.jpg",5,780+5);
		mExitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/exitbutton.png",260+5,780+5);
		mRepeatTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture,this, "gfx/repeat.png",260+5,885+5);

		// A 256x256 font texture at 120 px size; it must be loaded before textCenter is built in
		// onCreateScene.
		mFont = FontFactory.create(getFontManager(), getTextureManager(), 256, 256, TextureOptions.BILINEAR, Typeface.createFromAsset(getAssets(), "font/snow.ttf"), 120f, Color.WHITE.hashCode());


		mFont.load();

		// Sound defaults to on and music to off when the checkboxes were never saved; TD and TU
		// default to 1 and go to the team loaders.
		getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		music = getPrefs.getBoolean("checkboxM", false);
		sound = getPrefs.getBoolean("checkboxS", true);

		mTeamDown =new TeamDown();
		mTeamDown.TeamDownLoadTextures(this,getPrefs.getInt("TD", 1),sound);

		mTeamUp =new TeamUpPlayer();
		mTeamUp.TeamUpLoadTextures(this,getPrefs.getInt("TU", 1),sound);

		mSnowBalls =new SnowBalls();
		mSnowBalls.SnowBallsLoadTextures(this);

		mSnowMan =new SnowMan(this,sound);

		// The atlas is uploaded only after all of this class's regions have been added to it.
		mTexture.load();
		random = new Random();

		// Tells the engine that resources are ready, so it moves on to onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {

		scene = new Scene();


		// Starts off-screen at x=-300 and is moved in by finishRound. Its capacity of 5 characters
		// fits "0 : 0", and since finishRound stops offering replays after three rounds, each
		// score stays a single digit.
		textCenter = new Text(-300, 120, mFont, "0 : 0", 5, new TextOptions(AutoWrap.LETTERS, 370, HorizontalAlign.CENTER,0f), this.mEngine.getVertexBufferObjectManager());
		// RGB 190, 120, 54 scaled into the 0..1 range the engine expects.
		textCenter.setColor(190f/255f,120f/255f,54f/255f);


		// Action 0 is a touch down and 1 a touch up: the button grows to 1.1 while pressed and, on
		// release, returns to normal size and closes the activity. It starts off-screen and is
		// placed by finishRound.
		mExitSprite = new Sprite(-260+60, 0, 119, 100, mExitTextureRegion, this.mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched( final TouchEvent pSceneTouchEvent,  final float pTouchAreaLocalX,  final float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction())  {
				case 0:mExitSprite.setScale(1.1f); if(sound) sounds.playPush(); break;
				case 1:  mExitSprite.setScale(1.0f); finish(); break;
				}
				return true;
			}
		};
		// Same press feedback as the exit button, but releasing it starts a new round through
		// nextRound.
		mRepeatSprite = new Sprite(-260+60, 0, 115, 100, mRepeatTextureRegion, this.mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched( final TouchEvent pSceneTouchEvent,  final float pTouchAreaLocalX,  final float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction())  {
				case 0:mRepeatSprite.setScale(1.1f);if(sound) sounds.playPush(); break;
				case 1: mRepeatSprite.setScale(1.0f); nextRound(); break;
				}
				return true;
			}
		};

		// Full-screen background that takes the movement taps. Because it sits at the origin
		// unscaled, local touch coordinates equal scene coordinates. On release during a round, a
		// selected up-team man walks only to points left of x=398 and a selected down-team man
		// only to points right of x=563, so taps in the middle band move nobody.
		mFonSprite = new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, mFonTextureRegion, this.mEngine.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched( final TouchEvent pSceneTouchEvent,  final float pTouchAreaLocalX,  final float pTouchAreaLocalY) {

				if (startGame) {
					if (pSceneTouchEvent.isActionUp()) {
						if (mTeamUp.selected() && (pTouchAreaLocalX < 398)) {
							if(sound) sounds.playWalk();
							mTeamUp.RemoveSelector();
							mTeamUp.moveMan(pTouchAreaLocalX, pTouchAreaLocalY);
						}
						if (mTeamDown.selected() && (pTouchAreaLocalX > 563) ) {
							if(sound) sounds.playWalk();
							mTeamDown.RemoveSelector(); 
							mTeamDown.moveMan(pTouchAreaLocalX, pTouchAreaLocalY);
						}
					}
				}

				return true;
			}
		};

		// Two fixed obstacles near the centre line, one at the top and one at the bottom; the
		// collision handler destroys any snowball that touches them.
		mPrep1Sprite = new Sprite(375, 0, 65, 110, mPrep1TextureRegion, this.mEngine.getVertexBufferObjectManager());
		mPrep2Sprite = new Sprite(520, 430, 65, 110, mPrep2TextureRegion, this.mEngine.getVertexBufferObjectManager());
		
		// Countdown digits and the round-end splat wait off-screen at x=-520 until their modifiers
		// move them in.
		m1Sprite = new Sprite(-520, 430, 256, 229, m1TextureRegion, this.mEngine.getVertexBufferObjectManager());
		m2Sprite = new Sprite(-520, 430, 256, 229, m2TextureRegion, this.mEngine.getVertexBufferObjectManager());
		m3Sprite = new Sprite(-520, 430, 256, 229, m3TextureRegion, this.mEngine.getVertexBufferObjectManager());
		
		mBigSplatSprite = new Sprite(-520, 430, 256, 229, mBigSplatTextureRegion, this.mEngine.getVertexBufferObjectManager());


		// Attach order only sets the first draw order; zIndexes later overrides it with explicit
		// depths and sortChildren.
		scene.attachChild(mFonSprite);

		scene.attachChild(mPrep1Sprite);
		scene.attachChild(mPrep2Sprite);

		mTeamDown.attachMan(scene,this);
		mTeamUp.attachMan(scene,this);

		
		mSnowMan.attachSnowMan(scene,this);
		
		mSnowBalls.attachSnowBalls(scene,this);


		scene.attachChild(m1Sprite);
		scene.attachChild(m2Sprite);
		scene.attachChild(m3Sprite);
		
		scene.attachChild(mBigSplatSprite);
		
		
		scene.attachChild(textCenter);
		
		
		scene.attachChild(mExitSprite);
		scene.attachChild(mRepeatSprite);


		// The buttons stay registered for the whole activity; parking them at -500,-500 keeps them
		// out of reach when they are not wanted.
		scene.registerTouchArea(mExitSprite);
		scene.registerTouchArea(mRepeatSprite);
		scene.registerTouchArea(mFonSprite);


		// Eight counters: down team in 0-3, up team in 4-7.
		countToShoot=new int[8];
		for (i=0;i<8;i++)  countToShoot[i]=0;




		// Every 25 seconds the snowman walk sound plays, even between rounds, but the snowman
		// itself runs only while a round is active.
		scene.registerUpdateHandler(new TimerHandler(25f, true, new ITimerCallback() {       
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {


				if(sound) sounds.playSnowManWalk();
				if (startGame) {
					mSnowMan.runSnowMan();
				}
			}
		}));

		// Ticks four times a second, so reload totals are counted in quarter seconds; for example,
		// a reload total of 8 means a shot every 2 seconds.
		scene.registerUpdateHandler(new TimerHandler(1/4f, true, new ITimerCallback() {       
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {

				//--------- round end, bonuses and shooting
				if (startGame) {
					// mGameRun is cleared on both teams before finishRound, so a wipe-out is
					// scored only once even though this timer keeps ticking.
					if (mTeamUp.mGameRun) {
						if (mTeamUp.isKilled[0] && mTeamUp.isKilled[1] && mTeamUp.isKilled[2] && mTeamUp.isKilled[3]) {
							mTeamDown.winGame();
							mTeamDown.mGameRun=false;
							mTeamUp.mGameRun=false;
							finishRound(false); 
						}
					}
					// The mirror case: all four down-team men killed gives the round to the up
					// team.
					if (mTeamDown.mGameRun) {
						if (mTeamDown.isKilled[0] && mTeamDown.isKilled[1] && mTeamDown.isKilled[2] && mTeamDown.isKilled[3] ) {
							mTeamDown.mGameRun=false;
							mTeamUp.mGameRun=false;
							mTeamUp.winGame();
							finishRound(true); 
						}
					}

					//---------------------------------      
					if (mSnowMan.mReadyToGivePrezent){
						mSnowMan.mReadyToGivePrezent = false;
						podarok();                 
					}
					// whoWasBoosted[0] picks the team (true means up team), and entries 1-4 mark
					// men 0-3. Each marked man gets his bonus speed cleared and his bonus reload
					// set equal to his base. For example, with a base of 6 ticks a man reloads in
					// 12 ticks after expiry, compared with 6 under a force-up bonus and 18 under a
					// force-down bonus.
					if (mSnowMan.isBoostEnd){  
						mSnowMan.isBoostEnd= false;
						if (mSnowMan.whoWasBoosted[0]){
							for (i=0;i<4;i++) if (mSnowMan.whoWasBoosted[i+1]) { mSnowMan.whoWasBoosted[i + 1]= false;mTeamUp.kManReload[i]=mTeamUp.mManReload[i];mTeamUp.kManSpeed[i]= 0;  }
						}
						else {
							for (i=0;i<4;i++) if (mSnowMan.whoWasBoosted[i+1]) { mSnowMan.whoWasBoosted[i + 1]= false;mTeamDown.kManReload[i]=mTeamDown.mManReload[i];mTeamDown.kManSpeed[i]= 0;  }
						}
					}

					// free snowballs that left the screen
					for (i=0;i<40;i++){
						if (mSnowBalls.mSnowBallSprite[i].getX()<-5 || mSnowBalls.mSnowBallSprite[i].getX()>CAMERA_WIDTH+5){
							mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
							mSnowBalls.isSnowBallFree[i]=true;
							mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
						}
					}


					// One pass per man index, handling the down-team man and then the up-team man
					// with the same index.
					for (i=0;i<4;i++){

						// Only a standing man builds up a throw: walking resets his counter to 0
						// and empties his reload bar.
						if (!mTeamDown.isWalking[i]) {
							manReload = mTeamDown.mManReload[i] + mTeamDown.kManReload[i];
							// The reload bar fills in proportion to progress; for example, counter
							// 6 out of a 12-tick reload sets the x scale to 0.5.
							mTeamDown.mSnowBallLineSprite[i].setScaleX((float) countToShoot[i] / manReload);

							// Two ticks before the throw, the one-shot wind-up animation starts
							// (frames 16-17, 500 ms then 300 ms), so it plays out just before the
							// ball leaves.
							if (countToShoot[i] == manReload - 2) mTeamDown.mManSprite[i].animate(new long[]{500, 300}, 16, 17, false);

							// The counter is set to -1 because the increment below brings it back
							// to 0 for the next reload. The bar empties, and the looping idle
							// frames 0-1 resume.
							if (countToShoot[i] >= manReload) {

								if(sound) sounds.playShoot();
								countToShoot[i] = -1;
								mTeamDown.mSnowBallLineSprite[i].setScaleX(0);
								mTeamDown.mManSprite[i].animate(mTeamDown.frameDurration, 0, 1, true);

								// Both points share the same y, so this is the horizontal distance
								// from the throw point to x=-20. For example, a man at x=700 gives
								// 685+20=705, and with a force total of 100 the value passed on is
								// 7.05.
								pDist = MathUtils.distance(mTeamDown.mManSprite[i].getX() - 15, mTeamDown.mManSprite[i].getY() + 30, -20,
										mTeamDown.mManSprite[i].getY() + 30);
								pDist /= (mTeamDown.mManForce[i] + mTeamDown.kManForce[i]);

								// The down team throws leftward from 15 px left of the man and 30
								// px below his top; false marks the ball as a down-team ball for
								// the collision checks.
								mSnowBalls.ShootSnowBall(i, mTeamDown.mManSprite[i].getX() - 15, mTeamDown.mManSprite[i].getY() + 30, -10, mTeamDown.mManSprite[i].getY() + 30, pDist, false);
							}
							countToShoot[i]++;
						}
						else{
							countToShoot[i]=0;
							mTeamDown.mSnowBallLineSprite[i].setScaleX(0);
						}
						// The up team mirrors the same logic using counters 4-7, with its own
						// wind-up frames 18-19.
						if (!mTeamUp.isWalking[i]) {

							manReload = mTeamUp.mManReload[i] + mTeamUp.kManReload[i];
							mTeamUp.mSnowBallLineSprite[i].setScaleX((float) countToShoot[i+4] / manReload);

							if (countToShoot[i+4] == manReload - 2) mTeamUp.mManSprite[i].animate(new long[]{300, 500}, 18, 19, false);

							if (countToShoot[i+4] >= manReload) {
								if(sound) sounds.playShoot();
								countToShoot[i+4] = -1;
								mTeamUp.mSnowBallLineSprite[i].setScaleX(0);
								mTeamUp.mManSprite[i].animate(mTeamUp.frameDurration, 0, 1, true);

								// Distance is measured from x-15 to x=980, just beyond the right
								// edge; the ball itself is launched 5 px right of the man's
								// sprite.
								pDist = MathUtils.distance(mTeamUp.mManSprite[i].getX() - 15, mTeamUp.mManSprite[i].getY() + 30, CAMERA_WIDTH + 20,
										mTeamUp.mManSprite[i].getY() + 30);
								pDist /= (mTeamUp.mManForce[i] + mTeamUp.kManForce[i]);

								mSnowBalls.ShootSnowBall(i, mTeamUp.mManSprite[i].getX() + 5 + mTeamUp.mManSprite[i].getWidth(), mTeamUp.mManSprite[i].getY() + 30, CAMERA_WIDTH + 20, mTeamUp.mManSprite[i].getY() + 30, pDist, true);
							}
							countToShoot[i+4]++;
						}
						else{
							countToShoot[i+4]=0;
							mTeamUp.mSnowBallLineSprite[i].setScaleX(0);
						}

					}
				}
			}
		}));

		//------------------- check colls

		scene.registerUpdateHandler(new  IUpdateHandler(){
			@Override
			public void reset() {
			}
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Local i, so this pass does not change the class-level counter the timers and
				// podarok use.
				for (int i=0;i<40;i++){
					if (!mSnowBalls.isSnowBallFree[i]) {
						// Up-team balls fly right and can hit the obstacles, the snowman and
						// down-team men. Each hit plays the kick sound, draws a splat 30 px right
						// of the ball and returns the ball to the pool. Once parked at (500,-100),
						// later checks in the same pass see the parked position, which is far from
						// every target.
						if (mSnowBalls.isShootUpTeam[i]) {

							if (mSnowBalls.mSnowBallSprite[i].collidesWith(mPrep1Sprite) || mSnowBalls.mSnowBallSprite[i].collidesWith(mPrep2Sprite)) {
								if(sound) sounds.playKick();
								mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()+30, mSnowBalls.mSnowBallSprite[i].getY(), i);  //boom
								mSnowBalls.mSnowBallSprite[i].setPosition(500, -100);
								mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
								mSnowBalls.isSnowBallFree[i] = true;
							}
							if (mSnowBalls.mSnowBallSprite[i].collidesWith(mSnowMan.mSnowManSprite)) {
								if(sound) sounds.playKick();
								mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()+30, mSnowBalls.mSnowBallSprite[i].getY(), i);  //boom 
								// The snowman is told which side threw (true for the up team) and
								// is passed this ball's mShoShoot entry.
								mSnowMan.changeHealth(true,mSnowBalls.mShoShoot[i]);
								mSnowBalls.mSnowBallSprite[i].setPosition(500, -100);
								mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
								mSnowBalls.isSnowBallFree[i] = true;
							}

							if (mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamDown.mManSprite[0]) ){
								if(sound) sounds.playKick();
								mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()+30, mSnowBalls.mSnowBallSprite[i].getY(), i);  //boom  
								// Every hit on a man costs exactly one health point for the man
								// with that index.
								mTeamDown.changeHealth(-1, 0);
								mSnowBalls.mSnowBallSprite[i].setPosition(500, -100);
								mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
								mSnowBalls.isSnowBallFree[i] = true;
							}
							if (mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamDown.mManSprite[1])){
								if(sound) sounds.playKick();
								mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()+30, mSnowBalls.mSnowBallSprite[i].getY(), i);  //boom  
								mTeamDown.changeHealth(-1, 1);
								mSnowBalls.mSnowBallSprite[i].setPosition(500, -100);
								mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
								mSnowBalls.isSnowBallFree[i] = true;
							}
							if (mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamDown.mManSprite[2])){
								if(sound) sounds.playKick();
								mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()+30, mSnowBalls.mSnowBallSprite[i].getY(), i);  //boom  
								mTeamDown.changeHealth(-1, 2);
								mSnowBalls.mSnowBallSprite[i].setPosition(500, -100);
								mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
								mSnowBalls.isSnowBallFree[i] = true;
							}
							if (mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamDown.mManSprite[3])){
								if(sound) sounds.playKick();
								mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()+30, mSnowBalls.mSnowBallSprite[i].getY(), i);  //boom  
								mTeamDown.changeHealth(-1, 3);
								mSnowBalls.mSnowBallSprite[i].setPosition(500, -100);
								mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
								mSnowBalls.isSnowBallFree[i] = true;
							}
						}
						else{ //down team shoot
							if (mSnowBalls.mSnowBallSprite[i].collidesWith(mPrep1Sprite) || mSnowBalls.mSnowBallSprite[i].collidesWith(mPrep2Sprite)) {
								if(sound) sounds.playKick();
								mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()-30, mSnowBalls.mSnowBallSprite[i].getY(), i);  //boom
								mSnowBalls.mSnowBallSprite[i].setPosition(500, -100);
								mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
								mSnowBalls.isSnowBallFree[i] = true;
							}
							if (mSnowBalls.mSnowBallSprite[i].collidesWith(mSnowMan.mSnowManSprite)) {
								if(sound) sounds.playKick();
								mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()-30, mSnowBalls.mSnowBallSprite[i].getY(), i);  //boom
								mSnowMan.changeHealth(false, mSnowBalls.mShoShoot[i]);
								mSnowBalls.mSnowBallSprite[i].setPosition(500, -100);
								mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
								mSnowBalls.isSnowBallFree[i] = true;
							}


							if (mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamUp.mManSprite[0])){
								if(sound) sounds.playKick();
								mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()-30, mSnowBalls.mSnowBallSprite[i].getY(), i);  //boom  
								mTeamUp.changeHealth(-1, 0);
								mSnowBalls.mSnowBallSprite[i].setPosition(500, -100);
								mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
								mSnowBalls.isSnowBallFree[i] = true;
							}
							if (mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamUp.mManSprite[1])){
								if(sound) sounds.playKick();
								mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()-30, mSnowBalls.mSnowBallSprite[i].getY(), i);  //boom  
								mTeamUp.changeHealth(-1, 1);
								mSnowBalls.mSnowBallSprite[i].setPosition(500, -100);
								mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
								mSnowBalls.isSnowBallFree[i] = true;
							}
							if (mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamUp.mManSprite[2])){
								if(sound) sounds.playKick();
								mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()-30, mSnowBalls.mSnowBallSprite[i].getY(), i);  //boom  
								mTeamUp.changeHealth(-1, 2);
								mSnowBalls.mSnowBallSprite[i].setPosition(500, -100);
								mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
								mSnowBalls.isSnowBallFree[i] = true;
							}
							if (mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamUp.mManSprite[3])){
								if(sound) sounds.playKick();
								mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()-30, mSnowBalls.mSnowBallSprite[i].getY(), i);  //boom  
								mTeamUp.changeHealth(-1, 3);
								mSnowBalls.mSnowBallSprite[i].setPosition(500, -100);
								mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
								mSnowBalls.isSnowBallFree[i] = true;
							}
						}
					}
				}

				// Each of the six man pairs per team is tested for overlap in both directions.
				// When two men overlap, the one higher on screen (smaller y) must have the lower z
				// so it is drawn behind. For example, if i has y=100 and z=5 while j has y=200 and
				// z=3, the depths are swapped and the children re-sorted. The scene is sorted only
				// when a swap happens.
				for (int i=0;i<=3;i++)
					for (int j=i+1;j<=3;j++) {

						//down team MANS
						if (mTeamDown.mManSprite[i].collidesWith(mTeamDown.mManSprite[j]) ||
								mTeamDown.mManSprite[j].collidesWith(mTeamDown.mManSprite[i])) {
							if (mTeamDown.mManSprite[i].getY() < mTeamDown.mManSprite[j].getY()) {
								if (mTeamDown.mManSprite[i].getZIndex() > mTeamDown.mManSprite[j].getZIndex()) {

									int tempZ = mTeamDown.mManSprite[i].getZIndex();
									mTeamDown.mManSprite[i].setZIndex(mTeamDown.mManSprite[j].getZIndex());
									mTeamDown.mManSprite[j].setZIndex(tempZ);
									scene.sortChildren();
								}
							} else if (mTeamDown.mManSprite[i].getZIndex() < mTeamDown.mManSprite[j].getZIndex()) {   // z up

								int tempZ = mTeamDown.mManSprite[i].getZIndex();
								mTeamDown.mManSprite[i].setZIndex(mTeamDown.mManSprite[j].getZIndex());
								mTeamDown.mManSprite[j].setZIndex(tempZ);

								scene.sortChildren();

							}
						}
						//up team MANS
						if (mTeamUp.mManSprite[i].collidesWith(mTeamUp.mManSprite[j]) ||
								mTeamUp.mManSprite[j].collidesWith(mTeamUp.mManSprite[i])) {
							if (mTeamUp.mManSprite[i].getY() < mTeamUp.mManSprite[j].getY()) {
								if (mTeamUp.mManSprite[i].getZIndex() > mTeamUp.mManSprite[j].getZIndex()) {

									int tempZ = mTeamUp.mManSprite[i].getZIndex();
									mTeamUp.mManSprite[i].setZIndex(mTeamUp.mManSprite[j].getZIndex());
									mTeamUp.mManSprite[j].setZIndex(tempZ);
									scene.sortChildren();
								}
							} else if (mTeamUp.mManSprite[i].getZIndex() < mTeamUp.mManSprite[j].getZIndex()) {   // z up

								int tempZ = mTeamUp.mManSprite[i].getZIndex();
								mTeamUp.mManSprite[i].setZIndex(mTeamUp.mManSprite[j].getZIndex());
								mTeamUp.mManSprite[j].setZIndex(tempZ);

								scene.sortChildren();

							}
						}

						//---------------------------------------------------------------------

					}
			}          

		});
		//-------------------------------


		pOnCreateSceneCallback.onCreateSceneFinished(this.scene);
	}  

	/**
	 * The first round starts as soon as the scene is populated, using the same path as the repeat
	 * button.
	 */
	@Override
	public void onPopulateScene(Scene pScene,OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {

		nextRound();

		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	/**
	 * Restores the fixed layering after a round may have swapped men's depths. From back to front:
	 * the up team's kill sprites at 1, men at 2-5, bars at 6, win sprites at 7, bonus effects at
	 * 8, snowballs at 9, countdown digits at 10-12, the splat at 13, and the score text and
	 * buttons at 14. Each team has eight blank-line sprites, hence the ii+4 entries.
	 */
	private void zIndexes(){
		mTeamUp.mManSprite[0].setZIndex(3);
		mTeamUp.mManSprite[1].setZIndex(4);
		mTeamUp.mManSprite[2].setZIndex(5);
		mTeamUp.mManSprite[3].setZIndex(2);  
		
		mTeamDown.mManSprite[0].setZIndex(3);
		mTeamDown.mManSprite[1].setZIndex(4);
		mTeamDown.mManSprite[2].setZIndex(5);
		mTeamDown.mManSprite[3].setZIndex(2);

		for (int ii=0;ii<4;ii++) {
			mTeamUp.mManKillSprite[ii].setZIndex(1);
			mTeamUp.mBlankLineSprite[ii].setZIndex(6);
			mTeamUp.mBlankLineSprite[ii+4].setZIndex(6);
			mTeamUp.mHealthLineSprite[ii].setZIndex(6);
			mTeamUp.mSnowBallLineSprite[ii].setZIndex(6);
			mTeamUp.mManWinSprite[ii].setZIndex(7);

			mTeamDown.mBlankLineSprite[ii].setZIndex(6);
			mTeamDown.mBlankLineSprite[ii+4].setZIndex(6);
			mTeamDown.mHealthLineSprite[ii].setZIndex(6);
			mTeamDown.mSnowBallLineSprite[ii].setZIndex(6);
			mTeamDown.mManWinSprite[ii].setZIndex(7);

			mSnowMan.mTornadoUpSpeedSprite[ii].setZIndex(8);  //prezents
			mSnowMan.mHealthUpSprite[ii].setZIndex(8);
			mSnowMan.mTornadoUpForceSprite[ii].setZIndex(8);
			mSnowMan.mSpeedUpSprite[ii].setZIndex(8);
			mSnowMan.mSpeedDownSprite[ii].setZIndex(8);
			mSnowMan.mForceUpSprite[ii].setZIndex(8);
			mSnowMan.mForceDownSprite[ii].setZIndex(8);
			mSnowMan.mHealthDownSprite[ii].setZIndex(8);
			mSnowMan.mRainSprite[ii].setZIndex(8);
			mSnowMan.mTornadoUpSnowSprite[ii].setZIndex(8);
		}

		for (int ii=0;ii<40;ii++) {
			mSnowBalls.mSnowBallSprite[ii].setZIndex(9);
			mSnowBalls.mSnowBallSprite[ii].setZIndex(9);
		}

		m3Sprite.setZIndex(10);
		m2Sprite.setZIndex(11);
		m1Sprite.setZIndex(12);
		mBigSplatSprite.setZIndex(13);
		textCenter.setZIndex(14);     //text
		mExitSprite.setZIndex(14);    //exit button
		mRepeatSprite.setZIndex(14);  //repeat button

		// A single sort applies every depth set above.
		scene.sortChildren();
	}
	/**
	 * Applies one of six snowman effects, chosen uniformly, to the team the snowman reports
	 * through isShootUp. A further coin flip picks either the single man HM or every living man.
	 * Killed men are skipped. Helpful effects play the bonus sound and harmful ones the rain
	 * sound.
	 */
	public void podarok(){
		boolean isShootUp = mSnowMan.isShootUp();
		int HM = mSnowMan.HM();
		
		switch (random.nextInt(6)){

		case 0:    // health +
			if(sound) sounds.playBonus();
			if (isShootUp){
				if (random.nextInt(2)==0) {
					if (!mTeamUp.isKilled[HM]) {
						// In the single-man branch, the effect sprite is always slot 0; in the
						// all-men loop, each man uses his own slot i.
						mTeamUp.changeHealth(1,HM);
						mSnowMan.healthUpMan(mTeamUp.mManSprite[HM].getX(),mTeamUp.mManSprite[HM].getY(),0);
					}
				}
				else for (i=0;i<4;i++) if (!mTeamUp.isKilled[i]) {
					mSnowMan.healthUpMan(mTeamUp.mManSprite[i].getX(),mTeamUp.mManSprite[i].getY(),i);
					mTeamUp.changeHealth(1,i);
					}
			}
			else{  //down team
				if (random.nextInt(2)==0) {
					if (!mTeamDown.isKilled[HM]) {
						mTeamDown.changeHealth(1,HM);
						mSnowMan.healthUpMan(mTeamDown.mManSprite[HM].getX(),mTeamDown.mManSprite[HM].getY(),0);
					}
				}
				else for (i=0;i<4;i++) if (!mTeamDown.isKilled[i]) {
					mSnowMan.healthUpMan(mTeamDown.mManSprite[i].getX(),mTeamDown.mManSprite[i].getY(),i);
					mTeamDown.changeHealth(1,i);
				}
			}
			break;

		case 1:     // health -
			if(sound) sounds.playRain();
			if (isShootUp){  
				if (random.nextInt(2)==0) {
					if (!mTeamUp.isKilled[HM]) {
						mSnowMan.healthDownMan(mTeamUp.mManSprite[HM].getX(),mTeamUp.mManSprite[HM].getY(),0);
						mTeamUp.changeHealth(-1,HM);
					}
				}
				else for (i=0;i<4;i++) if (!mTeamUp.isKilled[i]){
					mSnowMan.healthDownMan(mTeamUp.mManSprite[i].getX(),mTeamUp.mManSprite[i].getY(),i);
					mTeamUp.changeHealth(-1,i);
				}
			}
			else{
				if (random.nextInt(2)==0) {
					if (!mTeamDown.isKilled[HM]) {
						mTeamDown.changeHealth(-1,HM);
						mSnowMan.healthDownMan(mTeamDown.mManSprite[HM].getX(),mTeamDown.mManSprite[HM].getY(),0);
					}
				}
				else for (i=0;i<4;i++) if (!mTeamDown.isKilled[i]){
					mSnowMan.healthDownMan(mTeamDown.mManSprite[i].getX(),mTeamDown.mManSprite[i].getY(),i);
					mTeamDown.changeHealth(-1,i);
				}
			}
			break;

		case 2:     // force +
			if(sound) sounds.playBonus();
			// The icon is shown once for the team before the per-man effects.
			mSnowMan.forceUpIcon(isShootUp);
			if (isShootUp){
				if (random.nextInt(2)==0) {
					if (!mTeamUp.isKilled[HM]) {
						mSnowMan.forceUpMan(mTeamUp.mManSprite[HM].getX(),mTeamUp.mManSprite[HM].getY(),HM);
						// A bonus reload of 0 leaves only the base reload, the fastest rate this
						// class sets. The counter restarts so the bar fills again from empty under
						// the new total.
						mTeamUp.kManReload[HM]=0;countToShoot[HM+4] = 0;
					}
				}
				else for (i=0;i<4;i++) if (!mTeamUp.isKilled[i]){
					mSnowMan.forceUpMan(mTeamUp.mManSprite[i].getX(),mTeamUp.mManSprite[i].getY(),i);
					mTeamUp.kManReload[i]=0;countToShoot[i+4] = 0;
				}
			}
			else{ 
				if (random.nextInt(2)==0) {
					if (!mTeamDown.isKilled[HM]) {
						mSnowMan.forceUpMan(mTeamDown.mManSprite[HM].getX(),mTeamDown.mManSprite[HM].getY(),HM);
						mTeamDown.kManReload[HM]=0; countToShoot[HM] =0 ;

					}
				}
				else for (i=0;i<4;i++) if (!mTeamDown.isKilled[i]){
					mSnowMan.forceUpMan(mTeamDown.mManSprite[i].getX(),mTeamDown.mManSprite[i].getY(),i);
					mTeamDown.kManReload[i]=0; countToShoot[i] =0 ;


					}
			}
			break;

		case 3:        // force -
			if(sound) sounds.playRain();
			mSnowMan.forceDownIcon(isShootUp);
			if (isShootUp){
				if (random.nextInt(2)==0) {
					if (!mTeamUp.isKilled[HM]) {
						mSnowMan.forceDownMan(mTeamUp.mManSprite[HM].getX(),mTeamUp.mManSprite[HM].getY(),HM);
						// A bonus of twice the base triples the reload time; for example, a base
						// of 4 ticks becomes 12 ticks (3 seconds).
						mTeamUp.kManReload[HM]=mTeamUp.mManReload[HM]*2;countToShoot[HM+4] = 0;
						}
				}
				else for (i=0;i<4;i++) if (!mTeamUp.isKilled[i]){
					mSnowMan.forceDownMan(mTeamUp.mManSprite[i].getX(),mTeamUp.mManSprite[i].getY(),i);
					mTeamUp.kManReload[i]=mTeamUp.mManReload[i]*2;countToShoot[i+4] = 0;
					}
			}
			else{
				if (random.nextInt(2)==0) {
					if (!mTeamDown.isKilled[HM]) {
						mSnowMan.forceDownMan(mTeamDown.mManSprite[HM].getX(),mTeamDown.mManSprite[HM].getY(),HM);
						mTeamDown.kManReload[HM]=mTeamDown.mManReload[HM]*2;countToShoot[HM] = 0;
					}
				}
				else for (i=0;i<4;i++) if (!mTeamDown.isKilled[i]){
					mSnowMan.forceDownMan(mTeamDown.mManSprite[i].getX(),mTeamDown.mManSprite[i].getY(),i);
					mTeamDown.kManReload[i]=mTeamDown.mManReload[i]*2;countToShoot[i] = 0;


					}
			}
			break;

		case 4:      // speed +
			if(sound) sounds.playBonus();
			mSnowMan.speedUpIcon(isShootUp);
			if (isShootUp){
				if (random.nextInt(2)==0) {
					if (!mTeamUp.isKilled[HM]) {
						mSnowMan.speedUpMan(mTeamUp.mManSprite[HM].getX(),mTeamUp.mManSprite[HM].getY(),HM);
						// Bonus speed is set equal to the man's base speed; the boost-expiry
						// handling in the quarter-second timer resets it to 0.
						mTeamUp.kManSpeed[HM]=mTeamUp.mManSpeed[HM];
					}
				}
				else for (i=0;i<4;i++) if (!mTeamUp.isKilled[i]){
					mSnowMan.speedUpMan(mTeamUp.mManSprite[i].getX(),mTeamUp.mManSprite[i].getY(),i);
					mTeamUp.kManSpeed[i]=mTeamUp.mManSpeed[i];
					}
			}
			else{ 
				if (random.nextInt(2)==0) {
					if (!mTeamDown.isKilled[HM]) {
						mSnowMan.speedUpMan(mTeamDown.mManSprite[HM].getX(),mTeamDown.mManSprite[HM].getY(),HM);
						mTeamDown.kManSpeed[HM]=mTeamDown.mManSpeed[HM]; 
					}
				}
				else for (i=0;i<4;i++) if (!mTeamDown.isKilled[i]){
					mSnowMan.speedUpMan(mTeamDown.mManSprite[i].getX(),mTeamDown.mManSprite[i].getY(),i);
					mTeamDown.kManSpeed[i]=mTeamDown.mManSpeed[i]; 

					}
			}
			break;

		case 5:    // speed -
			if(sound) sounds.playRain();
			mSnowMan.speedDownIcon(isShootUp);
			if (isShootUp){
				if (random.nextInt(2)==0) {
					if (!mTeamUp.isKilled[HM]) {
						mSnowMan.speedDownMan(mTeamUp.mManSprite[HM].getX(),mTeamUp.mManSprite[HM].getY(),HM);
						// The speed penalty is the negative of half the base value.
						mTeamUp.kManSpeed[HM]=-(mTeamUp.mManSpeed[HM]/2); 
					}
				}
				else for (i=0;i<4;i++) if (!mTeamUp.isKilled[i]){
					mSnowMan.speedDownMan(mTeamUp.mManSprite[i].getX(),mTeamUp.mManSprite[i].getY(),i);
					mTeamUp.kManSpeed[i]=-(mTeamUp.mManSpeed[i]/2); 
					}
			}
			else{ 
				if (random.nextInt(2)==0) {
					if (!mTeamDown.isKilled[HM]) {
						mSnowMan.speedDownMan(mTeamDown.mManSprite[HM].getX(),mTeamDown.mManSprite[HM].getY(),HM);
						mTeamDown.kManSpeed[HM]=-(mTeamDown.mManSpeed[HM]/2); 
					}
				}
				else for (i=0;i<4;i++) if (!mTeamDown.isKilled[i]){
					mSnowMan.speedDownMan(mTeamDown.mManSprite[i].getX(),mTeamDown.mManSprite[i].getY(),i);
					mTeamDown.kManSpeed[i]=-(mTeamDown.mManSpeed[i]/2); 
					}
			}
			break;
		}

	}

	/**
	 * Shows a 3-2-1 countdown. Each digit waits (1, 2.2 and 3.4 s), jumps to (352,155), shrinks
	 * from 5x to 1x over 0.8 s with its sound, then collapses to 0.1x in 0.2 s and leaves to
	 * (-580,195). Each digit is gone 2.0 s after it starts, leaving a 0.2 s gap before the next
	 * one. The last digit finishes at 4.4 s and only then enables play.
	 */
	private void startTheGame(){

		m3Sprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(1f),
				new ScaleModifier(0.8f, 5f, 1f, 5f, 1f,new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) { 
					}
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						m3Sprite.setPosition(270 +82,155);
						if(sound) sounds.play3();
					}
				} 
				, EaseQuartIn.getInstance()),
				new ScaleModifier(0.2f, 1f, 0.1f, 1f,0.1f,new IEntityModifier.IEntityModifierListener(){
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) { 
						m3Sprite.setPosition(-580,195);
					}
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}
				} , EaseQuartIn.getInstance())));

		m2Sprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(2.2f),
				new ScaleModifier(0.8f, 5f, 1f, 5f, 1f,new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) { 
					}
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						m2Sprite.setPosition(270 +82,155);
						if(sound) sounds.play2();
					}
				} 
				, EaseQuartIn.getInstance()),
				new ScaleModifier(0.2f, 1f, 0.1f, 1f,0.1f,new IEntityModifier.IEntityModifierListener(){
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) { 
						m2Sprite.setPosition(-580,195);
					}
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}
				} , EaseQuartIn.getInstance())));

		m1Sprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(3.4f),
				new ScaleModifier(0.8f, 5f, 1f, 5f, 1f,new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) { 
					}
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						m1Sprite.setPosition(270 +82,155);
						if(sound) sounds.play1();
					}
				} 
				, EaseQuartIn.getInstance()),
				new ScaleModifier(0.2f, 1f, 0.1f, 1f,0.1f,new IEntityModifier.IEntityModifierListener(){
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) { 
						m1Sprite.setPosition(-580,195);
						startGame = true;
						mTeamUp.mGameRun=true;
					}
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}
				} , EaseQuartIn.getInstance())));
	}
	/**
	 * Scores the round, then stages the result. The splat appears at 0.5 s and grows for 0.8 s,
	 * the score text scales in at 1.3 s, and the buttons appear at 2.3 s.
	 */
	private void finishRound(boolean winUpTeam){
		if(sound) sounds.playWin();
		if (winUpTeam) scoreUpTeam++;
		else scoreDownTeam++;
		// A width of 1 prints the plain number, so 2 and 1 give "2 : 1".
		scoreText=String.format("%1d", scoreUpTeam)+" : "+String.format("%1d", scoreDownTeam);
		textCenter.setText(scoreText);


		mBigSplatSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.5f),
				new ScaleModifier(0.8f, 0.5f, 3.85f, 0.5f, 2.45f,new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) { 
						// Once the splat has fully grown, play stops, and man 0 of each team is
						// posed on top of it at depths 14 and 15, left team on the left and right
						// team on the right.
						startGame = false;
						mTeamUp.mManSprite[0].clearEntityModifiers();
						mTeamUp.mManSprite[0].setPosition(200, 50); 
						mTeamUp.mManSprite[0].animate(new long[] { 400, 100 }, 0, 1, true);
						mTeamUp.mManSprite[0].setZIndex(mBigSplatSprite.getZIndex()+1);

						mTeamDown.mManSprite[0].clearEntityModifiers();
						mTeamDown.mManSprite[0].setPosition(CAMERA_WIDTH-330, 50);
						mTeamDown.mManSprite[0].animate(new long[] { 400, 100 }, 0, 1, true);
						mTeamDown.mManSprite[0].setZIndex(mBigSplatSprite.getZIndex()+2);
						scene.sortChildren();
					}
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						mBigSplatSprite.setPosition(270 +82,155);
					}
				} 
				, EaseQuartIn.getInstance())));

		textCenter.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(1.3f),
				new ScaleModifier(0.5f, 0f, 1f, 0f, 1f,new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) { 
					}
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						textCenter.setPosition(430 -150,160);
					}
				} 
				, EaseQuartIn.getInstance())));

		// Replays are offered only while fewer than three rounds have been played. For example, at
		// 2 : 1 the total is 3, so only the centred exit button appears and the repeat button
		// stays parked off-screen.
		if (scoreUpTeam+scoreDownTeam<3){
			mExitSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(1.8f+0.5f),
					new ScaleModifier(0.5f, 0f, 1f, 0f, 1f,new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) { 
						}
						@Override
						public void onModifierStarted( IModifier<IEntity> pModifier, IEntity pItem) {
							mExitSprite.setPosition(40+270,350);
						}
					} 
					, EaseQuartIn.getInstance())));

			mRepeatSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(1.8f+0.5f),
					new ScaleModifier(0.5f, 0f, 1f, 0f, 1f,new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) { 
						}
						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
							mRepeatSprite.setPosition(260+270,350);
						}
					} 
					, EaseQuartIn.getInstance())));


		}else{
			mExitSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(1.8f+0.5f),
					new ScaleModifier(0.5f, 0f, 1f, 0f, 1f,new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) { 
						}
						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
							mExitSprite.setPosition(150 +270,350);
						}
					} 
					, EaseQuartIn.getInstance())));

		}
	}
	/**
	 * Parks the splat, the buttons and the score off-screen so the button touch areas cannot be
	 * hit, then registers the countdown, resets both teams and the snowman, and reapplies the
	 * fixed depths last, after the resets.
	 */
	private void nextRound(){
		startGame = false;
		mBigSplatSprite.setPosition(-500,-500);
		mExitSprite.setPosition(-500,-500);
		mRepeatSprite.setPosition(-500,-500);
		textCenter.setPosition(-500,-500);
		startTheGame();
		mTeamUp.startGame();
		mTeamDown.startGame();
		mSnowMan.startGame();
		zIndexes();
	}

	
	/**
	 * Background music stops whenever the engine pauses.
	 */
	@Override
	public void onPauseGame() {
		sounds.stopBackMusic();
		super.onPauseGame();
	}
	@Override
	public void onResumeGame() {
		// The engine may not exist yet on the first resume, so the base resume is skipped until it
		// does.
		if (this.mEngine != null) {
			super.onResumeGame();
		}
		// Music resumes only if the preference enabled it.
		if(music) sounds.playBackMusic();
	}

}
