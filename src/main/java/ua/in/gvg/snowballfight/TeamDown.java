/*
 * Builds and drives the player's four-man squad on an AndEngine scene. It loads the squad's
 * textures, gives each man a reload bar, a health bar and two blank backing bars, and walks,
 * damages, kills or celebrates the men. TeamDownLoadTextures must run first, then attachMan, then
 * startGame, because each step uses the regions or arrays the one before creates. A touch on a man
 * makes him current (mCurrentMan, manSelected), and a later moveMan call walks that man and his
 * bars to a target. The walk uses MoveModifiers kept per man, so clearPath and changeHealth can
 * unregister them. Per-man stats live in parallel arrays indexed 0–3.
 */
package ua.in.gvg.snowballfight;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;
import org.andengine.util.modifier.ease.EaseLinear;

/**
 * Holds one squad's sprites and stats. The per-man arrays built in attachMan have length 4, except
 * mBlankLineSprite and mBlankLineMoveModifier, which have 8: slot i backs the reload bar and slot
 * i+4 the health bar.
 */
public class TeamDown {
	public Sprite[] mSnowBallLineSprite;
	public Sprite[] mHealthLineSprite;
	public Sprite[] mBlankLineSprite;
	/**
	 * Shrink animation set by RemoveSelector; the touch handlers unregister it so a newly tapped
	 * man's marker is not shrunk and parked by an earlier call.
	 */
	public ScaleModifier mSelectScaleModifier;
	public AnimatedSprite[] mManSprite;
	public AnimatedSprite[] mManKillSprite;
	public AnimatedSprite[] mManWinSprite;
	public int[] mManForce;
	public int[] mManReload;
	public int[] mManHealth;
	public int[] mManSpeed;
	/**
	 * Companion values set in startGame: kManHealth is the cap changeHealth clamps to and divides
	 * by, kManSpeed is added to mManSpeed in moveMan and starts at 0, and kManReload keeps the
	 * starting reload value.
	 */
	public int[] kManReload;
	public int[] kManHealth;
	public int[] kManSpeed;
	public int[] kManForce;
	/**
	 * Index 0–3 of the man the next moveMan call acts on; only the touch handlers set it.
	 */
	public int mCurrentMan;
	private AnimatedSprite mSelectSprite;
	private BitmapTextureAtlas mTextureTeamDown;
	private BitmapTextureAtlas mTextureTeamDown2;
	private TiledTextureRegion mSelectTextureRegion;
	private TiledTextureRegion mMan0TextureRegion; // Человек
	private TiledTextureRegion mMan1TextureRegion; // Человек
	private TiledTextureRegion mMan2TextureRegion; // Человек
	private TiledTextureRegion mMan3TextureRegion; // Человек
	private TiledTextureRegion mManKillTextureRegion;
	private TextureRegion mSnowBallLineTextureRegion; // Линия перезарядки
	private TextureRegion mHealthLineTextureRegion; // Линия здоровья
	private TextureRegion mBlankLineTextureRegion; // Пустая линия
	private TiledTextureRegion mManWinTextureRegion; // Человек
	private MoveModifier[] mSnowBallLineMoveModifier;
	private MoveModifier[] mHealthLineMoveModifier;
	private MoveModifier[] mBlankLineMoveModifier;
	private MoveModifier[] mMoveModifier;
	/**
	 * True from a tap on a man until moveMan or startGame clears it; read through selected().
	 */
	private boolean manSelected = false;
	public boolean mGameRun;
	/**
	 * Walk duration in seconds for the current moveMan call, shared with doPath0–doPath3, which
	 * read it instead of taking a parameter.
	 */
	private float pDist;
	int mManNumber;
	/**
	 * Walk targets per man, kept so the start listener in doPathN can compare them with the man's
	 * position to pick facing frames.
	 */
	private float[] mMoveToX;
	private float[] mMoveToY;
	private boolean sound = false;
	/**
	 * Idle animation frame durations: the first frame is held 1500 ms, the second 150 ms.
	 */
	public long[] frameDurration = { 1500, 150 };
	/**
	 * Walk cycle durations, 150 ms for each frame.
	 */
	public long[] ANIMATE_DURATION = { 150, 150 };
	public boolean[] isWalking = new boolean[4];
	/**
	 * Always null, so the bar MoveModifiers built in moveMan have no start or finish callbacks.
	 */
	final IEntityModifierListener listener = null;
	public boolean[] isKilled = new boolean[4];
	/**
	 * Source of the asset names and starting stats, created in TeamDownLoadTextures for the chosen
	 * mManNumber.
	 */
	private TeamPerformance mTeamPrefs;

	public TeamDown() {
		// Stays false until startGame sets it.
		mGameRun = false;
	}

	/**
	 * Must run before attachMan, which builds sprites from these regions; play is stored in sound
	 * and gates every sounds call in this class.
	 */
	public void TeamDownLoadTextures(BaseGameActivity pContext, int manNumber, boolean play) {
		sound = play;
		mTeamPrefs = new TeamPerformance();
		mTeamPrefs.manName(manNumber);
		mManNumber = manNumber;
		// The four man regions cut the same asset, mTeamPrefs.mManName, at x offsets 5, 385, 560
		// and 725 into 2 columns by 10 rows, giving the frame indices 0–19 the animate calls use;
		// the kill, select and win regions are 2x1 strips placed from x 170.
		mTextureTeamDown = new BitmapTextureAtlas(pContext.getTextureManager(), 1024, 1024);
		mMan0TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureTeamDown, pContext,
				mTeamPrefs.mManName, 5, 5, 2, 10);
		mMan1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureTeamDown, pContext,
				mTeamPrefs.mManName, 385, 5, 2, 10);
		mMan2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureTeamDown, pContext,
				mTeamPrefs.mManName, 560, 5, 2, 10);
		mMan3TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureTeamDown, pContext,
				mTeamPrefs.mManName, 725, 5, 2, 10);
		mManKillTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureTeamDown, pContext,
				mTeamPrefs.nManKillName, 170, 5, 2, 1);
		mSelectTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureTeamDown, pContext,
				"gfx/select.png", 170, 320, 2, 1);
		mManWinTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureTeamDown, pContext,
				mTeamPrefs.mManWinName, 170, 405, 2, 1);

		// The three bar images sit stacked in a 64x32 atlas at y 0, 11 and 22.
		mTextureTeamDown2 = new BitmapTextureAtlas(pContext.getTextureManager(), 64, 32);
		mSnowBallLineTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureTeamDown2, pContext,
				"gfx/snowballline.png", 2, 0);
		mHealthLineTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureTeamDown2, pContext,
				"gfx/healthline.png", 2, 11);
		mBlankLineTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureTeamDown2, pContext,
				"gfx/blankline.png", 2, 22);
		// Regions cut from an atlas are not drawn until that atlas is loaded.
		mTextureTeamDown.load();
		mTextureTeamDown2.load();
	}

	void attachMan(Scene pScene, BaseGameActivity pContext) {
		// Kill and win sprites start parked off screen at (-350, 200) and are moved onto a man
		// only when he dies or the squad wins.
		mManKillSprite = new AnimatedSprite[4];
		mManWinSprite = new AnimatedSprite[4];
		mHealthLineSprite = new Sprite[4];
		mSnowBallLineSprite = new Sprite[4];
		mBlankLineSprite = new Sprite[8];
		for (int i = 0; i < 4; i++) {
			mManWinSprite[i] = new AnimatedSprite(-350, 200, 80, 100, mManWinTextureRegion,
					pContext.getVertexBufferObjectManager());
			mManKillSprite[i] = new AnimatedSprite(-350, 200, 80, 100, mManKillTextureRegion,
					pContext.getVertexBufferObjectManager());
		}
		mManSprite = new AnimatedSprite[4];
		mManSprite[0] = new AnimatedSprite(820, 415, 80, 100, mMan0TextureRegion,
				pContext.getVertexBufferObjectManager()) {
			// Acts only on ACTION_DOWN: it stops his walk, cancels any selector shrink and resets
			// its scale, puts the marker under him and makes him current. It returns true for
			// every action, so all touches on him are reported as handled. The three handlers
			// below differ only in index.
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					if (sound)
						sounds.playWhat();
					clearPath(0);
					mSelectSprite.unregisterEntityModifier(mSelectScaleModifier);
					mSelectSprite.setScale(1.0f);
					mSelectSprite.setPosition(mManSprite[0].getX() - 13, mManSprite[0].getY() + 35);
					manSelected = true;
					mCurrentMan = 0;
				}
				return true;
			}
		};

		mManSprite[1] = new AnimatedSprite(875, 425, 80, 100, mMan1TextureRegion,
				pContext.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					if (sound)
						sounds.playWhat();
					clearPath(1);
					mSelectSprite.unregisterEntityModifier(mSelectScaleModifier);
					mSelectSprite.setScale(1.0f);
					mSelectSprite.setPosition(mManSprite[1].getX() - 13, mManSprite[1].getY() + 35);
					manSelected = true;
					mCurrentMan = 1;
				}
				return true;
			}
		};

		mManSprite[2] = new AnimatedSprite(840, 425, 80, 100, mMan2TextureRegion,
				pContext.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					if (sound)
						sounds.playWhat();
					clearPath(2);
					mSelectSprite.unregisterEntityModifier(mSelectScaleModifier);
					mSelectSprite.setScale(1.0f);
					mSelectSprite.setPosition(mManSprite[2].getX() - 13, mManSprite[2].getY() + 35);
					manSelected = true;
					mCurrentMan = 2;
				}
				return true;
			}
		};

		mManSprite[3] = new AnimatedSprite(865, 460, 80, 100, mMan3TextureRegion,
				pContext.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					if (sound)
						sounds.playWhat();
					clearPath(3);
					mSelectSprite.unregisterEntityModifier(mSelectScaleModifier);
					mSelectSprite.setScale(1.0f);
					mSelectSprite.setPosition(mManSprite[3].getX() - 13, mManSprite[3].getY() + 35);
					manSelected = true;
					mCurrentMan = 3;
				}
				return true;
			}
		};

		// Bars sit 10 px right of the man, the reload bar 30 px above his top and the health bar
		// 15 px above. Each bar is 60x10 and has a blank copy at the same spot.
		for (int i = 0; i < 4; i++) {
			mSnowBallLineSprite[i] = new Sprite(mManSprite[i].getX() + 10, mManSprite[i].getY() - 30, 60, 10,
					mSnowBallLineTextureRegion, pContext.getVertexBufferObjectManager());
			mHealthLineSprite[i] = new Sprite(mManSprite[i].getX() + 10, mManSprite[i].getY() - 15, 60, 10,
					mHealthLineTextureRegion, pContext.getVertexBufferObjectManager());
			mBlankLineSprite[i] = new Sprite(mSnowBallLineSprite[i].getX(), mSnowBallLineSprite[i].getY(), 60, 10,
					mBlankLineTextureRegion, pContext.getVertexBufferObjectManager());
			mBlankLineSprite[i + 4] = new Sprite(mHealthLineSprite[i].getX(), mHealthLineSprite[i].getY(), 60, 10,
					mBlankLineTextureRegion, pContext.getVertexBufferObjectManager());
		}

		// The selection marker starts off screen and cycles its two frames every 100 ms until a
		// tap moves it under a man.
		mSelectSprite = new AnimatedSprite(-350f, 100, 105, 80, mSelectTextureRegion,
				pContext.getVertexBufferObjectManager());
		mSelectSprite.animate(100);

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
		// Blank bars are attached before the coloured bars, so the coloured ones draw over them.
		pScene.attachChild(mSelectSprite);
		for (int i = 0; i < 4; i++) {
			pScene.attachChild(mManSprite[i]);
			pScene.attachChild(mManKillSprite[i]);
			pScene.attachChild(mManWinSprite[i]);
			pScene.attachChild(mBlankLineSprite[i]);
			pScene.attachChild(mBlankLineSprite[i + 4]);
			pScene.attachChild(mSnowBallLineSprite[i]);
			pScene.attachChild(mHealthLineSprite[i]);
			// Scale center (0, 5) is the left end, at mid height, of a 60x10 bar, so scaling X
			// shrinks the bar toward its left edge; the reload bar starts empty at scale 0.
			mSnowBallLineSprite[i].setScaleCenter(0.0f, 5.0f);
			mSnowBallLineSprite[i].setScaleX(0);
			// Only the man sprites are registered as touch areas; bars and kill or win sprites get
			// no touches.
			pScene.registerTouchArea(mManSprite[i]);
			mManSprite[i].animate(frameDurration, 2, 3, true);
		}
		// These arrays hold null until moveMan builds modifiers for a man.
		mSnowBallLineMoveModifier = new MoveModifier[4];
		mHealthLineMoveModifier = new MoveModifier[4];
		mBlankLineMoveModifier = new MoveModifier[8];
		mMoveModifier = new MoveModifier[4];

	}

	/**
	 * Requires attachMan first. Marks every man alive, idle and at full health, and puts him and
	 * his bars back at the same spawn points attachMan uses.
	 */
	public void startGame() {
		this.manSelected = false;
		for (int i = 0; i < 4; i++) {
			isKilled[i] = false;
			isWalking[i] = false;
			mManSprite[i].clearEntityModifiers();
			// Bars still walking from the last round would slide away from the man put back here.
			mSnowBallLineSprite[i].clearEntityModifiers();
			mHealthLineSprite[i].clearEntityModifiers();
			mBlankLineSprite[i].clearEntityModifiers();
			mBlankLineSprite[i + 4].clearEntityModifiers();
			mManKillSprite[i].setPosition(-350, 200);
			mManWinSprite[i].setPosition(-350, 200);
			mManHealth[i] = mTeamPrefs.health(this.mManNumber);
			mManSpeed[i] = mTeamPrefs.speed(this.mManNumber);
			// Health, speed and reload come from TeamPerformance for mManNumber; mManReload is
			// read from force(), while mManForce itself is fixed at 300.
			mManForce[i] = 300;
			kManHealth[i] = mManHealth[i];
			kManSpeed[i] = 0;
			kManForce[i] = 300;
			mManReload[i] = mTeamPrefs.force(this.mManNumber);
			kManReload[i] = mManReload[i];
			// Puts the health bar back to full width, scaled from its left edge.
			mHealthLineSprite[i].setScaleCenter(0.0f, 5.0f);
			mHealthLineSprite[i].setScaleX(1.0f);
		}
		// These positions match the constructor arguments in attachMan, so every round starts in
		// the same formation.
		mManSprite[0].setPosition(820f, 415f);
		correctLines(820f, 415f, 0);

		mManSprite[1].setPosition(875f, 425f);
		correctLines(875f, 425f, 1);

		mManSprite[2].setPosition(840f, 425f);
		correctLines(840f, 425f, 2);

		mManSprite[3].setPosition(865f, 460f);
		correctLines(865f, 460f, 3);
		this.mGameRun = true;
	}

	/**
	 * Stops a man where he stands: it drops his walk and bar modifiers, clears isWalking directly
	 * and returns him to idle frames 2–3.
	 */
	public void clearPath(int person) {
		isWalking[person] = false;
		mManSprite[person].animate(frameDurration, 2, 3, true);
		mManSprite[person].unregisterEntityModifier(mMoveModifier[person]);
		mSnowBallLineSprite[person].unregisterEntityModifier(mSnowBallLineMoveModifier[person]);
		mBlankLineSprite[person].unregisterEntityModifier(mBlankLineMoveModifier[person]);
		mHealthLineSprite[person].unregisterEntityModifier(mHealthLineMoveModifier[person]);
		mBlankLineSprite[person + 4].unregisterEntityModifier(mBlankLineMoveModifier[person + 4]);
	}

	/**
	 * Does nothing for a killed man. The target is set 42 px left of and 75 px above the tap, so
	 * the man arrives with the point 42 px in from his left and 75 px down from his top on the
	 * tap.
	 */
	public void moveMan(float pToX, float pToY) {
		if (!isKilled[mCurrentMan]) {
			// A walk still running is stopped first, or it would go on pulling him and his bars
			// toward its own target (online, a peer's move comes without the tap that clears it).
			clearPath(mCurrentMan);
			mMoveToX[mCurrentMan] = pToX - 42;
			mMoveToY[mCurrentMan] = pToY - 75;
			mSelectSprite.setPosition(pToX - 55, pToY - 40);
			manSelected = false;

			pDist = MathUtils.distance(mManSprite[mCurrentMan].getX(), mManSprite[mCurrentMan].getY(),
					mMoveToX[mCurrentMan], mMoveToY[mCurrentMan]);
			// Duration is distance over speed. For example, man 0 at (820, 415) and a tap at (500,
			// 400) give the target (458, 325) and a distance of about 373 px; with mManSpeed +
			// kManSpeed equal to 100, the walk takes about 3.7 s.
			pDist = Math.abs(pDist) / (mManSpeed[mCurrentMan] + kManSpeed[mCurrentMan]);

			switch (mCurrentMan) {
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
			// Bar targets use the same offsets as correctLines: pToX - 32 is the man's target x
			// plus 10, and pToY - 105 and pToY - 90 are his target y minus 30 and 15. A tap at
			// (500, 400) sends the reload bar to (468, 295). These modifiers run for pDist * 2
			// seconds.
			mSnowBallLineMoveModifier[mCurrentMan] = new MoveModifier(pDist * 2,
					mSnowBallLineSprite[mCurrentMan].getX(), pToX - 32, mSnowBallLineSprite[mCurrentMan].getY(),
					pToY - 105, listener, EaseLinear.getInstance());
			mHealthLineMoveModifier[mCurrentMan] = new MoveModifier(pDist * 2, mHealthLineSprite[mCurrentMan].getX(),
					pToX - 32, mHealthLineSprite[mCurrentMan].getY(), pToY - 90, listener, EaseLinear.getInstance());
			mBlankLineMoveModifier[mCurrentMan] = new MoveModifier(pDist * 2,
					mBlankLineSprite[mCurrentMan].getX(), pToX - 32, mBlankLineSprite[mCurrentMan].getY(),
					pToY - 105, listener, EaseLinear.getInstance());
			mBlankLineMoveModifier[mCurrentMan + 4] = new MoveModifier(pDist * 2, mBlankLineSprite[mCurrentMan + 4].getX(),
					pToX - 32, mBlankLineSprite[mCurrentMan + 4].getY(), pToY - 90, listener, EaseLinear.getInstance());

			mSnowBallLineSprite[mCurrentMan].registerEntityModifier(mSnowBallLineMoveModifier[mCurrentMan]);
			// The blank backing bar walks the same path as the bar drawn over it, by a modifier of its
			// own: one instance advances once for each sprite it is registered on. clearPath and
			// changeHealth unregister each from its sprite.
			mBlankLineSprite[mCurrentMan].registerEntityModifier(mBlankLineMoveModifier[mCurrentMan]);
			mHealthLineSprite[mCurrentMan].registerEntityModifier(mHealthLineMoveModifier[mCurrentMan]);
			mBlankLineSprite[mCurrentMan + 4].registerEntityModifier(mBlankLineMoveModifier[mCurrentMan + 4]);

		}
	}

	/**
	 * Builds and starts man 0's walk; doPath1–doPath3 do the same for their own index.
	 */
	private void doPath0() {
		mMoveModifier[0] = new MoveModifier(pDist, mManSprite[0].getX(), mMoveToX[0], mManSprite[0].getY(),
				mMoveToY[0], new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						isWalking[0] = true;
						if (mMoveToX[0] > mManSprite[0].getX())
							if (mMoveToY[0] > mManSprite[0].getY())
								mManSprite[0].animate(ANIMATE_DURATION, 4, 5, true);
							else
								mManSprite[0].animate(ANIMATE_DURATION, 10, 11, true);
						else if (mMoveToY[0] < mManSprite[0].getY())
							mManSprite[0].animate(ANIMATE_DURATION, 6, 7, true);
						else
							mManSprite[0].animate(ANIMATE_DURATION, 8, 9, true);
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						isWalking[0] = false;
						mManSprite[0].animate(frameDurration, 0, 1, true);
					}
				}, EaseLinear.getInstance());
		mManSprite[0].registerEntityModifier(mMoveModifier[0]);
	}

	private void doPath1() {
		mMoveModifier[1] = new MoveModifier(pDist, mManSprite[1].getX(), mMoveToX[1], mManSprite[1].getY(),
				mMoveToY[1], new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						isWalking[1] = true;
						if (mMoveToX[1] > mManSprite[1].getX())
							if (mMoveToY[1] > mManSprite[1].getY())
								mManSprite[1].animate(ANIMATE_DURATION, 4, 5, true);
							else
								mManSprite[1].animate(ANIMATE_DURATION, 10, 11, true);
						else if (mMoveToY[1] < mManSprite[1].getY())
							mManSprite[1].animate(ANIMATE_DURATION, 6, 7, true);
						else
							mManSprite[1].animate(ANIMATE_DURATION, 8, 9, true);
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						isWalking[1] = false;
						mManSprite[1].animate(frameDurration, 0, 1, true);
					}
				}, EaseLinear.getInstance());
		mManSprite[1].registerEntityModifier(mMoveModifier[1]);
	}

	private void doPath2() {
		mMoveModifier[2] = new MoveModifier(pDist, mManSprite[2].getX(), mMoveToX[2], mManSprite[2].getY(),
				mMoveToY[2], new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						isWalking[2] = true;
						if (mMoveToX[2] > mManSprite[2].getX())
							if (mMoveToY[2] > mManSprite[2].getY())
								mManSprite[2].animate(ANIMATE_DURATION, 4, 5, true);
							else
								mManSprite[2].animate(ANIMATE_DURATION, 10, 11, true);
						else if (mMoveToY[2] < mManSprite[2].getY())
							mManSprite[2].animate(ANIMATE_DURATION, 6, 7, true);
						else
							mManSprite[2].animate(ANIMATE_DURATION, 8, 9, true);
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						isWalking[2] = false;
						mManSprite[2].animate(frameDurration, 0, 1, true);
					}
				}, EaseLinear.getInstance());
		mManSprite[2].registerEntityModifier(mMoveModifier[2]);
	}

	private void doPath3() {
		mMoveModifier[3] = new MoveModifier(pDist, mManSprite[3].getX(), mMoveToX[3], mManSprite[3].getY(),
				mMoveToY[3], new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						isWalking[3] = true;
						if (mMoveToX[3] > mManSprite[3].getX())
							if (mMoveToY[3] > mManSprite[3].getY())
								mManSprite[3].animate(ANIMATE_DURATION, 4, 5, true);
							else
								mManSprite[3].animate(ANIMATE_DURATION, 10, 11, true);
						else if (mMoveToY[3] < mManSprite[3].getY())
							mManSprite[3].animate(ANIMATE_DURATION, 6, 7, true);
						else
							mManSprite[3].animate(ANIMATE_DURATION, 8, 9, true);
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						isWalking[3] = false;
						mManSprite[3].animate(frameDurration, 0, 1, true);
					}
				}, EaseLinear.getInstance());
		mManSprite[3].registerEntityModifier(mMoveModifier[3]);
	}

	/**
	 * True between a tap on a man and the next moveMan or startGame.
	 */
	public boolean selected() {
		return manSelected;
	}

	/**
	 * Snaps one man's four bars to the offsets used in attachMan: x + 10, with y - 30 for the
	 * reload pair and y - 15 for the health pair.
	 */
	public void correctLines(float x, float y, int man) {
		mBlankLineSprite[man].setPosition(x + 10, y - 30);
		mBlankLineSprite[man + 4].setPosition(x + 10, y - 15);
		mSnowBallLineSprite[man].setPosition(x + 10, y - 30);
		mHealthLineSprite[man].setPosition(x + 10, y - 15);
	}

	/**
	 * A negative delta damages and a positive one heals. Health is capped at kManHealth, and the
	 * bar width follows health divided by the cap: 70 of 100 gives scale 0.7.
	 */
	public void changeHealth(int pHealthDelta, int man) {
		mManHealth[man] = mManHealth[man] + pHealthDelta;
		if (mManHealth[man] > kManHealth[man])
			mManHealth[man] = kManHealth[man];
		mHealthLineSprite[man].setScaleCenter(0.0f, 5.0f);
		mHealthLineSprite[man].setScaleX((float) mManHealth[man] / kManHealth[man]);
		// The kill branch runs only when health lands exactly on 0.
		if (mManHealth[man] == 0) {
			if (sound)
				sounds.playKill();
			// Stopping the modifiers first keeps a running walk from moving the parked sprites
			// back.
			mManSprite[man].unregisterEntityModifier(mMoveModifier[man]);
			mSnowBallLineSprite[man].unregisterEntityModifier(mSnowBallLineMoveModifier[man]);
			mBlankLineSprite[man].unregisterEntityModifier(mBlankLineMoveModifier[man]);
			mHealthLineSprite[man].unregisterEntityModifier(mHealthLineMoveModifier[man]);
			mBlankLineSprite[man + 4].unregisterEntityModifier(mBlankLineMoveModifier[man + 4]);
			// isKilled blocks later moveMan calls for this man and keeps winGame from showing him.
			isKilled[man] = true;
			mManKillSprite[man].setPosition(mManSprite[man].getX(), mManSprite[man].getY());
			// The kill sprite takes his place and plays its two frames once at 300 ms each; after
			// a 0.3 s delay, sounds.playLaught runs if sound is on.
			mManKillSprite[man].registerEntityModifier(new DelayModifier(0.3f, new IEntityModifierListener() {
				@Override
				public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
				}

				@Override
				public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
					if (sound)
						sounds.playLaught();
				}
			}));
			mManKillSprite[man].animate(new long[] { 300, 300 }, 0, 1, false);
			// The man and his bars are parked far off screen rather than detached, so startGame
			// can put them back.
			mManSprite[man].setPosition(-900, 900);
			mSnowBallLineSprite[man].setPosition(-900, 900);
			mHealthLineSprite[man].setPosition(-900, 900);
			mBlankLineSprite[man].setPosition(-900, 900);
			mBlankLineSprite[man + 4].setPosition(-900, 900);
		}
	}

	/**
	 * The marker shrinks from scale 1.2 to 0.6 over 2 s with a bounce, then is parked off screen;
	 * a tap on a man cancels this.
	 */
	public void RemoveSelector() {
		mSelectScaleModifier = new ScaleModifier(2.0f, 1.2f, 0.6f, 1.2f, 0.6f, new IEntityModifierListener() {
			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
			}

			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
				mSelectSprite.setPosition(-500f, 1000f);
			}
		}, EaseBounceOut.getInstance());
		mSelectSprite.registerEntityModifier(mSelectScaleModifier);
	}
	
	/**
	 * Each surviving man's modifiers are cleared and he is swapped for a win sprite at his spot,
	 * looping every 100 ms; his bars keep their own modifiers.
	 */
	public void winGame() {
		for (int i=0; i<4; i++)
			if (!isKilled[i]) {
				mManSprite[i].clearEntityModifiers();
				mManWinSprite[i].setPosition(mManSprite[i].getX(), mManSprite[i].getY());
				mManWinSprite[i].animate(100);
				mManSprite[i].setPosition(-300,-300);
			}
	}

}
