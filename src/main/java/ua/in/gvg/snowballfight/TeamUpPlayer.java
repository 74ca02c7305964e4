/*
 * Manages one team of four snowball-fight men. It loads their sprite sheets and bar images, places
 * the men, their snowball and health bars and a shared selector on the scene, and drives their
 * walks, damage, death and win poses. TeamUpLoadTextures must run first, because attachMan builds
 * every sprite from the regions it creates. attachMan must in turn run before startGame,
 * clearPath, moveMan or changeHealth, which index the arrays it allocates. A tap on a man makes
 * him mCurrentMan; moveMan then walks him to a point with his bars following on separate
 * modifiers, and changeHealth shrinks his health bar and at zero swaps him for a kill sprite. All
 * per-man state lives in parallel arrays indexed 0 to 3, with the blank bars stored at i and i+4.
 */
package ua.in.gvg.snowballfight;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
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

public class TeamUpPlayer {
	/**
	 * Team index handed to the TeamPerformance lookups in startGame, so all four men get the same
	 * health, speed and reload values.
	 */
	int mManNumber;
	private	TeamPerformance mTeamPrefs;
	private BitmapTextureAtlas mTextureTeamUp;
	private TiledTextureRegion mSelectTextureRegion;
	private TiledTextureRegion mMan0TextureRegion;
	private TiledTextureRegion mMan1TextureRegion;
	private TiledTextureRegion mMan2TextureRegion;
	private TiledTextureRegion mMan3TextureRegion;
	private TiledTextureRegion mManKillTextureRegion;
	private TiledTextureRegion mManWinTextureRegion;
	/**
	 * Set by a man's tap and cleared by moveMan and startGame; selected() exposes it.
	 */
	private boolean manSelected = false;
	/**
	 * Index 0 to 3 of the man that moveMan acts on, written only by the four tap handlers.
	 */
	public int mCurrentMan;
	private AnimatedSprite mSelectSprite;
    public Sprite[] mHealthLineSprite;
    public Sprite[] mSnowBallLineSprite;
    /**
     * Kept so a tap can unregister the shrinking animation from RemoveSelector before reusing the
     * selector.
     */
    public ScaleModifier mSelectScaleModifier;


    public AnimatedSprite[] mManSprite;
    public AnimatedSprite[] mManWinSprite;
    public AnimatedSprite[] mManKillSprite;
    /**
     * Current values per man. The k arrays hold the matching cap or bonus: kManHealth is the
     * maximum and the health bar's denominator, and kManSpeed is added to mManSpeed when timing a
     * walk.
     */
    public int[] mManHealth;
    public int[] kManHealth;
    public int[] mManSpeed;
    public int[] kManSpeed;
    public int[] mManForce;
    public int[] kManForce;
    public int[] mManReload;
    public int[] kManReload;
    /**
     * Eight blank backgrounds: index i sits under snowball bar i and index i+4 under health bar i.
     */
    public Sprite[] mBlankLineSprite;


    private float pDist; //move duration for the current man and his lines
    private BitmapTextureAtlas mTextureTeamUp2;
    private TextureRegion mSnowBallLineTextureRegion;
    private TextureRegion mBlankLineTextureRegion;
    private TextureRegion mHealthLineTextureRegion;
    /**
     * Per-man move modifiers, kept so clearPath and changeHealth can unregister the exact instance
     * that is running.
     */
    private MoveModifier[] mSnowBallLineMoveModifier;
    private MoveModifier[] mHealthLineMoveModifier;
    private MoveModifier[] mBlankLineMoveModifier;
    private MoveModifier[] mMoveModifier;

    /**
     * Walk targets as sprite top-left positions, already shifted from the tapped point by moveMan.
     */
    private float[] mMoveToX;
    private float[] mMoveToY;

    private boolean sound = false;
    /**
     * Idle loops: the first frame is held 1500 ms and the second 150 ms.
     */
    public long[] frameDurration = {1500,150}; //для TiledSprite
    /**
     * Walking loops: both frames last 150 ms.
     */
    public long[] ANIMATE_DURATION = {150, 150};

    /**
     * Set true when a walk modifier starts, and set false when it finishes, in clearPath and in
     * startGame.
     */
    public boolean[] isWalking = new boolean[4]; //если ИСТИНА, то человек ходит и запускать еще его нельзя.
    /**
     * Always null; the bar modifiers receive it, so they run with no callbacks.
     */
    final IEntityModifier.IEntityModifierListener listener = null;


	public void TeamUpLoadTextures (BaseGameActivity baseGameA, int ManNumber, boolean sound){
		this.sound = sound;
		// manName runs before the name fields mManName, nManKillName and mManWinName are read
		// below.
		mTeamPrefs = new TeamPerformance();
		mTeamPrefs.manName(ManNumber);
		this.mManNumber = ManNumber;


		// All four man regions are cut from the same asset but packed at four x offsets in one
		// atlas, each as 2 columns by 10 rows of frames. The kill, selector and win images share
		// the strip starting at x 170.
		this.mTextureTeamUp = new BitmapTextureAtlas(baseGameA.getTextureManager(), 1024 , 1024);

        this.mMan0TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mTextureTeamUp, baseGameA, mTeamPrefs.mManName, 5, 5, 2, 10);
        this.mMan1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mTextureTeamUp, baseGameA, mTeamPrefs.mManName, 385, 5, 2, 10);
        this.mMan2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mTextureTeamUp, baseGameA, mTeamPrefs.mManName, 560, 5, 2, 10);
		this.mMan3TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mTextureTeamUp, baseGameA, mTeamPrefs.mManName, 725, 5, 2, 10);

        this.mManKillTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mTextureTeamUp, baseGameA, mTeamPrefs.nManKillName, 170, 5, 2, 1);
        this.mSelectTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mTextureTeamUp, baseGameA, "gfx/select.png", 170, 320, 2, 1);
        this.mManWinTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mTextureTeamUp, baseGameA, mTeamPrefs.mManWinName, 170, 405, 2, 1);


        // The three bar images are stacked in a small atlas at y 0, 11 and 22, one pixel apart.
        this.mTextureTeamUp2 = new BitmapTextureAtlas(baseGameA.getTextureManager(), 64, 32);
        this.mSnowBallLineTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureTeamUp2, baseGameA, "gfx/snowballline.png", 2, 0);
        this.mHealthLineTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureTeamUp2, baseGameA, "gfx/healthline.png", 2, 11);
        this.mBlankLineTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureTeamUp2, baseGameA, "gfx/blankline.png", 2, 22);

		// Both atlases are loaded only after every region has been defined on them.
		this.mTextureTeamUp.load();
        this.mTextureTeamUp2.load();
	}

	/**
	 * Builds every sprite of the team, attaches them to the scene and registers the men as touch
	 * areas. The modifier arrays are allocated last, and their entries stay null until a man first
	 * walks.
	 */
	void attachMan (Scene mScene, BaseGameActivity baseGameA) {
        this.mManKillSprite = new AnimatedSprite[4];
        this.mManWinSprite = new AnimatedSprite[4];
		this.mHealthLineSprite = new Sprite[4];
		this.mSnowBallLineSprite = new Sprite[4];
        this.mBlankLineSprite = new Sprite[8];

        // Win and kill sprites start off-screen at (-350, 200) and are moved onto a man only when
        // he wins or dies.
        for (int i = 0; i < 4; i++) {  // спрайты победы и смерти человека
            this.mManWinSprite[i] = new AnimatedSprite(-350, 200, 80, 100, this.mManWinTextureRegion, baseGameA.getVertexBufferObjectManager());
            this.mManKillSprite[i] = new AnimatedSprite(-350, 200, 80, 100, this.mManKillTextureRegion, baseGameA.getVertexBufferObjectManager());
        }

        this.mManSprite = new AnimatedSprite[4];
        // Man 0 starts at (5, 25). A press plays a sound if sound is on, stops any walk in
        // progress, and puts the selector under him. The same handler shape is repeated for men 1
        // to 3, with only the index and start position changed.
        this.mManSprite[0] = new AnimatedSprite(5, 25, 80, 100, this.mMan0TextureRegion, baseGameA.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Only the press acts; returning true for every action reports the touch as
                // handled.
                if (pSceneTouchEvent.isActionDown()) {
                    if (sound) sounds.playWhat();
                    clearPath(0);
                    // Removing the shrink started by RemoveSelector and resetting the scale to 1
                    // is needed. Otherwise that modifier would finish and throw the selector
                    // off-screen right after this tap placed it.
                    mSelectSprite.unregisterEntityModifier(mSelectScaleModifier);
                    mSelectSprite.setScale(1);
                    mSelectSprite.setPosition(mManSprite[0].getX() - 13, mManSprite[0].getY() + 35);
                    manSelected = true;
                    mCurrentMan = 0;
                }
                return true;
            };
        };
        // Man 1, starting at (60, 30); same handler as man 0.
        this.mManSprite[1] = new AnimatedSprite(60, 30, 80, 100, this.mMan1TextureRegion, baseGameA.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown()) {
                    if (sound) sounds.playWhat();
                    clearPath(1);
                    mSelectSprite.unregisterEntityModifier(mSelectScaleModifier);
                    mSelectSprite.setScale(1);
                    mSelectSprite.setPosition(mManSprite[1].getX() - 13, mManSprite[1].getY() + 35);
                    manSelected = true;
                    mCurrentMan = 1;

                }
                return true;
            };
        };
        // Man 2, starting at (10, 40); same handler as man 0.
        this.mManSprite[2] = new AnimatedSprite(10, 40, 80, 100, this.mMan2TextureRegion, baseGameA.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown()) {
                    if (sound) sounds.playWhat();
                    clearPath(2);
                    mSelectSprite.unregisterEntityModifier(mSelectScaleModifier);
                    mSelectSprite.setScale(1);
                    mSelectSprite.setPosition(mManSprite[2].getX() - 13, mManSprite[2].getY() + 35);
                    manSelected = true;
                    mCurrentMan = 2;
                }
                return true;
            };
        };
        // Man 3, starting at (50, 50); same handler as man 0.
        this.mManSprite[3] = new AnimatedSprite(50, 50, 80, 100, this.mMan3TextureRegion, baseGameA.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown()) {
                    if (sound) sounds.playWhat();
                    clearPath(3);
                    mSelectSprite.unregisterEntityModifier(mSelectScaleModifier);
                    mSelectSprite.setScale(1);
                    mSelectSprite.setPosition(mManSprite[3].getX() - 13, mManSprite[3].getY() + 35);
                    manSelected = true;
                    mCurrentMan = 3;
                }
                return true;
            };
        };



        // Bars sit 10 px right of the man, with the snowball bar 30 px above him and the health
        // bar 15 px above him. These are the same offsets correctLines applies later, and each
        // blank bar copies its coloured bar's spot.
        for (int i = 0; i < 4; i++) {
			this.mSnowBallLineSprite[i] = new Sprite(this.mManSprite[i].getX() + 10, this.mManSprite[i].getY() - 30, 60, 10, mSnowBallLineTextureRegion, baseGameA.getVertexBufferObjectManager());
            this.mHealthLineSprite[i] = new Sprite(this.mManSprite[i].getX() + 10, this.mManSprite[i].getY() - 15, 60, 10, mHealthLineTextureRegion, baseGameA.getVertexBufferObjectManager());
            this.mBlankLineSprite[i] = new Sprite(this.mSnowBallLineSprite[i].getX(), this.mSnowBallLineSprite[i].getY(), 60, 10, mBlankLineTextureRegion, baseGameA.getVertexBufferObjectManager());
            this.mBlankLineSprite[i+4] = new Sprite(this.mHealthLineSprite[i].getX(), this.mHealthLineSprite[i].getY(), 60, 10, mBlankLineTextureRegion, baseGameA.getVertexBufferObjectManager());
        }
		this.mSelectSprite = new AnimatedSprite(-350, 100, 105, 80, this.mSelectTextureRegion, baseGameA.getVertexBufferObjectManager());
		// The selector cycles its frames every 100 ms for as long as it exists.
		this.mSelectSprite.animate(100);
		this.mManHealth = new int[4];
		this.mManSpeed = new int[4];
		this.mManForce = new int[4];
		this.mManReload = new int[4];
		this.kManReload = new int[4];
		this.kManHealth = new int[4];
		this.kManSpeed = new int[4];
		this.kManForce = new int[4];
        this.mMoveToX = new float[4];
        this.mMoveToY = new float[4];

		// Children draw in attach order, so the selector, attached first, is drawn beneath every
		// man and bar.
		mScene.attachChild(this.mSelectSprite);

		// In each iteration, the blank bars are attached before the coloured bars so the coloured
		// ones are drawn on top of them.
		for (int i = 0; i < 4; i++) {
			mScene.attachChild(this.mManSprite[i]);
            mScene.attachChild(this.mManKillSprite[i]);
            mScene.attachChild(this.mManWinSprite[i]);
            mScene.attachChild(this.mBlankLineSprite[i]);
            mScene.attachChild(this.mBlankLineSprite[i+4]);
            mScene.attachChild(this.mSnowBallLineSprite[i]);
			mScene.attachChild(this.mHealthLineSprite[i]);
            // The scale centre (0, 5) is the left edge at mid-height of the 10 px bar, so scaling
            // shrinks it toward the left. A scaleX of 0 makes the snowball bar start empty.
            this.mSnowBallLineSprite[i].setScaleCenter(0, 5);
            this.mSnowBallLineSprite[i].setScaleX(0);
			mScene.registerTouchArea(this.mManSprite[i]);
            // The idle loop runs over frames 2 and 3, the same loop that clearPath restores.
            this.mManSprite[i].animate(this.frameDurration, 2, 3, true);
		}

        this.mSnowBallLineMoveModifier = new MoveModifier[4];
        this.mHealthLineMoveModifier = new MoveModifier[4];
        this.mBlankLineMoveModifier = new MoveModifier[8];
        this.mMoveModifier = new MoveModifier[4];
	}

    public boolean mGameRun = false; //если она истина, то игра, и можно передвигать своих.

    /**
     * Resets all four men for a new round: it clears flags and running modifiers, moves win and
     * kill sprites off-screen, reloads stats, refills health bars, and puts men and bars back at
     * the attachMan start positions.
     */
    public void startGame() {
        this.manSelected = false;
        for (int i = 0; i < 4; i++) {
            this.isKilled[i] = false;
            this.isWalking[i] = false;
            this.mManSprite[i].clearEntityModifiers();
            // Bars still walking from the last round would slide away from the man put back here.
            this.mSnowBallLineSprite[i].clearEntityModifiers();
            this.mHealthLineSprite[i].clearEntityModifiers();
            this.mBlankLineSprite[i].clearEntityModifiers();
            this.mBlankLineSprite[i+4].clearEntityModifiers();
            this.mManKillSprite[i].setPosition(-350, 200);
            this.mManWinSprite[i].setPosition(-350, 200);
            // kManHealth copies the starting health, so the bar ratio is 1. kManSpeed is 0, so
            // walks are timed by the base speed alone.
            this.mManHealth[i] = mTeamPrefs.health(mManNumber);
            this.mManSpeed[i] = mTeamPrefs.speed(mManNumber);
            this.mManForce[i] = 300;
            this.kManHealth[i] = mManHealth[i]; //типа 100% здоровья
            this.kManSpeed[i] = 0;
            this.kManForce[i] = 300;
            this.mManReload[i] = mTeamPrefs.force(mManNumber);
            this.kManReload[i] = mManReload[i];
            // The health bar needs the same left-edge scale centre as the snowball bar, so that
            // changeHealth shrinks it toward the left.
            this.mHealthLineSprite[i].setScaleCenter(0, 5);
            this.mHealthLineSprite[i].setScaleX(1);

        }

        // Positions match attachMan; correctLines then brings each man's bars back above him,
        // which also undoes the far-off placement made on death.
        mManSprite[0].setPosition(5, 25);
        correctLines(5, 25, 0);
        mManSprite[1].setPosition(60, 30);
        correctLines(60, 30, 1);
        mManSprite[2].setPosition(10, 40);
        correctLines(10, 40, 2);
        mManSprite[3].setPosition(50, 50);
        correctLines(50, 50, 3);

        this.mGameRun = true;
    }

    /**
     * Stops a man's walk and his bars' walks, and returns him to the walk-idle loop on frames 2-3.
     * Each blank bar has a modifier of its own, unregistered beside its coloured bar's.
     */
    public void clearPath(int CM) {

        // A walk removed here no longer advances to its end, so its finish callback cannot clear
        // this flag; it is cleared directly instead.
        this.isWalking[CM] = false;
        this.mManSprite[CM].animate(this.frameDurration, 2, 3, true);
        this.mManSprite[CM].unregisterEntityModifier(this.mMoveModifier[CM]);
        this.mSnowBallLineSprite[CM].unregisterEntityModifier(this.mSnowBallLineMoveModifier[CM]);
        this.mBlankLineSprite[CM].unregisterEntityModifier(this.mBlankLineMoveModifier[CM]);
        this.mHealthLineSprite[CM].unregisterEntityModifier(this.mHealthLineMoveModifier[CM]);
        this.mBlankLineSprite[CM+4].unregisterEntityModifier(this.mBlankLineMoveModifier[CM+4]);
    }


	/**
	 * Walks mCurrentMan toward the tapped point. Killed men ignore the call. The man takes the
	 * computed duration, and his bars take twice as long on linear modifiers.
	 */
	public void moveMan (float toX, float toY){
        if (!this.isKilled[mCurrentMan]) {
            // A walk still running is stopped first, or it would go on pulling him and his bars
            // toward its own target (online, a peer's move comes without the tap that clears it).
            clearPath(mCurrentMan);
            // Offsets turn the tap point into the 80x100 sprite's top-left. For example, a tap at
            // (247, 175) gives a target of (205, 100).
            mMoveToX[mCurrentMan] = toX - 42;
            mMoveToY[mCurrentMan] = toY - 75; //для более точного движения человечков, смещаем их пути)
            // Centres the 105x80 selector on the tap as a marker; clearing manSelected means the
            // next tap is no longer read as a target for this man.
            mSelectSprite.setPosition(toX - 55, toY - 40);
            manSelected = false;

            //Вычисляем время движения
            this.pDist = MathUtils.distance(mManSprite[mCurrentMan].getX(), mManSprite[mCurrentMan].getY(), mMoveToX[mCurrentMan], mMoveToY[mCurrentMan]);
            // Duration is distance divided by speed. From (5, 25) to (205, 100) the distance is
            // about 213.6, so at a speed sum of 100 the walk lasts about 2.14 s. The speed sum
            // must be positive for a finite duration.
            this.pDist = (Math.abs(this.pDist)) /
                    (this.mManSpeed[mCurrentMan] + this.kManSpeed[mCurrentMan]);

            // Picks the path builder for the current man; the default branch is reached only for
            // an index outside 0 to 3.
            switch (this.mCurrentMan) {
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
                default:
                    break;
            }

            // двигаем линии заряда и здоровья

            mSnowBallLineMoveModifier[mCurrentMan] = new MoveModifier(this.pDist * 2, mSnowBallLineSprite[mCurrentMan].getX(), toX - 32,
                    mSnowBallLineSprite[mCurrentMan].getY(), toY - 105, listener, EaseLinear.getInstance());

            // Bar targets equal the man's target plus the correctLines offsets. For example, x
            // becomes (toX - 42) + 10 = toX - 32, and for the health bar y becomes (toY - 75) - 15
            // = toY - 90. A tap at (247, 175) sends the health bar to (215, 85).
            mHealthLineMoveModifier[mCurrentMan] = new MoveModifier(this.pDist * 2, mHealthLineSprite[mCurrentMan].getX(), toX - 32,
                    mHealthLineSprite[mCurrentMan].getY(), toY - 90, listener, EaseLinear.getInstance());

            // Each blank bar walks the same path as its coloured bar, by a modifier of its own: one
            // instance advances once for each sprite it is registered on.
            mBlankLineMoveModifier[mCurrentMan] = new MoveModifier(this.pDist * 2, mBlankLineSprite[mCurrentMan].getX(), toX - 32,
                    mBlankLineSprite[mCurrentMan].getY(), toY - 105, listener, EaseLinear.getInstance());
            // Health-side blank bar, index CM + 4, following the health bar's path.
            mBlankLineMoveModifier[mCurrentMan+4] = new MoveModifier(this.pDist * 2, mBlankLineSprite[mCurrentMan+4].getX(), toX - 32,
                    mBlankLineSprite[mCurrentMan+4].getY(), toY - 90, listener, EaseLinear.getInstance());

            // All four bar modifiers are registered after being built, so each one starts from the
            // position read at construction.
            mSnowBallLineSprite[mCurrentMan].registerEntityModifier(mSnowBallLineMoveModifier[mCurrentMan]);
            mBlankLineSprite[mCurrentMan].registerEntityModifier(mBlankLineMoveModifier[mCurrentMan]);
            mHealthLineSprite[mCurrentMan].registerEntityModifier(mHealthLineMoveModifier[mCurrentMan]);
            mBlankLineSprite[mCurrentMan+4].registerEntityModifier(mBlankLineMoveModifier[mCurrentMan+4]);
        }
	}

    /**
     * Builds and registers the walk for man 0. On start it marks him walking and picks walk frames
     * by direction; on finish it clears the flag and returns him to the idle loop on frames 0 and
     * 1.
     */
    private void doPath0() {

        this.mMoveModifier[0] = new MoveModifier(pDist, mManSprite[0].getX(), mMoveToX[0],
                mManSprite[0].getY(), mMoveToY[0],
                new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {

                isWalking[0] = true;
                // Direction is judged against his position when the modifier starts. Larger x with
                // larger y gives frames 4 and 5, larger x otherwise gives 10 and 11, smaller or
                // equal x with smaller y gives 6 and 7, and otherwise 8 and 9. For example, (5,
                // 25) to (205, 100) picks 4 and 5.
                if (mMoveToX[0] > mManSprite[0].getX()) { // вправо
                    if (mMoveToY[0] > mManSprite[0].getY()) { // вниз
                        mManSprite[0].animate(ANIMATE_DURATION, 4, 5, true);
                    } else {//вверх
                        mManSprite[0].animate(ANIMATE_DURATION, 10, 11, true);
                    }
                } else { // влево

                    if (mMoveToY[0] < mManSprite[0].getY()) { //вверх
                        mManSprite[0].animate(ANIMATE_DURATION, 6, 7, true);
                    } else { //вниз
                        mManSprite[0].animate(ANIMATE_DURATION, 8, 9, true);
                    }
                }
            }
            @Override
            public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                // Only a walk that runs to its end lands here; one stopped by clearPath gets
                // frames 2 and 3 instead.
                isWalking[0] = false;
                mManSprite[0].animate(frameDurration, 0, 1, true);
            }
        }, EaseLinear.getInstance());
        mManSprite[0].registerEntityModifier(this.mMoveModifier[0]);
    }

    /**
     * Same walk as doPath0, for man 1.
     */
    private void doPath1() {

        this.mMoveModifier[1] = new MoveModifier(pDist, mManSprite[1].getX(), mMoveToX[1],
                                                 mManSprite[1].getY(), mMoveToY[1],
                                                new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {

                isWalking[1] = true;
                if (mMoveToX[1] > mManSprite[1].getX()) { // вправо
                    if (mMoveToY[1] > mManSprite[1].getY()) { // вниз
                        mManSprite[1].animate(ANIMATE_DURATION, 4, 5, true);
                    } else {//вверх
                        mManSprite[1].animate(ANIMATE_DURATION, 10, 11, true);
                    }
                } else { // влево

                    if (mMoveToY[1] < mManSprite[1].getY()) { //вверх
                        mManSprite[1].animate(ANIMATE_DURATION, 6, 7, true);
                    } else { //вниз
                        mManSprite[1].animate(ANIMATE_DURATION, 8, 9, true);
                    }
                }
            }
            @Override
            public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                isWalking[1] = false;
                mManSprite[1].animate(frameDurration, 0, 1, true);
            }
        }, EaseLinear.getInstance());
        mManSprite[1].registerEntityModifier(this.mMoveModifier[1]);
    }

    /**
     * Same walk as doPath0, for man 2.
     */
    private void doPath2() {

        this.mMoveModifier[2] = new MoveModifier(pDist, mManSprite[2].getX(), mMoveToX[2],
                                                 mManSprite[2].getY(), mMoveToY[2],
                            new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {

                isWalking[2] = true;
                if (mMoveToX[2] > mManSprite[2].getX()) { // вправо

                    if (mMoveToY[2] > mManSprite[2].getY()) { // вниз
                        mManSprite[2].animate(ANIMATE_DURATION, 4, 5, true);
                    } else {//вверх
                        mManSprite[2].animate(ANIMATE_DURATION, 10, 11, true);
                    }

                } else { // влево

                    if (mMoveToY[2] < mManSprite[2].getY()) { //вверх

                        mManSprite[2].animate(ANIMATE_DURATION, 6, 7, true);

                    } else { //вниз
                        mManSprite[2].animate(ANIMATE_DURATION, 8, 9, true);
                    }
                }
            }
            @Override
            public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                isWalking[2] = false;
                mManSprite[2].animate(frameDurration, 0, 1, true);
            }
        }, EaseLinear.getInstance());
        mManSprite[2].registerEntityModifier(this.mMoveModifier[2]);
    }

    /**
     * Same walk as doPath0, for man 3.
     */
    private void doPath3() {

        this.mMoveModifier[3] = new MoveModifier(pDist, mManSprite[3].getX(), mMoveToX[3],
                mManSprite[3].getY(), mMoveToY[3],
                new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {

                        isWalking[3]  = true;
                        if (mMoveToX[3] > mManSprite[3].getX()) { // вправо

                            if (mMoveToY[3] > mManSprite[3].getY()) { // вниз
                                mManSprite[3].animate(ANIMATE_DURATION, 4, 5, true);
                            } else {//вверх
                                mManSprite[3].animate(ANIMATE_DURATION, 10, 11, true);
                            }
                        } else { // влево

                            if (mMoveToY[3] < mManSprite[3].getY()) { //вверх

                                mManSprite[3].animate(ANIMATE_DURATION, 6, 7, true);

                            } else { //вниз

                                mManSprite[3].animate(ANIMATE_DURATION, 8, 9, true);
                            }
                        }
                    }
                    @Override
                    public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {

                        isWalking[3] = false;
                        mManSprite[3].animate(frameDurration, 0, 1, true);
                    }
                }, EaseLinear.getInstance());
        mManSprite[3].registerEntityModifier(this.mMoveModifier[3]);
    }

	/**
	 * True between a tap on a man and the next moveMan or startGame.
	 */
	public boolean selected(){
		return this.manSelected;
	}

    /**
     * Places a man's four bars for a man whose top-left is at (x, y), using the same offsets as
     * attachMan. For example, (60, 30) puts the snowball bar at (70, 0) and the health bar at (70,
     * 15).
     */
    public void correctLines(float x, float y, int man) {
        mBlankLineSprite[man].setPosition(x + 10, y-30);
        mBlankLineSprite[man+4].setPosition(x + 10, y-15);
        mSnowBallLineSprite[man].setPosition(x + 10, y-30);
        mHealthLineSprite[man].setPosition(x + 10, y-15);
    }

    /**
     * Set when health reaches zero and cleared by startGame; moveMan and winGame skip men marked
     * here.
     */
    public boolean[] isKilled = new boolean[4];

    /**
     * Adds a signed amount to a man's health, caps it at kManHealth, and rescales his health bar.
     * When the result is exactly zero, it swaps him for the kill animation.
     */
    public void changeHealth (int h, int man) {
        this.mManHealth[man] += h;

        if (this.mManHealth[man] > this.kManHealth[man]) { // чтобы не переливало
            this.mManHealth[man] = this.kManHealth[man];
        }
        this.mHealthLineSprite[man].setScaleCenter(0, 5);

        // The float cast avoids integer division, which would give 0 for any health below the cap.
        // For example, 45 of 60 scales the bar to 0.75.
        this.mHealthLineSprite[man].setScaleX((float)this.mManHealth[man]/this.kManHealth[man]);

        // The kill branch runs only when the sum lands exactly on zero.
        if (this.mManHealth[man] == 0) {
            if (sound) sounds.playKill();
            // Walks are stopped first; a running move modifier would otherwise keep pulling the
            // sprites back from the off-screen spot set below.
            this.mManSprite[man].unregisterEntityModifier(this.mMoveModifier[man]);
            this.mSnowBallLineSprite[man].unregisterEntityModifier(this.mSnowBallLineMoveModifier[man]);
            this.mBlankLineSprite[man].unregisterEntityModifier(this.mBlankLineMoveModifier[man]);
            this.mHealthLineSprite[man].unregisterEntityModifier(this.mHealthLineMoveModifier[man]);
            this.mBlankLineSprite[man+4].unregisterEntityModifier(this.mBlankLineMoveModifier[man+4]);
            this.isKilled[man]= true; // что бы он больше не ходил

            // The kill sprite takes his position before he is moved away.
            this.mManKillSprite[man].setPosition(mManSprite[man].getX(), mManSprite[man].getY());
            // The laugh sound plays 0.3 s after death.
            this.mManKillSprite[man].registerEntityModifier(new DelayModifier(0.3f, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
                }
                @Override
                public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                    if (sound) sounds.playLaught();
                }

            }));
            // The two kill frames play once, 300 ms each, without looping.
            this.mManKillSprite[man].animate(new long[] {300, 300}, 0, 1, false);
            this.mManSprite[man].setPosition(-900, 900);
            this.mSnowBallLineSprite[man].setPosition(-900, 900);
            this.mHealthLineSprite[man].setPosition(-900, 900);
            this.mBlankLineSprite[man].setPosition(-900, 900);
            this.mBlankLineSprite[man + 4].setPosition(-900, 900);

        }
    }

    /**
     * Shrinks the selector from 1.2 to 0.6 over 2 s with a bounce-out ease, then moves it
     * off-screen. A tap on a man cancels this through mSelectScaleModifier.
     */
    public void RemoveSelector() {//анимация исчезания селектора
        this.mSelectScaleModifier = new ScaleModifier(2, 1.2f, 0.6f, 1.2f, 0.6f,new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
            }

            @Override
            public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                mSelectSprite.setPosition(-500, 1000); //отдаляем его далеко далеко
            }
        }, EaseBounceOut.getInstance());

        this.mSelectSprite.registerEntityModifier(mSelectScaleModifier);
    }

    /**
     * Every man still alive is replaced on the spot by a looping win animation, and then he is
     * moved off-screen.
     */
    public void winGame() {
        for (int i = 0; i < 4; i++) {
            if (!this.isKilled[i]) {
                // Clearing his modifiers first stops any walk, so his position is final when
                // copied and he is not pulled back after the move to (-300, -300).
                mManSprite[i].clearEntityModifiers();
                mManWinSprite[i].setPosition(mManSprite[i].getX(), mManSprite[i].getY());
                // The win frames loop, 100 ms each.
                mManWinSprite[i].animate(100);
                mManSprite[i].setPosition(-300, -300);

            }
        }
    }
}
