/*
 * Runs a team of four men who wander at random, each with a snowball bar and a health bar, using
 * AndEngine sprites and modifiers. TeamDownLoadTextures must run first, then attachMan builds the
 * sprites, attaches them to the scene and registers a repeating 10-second timer; startGame resets
 * stats and positions for a round and needs the arrays attachMan creates. While mGameRun is true
 * the timer sends each living man to a random spot through moveMan, which reads the shared
 * mCurrentMan slot, hands the man's walk to doPath0 to doPath3 and moves the bars on modifiers of
 * their own. changeHealth shrinks the health bar and, at zero, swaps the man for his kill
 * animation; winGame swaps each survivor for the win animation.
 */
package ua.in.gvg.snowballfight;

import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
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

public class TeamDownPC {

	/**
	 * The 1024x1024 atlas holds the four walk sheets plus the kill and win sheets; the 64x32 atlas
	 * holds the three bar images.
	 */
	private BitmapTextureAtlas mTextureTeamDown,mTextureTeamDown2; 
	/**
	 * Each array has one entry per man slot 0..3, created in attachMan; kill and win sprites wait
	 * off-screen at (-350,200) until changeHealth or winGame moves them onto their man.
	 */
	public AnimatedSprite[] mManSprite , mManKillSprite ,	mManWinSprite;
	/**
	 * mBlankLineSprite has eight entries: index i is the background under man i's snowball bar,
	 * index i+4 the background under his health bar.
	 */
	public Sprite[] mSnowBallLineSprite,mHealthLineSprite,mBlankLineSprite;
	
	private TiledTextureRegion mMan0TextureRegion,mMan1TextureRegion,mMan2TextureRegion,mMan3TextureRegion;
	
	private TiledTextureRegion  mManKillTextureRegion;
	
	private TiledTextureRegion  mManWinTextureRegion;
	
	private TextureRegion mBlankLineTextureRegion;
	private TextureRegion mSnowBallLineTextureRegion;

	private TextureRegion mHealthLineTextureRegion;
	
	/**
	 * Target top-left corner of each man's current walk, the requested point shifted by (-42,-75);
	 * the doPathN listeners compare it with the sprite position to pick a walking direction.
	 */
	private float[] mMoveToX, mMoveToY;
	
	/**
	 * Slot that moveMan works on; callers set it right before calling, and since it is shared it
	 * must not change between the set and the call.
	 */
	private int mCurrentMan;
	
	private TeamPerformance mTeamPrefs;
	
	/**
	 * Current health per man; kManHealth keeps the round's starting health, which caps healing and
	 * scales the health bar.
	 */
	public int[] mManHealth;
	public int[] mManSpeed;
	public int[] mManForce;
	public int[] mManReload;
	
	/**
	 * kManSpeed is added to mManSpeed when moveMan derives the walk time, and startGame resets it
	 * to 0.
	 */
	public int[] kManReload;
	public int[] kManHealth;
	public int[] kManSpeed;
	public int[] kManForce;

	private Random random;
	
	/**
	 * After moveMan's second step this holds a walk duration in seconds, read by doPathN for the
	 * man and doubled for the bars.
	 */
	private float pDist;

	
	/**
	 * Current walk modifier per man, kept so clearPath and changeHealth can unregister exactly
	 * that one.
	 */
	private MoveModifier[] mMoveModifier;

	
	private MoveModifier[] mSnowBallLineMoveModifier;
	private MoveModifier[] mHealthLineMoveModifier;
	private MoveModifier[] mBlankLineMoveModifier;
	
	/**
	 * Reset to false by startGame and moveMan and reported by selected().
	 */
	private boolean manSelected  = false;
	int mManNumber;
	
	private boolean sound = false;
	
	/**
	 * Idle timing in milliseconds: frame 0 shows for 1500 ms, then frame 1 for 150 ms, looping.
	 * ANIMATE_DURATION gives each walk frame 150 ms.
	 */
	public long[] frameDurration 	= new long[] {1500,150};
	public long[] ANIMATE_DURATION 	= new long[] {150,150};
	
	/**
	 * True between a man's walk modifier starting and finishing; clearPath and startGame clear it.
	 */
	public boolean[] isWalking = new boolean[4];
	
	/**
	 * Passed to every bar modifier, so bar moves run with no start or finish callbacks.
	 */
	final IEntityModifier.IEntityModifierListener listener = null;
	
	
	/**
	 * Killed men are skipped by the timer loop and by moveMan, and winGame leaves them where they
	 * are.
	 */
	public boolean[] isKilled = new boolean[4];
	
	/**
	 * Public switch read each time the timer fires; while it is false the men stand still.
	 */
	public boolean mGameRun = false;
	
	/**
	 * Must run before attachMan, which builds sprites from these regions. manName(manNumber) is
	 * called before the mManName, nManKillName and mManWinName fields are read as asset paths.
	 */
	public void TeamDownLoadTextures(BaseGameActivity baseGameA, int manNumber,boolean playSound){
	
		 sound = playSound;
		 mTeamPrefs = new TeamPerformance();
		 mTeamPrefs.manName(manNumber);
		 mManNumber = manNumber;
		// setup the texture and the TextureRegion for the Sprite
		 mTextureTeamDown = new BitmapTextureAtlas(baseGameA.getTextureManager(), 1024,1024);
		 // The same walk sheet is loaded four times at different x offsets in the atlas, giving
		 // each man his own tiled region of 2 columns by 10 rows, 20 frames.
		 mMan0TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureTeamDown, baseGameA, mTeamPrefs.mManName, 5  , 	5	, 2, 10);
		 mMan1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureTeamDown, baseGameA, mTeamPrefs.mManName, 385  , 	5	, 2, 10);
		 mMan2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureTeamDown, baseGameA, mTeamPrefs.mManName, 560  , 	5	, 2, 10);
		 mMan3TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureTeamDown, baseGameA, mTeamPrefs.mManName, 725  , 	5	, 2, 10);
		 
		 // Kill and win sheets are 2x1 tiles each, placed at (170,5) and (170,120) in the same
		 // atlas.
		 mManKillTextureRegion	=  BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureTeamDown, baseGameA, mTeamPrefs.nManKillName, 170  ,5, 2, 1); 
		 mManWinTextureRegion	=  BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureTeamDown, baseGameA, mTeamPrefs.mManWinName, 170  ,120, 2, 1); 

		 mTextureTeamDown2 = new BitmapTextureAtlas(baseGameA.getTextureManager(), 64,32);
		
		 // Bar images are stacked in the small atlas at y 0, 11 and 22 so they do not overlap.
		 mSnowBallLineTextureRegion	= BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureTeamDown2,	baseGameA, "gfx/snowballline.png",	2, 0);
		 mHealthLineTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureTeamDown2,	baseGameA, "gfx/healthline.png", 2, 11);
		 mBlankLineTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureTeamDown2,	baseGameA, "gfx/blankline.png", 2, 22);
		 // Nothing drawn from these atlases shows until they are loaded.
		 mTextureTeamDown.load();
		 mTextureTeamDown2.load();
	}
	
	/**
	 * Needs TeamDownLoadTextures to have run. It creates every per-man array, so startGame and
	 * changeHealth may only be called after it.
	 */
	void attachMan(Scene scene, BaseGameActivity bga){
		
		mManKillSprite = new AnimatedSprite[4];
		mManWinSprite = new AnimatedSprite[4];
		
		mHealthLineSprite = new Sprite[4];
		mSnowBallLineSprite = new Sprite[4];
		mBlankLineSprite = new Sprite[8];
		
		for(int i=0;i<4;i ++){
			mManKillSprite[i]  = new AnimatedSprite(-350,200, 80, 100, mManKillTextureRegion, bga.getVertexBufferObjectManager());
			mManWinSprite[i]  = new AnimatedSprite(-350,200,80, 100, mManWinTextureRegion, bga.getVertexBufferObjectManager());
		}
		
		mManSprite = new AnimatedSprite[4];
		// Start spots; startGame puts the men back at these same four positions.
		mManSprite[0]  = new AnimatedSprite(820, 415, 80, 100, mMan0TextureRegion, bga.getVertexBufferObjectManager());
		mManSprite[1]  = new AnimatedSprite(875, 425, 80, 100, mMan1TextureRegion, bga.getVertexBufferObjectManager());
		mManSprite[2]  = new AnimatedSprite(840, 425, 80, 100, mMan2TextureRegion, bga.getVertexBufferObjectManager());
		mManSprite[3]  = new AnimatedSprite(865, 460, 80, 100, mMan3TextureRegion, bga.getVertexBufferObjectManager());
		

		for(int i=0;i<4;i ++){
			// Bars sit 10 px right of the man and 30 (snowball) or 15 (health) px above him, the
			// offsets correctLines and moveMan also use. Example: man 0 at (820,415) gets his
			// snowball bar at (830,385) and his health bar at (830,400).
			mSnowBallLineSprite[i] = new Sprite(mManSprite[i].getX() + 10, mManSprite[i].getY() -30 , 60,10, mSnowBallLineTextureRegion, bga.getVertexBufferObjectManager());
			mHealthLineSprite[i] = new Sprite(mManSprite[i].getX() + 10, mManSprite[i].getY() -15 , 60,10, mHealthLineTextureRegion, bga.getVertexBufferObjectManager());
			
			// Each background starts exactly under its coloured bar.
			mBlankLineSprite[i] = new Sprite(mSnowBallLineSprite[i].getX(),mSnowBallLineSprite[i].getY() , 60,10, mBlankLineTextureRegion, bga.getVertexBufferObjectManager());
			mBlankLineSprite[i+4] = new Sprite(mHealthLineSprite[i].getX(),mHealthLineSprite[i].getY() , 60,10, mBlankLineTextureRegion, bga.getVertexBufferObjectManager());

			
		}
		
		
		mManHealth = new int[4];
		mManSpeed  = new int[4];
		mManForce = new int[4];
		mManReload = new int[4];
		
		kManReload = new int[4];
		kManHealth  = new int[4];
		kManSpeed = new int[4];
		kManForce = new int[4];
		
		mMoveToX= new float[4];
		mMoveToY= new float[4];

		
		
		
		for(int i=0;i<4;i ++){
			scene.attachChild(mManSprite[i]);
			scene.attachChild(mManKillSprite[i]);
			scene.attachChild(mManWinSprite[i]);
			
			// Attach order sets drawing order: backgrounds go in before the coloured bars so the
			// bars draw over them.
			scene.attachChild(mBlankLineSprite[i]);
			scene.attachChild(mBlankLineSprite[i+4]);
			
			scene.attachChild(mSnowBallLineSprite[i]);
			scene.attachChild(mHealthLineSprite[i]);

			// Scaling about (0,5), the left edge at mid-height of the 60x10 bar, keeps the bar's
			// left end fixed; at scale 0 the snowball bar starts empty.
			mSnowBallLineSprite[i].setScaleCenter(0, 5);
			mSnowBallLineSprite[i].setScaleX(0.00f);
			
			mManSprite[i].animate(	frameDurration , 0,1, true );
		}
		
		// Filled by moveMan; each slot stays null until that man's first move.
		mSnowBallLineMoveModifier = new MoveModifier[4];
		mHealthLineMoveModifier = new MoveModifier[4];
		mBlankLineMoveModifier = new MoveModifier[8];
		
		
		mMoveModifier = new MoveModifier[4];
		
		random = new Random();
		
		//run game loop
		final TimerHandler time = new TimerHandler(	10,true,	new  ITimerCallback() {
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								// The timer fires every 10 seconds and resets itself; nothing
								// moves until mGameRun is set.
								if(mGameRun){
								
									// The laugh plays once per tick when sound is on, before and
									// regardless of the moves.
									if(sound) sounds.playLaught();
									
									for(int i=0;i<4;i ++){
										mCurrentMan   = i;
										// mCurrentMan must be set before moveMan, which reads it.
										// X is drawn from 563..880 and Y from 20..459; moveMan
										// shifts them by (-42,-75), so a man's top-left lands in x
										// 521..838, y -55..384.
										if(!isKilled[mCurrentMan]) 	moveMan(random.nextInt(318) + 563, random.nextInt(440) + 20);
									}	
								}
								
							}
						}	);
		
		scene.registerUpdateHandler(time);
		
	}
	
	
	/**
	 * Per-round reset; uses the arrays attachMan created.
	 */
	public void startGame(){

		manSelected = false;

		for(int i=0;i<4;i ++){
			isKilled[i]=false;
			isWalking[i]=false;
			// Stops any walk left from the last round so the man stays at the start spot set
			// below.
			mManSprite[i].clearEntityModifiers();
			// Bars still walking from the last round would slide away from the man put back here.
			mSnowBallLineSprite[i].clearEntityModifiers();
			mHealthLineSprite[i].clearEntityModifiers();
			mBlankLineSprite[i].clearEntityModifiers();
			mBlankLineSprite[i+4].clearEntityModifiers();
			
			// Kill and win sprites from the last round go back off-screen.
			mManKillSprite[i].setPosition(-350,200);
			mManWinSprite[i].setPosition(-350,200);
	
			
			// Stats come from the team chosen by mManNumber. mManReload is filled from force() and
			// mManForce from mSnowBallSpeed; the k arrays keep the starting values.
			mManHealth[i] = mTeamPrefs.health(mManNumber);
			mManSpeed[i]  = mTeamPrefs.speed(mManNumber);
			mManForce[i] = mTeamPrefs.mSnowBallSpeed;
			
			kManHealth[i] = mManHealth[i];
			// No extra speed at round start, so moveMan divides by mManSpeed alone.
			kManSpeed[i] = 0;
			kManForce[i] = mTeamPrefs.mSnowBallSpeed;
			
			mManReload[i] = mTeamPrefs.force(mManNumber);
			kManReload[i] = mManReload[i];
			
			// Full health bar again, anchored at its left edge as in changeHealth.
			mHealthLineSprite[i].setScaleCenter(0, 5);
			mHealthLineSprite[i].setScaleX(1.00f);
			
		}
		
		// Same start spots as attachMan; correctLines brings the bars and their backgrounds along.
		mManSprite[0].setPosition(820,415);
		correctLines(820,415,0);
	
		mManSprite[1].setPosition(875,425);
		correctLines(875,425,1);
		
		mManSprite[2].setPosition(840,425);
		correctLines(840,425,2);

		mManSprite[3].setPosition(865,460);
		correctLines(865,460,3);
			
	}
	
	
	/**
	 * Stops man i: his walk and the four bar walks are unregistered so each sprite halts where it
	 * is, and he drops back to the idle loop. moveMan calls this before each new walk.
	 */
	public void clearPath(int i){
		isWalking[i] = false;
		mManSprite[	i].animate(	frameDurration , 0,1, true );	
		mManSprite[i].unregisterEntityModifier(mMoveModifier[i]);
		
		mSnowBallLineSprite[i].unregisterEntityModifier(mSnowBallLineMoveModifier[	i]);
		mBlankLineSprite[i].unregisterEntityModifier(mBlankLineMoveModifier[	i]);
		
		mHealthLineSprite[i].unregisterEntityModifier(mHealthLineMoveModifier[i]);
		mBlankLineSprite[i+4].unregisterEntityModifier(mBlankLineMoveModifier[i+4]);
		
	}
	
	/**
	 * Moves the man in slot mCurrentMan, so the caller must set mCurrentMan first; the timer loop
	 * does this for each slot. Dead men are ignored. Any move still running on these sprites (the
	 * timer may send him on before he arrives) is removed first.
	 */
	public void moveMan(float toX, float toY){
		
		if(!isKilled[mCurrentMan]){
		
		clearPath(mCurrentMan);
		// The man's target is the point shifted by (-42,-75); the bars below aim at (-32,-105) and
		// (-32,-90), i.e. the man's target plus the correctLines offsets (10,-30) and (10,-15).
		// Example: toX=600, toY=300 gives man (558,225), snowball bar (568,195), health bar
		// (568,210).
		mMoveToX[mCurrentMan] = toX -42;
		mMoveToY[mCurrentMan] = toY -75;
		
		manSelected = false;
			
		pDist = MathUtils.distance(mManSprite[mCurrentMan].getX(), mManSprite[mCurrentMan].getY(), mMoveToX[mCurrentMan], mMoveToY[mCurrentMan]);
		
		// Walk time in seconds is distance over combined speed. Example: man 0 from (820,415) to
		// (558,225) covers about 323.6 px; at a combined speed of 100 that is about 3.24 s, and
		// the bars get 6.47 s.
		pDist = Math.abs(pDist) / (mManSpeed[mCurrentMan] + kManSpeed[mCurrentMan]);
		
		
		
		// Each slot has its own doPath method whose listener updates that slot's isWalking and
		// animation.
		switch(mCurrentMan){
		case 0: doPath0(); break;
		case 1: doPath1(); break;
		case 2: doPath2(); break;
		case 3: doPath3(); break;
		}
		
	 	// Bars take twice the man's duration, so they trail behind him and reach their end spot
	 	// later.
	 	mSnowBallLineMoveModifier[mCurrentMan] =   new MoveModifier(pDist*2, mSnowBallLineSprite[mCurrentMan].getX(), (toX-32), mSnowBallLineSprite[mCurrentMan].getY(), (toY-105), listener , EaseLinear.getInstance());
	 	mHealthLineMoveModifier[mCurrentMan] =   new MoveModifier(pDist*2, mHealthLineSprite[mCurrentMan].getX(), (toX-32), mHealthLineSprite[mCurrentMan].getY(), (toY-90), listener , EaseLinear.getInstance());
	 	
	 	
	 	// Each blank background walks the same path as its coloured bar, by a modifier of its own
	 	// (one instance advances once for each sprite it is registered on), so the two stay on top
	 	// of each other.
	 	mBlankLineMoveModifier[mCurrentMan] =   new MoveModifier(pDist*2, mBlankLineSprite[mCurrentMan].getX(), (toX-32), mBlankLineSprite[mCurrentMan].getY(), (toY-105), listener , EaseLinear.getInstance());
	 	mBlankLineMoveModifier[mCurrentMan+4] =   new MoveModifier(pDist*2, mBlankLineSprite[mCurrentMan+4].getX(), (toX-32), mBlankLineSprite[mCurrentMan+4].getY(), (toY-90), listener , EaseLinear.getInstance());
	 	
	 	mSnowBallLineSprite[mCurrentMan].registerEntityModifier(mSnowBallLineMoveModifier[	mCurrentMan]);
	 	mBlankLineSprite[mCurrentMan].registerEntityModifier(mBlankLineMoveModifier[	mCurrentMan]);
	 	
	 	
		mHealthLineSprite[mCurrentMan].registerEntityModifier(mHealthLineMoveModifier[mCurrentMan]);
	 	mBlankLineSprite[mCurrentMan+4].registerEntityModifier(mBlankLineMoveModifier[mCurrentMan+4]);
		
	 	}
	}
	
	/**
	 * Builds and registers man 0's walk from his current position to mMoveToX/Y[0] over pDist
	 * seconds; on start the listener picks a walking loop from the direction, on finish it returns
	 * to idle. doPath1 to doPath3 do the same for their own slots.
	 */
	private void doPath0(){
		mMoveModifier[0] = new MoveModifier(pDist, mManSprite[0].getX(), mMoveToX[0], mManSprite[0].getY(), mMoveToY[0], 
				new IEntityModifier.IEntityModifierListener() { 

			

			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, 	IEntity item) {
				isWalking[0] = true;
				// Direction picks frames: right and down 4-5, right otherwise 10-11, left and up
				// 6-7, left otherwise 8-9. Example: from (820,415) to (558,225) is left and up, so
				// frames 6-7; an equal x takes the left branch.
				if(mMoveToX[0]>mManSprite[0].getX()){
					if(mMoveToY[0]>mManSprite[0].getY())mManSprite[0].animate(	ANIMATE_DURATION , 4,5, true );	//rigth-down
					else mManSprite[0].animate(	ANIMATE_DURATION , 10,11, true );
				}else{
					if(mMoveToY[0]<mManSprite[0].getY())
						mManSprite[0].animate(	ANIMATE_DURATION , 6,7, true );	//left-up
					else mManSprite[0].animate(	ANIMATE_DURATION , 8,9, true );	

                    
				}
			}

	
			@Override
                public void onModifierFinished(IModifier<IEntity> modifier, 	IEntity item) {
				isWalking[0] = false;
				// Back to the idle loop once he arrives.
				mManSprite[0].animate(	frameDurration , 0,1, true );	
                }}, EaseLinear.getInstance());
		
		mManSprite[0].registerEntityModifier(mMoveModifier[0]);
	
	}
	
	/**
	 * Same walk as doPath0, for slot 1.
	 */
	private void doPath1(){
		mMoveModifier[1] = new MoveModifier(pDist, mManSprite[1].getX(), mMoveToX[1], mManSprite[1].getY(), mMoveToY[1], 
				new IEntityModifier.IEntityModifierListener() { 

			

			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, 	IEntity item) {
				isWalking[1] = true;
				if(mMoveToX[1]>mManSprite[1].getX()){
					if(mMoveToY[1]>mManSprite[1].getY())mManSprite[1].animate(	ANIMATE_DURATION , 4,5, true );	//rigth-down
					else mManSprite[1].animate(	ANIMATE_DURATION , 10,11, true );
				}else{
					if(mMoveToY[1]<mManSprite[1].getY())mManSprite[1].animate(	ANIMATE_DURATION , 6,7, true );	//left-up
					else mManSprite[1].animate(	ANIMATE_DURATION , 8,9, true );	

				}
			}

	
			@Override
                public void onModifierFinished(IModifier<IEntity> modifier, 	IEntity item) {
				isWalking[1] = false;	
				mManSprite[1].animate(	frameDurration , 0,1, true );	
				}}, EaseLinear.getInstance());
		
		mManSprite[1].registerEntityModifier(mMoveModifier[1]);
	
	}
	
	/**
	 * Same walk as doPath0, for slot 2.
	 */
	private void doPath2(){
		mMoveModifier[2] = new MoveModifier(pDist, mManSprite[2].getX(), mMoveToX[2], mManSprite[2].getY(), mMoveToY[2], 
				new IEntityModifier.IEntityModifierListener() { 

			

			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, 	IEntity item) {
				isWalking[2] = true;
				if(mMoveToX[2]>mManSprite[2].getX()){
					if(mMoveToY[2]>mManSprite[2].getY())mManSprite[2].animate(	ANIMATE_DURATION , 4,5, true );	//rigth-down
					else mManSprite[2].animate(	ANIMATE_DURATION , 10,11, true );
				}else{
					if(mMoveToY[2]<mManSprite[2].getY())
						mManSprite[2].animate(	ANIMATE_DURATION , 6,7, true );	//left-up
					else mManSprite[2].animate(	ANIMATE_DURATION , 8,9, true );	

				}
			}

	
			@Override
                public void onModifierFinished(IModifier<IEntity> modifier, 	IEntity item) {
				isWalking[2] = false;
				mManSprite[2].animate(	frameDurration , 0,1, true );	

                }}, EaseLinear.getInstance());
		
		mManSprite[2].registerEntityModifier(mMoveModifier[2]);
	
	}
	
	/**
	 * Same walk as doPath0, for slot 3.
	 */
	private void doPath3(){
		mMoveModifier[3] = new MoveModifier(pDist, mManSprite[3].getX(), mMoveToX[3], mManSprite[3].getY(), mMoveToY[3], 
				new IEntityModifier.IEntityModifierListener() { 

			

			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, 	IEntity item) {
				isWalking[3] = true;
				if(mMoveToX[3]>mManSprite[3].getX()){
					if(mMoveToY[3]>mManSprite[3].getY())
						mManSprite[3].animate(	ANIMATE_DURATION , 4,5, true );	//rigth-down
					else mManSprite[3].animate(	ANIMATE_DURATION , 10,11, true );
				}else{
					if(mMoveToY[3]<mManSprite[3].getY())mManSprite[3].animate(	ANIMATE_DURATION , 6,7, true );	//left-up
					else mManSprite[3].animate(	ANIMATE_DURATION , 8,9, true );	

				}
			}

	
			@Override
                public void onModifierFinished(IModifier<IEntity> modifier, 	IEntity item) {
				isWalking[3] = false;
				mManSprite[3].animate(	frameDurration , 0,1, true );	

                }}, EaseLinear.getInstance());
		
		mManSprite[3].registerEntityModifier(mMoveModifier[3]);
	
	}
	
	/**
	 * Reports manSelected; within this class it is only ever set to false.
	 */
	public boolean selected(){
		return manSelected;
	}
	
	/**
	 * Places a man's bars and backgrounds at fixed offsets from his top-left (x,y): snowball pair
	 * at (x+10,y-30), health pair at (x+10,y-15). Example: (875,425) gives (885,395) and
	 * (885,410).
	 */
	public void correctLines(float x, float y, int man){
		mBlankLineSprite[man].setPosition(x+10, y-30);
		mBlankLineSprite[man+4].setPosition(x+10, y-15);
		
		mSnowBallLineSprite[man].setPosition(x+10, y-30);
		mHealthLineSprite[man].setPosition(x+10, y-15);
	}
	
	/**
	 * Adds h to the man's health, capped at the round's starting value, and scales the health bar
	 * to the ratio. Example: start 10, h = -3 from full gives 7 and a bar scale of 0.7. The kill
	 * path runs only when health lands exactly on 0.
	 */
	public void changeHealth(int h, int man){
		mManHealth[man] += h;
		if(mManHealth[man] > kManHealth[man]) mManHealth[man] = kManHealth[man];
		mHealthLineSprite[man].setScaleCenter(0, 5);
		mHealthLineSprite[man].setScaleX((float)mManHealth[man]/kManHealth[man]);
		if(mManHealth[man] == 0){
			//kill man
			if(sound) sounds.playKill();
			// Stops every walk on the man and his bars so none keeps moving them after they are
			// parked below.
			mManSprite[man].unregisterEntityModifier(mMoveModifier[man]	);
			mSnowBallLineSprite[man].unregisterEntityModifier(mSnowBallLineMoveModifier[	man]);
		 	mBlankLineSprite[man].unregisterEntityModifier(mBlankLineMoveModifier[	man]);
		 	
		 	
			mHealthLineSprite[man].unregisterEntityModifier(mHealthLineMoveModifier[man]);
		 	mBlankLineSprite[man+4].unregisterEntityModifier(mBlankLineMoveModifier[man+4]);
			// Marks him dead so the timer loop and moveMan skip him.
			isKilled[man] = true;
						 
			mManKillSprite[man].setPosition(mManSprite[man].getX(),mManSprite[man].getY());
			// The kill animation shows frames 0 and 1 for 300 ms each and does not loop.
			mManKillSprite[man].animate(new long[] {300,300},0,1, false);
			
			// After 0.3 s the laugh sound plays, if sound is on.
			mManKillSprite[man].registerEntityModifier(new DelayModifier(0.3f, new IEntityModifier.IEntityModifierListener(){ 
								
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier,		IEntity pItem) {
				}
								
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
					if(sound) sounds.playLaught();
				}
				}));

 			
			// Man, bars and backgrounds are parked off-screen at (-900,900); startGame brings them
			// back.
			mManSprite[		man].setPosition(-900,900);
			
			mSnowBallLineSprite[man].setPosition(-900,900);
			
			mHealthLineSprite[man].setPosition(-900,900);
			
			mBlankLineSprite[man].setPosition(-900,900);
		 	mBlankLineSprite[man+4].setPosition(-900,900);
			
		}
	}
	
	/**
	 * For each living man, stops his walk, puts the win sprite at his spot animating at 100 ms per
	 * frame, and moves the man off-screen to (-300,-300); killed men stay parked.
	 */
	public void winGame(){
		for(int i=0;i<4;i ++){
			if(!isKilled[i]){
				mManSprite[i].clearEntityModifiers();
				mManWinSprite[i].setPosition(mManSprite[i].getX(),mManSprite[i].getY());
			
				mManWinSprite[i].animate(100);
				mManSprite[		i].setPosition(-300,-300);
			}
		}
		
	}
		
}
