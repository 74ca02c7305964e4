/*
 * Runs a snowball-fight match between a team on the left, steered by taps, and a team on the
 * right, with a wandering snowman that hands out random bonuses and penalties. The engine
 * callbacks load assets, build one scene and register three handlers. A 25-second timer moves the
 * snowman. A 0.25-second tick throws balls, ends rounds and applies bonuses, and a per-frame pass
 * resolves ball hits and the drawing order of overlapping men. Each round runs nextRound, the
 * countdown, play, finishRound, then repeat or exit, all sharing the startGame flag and the team,
 * ball and snowman objects.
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
 * Keeps all match state in fields. The engine calls onCreateEngineOptions, onCreateResources,
 * onCreateScene and onPopulateScene in that order, so each step can read the fields filled by the
 * one before.
 */
public class Level2 extends BaseGameActivity
{
	/**
	 * These are logical scene units, not device pixels. Every hard-coded position below is in
	 * these units, such as the 352,155 centring and the 965 ball cutoff.
	 */
	private static final int CAMERA_WIDTH = 960;
	private static final int CAMERA_HEIGHT = 540;
	private ZoomCamera mCamera;
	private BitmapTextureAtlas mTexture;
	private TextureRegion mFonTextureRegion;
	private TextureRegion mPrep2TextureRegion;
	private TextureRegion mPrep1TextureRegion;
	private TextureRegion m1TextureRegion;
	private TextureRegion m2TextureRegion;
	private TextureRegion m3TextureRegion;
	private TextureRegion mExitTextureRegion;
	private TextureRegion mRepeatTextureRegion;
	private TextureRegion mBigSplatTextureRegion;
	private Sprite mFonSprite;
	private Sprite mPrep1Sprite;
	private Sprite mPrep2Sprite;
	private Sprite m1Sprite;
	private Sprite m2Sprite;
	private Sprite m3Sprite;
	private Sprite mExitSprite;
	private Sprite mRepeatSprite;
	private Sprite mBigSplatSprite;
	private Scene scene;
	private Random random;
	private Font mFont;
	/**
	 * Loop counter shared by onCreateScene, the 0.25-second tick and podarok; the per-frame
	 * handler declares its own local i instead. A loop over this field must not call code that
	 * loops over it too, or the outer loop loses its place.
	 */
	private int i=0;
	private Text textCenter;
	/**
	 * True only from the end of the countdown until the big-splat animation finishes. It gates
	 * taps, snowman movement and the whole 0.25-second tick.
	 */
	private boolean startGame=false;
	/**
	 * Scratch value holding base plus modifier reload for the man being processed, counted in
	 * 0.25-second ticks.
	 */
	private int manReload;
	/**
	 * Round wins, never reset in this class, so they build up across rounds within one activity.
	 * Their sum decides whether the repeat button is offered.
	 */
	private int scoreUpTeam=0;
	private int scoreDownTeam=0;
	private String scoreText="0:0";
	private boolean music=false;
	private boolean sound=false;
	/**
	 * Scratch value holding the throw distance divided by total force, passed to ShootSnowBall.
	 */
	private float pDist;
    /**
     * Reload progress per man in 0.25-second ticks. Slots 0–3 belong to mTeamDown and slots 4–7 to
     * mTeamUp, at man index plus 4.
     */
    private int countToShoot[];
    private SharedPreferences getPrefs;
    TeamDownPC mTeamDown;
    TeamUpPlayer mTeamUp;
    SnowBalls mSnowBalls;
    SnowMan mSnowMan;
	@Override
	public EngineOptions onCreateEngineOptions() {
	       // FLAG_KEEP_SCREEN_ON stops the display from dimming while this activity is in front,
	       // since throws go on without touches.
	       getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	       this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	       this.mCamera = new ZoomCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
	        // The camera is always 960x540, and the policy keeps that shape on any screen,
	        // letterboxing if needed.
	        return new EngineOptions(true, ScreenOrientation.LANDSCAPE_SENSOR, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera);
	}

	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
		// Every image shares one 1024x1024 atlas, with each region at a hand-picked offset.
		// Enlarging an image means checking that it still ends before its neighbour's offset and
		// inside 1024.
		this.mTexture = new BitmapTextureAtlas(this.getTextureManager(), 1024, 1024);
		this.mFonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/bg.jpg", 5, 5);
    	this.mPrep1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/prep1.png", 5, 550);
    	this.mPrep2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/prep2.png", 75, 550);
    	this.m1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/1.png", 145, 550);
    	this.m2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/2.png", 405, 550);
    	this.m3TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/3.png", 665, 550);
    	this.mBigSplatTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/bigsplat.jpg", 5, 785);
    	this.mExitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/exitbutton.png", 265, 785);
    	this.mRepeatTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/repeat.png", 265, 890);
		// Glyphs of size 120 are rendered into a 256x256 font texture. In this class the font
		// draws only the short score string.
		this.mFont=FontFactory.create(this.getFontManager(), this.getTextureManager(), 256, 256, TextureOptions.BILINEAR, Typeface.createFromAsset(getAssets(), "font/snow.ttf"), 120,Color.WHITE.hashCode());
    	this.mFont.load();
    	// checkboxM (music, default off) and checkboxS (sound, default on) are read once here. The
    	// sound and music flags keep these values for the life of this activity.
    	getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	music=getPrefs.getBoolean("checkboxM", false);
        sound=getPrefs.getBoolean("checkboxS", true);
    	// TD and TU are integer choices, default 1, passed to each team's loader together with the
    	// sound flag.
    	mTeamDown= new TeamDownPC();
    	mTeamDown.TeamDownLoadTextures(this, getPrefs.getInt("TD", 1), sound);
    	mTeamUp= new TeamUpPlayer();
    	mTeamUp.TeamUpLoadTextures(this, getPrefs.getInt("TU", 1), sound);
    	mSnowBalls= new SnowBalls();
    	mSnowBalls.SnowBallsLoadTextures(this);
    	mSnowMan= new SnowMan(this, sound);
    	// The atlas is loaded once, after every region above has been placed on it.
    	this.mTexture.load();
    	// Supplies podarok's choice of effect and whether it hits one man or the whole team.
    	random = new Random();
    	// The engine moves on to onCreateScene only after this callback.
    	pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		scene = new Scene();
		// Created off-screen at x = -300 with room for 5 characters, exactly "0 : 0".
		// finishRound's "N : M" text stays within 5 characters while each score is a single digit,
		// and the three-round limit in finishRound caps each score at 3.
		textCenter=new Text(-300, 120, this.mFont, "0 : 0", 5, new TextOptions(AutoWrap.LETTERS, 370, HorizontalAlign.CENTER, 0f), this.mEngine.getVertexBufferObjectManager());
		// A warm brown, given as 0–1 channel fractions.
		textCenter.setColor(190/255f,120/255f,54/255f);
	    // Exit and repeat start off-screen at x = -200 and are scaled in by finishRound. Their
	    // touch areas stay registered even while hidden.
	    mExitSprite=new Sprite(-200, 0, 119, 100, mExitTextureRegion, this.getVertexBufferObjectManager())
	    {
    		@Override
	    	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
	    		// A press grows the button by 10% and plays a click; the release restores its size
	    		// and closes the activity. Returning true consumes every event.
	    		switch (pSceneTouchEvent.getAction()) {
	    			case TouchEvent.ACTION_DOWN:
                        mExitSprite.setScale(1.1f);
	    				if (sound)sounds.playPush();
                        break;

	    			case TouchEvent.ACTION_UP:
                        mExitSprite.setScale(1f);
	    				finish();
	    				break;
	    			default:
	    		    break;
	    		}
	    		return true;
	    	}
	    };
	    mRepeatSprite=new Sprite(-200, 0, 115, 100, mRepeatTextureRegion, this.getVertexBufferObjectManager())
	    {
    		@Override
	    	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
	    		switch (pSceneTouchEvent.getAction()) {
	    			case TouchEvent.ACTION_DOWN:
                        mRepeatSprite.setScale(1.1f);
	    				if (sound)sounds.playPush();
                        break;

	    			// The release starts another round through nextRound, which also moves this
	    			// button off-screen.
	    			case TouchEvent.ACTION_UP:
                        mRepeatSprite.setScale(1f);
                        nextRound();
	    				break;
	    			default:
	    		    break;
	    		}
	    		return true;
	    	}
	    };
		// The full-screen background is also the tap target for moving the selected man. Because
		// it sits at 0,0 at camera size, its local touch coordinates match scene coordinates.
		mFonSprite=new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, mFonTextureRegion, mEngine.getVertexBufferObjectManager())
		{
        	@Override
        	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
        	{
        	// Taps before the countdown ends, or after the big splat finishes, do nothing.
        	if (startGame)
        		{
	        	if (pSceneTouchEvent.isActionUp())
	        		{
	        		if (mTeamUp.selected())
	        			{
	        			if (sound)sounds.playWalk();
	        			mTeamUp.RemoveSelector();
	        			// x is clamped to 398 to keep the man on the left side. For example, a tap
	        			// at (700, 300) sends him to (398, 300).
	        			mTeamUp.moveMan((pTouchAreaLocalX>398.f)?398f:pTouchAreaLocalX,pTouchAreaLocalY);
	        			}
	        		}
        		}
        	return true;
        	}
		};
		// Two fixed obstacles in the middle of the field; balls from either side splat on them in
		// the per-frame pass.
		mPrep1Sprite=new Sprite(375, 0, 65, 110, mPrep1TextureRegion, this.getVertexBufferObjectManager());
		mPrep2Sprite=new Sprite(520, 430, 65, 110, mPrep2TextureRegion, this.getVertexBufferObjectManager());
		// The countdown digits and the end-of-round splat wait off-screen until their modifiers
		// move them into view.
		m1Sprite=new Sprite(-520, 430, 256, 229, m1TextureRegion, this.getVertexBufferObjectManager());
		m2Sprite=new Sprite(-520, 430, 256, 229, m2TextureRegion, this.getVertexBufferObjectManager());
		m3Sprite=new Sprite(-520, 430, 256, 229, m3TextureRegion, this.getVertexBufferObjectManager());
		mBigSplatSprite=new Sprite(-520, 430, 256, 229, mBigSplatTextureRegion, this.getVertexBufferObjectManager());
		// The background and obstacles are attached first and keep the default z-index 0, while
		// zIndexes gives every other listed entity a higher value.
		scene.attachChild(mFonSprite);
		scene.attachChild(mPrep1Sprite);
		scene.attachChild(mPrep2Sprite);
		
		mTeamDown.attachMan(scene, this);
		mTeamUp.attachMan(scene, this);
		mSnowMan.attachSnowMan(scene, this);
		mSnowBalls.attachSnowBalls(scene, this);
		
		scene.attachChild(m1Sprite);
		scene.attachChild(m2Sprite);
		scene.attachChild(m3Sprite);
		scene.attachChild(mBigSplatSprite);
		scene.attachChild(textCenter);
		scene.attachChild(mExitSprite);
		scene.attachChild(mRepeatSprite);
		// This class registers only these three as touch areas.
		scene.registerTouchArea(this.mExitSprite);
		scene.registerTouchArea(this.mRepeatSprite);
		scene.registerTouchArea(this.mFonSprite);
		
		// Every reload counter starts at zero. The loop uses the shared field i.
		countToShoot = new int[8];
	    for(i=0;i<8; i++)
			{
			countToShoot[i]=0;
			}
		// Every 25 seconds the walk sound plays whenever sound is on, even between rounds, but the
		// snowman moves only while a round is running.
		scene.registerUpdateHandler(new TimerHandler(25f, true, new ITimerCallback()
	    {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				if (sound)sounds.playSnowManWalk();
				if (startGame) mSnowMan.runSnowMan();
			}
	    }));
		// Game tick, every 0.25 s. Within a tick the order is: round-end checks, snowman bonus,
		// boost expiry, ball recycling, then reload and throwing for all eight men.
		scene.registerUpdateHandler(new TimerHandler(0.25f, true, new ITimerCallback()
	    {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				if (startGame)
				{
					// If every mTeamUp man is knocked out, mTeamDown wins. Both mGameRun flags are
					// cleared before finishRound, so the second check and later ticks cannot end
					// the same round again, even if both teams fall in one tick.
					if (mTeamUp.mGameRun && mTeamUp.isKilled[0] && mTeamUp.isKilled[1] && mTeamUp.isKilled[2] && mTeamUp.isKilled[3])
					{
						mTeamDown.winGame();
						mTeamDown.mGameRun=false;
						mTeamUp.mGameRun=false;
						finishRound(false);
					}
					// The mirror case, where mTeamUp wins. Here winGame is called after the flags
					// are cleared, the reverse of the order above.
					if (mTeamDown.mGameRun && mTeamDown.isKilled[0] && mTeamDown.isKilled[1] && mTeamDown.isKilled[2] && mTeamDown.isKilled[3])
					{
						mTeamDown.mGameRun=false;
						mTeamUp.mGameRun=false;
						mTeamUp.winGame();
						finishRound(true);
					}
					
					
					// The snowman raises this flag. Clearing it before podarok gives exactly one
					// effect per raise.
					if (mSnowMan.mReadyToGivePrezent)
					{
						mSnowMan.mReadyToGivePrezent = false;
						podarok();
					}
					
					// whoWasBoosted[0] picks the team (true means mTeamUp), and entries 1–4 mark
					// men 0–3. Each marked man's reload modifier becomes equal to his base reload
					// and his speed modifier becomes 0; with a base of 8 ticks, the total becomes
					// 16.
					if (mSnowMan.isBoostEnd)
					{
			        	mSnowMan.isBoostEnd=false;
			        	if (mSnowMan.whoWasBoosted[0])
			        		{
			        		for (i=0; i<4; i++) 
			        			{
			        			if (mSnowMan.whoWasBoosted[i+1]) 
			        				{
			        				mSnowMan.whoWasBoosted[i + 1]=false;
			        				mTeamUp.kManReload[i]=mTeamUp.mManReload[i];
			        				mTeamUp.kManSpeed[i]=0;
			        				}
			        			}
			        		}
			        	else
			        		{
			        		for (i=0; i<4; i++) 
				        		{
				        		if (mSnowMan.whoWasBoosted[i+1])
				        			{
				        			mSnowMan.whoWasBoosted[i + 1]=false;
				        			mTeamDown.kManReload[i]=mTeamDown.mManReload[i];
				        			mTeamDown.kManSpeed[i]=0;
				        			}
				        		}
			        		}
					}
					
					// Any of the 40 balls that leaves the x range -5..965 is stopped, marked free
					// and parked at (500, -100). The parking x lies inside that range, so a parked
					// ball is not recycled again on each tick.
					for (i=0; i<40; i++)
					{
						if ((mSnowBalls.mSnowBallSprite[i].getX()<-5) || (mSnowBalls.mSnowBallSprite[i].getX()>965))
						{
							mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
							mSnowBalls.isSnowBallFree[i]=true;
							mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
						}
					}
					
					
					// Both teams are handled for the same man index in one pass. A man who is
					// walking loses his reload progress.
					for (i=0; i<4; i++)
					{
						if (!mTeamDown.isWalking[i])
						{
							// Bar scale is progress divided by total reload. For example, base 6
							// plus modifier 2 gives 8 ticks (2 s): at count 4 the bar is half
							// full, at count 6 the wind-up frames 16–17 start, and at count 8 the
							// ball is thrown.
							manReload=mTeamDown.mManReload[i]+mTeamDown.kManReload[i];
							mTeamDown.mSnowBallLineSprite[i].setScaleX((float)countToShoot[i]/manReload);
							if (countToShoot[i]==manReload-2)
							{
								mTeamDown.mManSprite[i].animate(new long[]{500,300}, 16,17, false);
							}
							if (countToShoot[i]>=manReload)
							{
								if (sound)sounds.playShoot();
								// Set to -1 so the increment below leaves 0 for the next cycle.
								countToShoot[i]=-1;
								mTeamDown.mSnowBallLineSprite[i].setScaleX(0);
								// After the throw, the looping animation of frames 0–1 resumes
								// with the team's frame durations.
								mTeamDown.mManSprite[i].animate(mTeamDown.frameDurration, 0,1, true);
								// pDist is the distance from x - 15 to x = -20 on the same row,
								// which is x + 5, divided by total force. For example, x = 615 and
								// force 200 give 620 / 200 = 3.1. The ball is aimed at x = -10,
								// past the -5 cutoff, so the recycling step catches it.
								pDist=MathUtils.distance(mTeamDown.mManSprite[i].getX()-15, mTeamDown.mManSprite[i].getY()+30, -20, mTeamDown.mManSprite[i].getY()+30);
				    			pDist=pDist/(mTeamDown.mManForce[i]+mTeamDown.kManForce[i]);
				    			mSnowBalls.ShootSnowBall(i,mTeamDown.mManSprite[i].getX()-15,mTeamDown.mManSprite[i].getY()+30,-10,mTeamDown.mManSprite[i].getY()+30,pDist,false);
							}
							countToShoot[i]++;
						}
						else
						{
							// Walking resets progress to 0 and hides the bar.
							countToShoot[i]=0;
							mTeamDown.mSnowBallLineSprite[i].setScaleX(0);
						}
						// Mirror of the branch above for mTeamUp, using slots 4–7 and throwing
						// rightward toward x = 980, beyond the 965 cutoff.
						if (!mTeamUp.isWalking[i])
						{
							manReload=mTeamUp.mManReload[i]+mTeamUp.kManReload[i];
							mTeamUp.mSnowBallLineSprite[i].setScaleX((float)countToShoot[i+4]/manReload);
							if (countToShoot[i+4]==manReload-2)
							{
								mTeamUp.mManSprite[i].animate(new long[]{300,500}, 18,19, false);
							}
							if (countToShoot[i+4]>=manReload)
							{
								if (sound)sounds.playShoot();
								countToShoot[i+4]=-1;
								mTeamUp.mSnowBallLineSprite[i].setScaleX(0);
								mTeamUp.mManSprite[i].animate(mTeamUp.frameDurration, 0,1, true);
								// Distance is measured from x - 15, while the ball starts at the
								// man's right edge plus 5. Only the measured distance goes into
								// pDist.
								pDist=MathUtils.distance(mTeamUp.mManSprite[i].getX()-15, mTeamUp.mManSprite[i].getY()+30, 980, mTeamUp.mManSprite[i].getY()+30);
				    			pDist=pDist/(mTeamUp.mManForce[i]+mTeamUp.kManForce[i]);
				    			mSnowBalls.ShootSnowBall(i,mTeamUp.mManSprite[i].getX()+5+mTeamUp.mManSprite[i].getWidth(),mTeamUp.mManSprite[i].getY()+30,980,mTeamUp.mManSprite[i].getY()+30,pDist,true);
							}
							countToShoot[i+4]++;
						}
						else
						{
							countToShoot[i+4]=0;
							mTeamUp.mSnowBallLineSprite[i].setScaleX(0);
						}
					}
				}
			
			}
	    }));
		// Hit detection runs every frame. A ball thrown by mTeamUp is tested against the
		// obstacles, the snowman and each mTeamDown man, and a ball from the other side against
		// the same obstacles, the snowman and each mTeamUp man. Balls are never tested against
		// their own team.
		scene.registerUpdateHandler(new IUpdateHandler() 
		{
		      @Override
		      public void reset() 
		      {
		      }

		      @Override
		      public void onUpdate(final float pSecondsElapsed)
		      {
				  // These locals shadow the field i, so this handler never disturbs the tick
				  // handler's loops.
				  int i=0;
				  int j=0;
		      while(i<40)
					{
		    	  // Free balls are parked off-screen and skipped.
		    	  if (!mSnowBalls.isSnowBallFree[i])
		    	  {
		    		  if (mSnowBalls.isShootUpTeam[i])
		    		  {
		    			  	if (mSnowBalls.mSnowBallSprite[i].collidesWith(mPrep1Sprite) || mSnowBalls.mSnowBallSprite[i].collidesWith(mPrep2Sprite))
		    			  	{
		    			  		if (sound)sounds.playKick();
		    			  		// The splat is drawn 30 units ahead of the ball in its direction
		    			  		// of travel: +30 for rightward mTeamUp balls, -30 in the branch
		    			  		// below for leftward ones.
		    			  		mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()+30, mSnowBalls.mSnowBallSprite[i].getY(), i);
		    			  		// Each hit parks the ball at (500, -100) before the next test. The
		    			  		// remaining checks in this pass therefore test the parked
		    			  		// position, not the hit point.
		    			  		mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
		    			  		mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
		    			  		mSnowBalls.isSnowBallFree[i]=true;
		    			  	}
		    			  	
		    			  	if (mSnowBalls.mSnowBallSprite[i].collidesWith(mSnowMan.mSnowManSprite))
		    			  	{
			    			  		if (sound)sounds.playKick();
			    			  		mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()+30, mSnowBalls.mSnowBallSprite[i].getY(), i);
			    			  		// changeHealth is told which side hit the snowman (true here,
			    			  		// false in the other branch) and gets mShoShoot for this ball.
			    			  		mSnowMan.changeHealth(true,mSnowBalls.mShoShoot[i]);
			    			  		mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
			    			  		mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
			    			  		mSnowBalls.isSnowBallFree[i]=true;
		    			  	}
		    			  	if (mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamDown.mManSprite[0])) {
		    			  		if (sound)sounds.playKick();
		    			  		mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()+30, mSnowBalls.mSnowBallSprite[i].getY(), i);
                				// Each hit passes -1 for the struck man to changeHealth. Slots 0–3
                				// are tested one by one.
                				mTeamDown.changeHealth(-1,0);
		    			  		mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
		    			  		mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
		    			  		mSnowBalls.isSnowBallFree[i]=true;
                			}
		    			  	if (mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamDown.mManSprite[1])) {
		    			  		if (sound)sounds.playKick();
		    			  		mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()+30, mSnowBalls.mSnowBallSprite[i].getY(), i);
                				mTeamDown.changeHealth(-1,1);
		    			  		mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
		    			  		mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
		    			  		mSnowBalls.isSnowBallFree[i]=true;
                			}
		    			  	if (mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamDown.mManSprite[2])) {
		    			  		if (sound)sounds.playKick();
                				mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()+30, mSnowBalls.mSnowBallSprite[i].getY(), i);
                				mTeamDown.changeHealth(-1,2);
		    			  		mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
		    			  		mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
		    			  		mSnowBalls.isSnowBallFree[i]=true;
                			}
		    			  	if (mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamDown.mManSprite[3])) {
		    			  		if (sound)sounds.playKick();
                				mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()+30, mSnowBalls.mSnowBallSprite[i].getY(), i);
                				mTeamDown.changeHealth(-1,3);
		    			  		mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
		    			  		mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
		    			  		mSnowBalls.isSnowBallFree[i]=true;
                			}
		    		  }
		    		  else
		    		  {
		    			  	if (mSnowBalls.mSnowBallSprite[i].collidesWith(mPrep1Sprite) || mSnowBalls.mSnowBallSprite[i].collidesWith(mPrep2Sprite))
		    			  	{
				    			  	if (sound)sounds.playKick();
				    			  	mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()-30, mSnowBalls.mSnowBallSprite[i].getY(), i);
				    			  	mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
				    			  	mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
				    			  	mSnowBalls.isSnowBallFree[i]=true;
		    			  	}
		    			  	if (mSnowBalls.mSnowBallSprite[i].collidesWith(mSnowMan.mSnowManSprite))
		    			  	{
			    			  		if (sound)sounds.playKick();
			    			  		mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()-30, mSnowBalls.mSnowBallSprite[i].getY(), i);
			    			  		mSnowMan.changeHealth(false,mSnowBalls.mShoShoot[i]);
			    			  		mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
			    			  		mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
			    			  		mSnowBalls.isSnowBallFree[i]=true;
		    			  	}
		    			  	if (mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamUp.mManSprite[0])) {
		    			  		if (sound)sounds.playKick();
		    		    		mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()-30, mSnowBalls.mSnowBallSprite[i].getY(), i);
				    			mTeamUp.changeHealth(-1,0);
				    			mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
				    			mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
				    			mSnowBalls.isSnowBallFree[i]=true;
		    					}
		    			  	if (mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamUp.mManSprite[1])) {
		    			  		if (sound)sounds.playKick();
		    		    		mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()-30, mSnowBalls.mSnowBallSprite[i].getY(), i);
				    			mTeamUp.changeHealth(-1,1);
				    			mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
				    			mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
				    			mSnowBalls.isSnowBallFree[i]=true;
		    					}
		    			  	if (mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamUp.mManSprite[2])) {
		    			  		if (sound)sounds.playKick();
		    		    		mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()-30, mSnowBalls.mSnowBallSprite[i].getY(), i);
				    			mTeamUp.changeHealth(-1,2);
				    			mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
				    			mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
				    			mSnowBalls.isSnowBallFree[i]=true;
					    		}
		    			  	if (mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamUp.mManSprite[3])) {
		    			  		if (sound)sounds.playKick();
		    		    		mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()-30, mSnowBalls.mSnowBallSprite[i].getY(), i);
				    			mTeamUp.changeHealth(-1,3);
				    			mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
				    			mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);
				    			mSnowBalls.isSnowBallFree[i]=true;
				    			}
		    		  }
		    	  }
		    	  i++;
					}
			  // Each pair i<j within a team is tested once per frame. When two men overlap, the
			  // one with the smaller y should have the smaller z-index, so the man lower on screen
			  // is drawn in front. If not, their z-indexes are swapped and the scene is re-sorted;
			  // for example, man 2 at y 80 with z 5 and man 3 at y 200 with z 2 swap to z 2 and z
			  // 5.
			  for (i=0; i<=3; i++) {
			        	for (j=i+1; j<=3; j++) {
			        			// collidesWith is tried both ways, and either direction counts as
			        			// an overlap.
			        			if (mTeamDown.mManSprite[i].collidesWith(mTeamDown.mManSprite[j]) || mTeamDown.mManSprite[j].collidesWith(mTeamDown.mManSprite[i])) {
			        				if (mTeamDown.mManSprite[i].getY()<mTeamDown.mManSprite[j].getY()){
			        					if (mTeamDown.mManSprite[i].getZIndex()>mTeamDown.mManSprite[j].getZIndex()){
			        						int tempZ=mTeamDown.mManSprite[i].getZIndex();
			        						mTeamDown.mManSprite[i].setZIndex(mTeamDown.mManSprite[j].getZIndex());
			        						mTeamDown.mManSprite[j].setZIndex(tempZ);
			        						scene.sortChildren();
			        						}
			        					}
			        				else {
			        					if (mTeamDown.mManSprite[i].getZIndex()<mTeamDown.mManSprite[j].getZIndex()){
				        					int tempZ=mTeamDown.mManSprite[i].getZIndex();
						        			mTeamDown.mManSprite[i].setZIndex(mTeamDown.mManSprite[j].getZIndex());
						        			mTeamDown.mManSprite[j].setZIndex(tempZ);
				        					scene.sortChildren();
											}
			        					}
			        				}
				        				// The same rule for mTeamUp, run inside the same pair
				        				// loop.
				        				if (mTeamUp.mManSprite[i].collidesWith(mTeamUp.mManSprite[j]) || mTeamUp.mManSprite[j].collidesWith(mTeamUp.mManSprite[i])) {
				        					if (mTeamUp.mManSprite[i].getY()<mTeamUp.mManSprite[j].getY()) {
				        						if (mTeamUp.mManSprite[i].getZIndex()>mTeamUp.mManSprite[j].getZIndex()) {
				        							int tempZ=mTeamUp.mManSprite[i].getZIndex();
				        							mTeamUp.mManSprite[i].setZIndex(mTeamUp.mManSprite[j].getZIndex());
				        							mTeamUp.mManSprite[j].setZIndex(tempZ);
				        							scene.sortChildren();
				        							}
				        						}
				        					else {
				        						if (mTeamUp.mManSprite[i].getZIndex()<mTeamUp.mManSprite[j].getZIndex()) {
						        					int tempZ=mTeamUp.mManSprite[i].getZIndex();
						        					mTeamUp.mManSprite[i].setZIndex(mTeamUp.mManSprite[j].getZIndex());
						        					mTeamUp.mManSprite[j].setZIndex(tempZ);
						        					scene.sortChildren();
													}
				        						}
				        					}
				    	    	}
			        	}
		      }
		    });
		// The scene goes to the engine only after all handlers are registered.
		pOnCreateSceneCallback.onCreateSceneFinished(scene);
	}
	
	@Override
	public void onPopulateScene(final Scene pScene, final OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		// The first round's countdown starts as soon as the scene is populated.
		this.nextRound();
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}
	/**
	 * Restores the base layering: kill sprites 1, men 2–5, bars 6, win sprites 7, snowman effect
	 * sprites 8, balls 9, countdown digits 10–12, big splat 13, score and buttons 14. The men get
	 * four distinct values, so an overlap swap always exchanges two different values. nextRound
	 * calls this to undo the raised z that finishRound gives to man 0.
	 */
	private void zIndexes()
	{
		mTeamUp.mManSprite[0].setZIndex(3);
	    mTeamUp.mManSprite[1].setZIndex(4);
	    mTeamUp.mManSprite[2].setZIndex(5);
	    mTeamUp.mManSprite[3].setZIndex(2);
	    mTeamDown.mManSprite[0].setZIndex(3);
	    mTeamDown.mManSprite[1].setZIndex(4);
	    mTeamDown.mManSprite[2].setZIndex(5);
	    mTeamDown.mManSprite[3].setZIndex(2);
	    int ii;
	    
	    for (ii=0; ii<4; ii++)
	    {
	    	mTeamUp.mManKillSprite[ii].setZIndex(1);
	    	mTeamUp.mBlankLineSprite[ii].setZIndex(6);
	    	// Each team's blank-line sprites fill eight entries, written here as ii and ii + 4.
	    	mTeamUp.mBlankLineSprite[ii+4].setZIndex(6);
	    	mTeamUp.mHealthLineSprite[ii].setZIndex(6);
	    	mTeamUp.mSnowBallLineSprite[ii].setZIndex(6);
	    	mTeamUp.mManWinSprite[ii].setZIndex(7);
	    	mTeamDown.mBlankLineSprite[ii].setZIndex(6);
	    	mTeamDown.mBlankLineSprite[ii+4].setZIndex(6);
	    	mTeamDown.mHealthLineSprite[ii].setZIndex(6);
	    	mTeamDown.mSnowBallLineSprite[ii].setZIndex(6);
	    	mTeamDown.mManWinSprite[ii].setZIndex(7);
	    	
	    	mSnowMan.mTornadoUpSpeedSprite[ii].setZIndex(8);
	    	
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
	    for (ii=0; ii<40; ii++)
	    {
	    	mSnowBalls.mSnowBallSprite[ii].setZIndex(9);
	    	mSnowBalls.mSnowBallSprite[ii].setZIndex(9);
	    }
		m3Sprite.setZIndex(10);
		m2Sprite.setZIndex(11);
		m1Sprite.setZIndex(12);
		mBigSplatSprite.setZIndex(13);
		textCenter.setZIndex(14);
		mExitSprite.setZIndex(14);
		mRepeatSprite.setZIndex(14);
		// In AndEngine, setZIndex alone does not change draw order; sortChildren applies the new
		// values.
		scene.sortChildren();
	}
    /**
     * Applies one of six snowman effects, chosen with equal chance, to the team that isShootUp()
     * picks (true means mTeamUp). A second coin flip then decides the scope: either man HM alone,
     * if he is alive, or every living man. Health effects pass +1 or -1 to changeHealth. Reload
     * and speed effects write the kManReload and kManSpeed modifiers that sit beside the base
     * values, and reload effects also restart that man's countToShoot progress.
     */
    public void podarok()
    {
        boolean isShootUp=mSnowMan.isShootUp();
        int HM=mSnowMan.HM();
        switch(random.nextInt(6))
        {
            case 0:
            	if (sound)sounds.playBonus();
            	if (isShootUp){
            		if (random.nextInt(2)==0){
        				if(!mTeamUp.isKilled[HM]) {
        					mTeamUp.changeHealth(1,HM);
                        	mSnowMan.healthUpMan(mTeamUp.mManSprite[HM].getX(),mTeamUp.mManSprite[HM].getY(),0);
	            			}
        			}	
                    else{
                    	// Uses the shared field i. In the tick handler, each later loop resets i
                    	// before using it.
                    	for (i=0;i<4; i++)
                    		{
                    		if(!mTeamUp.isKilled[i]){
                    			mSnowMan.healthUpMan(mTeamUp.mManSprite[i].getX(),mTeamUp.mManSprite[i].getY(),i);
                    			mTeamUp.changeHealth(1,i);
                    			}
                    		}
                    }
            		}
            		else{
            			if (random.nextInt(2)==0){
            				if(!mTeamDown.isKilled[HM]) {
            					mTeamDown.changeHealth(1,HM);
                            	mSnowMan.healthUpMan(mTeamDown.mManSprite[HM].getX(),mTeamDown.mManSprite[HM].getY(),0);
	            			}
            			}
                        else{
                        	for (i=0;i<4; i++)
                        		{
                        		if(!mTeamDown.isKilled[i]){
                        			mSnowMan.healthUpMan(mTeamDown.mManSprite[i].getX(),mTeamDown.mManSprite[i].getY(),i);
                        			mTeamDown.changeHealth(1,i);
                        			}
                        		}
                        }
	                    }
            		break;
            // Case 1 mirrors case 0 with -1 health and the rain sound.
            case 1:
            	if (sound)sounds.playRain();
            	if (isShootUp){
            		if (random.nextInt(2)==0){
        				if(!mTeamUp.isKilled[HM]) {
        					mSnowMan.healthDownMan(mTeamUp.mManSprite[HM].getX(),mTeamUp.mManSprite[HM].getY(),0);
        					mTeamUp.changeHealth(-1,HM);
	            			}
        			}	
                    else{
                    	for (i=0;i<4; i++)
                    		{
                    			if(!mTeamUp.isKilled[i]){
                    				mSnowMan.healthDownMan(mTeamUp.mManSprite[i].getX(),mTeamUp.mManSprite[i].getY(),i);
                    				mTeamUp.changeHealth(-1,i);
                    				}
                    		}
                    	}
            		}
            		else{
            			if (random.nextInt(2)==0){
            				if(!mTeamDown.isKilled[HM]) {
            					mTeamDown.changeHealth(-1,HM);
            					mSnowMan.healthDownMan(mTeamDown.mManSprite[HM].getX(),mTeamDown.mManSprite[HM].getY(),0);
	            			}
            			}
                        else{
                        	for (i=0;i<4; i++)
                        		{
                        		if(!mTeamDown.isKilled[i]){
                        			mSnowMan.healthDownMan(mTeamDown.mManSprite[i].getX(),mTeamDown.mManSprite[i].getY(),i);
                        			mTeamDown.changeHealth(-1,i);
                        			}
                        		}
                        }
	                    }
            		break;
            // Case 2 clears the reload modifier, so the total reload is the base alone, and
            // restarts the reload bar.
            case 2:
            	if (sound)sounds.playBonus();
            	mSnowMan.forceUpIcon(isShootUp);
            	if (isShootUp){
            		if (random.nextInt(2)==0){
        				if(!mTeamUp.isKilled[HM]) {
        					mSnowMan.forceUpMan(mTeamUp.mManSprite[HM].getX(),mTeamUp.mManSprite[HM].getY(),HM);
        					mTeamUp.kManReload[HM]=0;countToShoot[4+HM]=0;
	            			}
        			}	
                    else{
                    	for (i=0;i<4; i++)
                    		{
                    		if(!mTeamUp.isKilled[i]){
                    			mSnowMan.forceUpMan(mTeamUp.mManSprite[i].getX(),mTeamUp.mManSprite[i].getY(),i);
                    			mTeamUp.kManReload[i]=0;countToShoot[4+i]=0;
                    			}
                    		}
                    	}
            		}
            		else{
            			if (random.nextInt(2)==0){
            				if(!mTeamDown.isKilled[HM]) {
            					mSnowMan.forceUpMan(mTeamDown.mManSprite[HM].getX(),mTeamDown.mManSprite[HM].getY(),HM);
            					mTeamDown.kManReload[HM]=0;countToShoot[HM]=0;
	            			}
            			}
                        else{
                        	for (i=0;i<4; i++)
                        		{
                        		if(!mTeamDown.isKilled[i]){
                        			mSnowMan.forceUpMan(mTeamDown.mManSprite[i].getX(),mTeamDown.mManSprite[i].getY(),i);
                        			mTeamDown.kManReload[i]=0;countToShoot[i]=0;
                        			}
                        		}
                    		}                            
                        }
	                    
            		break;
            // Case 3 sets the reload modifier to twice the base, tripling the total; for example,
            // a base of 8 becomes 8 + 16 = 24 ticks, or 6 seconds.
            case 3:
            	if (sound)sounds.playRain();
            	mSnowMan.forceDownIcon(isShootUp);
            	if (isShootUp){
            		if (random.nextInt(2)==0){
        				if(!mTeamUp.isKilled[HM]) {
        					mSnowMan.forceDownMan(mTeamUp.mManSprite[HM].getX(),mTeamUp.mManSprite[HM].getY(),HM);
        					mTeamUp.kManReload[HM]=mTeamUp.mManReload[HM]*2;
        					countToShoot[4+HM]=0;
	            			}
        			}	
                    else{
                    	for (i=0;i<4; i++)
                    		{
                    		if(!mTeamUp.isKilled[i]){
                    			mSnowMan.forceDownMan(mTeamUp.mManSprite[i].getX(),mTeamUp.mManSprite[i].getY(),i);
		            			mTeamUp.kManReload[i]=mTeamUp.mManReload[i]*2;
		            			countToShoot[4+i]=0;
                        		}
                    		}
                    }
            		}
            		else{
            			if (random.nextInt(2)==0){
            				if(!mTeamDown.isKilled[HM]) {
            					mSnowMan.forceDownMan(mTeamDown.mManSprite[HM].getX(),mTeamDown.mManSprite[HM].getY(),HM);
            					mTeamDown.kManReload[HM]=mTeamDown.mManReload[HM]*2;
            					countToShoot[HM]=0;
      	            			}
            			}
                        else{
                        	for (i=0;i<4; i++)
                        		{
                        		if(!mTeamDown.isKilled[i]){
                        			mSnowMan.forceDownMan(mTeamDown.mManSprite[i].getX(),mTeamDown.mManSprite[i].getY(),i);
		            			mTeamDown.kManReload[i]=mTeamDown.mManReload[i]*2;
		            			countToShoot[i]=0;
                            		}
                        		}
                        	}
	                    
            		}
            		break;
            // Case 4 sets the speed modifier equal to the base speed, so base plus modifier is
            // twice the base.
            case 4:
            	if (sound)sounds.playBonus();
            	mSnowMan.speedUpIcon(isShootUp);
            	if (isShootUp){
            		if (random.nextInt(2)==0){
        				if(!mTeamUp.isKilled[HM]) {
        					mSnowMan.speedUpMan(mTeamUp.mManSprite[HM].getX(),mTeamUp.mManSprite[HM].getY(),HM);
        					mTeamUp.kManSpeed[HM]=mTeamUp.mManSpeed[HM];
	            			}
        			}	
                    else{
                    	for (i=0;i<4; i++)
                    		{
                    		if(!mTeamUp.isKilled[i]){
                    			mSnowMan.speedUpMan(mTeamUp.mManSprite[i].getX(),mTeamUp.mManSprite[i].getY(),i);
            					mTeamUp.kManSpeed[i]=mTeamUp.mManSpeed[i];
                    			}
                    		}
                    	}
            		}
            		else{
            			if (random.nextInt(2)==0){
            				if(!mTeamDown.isKilled[HM]) {
            					mSnowMan.speedUpMan(mTeamDown.mManSprite[HM].getX(),mTeamDown.mManSprite[HM].getY(),HM);
            					mTeamDown.kManSpeed[HM]=mTeamDown.mManSpeed[HM];
	            			}
            			}
                        else{
                        	for (i=0;i<4; i++)
                        		{
                        		if(!mTeamDown.isKilled[i]){
                        			mSnowMan.speedUpMan(mTeamDown.mManSprite[i].getX(),mTeamDown.mManSprite[i].getY(),i);
                					mTeamDown.kManSpeed[i]=mTeamDown.mManSpeed[i];
                        			}
                        		}
                        	}
	                    }
            		break;
            // Case 5 sets the speed modifier to minus half the base; for example, a base of 10
            // gives 10 - 5 = 5.
            case 5:
            	if (sound)sounds.playRain();
            	mSnowMan.speedDownIcon(isShootUp);
            	if (isShootUp){
            		if (random.nextInt(2)==0){
        				if(!mTeamUp.isKilled[HM]) {
        					mSnowMan.speedDownMan(mTeamUp.mManSprite[HM].getX(),mTeamUp.mManSprite[HM].getY(),HM);
        					mTeamUp.kManSpeed[HM]=-(mTeamUp.mManSpeed[HM]/2);
	            			}
        			}	
                    else{
                    	for (i=0;i<4; i++)
                    		{
                    		if(!mTeamUp.isKilled[i]){
                    			mSnowMan.speedDownMan(mTeamUp.mManSprite[i].getX(),mTeamUp.mManSprite[i].getY(),i);
            					mTeamUp.kManSpeed[i]=-(mTeamUp.mManSpeed[i]/2);
                    			}
                    		}
                    	}
            		}
            		else{
            			if (random.nextInt(2)==0){
            				if(!mTeamDown.isKilled[HM]) {
            					mSnowMan.speedDownMan(mTeamDown.mManSprite[HM].getX(),mTeamDown.mManSprite[HM].getY(),HM);
            					mTeamDown.kManSpeed[HM]=-(mTeamDown.mManSpeed[HM]/2);
	            			}
            			}
                        else{
                        	for (i=0;i<4; i++)
                        		{
                        		if(!mTeamDown.isKilled[i]){
                        			mSnowMan.speedDownMan(mTeamDown.mManSprite[i].getX(),mTeamDown.mManSprite[i].getY(),i);
                					mTeamDown.kManSpeed[i]=-(mTeamDown.mManSpeed[i]/2);
                        			}
                        		}
                        	}
	                    }
            		break;
        }
    }
	/**
	 * Plays the 3-2-1 countdown. Each digit waits (1, 2.2 or 3.4 s), jumps to (352, 155), shrinks
	 * from 5x to 1x over 0.8 s and then to 0.1x over 0.2 s, and leaves the screen, so the digits
	 * end at 2.0, 3.2 and 4.4 s without overlapping. (352, 155) centres the 256x229 digit on the
	 * 960x540 camera: 352 + 128 = 480 and 155 + 114.5 ≈ 270.
	 */
	private void startTheGame(){
		m3Sprite.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(1),
				new ScaleModifier(0.8f, 5f, 1f, 5f, 1f, new IEntityModifierListener(){
                    @Override 
                    public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
                    	m3Sprite.setPosition(352,155);
                    if (sound)sounds.play3();
                    }
                    @Override 
                    public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                    }
                },EaseQuartIn.getInstance()),new ScaleModifier(0.2f, 1f, 0.1f, 1f, 0.1f, new IEntityModifierListener() {
                    @Override 
                    public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
                    }
                    @Override 
                    public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                    	m3Sprite.setPosition(-580,195);
        			  	}
            	},EaseQuartIn.getInstance()))
           	);
		m2Sprite.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(2.2f),
				new ScaleModifier(0.8f, 5f, 1f, 5f, 1f, new IEntityModifierListener()
				{
                    @Override 
                    public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
                    	m2Sprite.setPosition(352,155);
                    if (sound)sounds.play2();
                    }
                    @Override 
                    public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                    }
                },EaseQuartIn.getInstance()),new ScaleModifier(0.2f, 1f, 0.1f, 1f, 0.1f, new IEntityModifierListener() {
                    @Override 
                    public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
                    }
                    @Override 
                    public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                    	m2Sprite.setPosition(-580,195);
        			  	}
            	},EaseQuartIn.getInstance()))
           	);
		m1Sprite.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(3.4f),
				new ScaleModifier(0.8f, 5f, 1f, 5f, 1f, new IEntityModifierListener() {
                    @Override 
                    public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
                    	m1Sprite.setPosition(352,155);
                    if (sound)sounds.play1();
                    }
                    @Override 
                    public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                    }
                },EaseQuartIn.getInstance()),new ScaleModifier(0.2f, 1f, 0.1f, 1f, 0.1f, new IEntityModifierListener() {
                    @Override 
                    public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
                    }
                    @Override 
                    public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                    	m1Sprite.setPosition(-580,195);
                    	// When the final digit finishes, play unlocks for the tick handler, taps
                    	// and snowman. Only mTeamDown.mGameRun is set here.
                    	startGame=true;
                    	mTeamDown.mGameRun=true;
        			  	}
            	},EaseQuartIn.getInstance()))
           	);
	}
	/**
	 * Scores the round and plays the end sequence: the big splat grows from 0.5 s, the score
	 * appears at 1.3 s and the buttons at 2.3 s. startGame stays true until the splat finishes,
	 * about 1.3 s in. Meanwhile the cleared mGameRun flags keep the tick handler from ending the
	 * round twice.
	 */
	private void finishRound(boolean winUpTeam)
	{
			if (sound)sounds.playWin();
		    if (winUpTeam)scoreUpTeam++;
		    else scoreDownTeam++;
		    // With single-digit scores, %1d gives text such as "2 : 1", five characters, which
		    // matches textCenter's capacity.
		    scoreText=String.format("%1d", scoreUpTeam)+" : "+String.format("%1d", scoreDownTeam);
			textCenter.setText(scoreText);
			mBigSplatSprite.registerEntityModifier(new SequenceEntityModifier(
					new DelayModifier(0.5f),
					new ScaleModifier(0.8f, 0.5f, 3.85f, 0.5f, 2.45f, new IEntityModifierListener(){
	                    @Override 
	                    public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
	                    	mBigSplatSprite.setPosition(352,155);
	                    }
	                    @Override 
	                    public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
	                    	// Man 0 of each team is stopped, moved near the top centre and raised
	                    	// above the splat to z 14 and 15. nextRound's zIndexes later restores
	                    	// their base values.
	                    	startGame=false;
	                    	mTeamUp.mManSprite[0].clearEntityModifiers();mTeamUp.mManSprite[0].setPosition(200,50);
	                    	mTeamUp.mManSprite[0].animate(new long[]{400,100},0,1, true);
	                    	mTeamUp.mManSprite[0].setZIndex(mBigSplatSprite.getZIndex()+1);
	                    	mTeamDown.mManSprite[0].clearEntityModifiers();mTeamDown.mManSprite[0].setPosition(630,50);
	                    	mTeamDown.mManSprite[0].animate(new long[]{400,100},0,1, true);
	                    	mTeamDown.mManSprite[0].setZIndex(mBigSplatSprite.getZIndex()+2);
	                    	scene.sortChildren();
	                    	}
	        			  },EaseQuartIn.getInstance()))
	           	);
			textCenter.registerEntityModifier(new SequenceEntityModifier(
					new DelayModifier(1.3f),
					new ScaleModifier(0.5f, 0, 1f, 0, 1f, new IEntityModifierListener(){
	                    @Override 
	                    public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
	                    	textCenter.setPosition(280,160);
	                    }
	                    @Override 
	                    public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
	        			  }
	            	},EaseQuartIn.getInstance()))
	           	);
			// Rounds played so far equal the sum of the scores. Below 3, exit and repeat appear
			// side by side. From the third round on, only exit appears, at x 420, roughly centred
			// (420 + 59.5 ≈ 480), so the match can only be left.
			if ((scoreUpTeam+scoreDownTeam)<3){
				mExitSprite.registerEntityModifier(new SequenceEntityModifier(
						new DelayModifier(2.3f),
						new ScaleModifier(0.5f, 0, 1f, 0, 1f, new IEntityModifierListener(){
		                    @Override 
		                    public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
		                    	mExitSprite.setPosition(310,350);
		                    }
		                    @Override 
		                    public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
		        			  }
		            	},EaseQuartIn.getInstance()))
		           	);
				mRepeatSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(2.3f),new ScaleModifier(0.5f, 0, 1f, 0, 1f, new IEntityModifierListener(){
		                    @Override 
		                    public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
		                    	mRepeatSprite.setPosition(530,350);
		                    }
		                    @Override 
		                    public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
		        			  }
		            	},EaseQuartIn.getInstance())));
			}
			else{
				mExitSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(2.3f),new ScaleModifier(0.5f, 0, 1f, 0, 1f, new IEntityModifierListener(){
                    @Override 
                    public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
                    	mExitSprite.setPosition(420,350);
                    }
                    @Override 
                    public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
        			  }
            	},EaseQuartIn.getInstance())));
				}
	}
	/**
	 * Sets up a round: locks play, parks the splat, buttons and score at (-500, -500), starts the
	 * countdown, and resets the teams and snowman through their startGame calls. zIndexes runs
	 * last so the base layering applies on top of whatever those calls leave.
	 */
	private void nextRound(){
		startGame=false;
		mBigSplatSprite.setPosition(-500, -500);
		mExitSprite.setPosition(-500, -500);
		mRepeatSprite.setPosition(-500, -500);
		textCenter.setPosition(-500, -500);
		this.startTheGame();
		mTeamUp.startGame();
		mTeamDown.startGame();
		mSnowMan.startGame();
		zIndexes();
	}
	
	@Override
    public void onPauseGame() {
		  // Music is stopped on every pause, whatever the music setting.
		  sounds.stopBackMusic();
		  super.onPauseGame();
    }


    @Override
    public void onResumeGame() {
      // On resume, music restarts only if enabled, and super is skipped while mEngine is still
      // null.
      if (music) sounds.playBackMusic();
      if (mEngine!=null) super.onResumeGame();
        
    }

}
