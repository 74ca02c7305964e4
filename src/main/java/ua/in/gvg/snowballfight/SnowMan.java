/*
 * Runs one walking snowman target and the bonus effects that follow its death, with every image
 * taken from one texture atlas loaded in the constructor. After the constructor, attachSnowMan
 * must run once to create the sprites and the arrays that the other methods index. startGame parks
 * everything off screen, runSnowMan starts a timed walk with a matching health bar, and each
 * changeHealth call takes one hit. On the last hit a fading kill animation replaces the snowman,
 * records the shooter and sets mReadyToGivePrezent. The icon methods then fly a bonus icon from
 * the kill spot to one side and set isBoostEnd, while the ...Man methods play short effects for
 * player slots 0 to 3.
 */
package ua.in.gvg.snowballfight;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseElasticOut;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.EaseQuartIn;

public class SnowMan {
	
	public AnimatedSprite mSnowManSprite;
	private TiledTextureRegion mSnowManTextureRegion;
	private BitmapTextureAtlas mTextureSnowMan;
	/**
	 * The four legs of the walk, rebuilt on every runSnowMan; the array itself is only allocated
	 * in attachSnowMan, so runSnowMan needs that call first.
	 */
	private MoveModifier[] mSnowManMoveModifier;
	/**
	 * Holds the snowman's walk sequence while he is alive, then is reassigned to the kill-sprite
	 * fade in changeHealth; startGame clears whichever one is current.
	 */
	private SequenceEntityModifier sequenceEntityModifier;
	// The walks of the health bar [0] and the blank bar [1] behind it.
	private SequenceEntityModifier[] mLineWalkModifier = new SequenceEntityModifier[2];
	/**
	 * Hits left and hits per run; runSnowMan copies the maximum into the current value, and
	 * changeHealth scales the health bar by their ratio.
	 */
	private int mSnowManHealth = 3;
	private int mSnowManMaxHealth = 3;
	public Sprite mHealthLineSprite;
	private TextureRegion mHealthLineTextureRegion;
	public Sprite mBlankLineSprite;
	private TextureRegion mBlankLineTextureRegion;
	public Sprite[] mHealthUpSprite;
	private TextureRegion mHealthUpTextureRegion;
	public AnimatedSprite[] mHealthDownSprite;
	private TiledTextureRegion mHealthDownTextureRegion;
	public AnimatedSprite[] mForceUpSprite;
	private TiledTextureRegion mForceUpTextureRegion;
	public AnimatedSprite[] mForceDownSprite;
	private TiledTextureRegion mForceDownTextureRegion;
	public AnimatedSprite[] mTornadoUpSnowSprite;
	private TiledTextureRegion mTornadoUpSnowTextureRegion;
	public AnimatedSprite mSnowManKillSprite;
	private TiledTextureRegion mSnowManKillTextureRegion;
	public AnimatedSprite[] mTornadoUpForceSprite;
	private TiledTextureRegion mTornadoUpForceTextureRegion;
	public AnimatedSprite[] mRainSprite;
	private TiledTextureRegion mRainTextureRegion;
	public AnimatedSprite[] mSpeedUpSprite;
	private TiledTextureRegion mSpeedUpTextureRegion;
	public AnimatedSprite[] mSpeedDownSprite;
	private TiledTextureRegion mSpeedDownTextureRegion;
	public AnimatedSprite[] mTornadoUpSpeedSprite;
	private TiledTextureRegion mTornadoUpSpeedTextureRegion;
	/**
	 * Set on the killing hit and returned by HM(); stays 0 until the first kill.
	 */
	private int happyMan;
	/**
	 * Set on the killing hit and returned by isShootUp().
	 */
	private boolean isShootUpTeam;
	/**
	 * Shared loop counter for the setup and reset loops.
	 */
	private int i;
	/**
	 * Gates every call into sounds; set once in the constructor.
	 */
	private boolean sound=false;
	/**
	 * Becomes true only when the kill fade started by changeHealth finishes, 1.5 s after the
	 * killing hit.
	 */
	public boolean mReadyToGivePrezent=false;
	/**
	 * Set when a bonus icon's last fade finishes, 0.5 + 0.6 + 15 × 1 + 0.5 = 16.6 s after the icon
	 * method is called.
	 */
	public boolean isBoostEnd=false;
	//[0] - команда, получившая бонус; [1..4] - получившие бонус игроки
	public boolean[] whoWasBoosted=new boolean[5];
	
	/**
	 * Puts each image into one 512 × 1024 atlas at a fixed pixel offset and then uploads the
	 * atlas. The offsets must keep the images from overlapping, so resizing an asset means
	 * checking its neighbours.
	 */
	public SnowMan(BaseGameActivity baseGameA, boolean playSound){
		
		
		sound=playSound;
		
				this.mTextureSnowMan = new BitmapTextureAtlas(baseGameA.getTextureManager(), 512, 1024);
				// A 3 × 3 tiled region gives frames 0 to 8, which runSnowMan uses: frames 0–1
				// while walking and frames 2–8 between legs.
				this.mSnowManTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mTextureSnowMan, baseGameA, "gfx/snowman.png", 2, 2, 3, 3);
				
				this.mHealthDownTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mTextureSnowMan, baseGameA, "gfx/healthdown.png", 350, 2, 2, 1);
				
				//Лайф бар
				this.mHealthLineTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureSnowMan, baseGameA, "gfx/healthline.png", 350, 55);
				this.mBlankLineTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureSnowMan, baseGameA, "gfx/blankline.png", 415, 55);
				this.mHealthUpTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTextureSnowMan, baseGameA, "gfx/healthup.png", 350, 70);
				this.mTornadoUpForceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mTextureSnowMan, baseGameA, "gfx/tornadoforce.png", 350, 145, 2, 1);
				
				
				this.mTornadoUpSnowTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mTextureSnowMan, baseGameA, "gfx/tornadosnow.png", 350, 215, 2, 1);
				
				// Four tiles in one row give frames 0–3, which the kill animation in changeHealth
				// plays once.
				this.mSnowManKillTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mTextureSnowMan, baseGameA, "gfx/snowmankill.png", 5, 320, 4, 1);
				this.mForceDownTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mTextureSnowMan, baseGameA, "gfx/forcedown.png", 0, 435, 2, 1);
				this.mForceUpTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mTextureSnowMan, baseGameA, "gfx/forceup.png", 171, 435, 2, 1);
				this.mSpeedUpTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mTextureSnowMan, baseGameA, "gfx/speedup.png", 342, 435, 2, 1);
				this.mSpeedDownTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mTextureSnowMan, baseGameA, "gfx/speeddown.png", 2, 540, 2, 1);
				this.mRainTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mTextureSnowMan, baseGameA, "gfx/rain.png", 175, 540, 2, 1);
				this.mTornadoUpSpeedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mTextureSnowMan, baseGameA, "gfx/tornadospeed.png", 340, 540, 2, 1);
				this.mTextureSnowMan.load();
				
	}
		
		/**
		 * Must run before any other method. It allocates the four-slot effect arrays, creates the
		 * snowman, the kill sprite and both bars, and attaches them all to the scene. Slot m of
		 * each effect array serves index m of the ...Man methods, while the icon methods use only
		 * slot 0 of their arrays.
		 */
		void attachSnowMan(Scene scene, BaseGameActivity baseGameA){
			
			mHealthUpSprite=new Sprite[4];
			mTornadoUpForceSprite=new AnimatedSprite[4];
			mSpeedUpSprite=new AnimatedSprite[4];
			mSpeedDownSprite=new AnimatedSprite[4];
			mForceUpSprite=new AnimatedSprite[4];
			mForceDownSprite=new AnimatedSprite[4];
			mHealthDownSprite=new AnimatedSprite[4];
			mRainSprite=new AnimatedSprite[4];
			mTornadoUpSnowSprite=new AnimatedSprite[4];
			mTornadoUpSpeedSprite=new AnimatedSprite[4];
			
			// The snowman starts off screen at x = -450, and the bars sit 27 px right of it and 15
			// px above it, the same offsets the bar walk uses in runSnowMan.
			this.mSnowManSprite = new AnimatedSprite(-450, 100, 115, 105, this.mSnowManTextureRegion, baseGameA.getVertexBufferObjectManager());
			this.mSnowManKillSprite = new AnimatedSprite(-450, 100, 110, 100, this.mSnowManKillTextureRegion, baseGameA.getVertexBufferObjectManager());
			this.mHealthLineSprite = new Sprite(mSnowManSprite.getX()+27, mSnowManSprite.getY()-15, 60, 10, this.mHealthLineTextureRegion, baseGameA.getVertexBufferObjectManager());
			this.mBlankLineSprite = new Sprite(mHealthLineSprite.getX(), mHealthLineSprite.getY(), 60, 10, this.mBlankLineTextureRegion, baseGameA.getVertexBufferObjectManager());
			
			scene.attachChild(this.mSnowManSprite);
			scene.attachChild(this.mSnowManKillSprite);
			// The blank bar is attached before the health bar, so the health bar is drawn over it.
			scene.attachChild(this.mBlankLineSprite);
			scene.attachChild(this.mHealthLineSprite);
			
			
			for(i=0; i< 4; i++){
				
				mHealthUpSprite[i] = new Sprite(-300, -300, 80, 70, this.mHealthUpTextureRegion, baseGameA.getVertexBufferObjectManager());
				mTornadoUpForceSprite[i] = new AnimatedSprite(-450, -300, 55, 65, this.mTornadoUpForceTextureRegion, baseGameA.getVertexBufferObjectManager());
				mSpeedUpSprite[i] = new AnimatedSprite(-450, -300, 85, 100, this.mSpeedUpTextureRegion, baseGameA.getVertexBufferObjectManager());
				mSpeedDownSprite[i] = new AnimatedSprite(-450, -300, 85, 100, this.mSpeedDownTextureRegion, baseGameA.getVertexBufferObjectManager());
				mForceUpSprite[i] = new AnimatedSprite(-450, -300, 85, 100, this.mForceUpTextureRegion, baseGameA.getVertexBufferObjectManager());
				mForceDownSprite[i] = new AnimatedSprite(-450, -300, 85, 100, this.mForceDownTextureRegion, baseGameA.getVertexBufferObjectManager());
				mHealthDownSprite[i] = new AnimatedSprite(-450, -300, 80, 50, this.mHealthDownTextureRegion, baseGameA.getVertexBufferObjectManager());
				mRainSprite[i] = new AnimatedSprite(-450, -300, 80, 60, this.mRainTextureRegion, baseGameA.getVertexBufferObjectManager());
				mTornadoUpSnowSprite[i] = new AnimatedSprite(-450, -300, 55, 65, this.mTornadoUpSnowTextureRegion, baseGameA.getVertexBufferObjectManager());
				mTornadoUpSpeedSprite[i] = new AnimatedSprite(-450, -300, 55, 65, this.mTornadoUpSpeedTextureRegion, baseGameA.getVertexBufferObjectManager());
				
				
				
				
				scene.attachChild(mHealthUpSprite[i]);
				scene.attachChild(mTornadoUpForceSprite[i]);
				scene.attachChild(mSpeedUpSprite[i]);
				scene.attachChild(mSpeedDownSprite[i]);
				scene.attachChild(mForceUpSprite[i]);
				scene.attachChild(mForceDownSprite[i]);
				scene.attachChild(mHealthDownSprite[i]);
				scene.attachChild(mRainSprite[i]);
				scene.attachChild(mTornadoUpSnowSprite[i]);
				scene.attachChild(mTornadoUpSpeedSprite[i]);
				
				// The tornado and rain sprites loop their two frames from creation; the
				// health-down and icon sprites only animate when a method shows them.
				mTornadoUpForceSprite[i].animate(new long[]{100, 100}, 0, 1, true);
				mTornadoUpSpeedSprite[i].animate(new long[]{100, 100}, 0, 1, true);
				mTornadoUpSnowSprite[i].animate(new long[]{100, 100}, 0, 1, true);
				mRainSprite[i].animate(new long[]{100, 100}, 0, 1, true);
				
				
				
			}
			
			// Allocated here, so runSnowMan fails if attachSnowMan has not run.
			this.mSnowManMoveModifier=new MoveModifier[4];
			
			// The scale centre (0, 5) is the left edge at half the 10 px height, so setScaleX in
			// changeHealth shrinks the bar toward its left end, not toward its middle.
			mHealthLineSprite.setScaleCenter(0, 5);
		
		}
		
		/**
		 * Resets a round by removing every entity modifier and moving every sprite to (-500,
		 * -500); it uses the arrays, so attachSnowMan must run first.
		 */
		public void startGame(){
			
			
			
				// Clearing modifiers before parking at -500 keeps leftover walks or fades from a
				// previous round from moving sprites back, or the kill fade from handing out a bonus.
				mSnowManSprite.clearEntityModifiers();
				mSnowManKillSprite.clearEntityModifiers();
				mBlankLineSprite.clearEntityModifiers();
				mHealthLineSprite.clearEntityModifiers();
				mSnowManSprite.setPosition(-500, -500);
				mSnowManKillSprite.setPosition(-500, -500);
				mBlankLineSprite.setPosition(-500, -500);
				mHealthLineSprite.setPosition(-500, -500);
				
				for(i=0; i< 4; i++){
					mHealthUpSprite[i].clearEntityModifiers();
					mTornadoUpForceSprite[i].clearEntityModifiers();
					mSpeedUpSprite[i].clearEntityModifiers();
					mSpeedDownSprite[i].clearEntityModifiers();
					mForceUpSprite[i].clearEntityModifiers();
					mForceDownSprite[i].clearEntityModifiers();
					mHealthDownSprite[i].clearEntityModifiers();
					mRainSprite[i].clearEntityModifiers();
					mTornadoUpSnowSprite[i].clearEntityModifiers();
					mTornadoUpSpeedSprite[i].clearEntityModifiers();
					
					mHealthUpSprite[i].setPosition(-500, -500);
					mTornadoUpForceSprite[i].setPosition(-500, -500);
					mSpeedUpSprite[i].setPosition(-500, -500);
					mSpeedDownSprite[i].setPosition(-500, -500);
					mForceUpSprite[i].setPosition(-500, -500);
					mForceDownSprite[i].setPosition(-500, -500);
					mHealthDownSprite[i].setPosition(-500, -500);
					mRainSprite[i].setPosition(-500, -500);
					mTornadoUpSnowSprite[i].setPosition(-500, -500);
					mTornadoUpSpeedSprite[i].setPosition(-500, -500);
					
				}

		
		
		}
		
		/**
		 * Starts one snowman run. It resets the bar and the health, then walks the snowman down
		 * the column x = 425 in four 5 s legs with 9 s pauses, stopping at y = 35, 200 and 405 and
		 * ending at 580. The whole walk takes 4 × 5 + 3 × 9 = 47 s.
		 */
		public void runSnowMan(){
			
			
			// Undoes the horizontal shrink left on the bar by the previous run's hits.
			this.mHealthLineSprite.setScale(1);
			// Health is refilled from mSnowManMaxHealth on every run, so each snowman takes that
			// many hits.
			mSnowManHealth=mSnowManMaxHealth;
			
			// One listener is shared by all four legs, so it fires at the start and end of every
			// leg: frames 0–1 loop while he moves and frames 2–8 loop while he waits.
			IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener(){

			    @Override
			    public void onModifierStarted(final IModifier<IEntity> pEntityModifier, final IEntity pSnowMan) {

			    	mSnowManSprite.animate(new long[]{300, 300}, 0, 1, true);
					
			    }

			    @Override
			    public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pSnowMan) {
			    	
			    	
			    	// Seven durations, one for each of the frames 2 to 8.
			    	mSnowManSprite.animate(new long[]{150, 150, 150, 150, 150, 150, 150}, 2, 8, true);

			    }
			};
			
		// Only y changes; x stays at 425 for the whole walk.
		mSnowManMoveModifier[0] = new MoveModifier(5, 425, 425, -100, 35, listener ,EaseLinear.getInstance());
		mSnowManMoveModifier[1] = new MoveModifier(5, 425, 425, 35, 200, listener ,EaseLinear.getInstance());
		mSnowManMoveModifier[2] = new MoveModifier(5, 425, 425, 200, 405, listener ,EaseLinear.getInstance());
		mSnowManMoveModifier[3] = new MoveModifier(5, 425, 425, 405, 580, listener ,EaseLinear.getInstance());
		
		// Each 9 s DelayModifier holds the snowman still while the finish listener's frames play.
		sequenceEntityModifier = new SequenceEntityModifier(mSnowManMoveModifier[0], new DelayModifier(9),mSnowManMoveModifier[1], new DelayModifier(9),
				mSnowManMoveModifier[2], new DelayModifier(9),mSnowManMoveModifier[3]);
		
		mSnowManSprite.registerEntityModifier(sequenceEntityModifier);
		// A modifier advances once for each entity it is registered on and puts each on its own
		// path, so each bar walks by a sequence of its own, 27 px right of and 15 px above him.
		for (int line = 0; line < 2; line++)
			mLineWalkModifier[line] = new SequenceEntityModifier(new MoveModifier(5, 452, 452, -115, 20, EaseLinear.getInstance()),
					new DelayModifier(9), new MoveModifier(5, 452, 452, 20, 185, EaseLinear.getInstance()),
					new DelayModifier(9), new MoveModifier(5, 452, 452, 185, 390, EaseLinear.getInstance()),
					new DelayModifier(9), new MoveModifier(5, 452, 452, 390, 565, EaseLinear.getInstance()));
		mHealthLineSprite.registerEntityModifier(mLineWalkModifier[0]);
		mBlankLineSprite.registerEntityModifier(mLineWalkModifier[1]);
		
		
		}
		
		/**
		 * Takes one hit from shooter side isShootUp and player HM. The bar's x-scale becomes
		 * health / max: with max 3, the hits leave 2/3 ≈ 0.67, then 1/3, then 0. At zero or below
		 * the snowman dies: the walks stop, the kill sprite takes his place, and the shooter is
		 * stored for HM() and isShootUp().
		 */
		public void changeHealth(boolean isShootUp, int HM){
			
			
		
			//Уменьшаем хил
			mSnowManHealth--;
			// The float cast keeps the division from truncating 2/3 and 1/3 to 0.
			this.mHealthLineSprite.setScaleX( ((float)mSnowManHealth/mSnowManMaxHealth)  );	
			
			
			//Если хил закончился
			if(mSnowManHealth<=0){
				
				
				if(sound) sounds.playSnowManKill();
				
				this.mSnowManKillSprite.setAlpha(1);
				this.happyMan=HM;
				this.isShootUpTeam=isShootUp;
				
				// This must run before the field is reassigned below; otherwise the walk sequence
				// could no longer be reached and would keep moving the snowman.
				mSnowManSprite.unregisterEntityModifier(sequenceEntityModifier);
				mHealthLineSprite.unregisterEntityModifier(mLineWalkModifier[0]);
				mBlankLineSprite.unregisterEntityModifier(mLineWalkModifier[1]);
				// Read while the snowman still stands where he was hit, before he is moved away
				// below.
				mSnowManKillSprite.setPosition(mSnowManSprite.getX(), mSnowManSprite.getY());
				// Plays frames 0–3 once at 200 ms each, 800 ms in all, which fits inside the 1 s
				// delay before the fade.
				this.mSnowManKillSprite.animate(new long[]{200, 200, 200, 200}, 0, 3, false);
				
				
				
				
				
				// Kill fade: wait 1 s, then fade from 1 to 0 over 0.5 s; only its finish listener
				// sets mReadyToGivePrezent.
				sequenceEntityModifier = new SequenceEntityModifier(
						
	new DelayModifier(1),
	new AlphaModifier(0.5f, 1f, 0, new IEntityModifier.IEntityModifierListener(){
		    @Override
		    public void onModifierStarted(final IModifier<IEntity> pEntityModifier, final IEntity pSnowManKill) {
			    }
		    @Override
		    public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pSnowManKill) {
			    	mSnowManKillSprite.setAlpha(0);
			    	mReadyToGivePrezent=true;
			    }
		}));
				this.mSnowManKillSprite.registerEntityModifier(sequenceEntityModifier);
				
				//Убираем снеговика и полоску хила за пределы экрана
				mHealthLineSprite.setPosition(-200, 200);
				mBlankLineSprite.setPosition(-200, 200);
				mSnowManSprite.setPosition(-200, 200);
			}
		}
		
			/**
			 * Side of the shooter that made the last killing hit in changeHealth.
			 */
			public boolean isShootUp(){
				
				return this.isShootUpTeam;
				
			}
			
			/**
			 * Player passed as HM on the last killing hit; 0 before any kill.
			 */
			public int HM(){
			
			return this.happyMan;	
			}
			
			/**
			 * Shows the health-up sprite of slot m (0–3) at (toX, toY). It grows from half size to
			 * full size over 2 s with an elastic bounce, then fades out in 0.5 s. Clearing first
			 * restarts the effect if slot m is still showing.
			 */
			public void healthUpMan(float toX, float toY, int m){
				
				this.mHealthUpSprite[m].clearEntityModifiers();
				mHealthUpSprite[m].setAlpha(1);
				mHealthUpSprite[m].setPosition(toX, toY);
				this.mHealthUpSprite[m].registerEntityModifier(
						new SequenceEntityModifier
						(new ScaleModifier(2, 0.5f, 1, 0.5f, 1, EaseElasticOut.getInstance()), 
						new AlphaModifier(0.5f, 1f, 0, EaseLinear.getInstance())));
			}

			
			/**
			 * Plays the health-down effect for slot m. The health-down sprite pops in at (toX,
			 * toY) and plays its two frames once, while the rain sprite of the same slot hangs 100
			 * px above and fades over 2.5 s, ending with the 2 + 0.5 s of the health-down sprite.
			 */
			public void healthDownMan(float toX, float toY, int m){
				
				// forceDownMan and speedDownMan use the same rain sprite of slot m, so clearing it
				// here cancels any rain of theirs that is still fading.
				this.mRainSprite[m].clearEntityModifiers();
				mRainSprite[m].setAlpha(1);
				mRainSprite[m].setPosition(toX, toY-100);
				
				this.mHealthDownSprite[m].clearEntityModifiers();
			mHealthDownSprite[m].setAlpha(1);
			// Plays frames 0 and 1 once, at 400 ms each, without looping.
			mHealthDownSprite[m].animate(new long[]{400, 400}, 0, 1, false);
			mHealthDownSprite[m].setPosition(toX, toY);
			this.mHealthDownSprite[m].registerEntityModifier(
					new SequenceEntityModifier
					(new ScaleModifier(2, 0.5f, 1, 0.5f, 1, EaseElasticOut.getInstance()), 
					new AlphaModifier(0.5f, 1f, 0, EaseLinear.getInstance())));
			
			// The rain only fades over 2.5 s, with no scaling.
			this.mRainSprite[m].registerEntityModifier(
					new AlphaModifier(2.5f, 1f, 0, EaseLinear.getInstance()));
			
			
			}
			
			
			/**
			 * Turns the dead snowman into the force-up bonus icon. If isUT is true the icon flies
			 * to x = 5, otherwise to x = 870, at y = 430. It pops from 0.2 to full size in 0.5 s,
			 * flies for 0.6 s with a quartic ease-in, pulses 15 times at 1 s each, then fades to
			 * 0.2 in 0.5 s, goes off screen and sets isBoostEnd. It starts from the kill sprite's
			 * position, so it belongs after the killing hit in changeHealth.
			 */
			public void forceUpIcon(boolean isUT){
				
				// Slot 0 of whoWasBoosted holds the side; slots 1–4 are set by the ...Man methods.
				whoWasBoosted[0]=isUT;
				// The position is set before the modifiers are built, because the MoveModifier
				// below reads getX() and getY() as its start point.
				mForceUpSprite[0].setPosition(mSnowManKillSprite.getX(), mSnowManKillSprite.getY());
				mForceUpSprite[0].setAlpha(1);
				mForceUpSprite[0].animate(new long[]{200, 200}, 0, 1, true);
				
				// Moved away only after its position was copied above.
				mSnowManKillSprite.setPosition(-300, -300);
				
				final SequenceEntityModifier SM = new SequenceEntityModifier(
						 
						new ScaleModifier(0.5f, 0.2f, 1, 0.2f, 1,  EaseElasticOut.getInstance()), 
						new MoveModifier(0.6f, mForceUpSprite[0].getX(), isUT? 5: 870, mForceUpSprite[0].getY(), 430,  EaseQuartIn.getInstance()),
						new LoopEntityModifier(
								
						new ScaleModifier(1f, 0.5f, 1, 0.5f, 1, new IEntityModifier.IEntityModifierListener(){
						    @Override
						    public void onModifierStarted(final IModifier<IEntity> pEntityModifier, final IEntity pBonusSymbool) {
							    }

						    @Override
						    public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pBonusSymbool) {
						    	
						    	// Here the tick sounds after each loop pulse, up to 15 times; the
						    	// other three icon methods tick once, after the first pop.
						    	if(sound) sounds.playBonusTickin();

						    }
						}, EaseElasticOut.getInstance()), 15) ,
						new AlphaModifier(0.5f, 1f, 0.2f, new IEntityModifier.IEntityModifierListener(){
						    @Override
						    public void onModifierStarted(final IModifier<IEntity> pEntityModifier, final IEntity pBonusSymbool) {
						    	
							    }

						    @Override
						    public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pBonusSymbool) {
						    	
						    	mForceUpSprite[0].setPosition(-300, -300);
						    	isBoostEnd=true;
						    	
						    }
						}, EaseLinear.getInstance() ));
				
				this.mForceUpSprite[0].registerEntityModifier(SM);
				
			}

			/**
			 * Marks player m (0–3) in whoWasBoosted[m + 1] and shows the force tornado of slot m
			 * 20 px right of and 100 px above (toX, toY). It stretches from 0.8 × 0.5 to full size
			 * over 2 s, then fades out in 0.5 s.
			 */
			public void forceUpMan(float toX, float toY, int m){
				
				// The offset of 1 leaves slot 0 for the side; m above 3 runs past the five-slot
				// array.
				whoWasBoosted[m+1]=true;
				mTornadoUpForceSprite[m].setAlpha(1);
				mTornadoUpForceSprite[m].clearEntityModifiers();
				mTornadoUpForceSprite[m].setPosition(20+toX, toY-100);
				this.mTornadoUpForceSprite[m].registerEntityModifier(
						new SequenceEntityModifier
						(new ScaleModifier(2, 0.8f, 1, 0.5f, 1, EaseElasticOut.getInstance()), 
						new AlphaModifier(0.5f, 1f, 0, EaseLinear.getInstance())));
			}
			
			/**
			 * Same flight as forceUpIcon but with the force-down icon; the tick plays once, when
			 * the first 0.5 s pop ends, and the 15 pulses make no sound.
			 */
			public void forceDownIcon(boolean isUT){
				
				whoWasBoosted[0]=isUT;
				mForceDownSprite[0].setPosition(mSnowManKillSprite.getX(), mSnowManKillSprite.getY());
				mForceDownSprite[0].setAlpha(1);
				
				
				
				mForceDownSprite[0].animate(new long[]{200, 200}, 0, 1, true);
				
				mSnowManKillSprite.setPosition(-300, -300);
				
				
				
				final SequenceEntityModifier SM = new SequenceEntityModifier(
						 
						new ScaleModifier(0.5f, 0.2f, 1, 0.2f, 1, new IEntityModifier.IEntityModifierListener(){
						    @Override
						    public void onModifierStarted(final IModifier<IEntity> pEntityModifier, final IEntity pBonusSymbool) {
							    }

						    @Override
						    public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pBonusSymbool) {
						    	
						    	if(sound) sounds.playBonusTickin();

						    }
						}, EaseElasticOut.getInstance()), 
						new MoveModifier(0.6f, mForceDownSprite[0].getX(), isUT? 5: 870, mForceDownSprite[0].getY(), 430,  EaseQuartIn.getInstance()),
						new LoopEntityModifier(
								
						new ScaleModifier(1f, 0.5f, 1, 0.5f, 1, EaseElasticOut.getInstance()), 15) ,
						new AlphaModifier(0.5f, 1f, 0.2f, new IEntityModifier.IEntityModifierListener(){
						    @Override
						    public void onModifierStarted(final IModifier<IEntity> pEntityModifier, final IEntity pBonusSymbool) {
						    	
							    }

						    @Override
						    public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pBonusSymbool) {
						    	
						    	mForceDownSprite[0].setPosition(-300, -300);
						    
						    	
						    	isBoostEnd=true;
						    	
						    }
						}, EaseLinear.getInstance() ));
				
				this.mForceDownSprite[0].registerEntityModifier(SM);
				
			}

			/**
			 * Works like forceUpMan but shows the rain sprite of slot m directly 100 px above
			 * (toX, toY), with no 20 px shift; healthDownMan and speedDownMan use the same rain
			 * sprite.
			 */
			public void forceDownMan(float toX, float toY, int m){
				
				whoWasBoosted[m+1]=true;
				mRainSprite[m].setAlpha(1);
				mRainSprite[m].clearEntityModifiers();
				mRainSprite[m].setPosition(toX, toY-100);
				this.mRainSprite[m].registerEntityModifier(
						new SequenceEntityModifier
						(new ScaleModifier(2, 0.8f, 1, 0.5f, 1, EaseElasticOut.getInstance()), 
						new AlphaModifier(0.5f, 1f, 0, EaseLinear.getInstance())));
			}
			
			
			
			/**
			 * Speed-up version of the icon flight, with the same timings, side choice and single
			 * tick as forceDownIcon.
			 */
			public void speedUpIcon(boolean isUT){
				
				whoWasBoosted[0]=isUT;
				mSpeedUpSprite[0].setPosition(mSnowManKillSprite.getX(), mSnowManKillSprite.getY());
				mSpeedUpSprite[0].setAlpha(1);
				mSpeedUpSprite[0].animate(new long[]{200, 200}, 0, 1, true);
				
				mSnowManKillSprite.setPosition(-300, -300);
				
				final SequenceEntityModifier SM = new SequenceEntityModifier(
						 
						new ScaleModifier(0.5f, 0.2f, 1, 0.2f, 1, new IEntityModifier.IEntityModifierListener(){
						    @Override
						    public void onModifierStarted(final IModifier<IEntity> pEntityModifier, final IEntity pBonusSymbool) {
							    }

						    @Override
						    public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pBonusSymbool) {
						    	
						    	if(sound) sounds.playBonusTickin();

						    }
						}, EaseElasticOut.getInstance()), 
						new MoveModifier(0.6f, mSpeedUpSprite[0].getX(), isUT? 5: 870, mSpeedUpSprite[0].getY(), 430,  EaseQuartIn.getInstance()),
						new LoopEntityModifier(
								
						new ScaleModifier(1f, 0.5f, 1, 0.5f, 1, EaseElasticOut.getInstance()), 15) ,
						new AlphaModifier(0.5f, 1f, 0.2f, new IEntityModifier.IEntityModifierListener(){
						    @Override
						    public void onModifierStarted(final IModifier<IEntity> pEntityModifier, final IEntity pBonusSymbool) {
						    	
							    }

						    @Override
						    public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pBonusSymbool) {
						    	
						    	mSpeedUpSprite[0].setPosition(-300, -300);
						    	
						    	isBoostEnd=true;
						    	
						    }
						}, EaseLinear.getInstance() ));
				
				this.mSpeedUpSprite[0].registerEntityModifier(SM);
				
			}

			/**
			 * Speed version of forceUpMan, using the speed tornado of slot m at the same offset
			 * and with the same timings.
			 */
			public void speedUpMan(float toX, float toY, int m){
				
				whoWasBoosted[m+1]=true;
				mTornadoUpSpeedSprite[m].setAlpha(1);
				mTornadoUpSpeedSprite[m].clearEntityModifiers();
				mTornadoUpSpeedSprite[m].setPosition(20+toX, toY-100);
				this.mTornadoUpSpeedSprite[m].registerEntityModifier(
						new SequenceEntityModifier
						(new ScaleModifier(2, 0.8f, 1, 0.5f, 1, EaseElasticOut.getInstance()), 
						new AlphaModifier(0.5f, 1f, 0, EaseLinear.getInstance())));
			}
			
			
			/**
			 * Speed-down version of the icon flight; its sequence is the same as speedUpIcon.
			 */
			public void speedDownIcon(boolean isUT){
				
				whoWasBoosted[0]=isUT;
				mSpeedDownSprite[0].setPosition(mSnowManKillSprite.getX(), mSnowManKillSprite.getY());
				mSpeedDownSprite[0].setAlpha(1);
				mSpeedDownSprite[0].animate(new long[]{200, 200}, 0, 1, true);
				
				mSnowManKillSprite.setPosition(-300, -300);
				
				final SequenceEntityModifier SM = new SequenceEntityModifier(
						 
						new ScaleModifier(0.5f, 0.2f, 1, 0.2f, 1, new IEntityModifier.IEntityModifierListener(){
						    @Override
						    public void onModifierStarted(final IModifier<IEntity> pEntityModifier, final IEntity pBonusSymbool) {
							    }

						    @Override
						    public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pBonusSymbool) {
						    	
						    	if(sound) sounds.playBonusTickin();

						    }
						}, EaseElasticOut.getInstance()), 
						new MoveModifier(0.6f, mSpeedDownSprite[0].getX(), isUT? 5: 870, mSpeedDownSprite[0].getY(), 430,  EaseQuartIn.getInstance()),
						new LoopEntityModifier(
								
						new ScaleModifier(1f, 0.5f, 1, 0.5f, 1, EaseElasticOut.getInstance()), 15) ,
						new AlphaModifier(0.5f, 1f, 0.2f, new IEntityModifier.IEntityModifierListener(){
						    @Override
						    public void onModifierStarted(final IModifier<IEntity> pEntityModifier, final IEntity pBonusSymbool) {
						    	
							    }

						    @Override
						    public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pBonusSymbool) {
						    	
						    	mSpeedDownSprite[0].setPosition(-300, -300);
						    	
						    	isBoostEnd=true;
						    	
						    }
						}, EaseLinear.getInstance() ));
				
				this.mSpeedDownSprite[0].registerEntityModifier(SM);
				
			}

			/**
			 * Same as forceDownMan: the same rain sprite, offset and timings, so the two effects
			 * look alike on screen.
			 */
			public void speedDownMan(float toX, float toY, int m){
				
				whoWasBoosted[m+1]=true;
				mRainSprite[m].setAlpha(1);
				mRainSprite[m].clearEntityModifiers();
				mRainSprite[m].setPosition(toX, toY-100);
				this.mRainSprite[m].registerEntityModifier(
						new SequenceEntityModifier
						(new ScaleModifier(2, 0.8f, 1, 0.5f, 1, EaseElasticOut.getInstance()), 
						new AlphaModifier(0.5f, 1f, 0, EaseLinear.getInstance())));
			}
		


}
