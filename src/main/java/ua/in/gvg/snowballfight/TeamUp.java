/*
 * Manages a team of four snowball-fighting men: it loads their sprite sheets, places each man in a
 * scene with an ammo bar and a health bar, each drawn over a blank background bar, and walks them
 * around with move modifiers. The calls must come in order: TeamUpLoadTextures fills the texture
 * regions, attachMan builds the sprites and per-man arrays from those regions, and startGame
 * resets stats and positions for each round. Per-man state lives in parallel arrays indexed 0 to
 * 3; the blank bars sit at i for ammo and at i+4 for health. moveMan reads the shared mCurrentMan
 * field and writes pDist, which doPath0 to doPath3 then use to build that man's walk. changeHealth
 * scales the health bar and, at zero health, swaps in a kill sprite; winGame swaps each living man
 * for a win sprite.
 */
package ua.in.gvg.snowballfight;

import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseLinear;

public class TeamUp {


	/**
	 * Team index passed to TeamPerformance to pick the sprite assets and the per-round health,
	 * speed and force values.
	 */
	int mManNumber;
	private MoveModifier[] mMoveModifier;
	private MoveModifier[] mSnowBallLineMoveModifier;
	private MoveModifier[] mHealthLineMoveModifier;
	private MoveModifier[] mBlankLineMoveModifier;
	public AnimatedSprite[] mManSprite;
	/**
	 * All four regions are cut from the same asset, mTeamPrefs.mManName, at different x offsets in
	 * one atlas.
	 */
	private TiledTextureRegion mMan0TextureRegion;
	private TiledTextureRegion mMan1TextureRegion;
	private TiledTextureRegion mMan2TextureRegion;
	private TiledTextureRegion mMan3TextureRegion;

	private boolean manSelected = false;
	/**
	 * Current health per man; changeHealth changes it, and startGame refills it.
	 */
	public int[] mManHealth;
	public int[] mManSpeed;
	public int[] mManForce;
	public int[] mManReload;
	public int[] kManReload;
	/**
	 * Starting health per man, used both as the cap in changeHealth and as the divisor for the
	 * health bar's width.
	 */
	public int[] kManHealth;
	/**
	 * Speed bonus added to mManSpeed when moveMan works out a walk's duration; startGame sets it
	 * to 0.
	 */
	public int[] kManSpeed;
	public int[] kManForce;
	public Sprite[] mSnowBallLineSprite;
	public Sprite[] mHealthLineSprite;
	public Sprite[] mBlankLineSprite;
	
	private TextureRegion mSnowBallLineTextureRegion;
	private TextureRegion mHealthLineTextureRegion;
	private TextureRegion mBlankLineTextureRegion;
	private TeamPerformance mTeamPrefs;

	/**
	 * Index of the man the next moveMan call acts on, so callers must set it before calling
	 * moveMan.
	 */
	private int mCurrentMan;

	/**
	 * Walk duration in seconds, written by moveMan and read by doPath0 to doPath3, so it must be
	 * computed before the switch dispatches.
	 */
	private float pDist;
	private Random random;
	/**
	 * Target top-left corner of each man's sprite for its current walk, read again by the doPath
	 * listeners to pick walking frames.
	 */
	private float[] mMoveToX;
	private float[] mMoveToY;
	/**
	 * Gates the 10-second random walks; while this is false, the timer fires but does nothing.
	 */
	public boolean mGameRun = false;
	private BitmapTextureAtlas mTextureTeamUp;
	private BitmapTextureAtlas mTextureTeamUp2;
	private boolean sound=false;

	/**
	 * Idle loop timing: frame 0 is shown for 1500 ms, then frame 1 for 150 ms.
	 */
	public long[] frameDurration = {1500, 150};
	public long[] ANIMATE_DURATION = {150, 150};
	public boolean[] isWalking = new boolean [4] ;
	/**
	 * Given to the bar modifiers, so those walks report no start or finish events.
	 */
	final IEntityModifierListener listener = null;
	public boolean[] isKilled =  new boolean [4];
	public AnimatedSprite[] mManKillSprite;
	public AnimatedSprite[] mManWinSprite;
	private TiledTextureRegion mManKillTextureRegion;
	private TiledTextureRegion mManWinTextureRegion;

	public void TeamUpLoadTextures(BaseGameActivity baseGameA, int manNumber, boolean playSound){
		sound = playSound;
		mTeamPrefs = new TeamPerformance();
		mTeamPrefs.manName(manNumber);
		mManNumber = manNumber;
		mTextureTeamUp = new BitmapTextureAtlas(baseGameA.getTextureManager(), 1024, 1024);

		// Each man region is 2 columns by 10 rows, 20 tiles in all; frames 0–1 are idle and frames
		// 4–11 are the four walking pairs.
		mMan0TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureTeamUp, baseGameA, mTeamPrefs.mManName, 5, 5, 2, 10);
		mMan1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureTeamUp, baseGameA, mTeamPrefs.mManName, 385, 5, 2, 10);
		mMan2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureTeamUp, baseGameA, mTeamPrefs.mManName, 560, 5, 2, 10);
		mMan3TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureTeamUp, baseGameA, mTeamPrefs.mManName, 725, 5, 2, 10);

		mManKillTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureTeamUp, baseGameA, mTeamPrefs.nManKillName, 170, 5, 2, 1);
		mManWinTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureTeamUp, baseGameA, mTeamPrefs.mManWinName, 170, 120, 2, 1);

		// A small second atlas holds the three bar images stacked at y 0, 11 and 22.
		mTextureTeamUp2 = new BitmapTextureAtlas(baseGameA.getTextureManager(), 64, 32);
		mSnowBallLineTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureTeamUp2, baseGameA, "gfx/snowballline.png", 2, 0);
		mHealthLineTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureTeamUp2, baseGameA, "gfx/healthline.png", 2, 11);
		mBlankLineTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureTeamUp2, baseGameA, "gfx/blankline.png", 2, 22);
		// Loaded only after every region has been placed in its atlas.
		mTextureTeamUp.load();
		mTextureTeamUp2.load();
	}

	void attachMan(Scene scene,
			BaseGameActivity baseGameA) {

		mManKillSprite = new AnimatedSprite[4];
		mManWinSprite = new AnimatedSprite[4];
		mHealthLineSprite = new Sprite[4];
		mSnowBallLineSprite = new Sprite[4];
		// Eight slots: 0–3 sit behind the ammo bars and 4–7 behind the health bars.
		mBlankLineSprite = new Sprite[8];

		for(int i=0; i<4; i++){
			// Kill and win sprites start at x -350, off screen, until a death or a win moves them
			// onto a man.
			mManKillSprite[i] = new AnimatedSprite(-350, 200, 80, 100, mManKillTextureRegion, baseGameA.getVertexBufferObjectManager());
			mManWinSprite[i] = new AnimatedSprite(-350, 200, 80, 100, mManWinTextureRegion, baseGameA.getVertexBufferObjectManager());
		}
		mManSprite = new AnimatedSprite[4];
		mManSprite[0] = new AnimatedSprite(5, 25, 80, 100, mMan0TextureRegion, baseGameA.getVertexBufferObjectManager());
		mManSprite[1] = new AnimatedSprite(60, 30, 80, 100, mMan1TextureRegion, baseGameA.getVertexBufferObjectManager());
		mManSprite[2] = new AnimatedSprite(10, 40, 80, 100, mMan2TextureRegion, baseGameA.getVertexBufferObjectManager());
		mManSprite[3] = new AnimatedSprite(50, 50, 80, 100, mMan3TextureRegion, baseGameA.getVertexBufferObjectManager());

		for(int i=0; i<4; i++){
			// Bars sit 10 px right of the man, ammo 30 px above and health 15 px above; man 0 at
			// (5,25) gets ammo at (15,-5) and health at (15,10), the same offsets correctLines
			// uses.
			mSnowBallLineSprite[i] = new Sprite(mManSprite[i].getX()+10, mManSprite[i].getY()-30, 60, 10, mSnowBallLineTextureRegion, baseGameA.getVertexBufferObjectManager());
			mHealthLineSprite[i] = new Sprite(mManSprite[i].getX()+10, mManSprite[i].getY()-15, 60, 10, mHealthLineTextureRegion, baseGameA.getVertexBufferObjectManager());
			mBlankLineSprite[i] = new Sprite(mSnowBallLineSprite[i].getX(), mSnowBallLineSprite[i].getY(), 60, 10, mBlankLineTextureRegion, baseGameA.getVertexBufferObjectManager());
			mBlankLineSprite[i+4] = new Sprite(mHealthLineSprite[i].getX(), mHealthLineSprite[i].getY(), 60, 10, mBlankLineTextureRegion, baseGameA.getVertexBufferObjectManager());
		}

		mManHealth = new int[4];
		mManSpeed = new int[4];
		mManForce = new int[4];
		mManReload = new int[4];
		kManReload = new int[4];
		kManHealth = new int[4];
		kManSpeed = new int[4];
		kManForce = new int[4];
		mMoveToX = new float[4];
		mMoveToY = new float[4];
		
		for(int i=0; i<4; i++){
			scene.attachChild(mManSprite[i]);
			scene.attachChild(mManKillSprite[i]);
			scene.attachChild(mManWinSprite[i]);

			// Blank bars are attached before the coloured bars, so they are drawn underneath them.
			scene.attachChild(mBlankLineSprite[i]);
			scene.attachChild(mBlankLineSprite[i+4]);
			scene.attachChild(mSnowBallLineSprite[i]);
			scene.attachChild(mHealthLineSprite[i]);

			// A scale centre of (0,5) is the left edge, mid-height, of the 60x10 bar, so scaling
			// keeps the left end fixed; scaleX 0 starts the ammo bar empty.
			mSnowBallLineSprite[i].setScaleCenter(0, 5);
			mSnowBallLineSprite[i].setScaleX(0);
			mManSprite[i].animate(frameDurration, 0, 1, true);
		}

		mSnowBallLineMoveModifier = new MoveModifier[4];
		mHealthLineMoveModifier = new MoveModifier[4];
		mBlankLineMoveModifier = new MoveModifier[8];
		mMoveModifier = new MoveModifier[4];

		random = new Random();
		// every 10 seconds each living man walks to a random spot
		TimerHandler timeMan = new TimerHandler(10.0f, true, new ITimerCallback(){
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if(mGameRun){
					if(sound) sounds.playLaught();
					for(int i=0; i<4; i++){
						// moveMan takes its man from mCurrentMan, so it is set before the call;
						// targets fall in x 0–317 and y 20–459.
						mCurrentMan = i;
						if(!isKilled[i])
							moveMan(random.nextInt(318), random.nextInt(440)+20);
					}

				}
			}
		});

		scene.registerUpdateHandler(timeMan);
	}

	/**
	 * Resets all four men for a new round; it needs attachMan to have built the sprites and arrays
	 * first.
	 */
	public void startGame(){
		manSelected = false;
		for(int i=0; i<4; i++){
			isKilled[i] = false;
			isWalking[i] = false;
			mManSprite[i].clearEntityModifiers();
			// Bars still walking from the last round would slide away from the man put back here.
			mSnowBallLineSprite[i].clearEntityModifiers();
			mHealthLineSprite[i].clearEntityModifiers();
			mBlankLineSprite[i].clearEntityModifiers();
			mBlankLineSprite[i+4].clearEntityModifiers();
			// Puts any kill or win sprite from a previous round back off screen.
			mManKillSprite[i].setPosition(-350, 200);
			mManWinSprite[i].setPosition(-350, 200);

			mManHealth[i] = mTeamPrefs.health(mManNumber);
			mManSpeed[i] = mTeamPrefs.speed(mManNumber);
			mManForce[i] = mTeamPrefs.mSnowBallSpeed;
			
			kManHealth[i] = mManHealth[i];
			// The speed bonus starts each round at zero, so the walk speed is just the team value.
			kManSpeed[i] = 0;
			kManForce[i] = mTeamPrefs.mSnowBallSpeed;
			// Reload comes from TeamPerformance.force, and kManReload keeps that starting value.
			mManReload[i] = mTeamPrefs.force(mManNumber);
			kManReload[i] = mManReload[i];
			
			// Refills the health bar to full width, again anchored at its left end.
			mHealthLineSprite[i].setScaleCenter(0, 5);
			mHealthLineSprite[i].setScaleX(1);
		}
		// Restores the same starting spots attachMan used, then realigns each man's four bars to
		// him.
		mManSprite[0].setPosition(5, 25);
		correctLines(5, 25, 0);
		mManSprite[1].setPosition(60, 30);
		correctLines(60, 30, 1);
		mManSprite[2].setPosition(10, 40);
		correctLines(10, 40, 2);
		mManSprite[3].setPosition(50, 50);
		correctLines(50, 50, 3);
	}

	/**
	 * Stops a man's walk: it drops his own move modifier and those of his four bars, and returns
	 * him to the idle loop.
	 */
	public void clearPath(int man){
		isWalking[man] = false;
		mManSprite[man].animate(frameDurration, 0, 1, true);
		mManSprite[man].unregisterEntityModifier(mMoveModifier[man]);

		mSnowBallLineSprite[man].unregisterEntityModifier(mSnowBallLineMoveModifier[man]);
		mBlankLineSprite[man].unregisterEntityModifier(mBlankLineMoveModifier[man]);

		mHealthLineSprite[man].unregisterEntityModifier(mHealthLineMoveModifier[man]);
		mBlankLineSprite[man+4].unregisterEntityModifier(mBlankLineMoveModifier[man+4]);
	}

	/**
	 * Walks mCurrentMan toward (toX, toY) unless he is dead; the man and each of his four bars get
	 * their own linear MoveModifier.
	 */
	public void moveMan(float toX, float toY){
		if(!isKilled[mCurrentMan]){
			// A walk still running (the 10 s timer may send him on before he arrives) is stopped
			// first, or it would go on pulling him and his bars toward its own target.
			clearPath(mCurrentMan);
			// The sprite's top-left corner is aimed 42 px left of and 75 px above the given point,
			// so that point lands inside the 80x100 sprite.
			mMoveToX[mCurrentMan] = toX-42;
			mMoveToY[mCurrentMan] = toY-75;
			manSelected=false;
			pDist = MathUtils.distance(mManSprite[mCurrentMan].getX(), mManSprite[mCurrentMan].getY(), mMoveToX[mCurrentMan], mMoveToY[mCurrentMan]);
			// The duration is distance over speed: a 200 px trip at speed 50 with bonus 0 takes 4
			// s. The combined speed must be positive to give a finite time.
			pDist = Math.abs(pDist)/(mManSpeed[mCurrentMan] + kManSpeed[mCurrentMan]);
			// Each man has his own doPath method, because its listener hard-codes that man's
			// index.
			switch(mCurrentMan){
			case 0:
				doPath0();
				break;
			case 1:
				doPath1();
				break;
			case 2:
				doPath2();
				break;
			case 3: 
				doPath3();
				break;
			}
			
			// Bar targets keep the correctLines offsets relative to the man's target: toX-32 is
			// (toX-42)+10, toY-105 is (toY-75)-30, and toY-90 is (toY-75)-15; the bar walks run
			// for pDist*2 seconds.
			mSnowBallLineMoveModifier[mCurrentMan] = new MoveModifier(pDist*2,
					mSnowBallLineSprite[mCurrentMan].getX(), toX-32, mSnowBallLineSprite[mCurrentMan].getY(), toY-105, 
					listener, EaseLinear.getInstance());

			mHealthLineMoveModifier[mCurrentMan] = new MoveModifier(pDist*2,
					mHealthLineSprite[mCurrentMan].getX(), toX-32, mHealthLineSprite[mCurrentMan].getY(), toY-90, 
					listener, EaseLinear.getInstance());
			
			// Each blank background bar walks the same path as the bar drawn over it, by a modifier of
			// its own: one instance advances once for each sprite it is registered on. Slot i holds
			// the ammo background and slot i+4 holds the health background.
			mBlankLineMoveModifier[mCurrentMan] = new MoveModifier(pDist*2,
					mBlankLineSprite[mCurrentMan].getX(), toX-32, mBlankLineSprite[mCurrentMan].getY(), toY-105, 
					listener, EaseLinear.getInstance());
			mBlankLineMoveModifier[mCurrentMan+4] = new MoveModifier(pDist*2,
					mBlankLineSprite[mCurrentMan+4].getX(), toX-32, mBlankLineSprite[mCurrentMan+4].getY(), toY-90, 
					listener, EaseLinear.getInstance());

			mSnowBallLineSprite[mCurrentMan].registerEntityModifier(mSnowBallLineMoveModifier[mCurrentMan]);
			mBlankLineSprite[mCurrentMan].registerEntityModifier(mBlankLineMoveModifier[mCurrentMan]);
			
			mHealthLineSprite[mCurrentMan].registerEntityModifier(mHealthLineMoveModifier[mCurrentMan]);
			mBlankLineSprite[mCurrentMan+4].registerEntityModifier(mBlankLineMoveModifier[mCurrentMan+4]);
		}
	}

	/**
	 * Builds and registers man 0's walk from his current spot to mMoveToX/Y[0], lasting pDist
	 * seconds. The listener switches to walking frames when the walk starts and back to idle
	 * frames when it ends.
	 */
	private void doPath0(){
		mMoveModifier[0] = new MoveModifier(pDist,
				mManSprite[0].getX(), mMoveToX[0], mManSprite[0].getY(), mMoveToY[0], 
				new IEntityModifierListener() {

			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
				isWalking[0] = true;
				// The frame pair depends on direction: target right and lower gives 4–5, right and
				// not lower gives 10–11, not right and higher gives 6–7, and anything else gives
				// 8–9.
				if(mMoveToX[0] > mManSprite[0].getX()){
					if(mMoveToY[0] > mManSprite[0].getY()){
						mManSprite[0].animate(ANIMATE_DURATION, 4, 5, true);
					}else{
						mManSprite[0].animate(ANIMATE_DURATION, 10, 11, true);
					}
				}else{
					if(mMoveToY[0] < mManSprite[0].getY()){
						mManSprite[0].animate(ANIMATE_DURATION, 6, 7, true);
					}else{
						mManSprite[0].animate(ANIMATE_DURATION, 8, 9, true);
					}
				}
			}
				
			// Runs only when the walk completes; clearPath or changeHealth unregisters the
			// modifier before it gets there.
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				isWalking[0] = false;
				mManSprite[0].animate(frameDurration, 0, 1, true);
			}
		}, EaseLinear.getInstance());
		mManSprite[0].registerEntityModifier(mMoveModifier[0]);
	}

	/**
	 * Same walk and frame choice as doPath0, for man 1.
	 */
	private void doPath1(){
		mMoveModifier[1] = new MoveModifier(pDist,
				mManSprite[1].getX(), mMoveToX[1], mManSprite[1].getY(), mMoveToY[1], 
				new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
				isWalking[1] = true;
				if(mMoveToX[1] > mManSprite[1].getX()){
					if(mMoveToY[1] > mManSprite[1].getY()){
						mManSprite[1].animate(ANIMATE_DURATION, 4, 5, true);
					}else{
						mManSprite[1].animate(ANIMATE_DURATION, 10, 11, true);
					}
				}else{
					if(mMoveToY[1] < mManSprite[1].getY()){
						mManSprite[1].animate(ANIMATE_DURATION, 6, 7, true);
					}else{
						mManSprite[1].animate(ANIMATE_DURATION, 8, 9, true);
					}
				}
			}
				
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				isWalking[1] = false;
				mManSprite[1].animate(frameDurration, 0, 1, true);
			}
		}, EaseLinear.getInstance());
		mManSprite[1].registerEntityModifier(mMoveModifier[1]);
	}

	/**
	 * Same walk and frame choice as doPath0, for man 2.
	 */
	private void doPath2(){
		mMoveModifier[2] = new MoveModifier(pDist,
				mManSprite[2].getX(), mMoveToX[2], mManSprite[2].getY(), mMoveToY[2], 
				new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
				isWalking[2] = true;
				if(mMoveToX[2] > mManSprite[2].getX()){
					if(mMoveToY[2] > mManSprite[2].getY()){
						mManSprite[2].animate(ANIMATE_DURATION, 4, 5, true);
					}else{
						mManSprite[2].animate(ANIMATE_DURATION, 10, 11, true);
					}
				}else{
					if(mMoveToY[2] < mManSprite[2].getY()){
						mManSprite[2].animate(ANIMATE_DURATION, 6, 7, true);
					}else{
						mManSprite[2].animate(ANIMATE_DURATION, 8, 9, true);
					}
				}
			}
				
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				isWalking[2] = false;
				mManSprite[2].animate(frameDurration, 0, 1, true);
			}
		}, EaseLinear.getInstance());
		mManSprite[2].registerEntityModifier(mMoveModifier[2]);
	}

	/**
	 * Same walk and frame choice as doPath0, for man 3.
	 */
	private void doPath3(){
		mMoveModifier[3] = new MoveModifier(pDist,
				mManSprite[3].getX(), mMoveToX[3], mManSprite[3].getY(), mMoveToY[3], 
				new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
				isWalking[3] = true;
				if(mMoveToX[3] > mManSprite[3].getX()){
					if(mMoveToY[3] > mManSprite[3].getY()){
						mManSprite[3].animate(ANIMATE_DURATION, 4, 5, true);
					}else{
						mManSprite[3].animate(ANIMATE_DURATION, 10, 11, true);
					}
				}else{
					if(mMoveToY[3] < mManSprite[3].getY()){
						mManSprite[3].animate(ANIMATE_DURATION, 6, 7, true);
					}else{
						mManSprite[3].animate(ANIMATE_DURATION, 8, 9, true);
					}
				}
			}
				
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				isWalking[3] = false;
				mManSprite[3].animate(frameDurration, 0, 1, true);
			}
		}, EaseLinear.getInstance());
		mManSprite[3].registerEntityModifier(mMoveModifier[3]);
	}


	/**
	 * Returns manSelected; in this class the flag is only ever set to false, by startGame and
	 * moveMan.
	 */
	public boolean selected(){
		return manSelected;
	}

	/**
	 * Snaps a man's four bars to the man's top-left corner (x, y), using the same offsets
	 * attachMan uses.
	 */
	public void correctLines(float x, float y, int man){
		mBlankLineSprite[man].setPosition(x+10, y-30);
		mBlankLineSprite[man+4].setPosition(x+10, y-15);
		mSnowBallLineSprite[man].setPosition(x+10, y-30);
		mHealthLineSprite[man].setPosition(x+10, y-15);
	}

	/**
	 * Adds healthChange to a man's health, where a negative value is damage, then redraws his
	 * health bar.
	 */
	public void changeHealth(int healthChange, int man){
		mManHealth[man] +=healthChange;
		// Healing cannot push health past the starting value.
		if(mManHealth[man] > kManHealth[man]) mManHealth[man] = kManHealth[man];
		mHealthLineSprite[man].setScaleCenter(0, 5);
		// The float cast keeps the fraction: 30 of 100 health gives a bar at scaleX 0.3, shrinking
		// toward its left end.
		mHealthLineSprite[man].setScaleX((float)mManHealth[man]/kManHealth[man]);
		
		// The kill branch runs only when health equals exactly 0; it stops all five of the man's
		// walks and marks him killed, so timer walks skip him.
		if(mManHealth[man] == 0){
			if(sound) sounds.playKill();
			mManSprite[man].unregisterEntityModifier(mMoveModifier[man]);

			mSnowBallLineSprite[man].unregisterEntityModifier(mSnowBallLineMoveModifier[man]);
			mBlankLineSprite[man].unregisterEntityModifier(mBlankLineMoveModifier[man]);

			mHealthLineSprite[man].unregisterEntityModifier(mHealthLineMoveModifier[man]);
			mBlankLineSprite[man+4].unregisterEntityModifier(mBlankLineMoveModifier[man+4]);
			isKilled[man] = true;
			// The kill sprite takes the man's last position, plays frames 0–1 once at 300 ms each,
			// and a 0.3 s delay then plays the laugh sound.
			mManKillSprite[man].setPosition(mManSprite[man].getX(), mManSprite[man].getY());
			mManKillSprite[man].animate(new long[]{300, 300}, 0, 1, false);
			mManKillSprite[man].registerEntityModifier(new DelayModifier(0.3f, new IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier,
						IEntity pItem) {
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,
						IEntity pItem) {
					if(sound) sounds.playLaught();
				}
			}));
			
			// The dead man and his bars are parked far off screen rather than detached; startGame
			// brings them back.
			mManSprite[man].setPosition(-900, 900);
			mSnowBallLineSprite[man].setPosition(-900, 900);
			mHealthLineSprite[man].setPosition(-900, 900);
			mBlankLineSprite[man].setPosition(-900, 900);
			mBlankLineSprite[man+4].setPosition(-900, 900);
			}
	}
	
	/**
	 * Ends a round with a win: each living man stops moving and is replaced on the spot by his win
	 * sprite.
	 */
	public void winGame(){
		for(int i=0; i<4; i++){
			if(!isKilled[i]){
				mManSprite[i].clearEntityModifiers();
				mManWinSprite[i].setPosition(mManSprite[i].getX(), mManSprite[i].getY());
				// The win sprite loops its frames at 100 ms each, and the man himself moves off
				// screen to (-300,-300).
				mManWinSprite[i].animate(100);
				mManSprite[i].setPosition(-300, -300);
			}
		}
	}
}
