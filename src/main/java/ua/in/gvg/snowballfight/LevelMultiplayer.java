/*
 * Runs a two-device, real-time snowball fight in which each phone controls one four-man team and
 * shows the other team as the opponent's messages describe it. After the AndEngine resources and
 * scene are built, onPopulateScene signs in to Google Play Games and auto-matches one opponent;
 * room callbacks load the teams, and the opponent's first message starts a countdown that ends by
 * setting startGame, which the background touch handler, both timers and the collision check test
 * before acting. During play a quarter-second timer drives reloading, throwing, boost expiry and
 * win checks, and a per-frame handler resolves snowball hits and the draw order of men. Team
 * choice, moves, snowman actions and bonuses travel as ten-byte messages built in the shared
 * mMessege buffer. The device holding the up team alone decides snowman walks, snowman hits and
 * bonuses and sends them, while the other device applies what it receives; a round ends in
 * finishRound, or in failOpponent when the opponent leaves.
 */
package ua.in.gvg.snowballfight;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.List;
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
import org.andengine.entity.sprite.AnimatedSprite;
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
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.IGameInterface;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuartIn;

import ua.in.gvg.snowballfight.google.service.GBaseGameActivity;

/**
 * Implements the room, message and connection listener interfaces itself, so this one instance is
 * passed to RoomConfig.builder as room update listener and set as message and room-status listener
 * in makeBasicRoomConfigBuilder, and it receives every room callback below.
 */
public class LevelMultiplayer extends GBaseGameActivity implements 
	RoomUpdateListener, RealTimeMessageReceivedListener, 
	RoomStatusUpdateListener, GoogleApiClient.ConnectionCallbacks, 
	GoogleApiClient.OnConnectionFailedListener{
	
	// ===========================================================
    // Constants
    // ===========================================================
	private static final int CAMERA_WIDTH = 960;
	/**
	 * Every hard-coded coordinate in this class, such as the half-field limits 398 and 563, the
	 * off-screen limits -5 and 965 and the parking spot 500, -100, is in this 960 by 540 camera
	 * space.
	 */
	private static final int CAMERA_HEIGHT = 540;
	/**
	 * Request code compared in onActivityResult; only a result arriving with this code and
	 * RESULT_OK makes the API client connect.
	 */
	private static final int RC_SIGN_IN = 9001;
	
	// Request codes
    final static int RC_SELECT_PLAYERS = 10000;
    final static int RC_INVITATION_INBOX = 10001;
    final static int RC_WAITING_ROOM = 10002;
    
    static final int MIN_PLAYERS = 2;
    
    
	// ===========================================================
    // Fields
    // ===========================================================
	private float pDist;
	/**
	 * Scratch value for one man's current reload length in ticks, his base plus his bonus,
	 * recomputed for each man inside the quarter-second timer.
	 */
	private int manReload;
	private Random r;
	SnowBalls mSnowBalls;
	SnowMan mSnowMan;
	TeamUpPlayer mTeamUp;
	TeamDown mTeamDown;
	/**
	 * i is shared by the counter loop in onCreateScene and the loops of the quarter-second tick;
	 * pRecord holds the running online score loaded from preference "r" and increased by
	 * getTrophies.
	 */
	private int i=0, pRecord=0;
	private boolean music=false, sound=false;
	/**
	 * True when this device plays the up team on the left half, decided by a coin flip in
	 * startQuickGame. It decides which team the player may move, which half limits a tap, and that
	 * this device alone runs the snowman walk, snowman hits and bonuses and sends them to the
	 * opponent.
	 */
	private boolean mIAmUpTeam=false;
	final LevelMultiplayer activity=this;
	/**
	 * Gate for gameplay: the background touch handler, the game logic of both timers and the
	 * collision handler do nothing while it is false. It turns true only when the countdown in
	 * startTheGame finishes, and false again when a round ends or the opponent leaves.
	 */
	private boolean startGame=false;
	/**
	 * Outgoing message buffer reused for every send and always sent whole, so each message is ten
	 * bytes long and bytes a message does not write keep the values of an earlier one. Byte 0
	 * gives the kind: 0 team choice, 1 snowman action, 2 man move, 3 bonus.
	 */
	private byte[] mMessege=new byte[10];
	
	//room participant
	private String mParticipantId;
	/**
	 * Client taken from the game helper in loginToGoogle; every room creation, message,
	 * achievement and leaderboard call goes through it.
	 */
	private GoogleApiClient mGoogleApiClient;
	private String mRoomId;
	private String mMyId;
	/**
	 * Exclusive bit mask for auto-matching, 1 for the up team and 4 for the down team. Play Games
	 * pairs players only when the AND of their masks is zero, and 1 & 4 = 0 while 1 & 1 = 1, so a
	 * match puts the two players on opposite teams.
	 */
	private long mRole;
	
	private SharedPreferences getPrefs;
	private SharedPreferences.Editor setPrefs;

	private BitmapTextureAtlas mTexture;
	 
	//Search.png animation sprite
    private TiledTextureRegion mSearchTextureRegion;
    public AnimatedSprite mSearchSprite;
	 
	private TextureRegion mPrep1TextureRegion, mFonTextureRegion;
	private Sprite mFonSprite, mPrep1Sprite;
	private TextureRegion mPrep2TextureRegion;
	private Sprite mPrep2Sprite;
	private Sprite m1Sprite;
	private TextureRegion m1TextureRegion;
	private Sprite m2Sprite;
	private TextureRegion m2TextureRegion;
	private Sprite m3Sprite;
	private TextureRegion m3TextureRegion;
	private TextureRegion mBigSplatTextureRegion;
	private Sprite mBigSplatSprite;
	
	private Text textCenter;
	private Font mFont;
	
	private TextureRegion mExitTextureRegion;
	private Sprite mExitSprite;
	
	private TextureRegion mRepeatTextureRegion;
	private Sprite mRepeatSprite;
	 
	private ZoomCamera mCamera;
	private Scene scene;
	/**
	 * Reload counters in quarter-second ticks: indices 0 to 3 belong to the down team's men and 4
	 * to 7 to the up team's men with the same numbers.
	 */
	private int[] countToShoot;

	// ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================
	@Override
	public EngineOptions onCreateEngineOptions() {
		// Keeps the display awake while this activity's window is shown and drops the title bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mCamera = new ZoomCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The game is drawn into a fixed 960 by 540 camera, and the resolution policy keeps that
		// shape on any screen, letterboxing if needed.
		return new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_SENSOR,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
	}
	
	/**
	 * Packs every image into one 1024 by 1024 atlas at fixed offsets, so a larger asset or a moved
	 * offset can overlap its neighbour. Then it loads the font, reads the sound, music and score
	 * preferences and builds the helper objects that onCreateScene attaches; its callback comes
	 * last, since the engine moves on to onCreateScene only after it.
	 */
	@Override
	public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
                         //Loading bitmap

		mTexture = new BitmapTextureAtlas(
				this.getTextureManager(), 1024, 1024);

                         //setting the region of bitmap to use 

        mFonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
        		this.mTexture, this,"gfx/bg.jpg", 5, 5);
        
        mPrep1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
        		this.mTexture, this,"gfx/prep1.png", 5, 550);
        
        mPrep2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
        		this.mTexture, this,"gfx/prep2.png", 75, 550);
        
        m1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
        		this.mTexture, this,"gfx/1.png", 145, 550);
        
        m2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
        		this.mTexture, this,"gfx/2.png", 405, 550);
        
        m3TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
        		this.mTexture, this,"gfx/3.png", 665, 550);
        
        mBigSplatTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
        		this.mTexture, this,"gfx/bigsplat.jpg", 5, 785);
        
        mExitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
        		this.mTexture, this,"gfx/exitbutton.png", 265, 785);
        
        mRepeatTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
        		this.mTexture, this,"gfx/repeat.png", 385, 785);
        
        // The search image is cut into two frames side by side, which the search animation in
        // onCreateScene alternates.
        mSearchTextureRegion = BitmapTextureAtlasTextureRegionFactory
    			.createTiledFromAsset(this.mTexture, this, "gfx/search.png",  
    			265, 890, 2, 1);
       
        this.mTexture.load(); // load method
        
        
         //setting the font style

        this.mFont = FontFactory.create(getFontManager(), getTextureManager(), 
        		256, 256, TextureOptions.BILINEAR, Typeface.createFromAsset(
        		getAssets(), "font/snow.ttf"), 40f, Color.WHITE.hashCode());
        this.mFont.load();//load method
        
        // Music defaults to off and sound to on when the preferences were never saved; "r" holds
        // the total online score kept across matches.
        getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		music = getPrefs.getBoolean("checkboxM", false);
		sound = getPrefs.getBoolean("checkboxS", true);
		pRecord = getPrefs.getInt("r", 0);
		
		mTeamDown = new TeamDown();
		mTeamUp = new TeamUpPlayer();
		mSnowBalls = new SnowBalls();
		mSnowBalls.SnowBallsLoadTextures(this);
		mSnowMan = new SnowMan(this, sound);
		
		r = new Random();
       
        pOnCreateResourcesCallback.onCreateResourcesFinished();// set loading done
		
	}

	/**
	 * Builds every sprite once, attaches them in an order that zIndexes later replaces, and
	 * registers three loops: a 25-second snowman walk, a quarter-second game tick and a per-frame
	 * collision check. Only the exit and repeat buttons take touches at first; the background
	 * becomes a touch area when the opponent's team message arrives.
	 */
	@Override
	public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {
		this.scene = new Scene();
		
		//create Animated Sprite based on bitmap sprite style sheet
		
        textCenter = new Text(300f, 120f, this.mFont, "0 : 0", 30, 
        		new TextOptions(AutoWrap.LETTERS, 370f, HorizontalAlign.CENTER, 0),
        		mEngine.getVertexBufferObjectManager());
        // The text holds at most 30 characters and wraps by letters within 370 pixels, centred, so
        // every status line set on it has to fit that.
        textCenter.setColor(190f / 255f, 120f / 255f, 54f / 255f);
        
        
        mSearchSprite = new AnimatedSprite(440f, 250f, 80f, 100f, 
        mSearchTextureRegion, mEngine.getVertexBufferObjectManager());
        // Shows frame 0 for 100 ms and frame 1 for 1000 ms, looping, while the opponent search
        // runs.
        mSearchSprite.animate(new long[] {100, 1000}, 0, 1, true);
		
		// Full-screen background that takes move taps: once a man of the player's own team is
		// selected, lifting a finger anywhere sends that man toward the point and tells the
		// opponent where he went.
		mFonSprite = new Sprite(0f, 0f, CAMERA_WIDTH, CAMERA_HEIGHT, this.mFonTextureRegion,
				mEngine.getVertexBufferObjectManager()){ 
						@Override
		                public boolean onAreaTouched(TouchEvent pSceneTouchEvent,  
		                                float pTouchAreaLocalX, float pTouchAreaLocalY) { 
							if(startGame){
		                         if (pSceneTouchEvent.isActionUp()) {
		                        	// Touch coordinates are relative to the background, which sits
		                        	// at 0, 0 and fills the camera, so they equal camera
		                        	// coordinates.
		                        	int xx = (int) pTouchAreaLocalX;
		                        	int yy = (int) pTouchAreaLocalY;
		 	                         if (mIAmUpTeam){
		 	                        	 if (mTeamUp.selected()) {
		 	                        		 if (sound)
		 	                        			 sounds.playWalk();		 	                         
		 	                        		 mTeamUp.RemoveSelector();
		 	                        		 // The up team may not go past x = 398 on the left
		 	                        		 // half; a tap at x = 700 moves the man to 398. The
		 	                        		 // clamped value is both used here and sent, so both
		 	                        		 // devices move the man to the same point.
		 	                        		 if(xx > 398)
		 	                        			 xx = 398;
		 	                        		mTeamUp.moveMan(xx, yy);
		 	                        		// Kind 2 carries the man index in byte 1, then x in
		 	                        		// bytes 2 to 5 and y in bytes 6 to 9; for x = 398,
		 	                        		// which is 1 * 256 + 142, bytes 2 to 5 read 0, 0, 1,
		 	                        		// 142, and the receiver rebuilds 142 + (1 << 8) = 398.
		 	                        		mMessege[1] = (byte)mTeamUp.mCurrentMan;
		 	                        		mMessege[0] = 2;
		 	                        		// x and y are sent big-endian
		 	                        		mMessege[5] = (byte)(xx & 0xff);		 	                                
		 	                                mMessege[4] = (byte)((xx >> 8) & 0xff);
		 	                             	mMessege[3] = (byte)((xx >> 16) & 0xff);
		 	                                mMessege[2] = (byte)((xx >> 24) & 0xff);
		 	                                
		 	                                mMessege[9] = (byte)(yy & 0xff);		 	                                
		 	                                mMessege[8] = (byte)((yy >> 8) & 0xff);
		 	                             	mMessege[7] = (byte)((yy >> 16) & 0xff);
		 	                                mMessege[6] = (byte)((yy >> 24) & 0xff);
		 	                                
		 	                                // Sent reliably with no completion callback, so the
		 	                                // result of the send is not seen here.
		 	                                Games.RealTimeMultiplayer.sendReliableMessage(
		 	                                		mGoogleApiClient, null, mMessege,                                                
		 	                                		mRoomId, mParticipantId);
		 	                        	 }
		 	                         }
		 	                        else { 
		 	                        	if (mTeamDown.selected()) {
		 	                        		if (sound)
		 	                        			sounds.playWalk();
		 	                        		mTeamDown.RemoveSelector();
		 	                        		// The down team keeps to the right half: any tap left
		 	                        		// of x = 563 is raised to 563, so the strip between
		 	                        		// 398 and 563 belongs to neither team.
		 	                        		if(xx < 563)
		 	                        			xx = 563;		 	                        		
		 	                        		mTeamDown.moveMan(xx, yy);
		 	                        		mMessege[1] = (byte)mTeamDown.mCurrentMan;
		 	                        		mMessege[0] = 2;		 	                        		
		 	                        		mMessege[5] = (byte)(xx & 0xff);		 	                                
		 	                                mMessege[4] = (byte)((xx >> 8) & 0xff);
		 	                             	mMessege[3] = (byte)((xx >> 16) & 0xff);
		 	                                mMessege[2] = (byte)((xx >> 24) & 0xff);
		 	                                
		 	                                mMessege[9] = (byte)(yy & 0xff);		 	                                
		 	                                mMessege[8] = (byte)((yy >> 8) & 0xff);
		 	                             	mMessege[7] = (byte)((yy >> 16) & 0xff);
		 	                                mMessege[6] = (byte)((yy >> 24) & 0xff);
		 	                                
		 	                                Games.RealTimeMultiplayer.sendReliableMessage(
		 	                                		mGoogleApiClient, null, mMessege,                                                
		 	                                		mRoomId, mParticipantId);
		 	                        	}
		 	                      }
		                         }//action_up
							}
		                      // Returning true for every touch, even before the game starts,
		                      // consumes the event for this area.
		                      return true;
		                 }
		        }; //touch
		// The repeat and exit buttons start at x = -200, off the left edge, and are moved to 422,
		// 400 only when they are offered.
		mRepeatSprite = new Sprite(-200f, 0f, 115f, 100f, this.mRepeatTextureRegion, mEngine.getVertexBufferObjectManager()){ 
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,  
                            float pTouchAreaLocalX, float pTouchAreaLocalY) {          
                     // The button grows to 1.1 times on press and returns to normal on release,
                     // and its action runs on release only.
                     switch (pSceneTouchEvent.getAction()) {
                      	case MotionEvent.ACTION_DOWN:
                              mRepeatSprite.setScale(1.1f); 
                  							if (sound)
                  								sounds.playPush();
                              break;
                      	case MotionEvent.ACTION_UP:
                      		mRepeatSprite.setScale(1f); 
                      		// Runs the whole sign-in and matching path again.
                      		loginToGoogle();
                      		break;            
                      	default:
                              break;            
                    }
                    return true;
                    }
            };
			mExitSprite = new Sprite(-200f, 0f, 119f, 100f, this.mExitTextureRegion, mEngine.getVertexBufferObjectManager()){ 
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent,  
                                float pTouchAreaLocalX, float pTouchAreaLocalY) {          
                         switch (pSceneTouchEvent.getAction()) {
                          	case MotionEvent.ACTION_DOWN:
                                  mExitSprite.setScale(1.1f); 
                      							if (sound)
                      								sounds.playPush();
                                  break;
                          	case MotionEvent.ACTION_UP:
	                          	mExitSprite.setScale(1f); 
	                          	// Closes this activity and so leaves the match.
	                          	finish();
	                          	break;            
                          	default:
                                  break;            
                        }
                        return true;
                        }
                };
        // Obstacles in the middle strip, one at the top and one at the bottom; snowballs from
        // either team stop on them in the collision handler.
        mPrep1Sprite = new Sprite(375f, 0f, 65f, 110f, this.mPrep1TextureRegion,
				mEngine.getVertexBufferObjectManager()); 
        mPrep2Sprite = new Sprite(520f, 430f, 65f, 110f, this.mPrep2TextureRegion,
				mEngine.getVertexBufferObjectManager()); 
        // The countdown digits wait at x = -520, off screen, until startTheGame brings each one to
        // the centre in turn.
        m1Sprite = new Sprite(-520f, 430f, 256f, 229f, this.m1TextureRegion,
				mEngine.getVertexBufferObjectManager()); 
        m2Sprite = new Sprite(-520f, 430f, 256f, 229f, this.m2TextureRegion,
				mEngine.getVertexBufferObjectManager()); 
        m3Sprite = new Sprite(-520f, 430f, 256f, 229f, this.m3TextureRegion,
				mEngine.getVertexBufferObjectManager()); 
        mBigSplatSprite = new Sprite(352f, 155f, 256f, 229f, this.mBigSplatTextureRegion,
				mEngine.getVertexBufferObjectManager());
        // The splat is 256 by 229 and scales around its centre at 480, 269.5, so at 3.85 by 2.45
        // it spans about 986 by 561 pixels and covers the whole 960 by 540 camera as a backdrop
        // for the search and status text.
        mBigSplatSprite.setScale(3.85f, 2.45f);
        // Children are attached roughly back to front, but the order that counts during play is
        // set by zIndexes once the game starts.
        scene.attachChild(mFonSprite);
        scene.attachChild(mPrep1Sprite);
        scene.attachChild(mPrep2Sprite);
        scene.attachChild(mExitSprite);
        mSnowMan.attachSnowMan(scene, this);
        mSnowBalls.attachSnowBalls(scene, this);
        scene.attachChild(m1Sprite);
        scene.attachChild(m2Sprite);
        scene.attachChild(m3Sprite);
        scene.attachChild(mBigSplatSprite);
        scene.attachChild(mSearchSprite);
        scene.attachChild(mRepeatSprite);
        scene.attachChild(textCenter);
        scene.registerTouchArea(mRepeatSprite);
        scene.registerTouchArea(mExitSprite);
        
      //snowball reload
        this.countToShoot = new int[8];
		// All eight counters start at zero, so each man's first throw waits a full reload.
		for(i=0; i< 8; i++){
			this.countToShoot[i] = 0;
		}
		//snowman walk
		scene.registerUpdateHandler(new TimerHandler(25f, true, new ITimerCallback() {
			
			@Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                // Every 25 seconds the up-team device alone moves the snowman and sends kind 1,
                // action 1; the down-team device makes the same move when that message arrives,
                // which keeps both snowmen in step.
                if (startGame && mIAmUpTeam) {
                	if(sound)
                		sounds.playSnowManWalk();
                	mSnowMan.runSnowMan();
                	mMessege[0] = 1;
	       			mMessege[1] = 1;                        				           							
	       				
	       			Games.RealTimeMultiplayer.sendReliableMessage(mGoogleApiClient, null,
                    mMessege, mRoomId, mParticipantId);
                }
			}
		}));
		//check win, check snowball postion,shoot snowball from teams
		scene.registerUpdateHandler(new TimerHandler(0.25f, true, new ITimerCallback() {
			
			@Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
				// Each quarter-second tick first checks for a win, then hands out a pending
				// snowman bonus, ends expired boosts, frees snowballs that left the screen and
				// last advances every man's reload counter.
				if(startGame){
					// check team down win
					if(mTeamUp.mGameRun && 
							mTeamUp.isKilled[0] && 
							mTeamUp.isKilled[1] && 
							mTeamUp.isKilled[2] && 
							mTeamUp.isKilled[3]){
						// All four up-team men down means the down team won; clearing both
						// mGameRun flags before finishRound keeps the next tick from ending the
						// round a second time.
						mTeamDown.winGame();
						mTeamDown.mGameRun = false;
						mTeamUp.mGameRun = false;
						finishRound(false);
					}
					// check team up win
					if(mTeamDown.mGameRun && 
							mTeamDown.isKilled[0] && 
							mTeamDown.isKilled[1] && 
							mTeamDown.isKilled[2] && 
							mTeamDown.isKilled[3]){
						// The same check for an up-team win; each device runs it on its own copy
						// of both teams.
						mTeamDown.mGameRun = false;
						mTeamUp.mGameRun = false;
						mTeamUp.winGame();
						finishRound(true);
					}		
					// The flag is cleared on both devices, but only the up-team device rolls a
					// bonus; the arguments are ignored there, because podarok draws its own random
					// values on that side.
					if(mSnowMan.mReadyToGivePrezent){
						mSnowMan.mReadyToGivePrezent = false;
						//if i am TeamUp
						if(mIAmUpTeam)
							podarok(0, 0, 0, true);					
					}
					// A boost ended: whoWasBoosted[0] says which team, true for the up team, and
					// entries 1 to 4 mark its men. Each marked man gets a reload bonus equal to
					// his base reload, so his reload becomes twice the base, and a speed bonus of
					// zero, and his mark is cleared.
					if(mSnowMan.isBoostEnd){
						mSnowMan.isBoostEnd = false;
	    			    if(mSnowMan.whoWasBoosted[0]){
	    			    	for(i=0; i<4; i++){	    		    			    					
	    			    		if(mSnowMan.whoWasBoosted[i+1]){
	    			    			mSnowMan.whoWasBoosted[i + 1] = false;
	    			    			mTeamUp.kManReload[i] = mTeamUp.mManReload[i];
	    			    			mTeamUp.kManSpeed[i] = 0;
	    			    		}	    			    			
	    			    	}
	    			    } 
	    			    else {
	    			    	for(i=0; i<4; i++){
	    	    			    if(mSnowMan.whoWasBoosted[i+1]){
		    			    			mSnowMan.whoWasBoosted[i + 1] = false;
		    			    			mTeamDown.kManReload[i] = mTeamDown.mManReload[i];
		    			    			mTeamDown.kManSpeed[i] = 0;		    			    			
		    			    	}   	    					    			    			    			 			    			
	    			    	}
	    			    } 
			        }
				// Each of the 40 pooled snowballs that went past x < -5 or x > 965 has its flight
				// stopped, is parked at 500, -100 above the screen and is marked free for reuse.
				i=0;
				while(i<40){
					// out of screen free var.isSnowball true
					if(mSnowBalls.mSnowBallSprite[i].getX()<-5 || mSnowBalls.mSnowBallSprite[i].getX()>965){
						mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);		
						mSnowBalls.isSnowBallFree[i] = true;
						mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
					}
					i++;
				}
				i=0;
				// Index i runs over man numbers 0 to 3; the down team uses counters 0 to 3 and the
				// up team counters 4 to 7.
				while(i<4){
									
						if(!mTeamDown.isWalking[i]){
							// A man who stands still counts ticks toward his reload, base plus
							// bonus; a walking man has his counter reset and his bar emptied in
							// the else branch.
							manReload = mTeamDown.mManReload[i]+mTeamDown.kManReload[i];
							
							// The bar shows counter over reload: with a reload of 8 it reads 0,
							// 1/8 and so on up to 8/8 on the throwing tick.
							mTeamDown.mSnowBallLineSprite[i].setScaleX((float)countToShoot[i]/manReload);
							
							// Two ticks, half a second, before the throw the throwing frames 16
							// and 17 start.
							if((countToShoot[i] == manReload - 2))
				    			mTeamDown.mManSprite[i].animate(new long[] {500, 300}, 16, 17, false);
					    	
							// On the throwing tick the counter goes to -1 and the increment below
							// brings it to 0, so a reload of 8 counts 0 through 8 and gives a
							// throw every 9 ticks, which is 2.25 s.
							if(countToShoot[i] >= manReload){
				    			if (sound)
				    				sounds.playShoot();
				    			countToShoot[i] = -1;
				    			mTeamDown.mSnowBallLineSprite[i].setScaleX(0f);		    			
				    			mTeamDown.mManSprite[i].animate(mTeamDown.frameDurration, 0, 1, true);
				    			
				    			// Both y arguments are equal, so this is the horizontal run from
				    			// the throw point to x = -20, just off the left edge. Dividing by
				    			// the man's force gives the flight time. A man at x = 600 with
				    			// force 300 + 300 gets (585 + 20) / 600, about 1 s.
				    			pDist = MathUtils.distance(mTeamDown.mManSprite[i].getX()-15f, mTeamDown.mManSprite[i].getY()+30f, 
				    					-20f, mTeamDown.mManSprite[i].getY()+30f);
				    			pDist = pDist/(mTeamDown.mManForce[i]+mTeamDown.kManForce[i]);
				    			mSnowBalls.ShootSnowBall(i, mTeamDown.mManSprite[i].getX()-15f,
												   			mTeamDown.mManSprite[i].getY()+30f,
												   			-10f,
												   			mTeamDown.mManSprite[i].getY()+30f,
												   			pDist, false);				    			
				    		}
							countToShoot[i]++;
						}
						
					else {
						countToShoot[i] = 0;
						mTeamDown.mSnowBallLineSprite[i].setScaleX(0f);
					}
					if(!mTeamUp.isWalking[i]){
						manReload = mTeamUp.mManReload[i] + mTeamUp.kManReload[i];
						mTeamUp.mSnowBallLineSprite[i].setScaleX((float)countToShoot[i+4]/manReload);
						// Up-team throwing frames are 18 and 19, started two ticks early just as
						// for the down team.
						if((countToShoot[i+4] == manReload - 2))
							mTeamUp.mManSprite[i].animate(new long[] {300, 500}, 18, 19, false);
					    if(countToShoot[i+4] >= manReload){
					    	if (sound)
							sounds.playShoot();
						    countToShoot[i+4] = -1;						    
						    mTeamUp.mSnowBallLineSprite[i].setScaleX(0f);
						    mTeamUp.mManSprite[i].animate(mTeamUp.frameDurration, 0, 1, true);
						    
						    // Up-team snowballs fly right to x = 980, past the right edge: a man
						    // at x = 100 with total force 600 gives (980 - 85) / 600, about 1.5 s.
						    // The ball itself starts at his right side, his x plus his width plus
						    // 5.
						    pDist = MathUtils.distance(mTeamUp.mManSprite[i].getX()-15f, mTeamUp.mManSprite[i].getY()+30f, 
				    					980f, mTeamUp.mManSprite[i].getY()+30f);
						    pDist = pDist/(mTeamUp.mManForce[i]+mTeamUp.kManForce[i]);
						    	mSnowBalls.ShootSnowBall(i,  mTeamUp.mManSprite[i].getX()+5+mTeamUp.mManSprite[i].getWidth(),
										mTeamUp.mManSprite[i].getY()+30f,
										980f,
										mTeamUp.mManSprite[i].getY()+30f,
										pDist, true);
						}
						countToShoot[i+4]++;

				    }
				    else {
				    	countToShoot[i+4] = 0;
				    	mTeamUp.mSnowBallLineSprite[i].setScaleX(0f);
				    } 
					i++;
				}
		        }
			}
			
		}));
		// snowball collision check
		this.scene.registerUpdateHandler(new IUpdateHandler() {


			@Override
			public void reset() {				
			}
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Runs every frame: checks each snowball in flight against what it can hit, then
				// fixes the draw order among overlapping men of each team.
				if(startGame){
					// check if snowban hit something
					for(int i=0; i<40; i++){
						if(!mSnowBalls.isSnowBallFree[i]){
							// isShootUpTeam picks the direction: up-team balls can hit the
							// obstacles, the snowman or a down-team man, down-team balls the
							// obstacles, the snowman or an up-team man. Each hit shows a splat 30
							// pixels ahead of the ball, then parks the ball at 500, -100, stops
							// its flight and frees it.
							if (mSnowBalls.isShootUpTeam[i]){
								if(mSnowBalls.mSnowBallSprite[i].collidesWith(mPrep1Sprite) || 
								   mSnowBalls.mSnowBallSprite[i].collidesWith(mPrep2Sprite)){
									//snowball hit prep
									if (sound)
										sounds.playKick();
									mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()+30, 
											mSnowBalls.mSnowBallSprite[i].getY(), i);
									mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
									mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);		
									mSnowBalls.isSnowBallFree[i] = true;
								}
								if(mSnowBalls.mSnowBallSprite[i].collidesWith(mSnowMan.mSnowManSprite)){
									if (sound)
									sounds.playKick();									
									mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()+30, 
											mSnowBalls.mSnowBallSprite[i].getY(), i);									
									//Snowman hit	
									if(mIAmUpTeam){
										// Snowman damage is applied on the up-team device only and
										// then sent as kind 1, action 2, with the ball index in
										// byte 2 and 0 in byte 3 for an up-team shot; the receiver
										// reads mShoShoot at the same index in its own pool.
										mSnowMan.changeHealth(true, mSnowBalls.mShoShoot[i]);										
										mMessege[0] = 1;
										mMessege[1] = 2;
										mMessege[2] = (byte)i;
										mMessege[3] = 0;																				
										Games.RealTimeMultiplayer.sendReliableMessage(mGoogleApiClient, null,
							                    mMessege, mRoomId, mParticipantId);
									}
									mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
									mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);		
									mSnowBalls.isSnowBallFree[i] = true;
								}								
								//UpTeam hit DownTeam
								if(mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamDown.mManSprite[0])){
									if (sound)
										sounds.playKick();
									mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()+30, 
											mSnowBalls.mSnowBallSprite[i].getY(), i);
									// Man hits are not sent: each device finds them in its own
									// collision check and lowers that man's health by 1.
									mTeamDown.changeHealth(-1, 0);																														
									mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
									mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);		
									mSnowBalls.isSnowBallFree[i] = true;
								}
								if(mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamDown.mManSprite[1])){
									if (sound)
										sounds.playKick();
									mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()+30, 
											mSnowBalls.mSnowBallSprite[i].getY(), i);									
									mTeamDown.changeHealth(-1, 1);																		
									mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
									mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);		
									mSnowBalls.isSnowBallFree[i] = true;
								}
								if(mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamDown.mManSprite[2])){
									if (sound)
										sounds.playKick();
									mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()+30, 
											mSnowBalls.mSnowBallSprite[i].getY(), i);
									mTeamDown.changeHealth(-1, 2);																		
									mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
									mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);		
									mSnowBalls.isSnowBallFree[i] = true;
								}						
								if(mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamDown.mManSprite[3])){
									if (sound)
										sounds.playKick();
									mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()+30, 
											mSnowBalls.mSnowBallSprite[i].getY(), i);
									mTeamDown.changeHealth(-1, 3);																		
									mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
									mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);		
									mSnowBalls.isSnowBallFree[i] = true;
								}
								
							} else {
								//DownTeam shoot up
								if(mSnowBalls.mSnowBallSprite[i].collidesWith(mPrep1Sprite) || 
								   mSnowBalls.mSnowBallSprite[i].collidesWith(mPrep2Sprite)){
									if (sound)
										sounds.playKick();
									//snowball hit prep
									mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()-30, 
											mSnowBalls.mSnowBallSprite[i].getY(), i);													
									mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
									mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);		
									mSnowBalls.isSnowBallFree[i] = true;
								}
								if(mSnowBalls.mSnowBallSprite[i].collidesWith(mSnowMan.mSnowManSprite)){
									if (sound)
									sounds.playKick();									
									mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()-30, 
											mSnowBalls.mSnowBallSprite[i].getY(), i);
									//Snowman hit									
									if(mIAmUpTeam){
										// As for up-team shots, but byte 3 is 1 to mark a ball
										// thrown by the down team.
										mSnowMan.changeHealth(false, mSnowBalls.mShoShoot[i]);										
										mMessege[0] = 1;
										mMessege[1] = 2;
										mMessege[2] = (byte)i;
										mMessege[3] = 1;																				
										Games.RealTimeMultiplayer.sendReliableMessage(mGoogleApiClient, null,
							                    mMessege, mRoomId, mParticipantId);
									}
									mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
									mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);		
									mSnowBalls.isSnowBallFree[i] = true;
								}								
								//DownTeam hit UpTeam
								if(mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamUp.mManSprite[0])){
									if (sound)
										sounds.playKick();
									mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()-30, 
											mSnowBalls.mSnowBallSprite[i].getY(), i);
									mTeamUp.changeHealth(-1, 0);																														
									mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
									mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);		
									mSnowBalls.isSnowBallFree[i] = true;
								}
								if(mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamUp.mManSprite[1])){
									if (sound)
										sounds.playKick();
									mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()-30, 
											mSnowBalls.mSnowBallSprite[i].getY(), i);
									mTeamUp.changeHealth(-1, 1);																		
									mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
									mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);		
									mSnowBalls.isSnowBallFree[i] = true;
								}
								if(mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamUp.mManSprite[2])){
									if (sound)
										sounds.playKick();
									mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()-30, 
											mSnowBalls.mSnowBallSprite[i].getY(), i);
									mTeamUp.changeHealth(-1, 2);																		
									mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
									mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);		
									mSnowBalls.isSnowBallFree[i] = true;
								}						
								if(mSnowBalls.mSnowBallSprite[i].collidesWith(mTeamUp.mManSprite[3])){
									if (sound)
										sounds.playKick();
									mSnowBalls.runSplatAction(mSnowBalls.mSnowBallSprite[i].getX()-30, 
											mSnowBalls.mSnowBallSprite[i].getY(), i);
									mTeamUp.changeHealth(-1, 3);																		
									mSnowBalls.mSnowBallSprite[i].setPosition(500,-100);
									mSnowBalls.mSnowBallSprite[i].unregisterEntityModifier(mSnowBalls.mSnowBallMoveModifier[i]);		
									mSnowBalls.isSnowBallFree[i] = true;
								}
								
							}
						}
					}
					//sort overlapping players by zOrder
					for(int bi = 0; bi <= 3; bi++){
						// Each pair of men within a team is checked once, and collidesWith is
						// tried in both directions.
						for(int bj = bi + 1; bj <= 3; bj++){						
							if(mTeamDown.mManSprite[bi].collidesWith(mTeamDown.mManSprite[bj]) || 
							   mTeamDown.mManSprite[bj].collidesWith(mTeamDown.mManSprite[bi])){
								// Of two overlapping men, the higher one on screen, with the
								// smaller y, must have the smaller z-index so the lower one is
								// drawn in front. With bi at y = 100, z = 5 and bj at y = 200, z =
								// 3, the two indices swap to 3 and 5 and the scene is re-sorted.
								if((mTeamDown.mManSprite[bi]).getY()<(mTeamDown.mManSprite[bj]).getY()){
									if(mTeamDown.mManSprite[bi].getZIndex() >mTeamDown.mManSprite[bj].getZIndex()){
										//upper player goes behind
										int tempZ = mTeamDown.mManSprite[bi].getZIndex();
										mTeamDown.mManSprite[bi].setZIndex(mTeamDown.mManSprite[bj].getZIndex());
										mTeamDown.mManSprite[bj].setZIndex(tempZ);
										scene.sortChildren();
									}
								} else if (mTeamDown.mManSprite[bi].getZIndex() <mTeamDown.mManSprite[bj].getZIndex()) {
									// Here bi is lower or level on screen yet drawn behind, so the
									// swap puts bi in front.
									int tempZ = mTeamDown.mManSprite[bi].getZIndex();
									mTeamDown.mManSprite[bi].setZIndex(mTeamDown.mManSprite[bj].getZIndex());
									mTeamDown.mManSprite[bj].setZIndex(tempZ);
									scene.sortChildren();
								}
							}
							// The same ordering for the up team's men.
							if(mTeamUp.mManSprite[bi].collidesWith(mTeamUp.mManSprite[bj]) || 
							   mTeamUp.mManSprite[bj].collidesWith(mTeamUp.mManSprite[bi])){
								if((mTeamUp.mManSprite[bi]).getY()<(mTeamUp.mManSprite[bj]).getY()){
									if(mTeamUp.mManSprite[bi].getZIndex() >mTeamUp.mManSprite[bj].getZIndex()){
										//upper player goes behind
										int tempZ = mTeamUp.mManSprite[bi].getZIndex();
										mTeamUp.mManSprite[bi].setZIndex(mTeamUp.mManSprite[bj].getZIndex());
										mTeamUp.mManSprite[bj].setZIndex(tempZ);
										scene.sortChildren();
									}
								} else if (mTeamUp.mManSprite[bi].getZIndex() <mTeamUp.mManSprite[bj].getZIndex()) {
									int tempZ = mTeamUp.mManSprite[bi].getZIndex();
									mTeamUp.mManSprite[bi].setZIndex(mTeamUp.mManSprite[bj].getZIndex());
									mTeamUp.mManSprite[bj].setZIndex(tempZ);
									scene.sortChildren();
								}
							}					
						}			
					}					
			}
		 }			
		});
		// The scene is handed to the engine only after all handlers are registered.
		pOnCreateSceneCallback.onCreateSceneFinished(this.scene); //set scene done
		
	}
	
	//This is call back after scene is being loaded
	
	@Override
	public void onPopulateScene(Scene pScene,
			IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		// Sign-in and matching start as soon as the scene is filled, with no menu step in between.
		loginToGoogle();
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}
	
	/**
	 * Asks Play Games for a room with one random opponent. The side is a coin flip here, and the
	 * matching mask in mRole makes the opponent the other side; if the player is not signed in, it
	 * shows a failure and offers the repeat button instead.
	 */
	private void startQuickGame() {
		// auto-match criteria to invite one random automatch opponent.
		
		if (activity.getGameHelper().isSignedIn()){
			textCenter.setText("CONNECTING TO \n THE SERVER");
			if (r.nextBoolean()) {
				mRole = 1;
				mIAmUpTeam = true;
			} else {
				mRole = 4;
				mIAmUpTeam = false;
			}
			// At least and at most one opponent, with the mask stopping two players of the same
			// side from matching.
			Bundle am = RoomConfig.createAutoMatchCriteria(1, 1, mRole);
			RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
			roomConfigBuilder.setMessageReceivedListener(this);
			roomConfigBuilder.setAutoMatchCriteria(am);
			RoomConfig roomConfig = roomConfigBuilder.build();
			
			// The outcome arrives later in onRoomCreated and onRoomConnected on this object.
			Games.RealTimeMultiplayer.create(mGoogleApiClient, roomConfig);
		} else {
			textCenter.setText("Connection failed.\nTry to reload");
			mRepeatSprite.setPosition(422,400);
		}
	}  
	
	//-----------------------setting the zIndex for correct drawing order------
	private void zIndexes(){
		//set zIndex for snowMans
		mTeamUp.mManSprite[0].setZIndex(3);
		mTeamUp.mManSprite[1].setZIndex(4);
		mTeamUp.mManSprite[2].setZIndex(5);
		// Men 0 to 2 start at z-index 3, 4 and 5 and man 3 at 2; the collision handler swaps these
		// as men overlap.
		mTeamUp.mManSprite[3].setZIndex(2);
		mTeamDown.mManSprite[0].setZIndex(3);
		mTeamDown.mManSprite[1].setZIndex(4);
		mTeamDown.mManSprite[2].setZIndex(5);
		mTeamDown.mManSprite[3].setZIndex(2);
		//others
		for(int i=0; i<4; i++){
			// Layers around the men, who hold 2 to 5: kill marks 1 behind them, bars 6, win
			// figures 7 and snowman effects 8; after the loop come snowballs 9, digits 10 to 12,
			// the splat 13 and text and buttons 14.
			mTeamUp.mManKillSprite[i].setZIndex(1);
			mTeamUp.mBlankLineSprite[i].setZIndex(6);
			mTeamUp.mBlankLineSprite[i+4].setZIndex(6);
			mTeamUp.mHealthLineSprite[i].setZIndex(6);
			mTeamUp.mSnowBallLineSprite[i].setZIndex(6);
			mTeamUp.mManWinSprite[i].setZIndex(7);
			
			mTeamDown.mBlankLineSprite[i].setZIndex(6);
			mTeamDown.mBlankLineSprite[i+4].setZIndex(6);
			mTeamDown.mHealthLineSprite[i].setZIndex(6);
			mTeamDown.mSnowBallLineSprite[i].setZIndex(6);
			mTeamDown.mManWinSprite[i].setZIndex(7);
			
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
		for(int i=0; i<40; i++){
			mSnowBalls.mSnowBallSprite[i].setZIndex(9);
			mSnowBalls.mSnowBallSprite[i].setZIndex(9);
		}
	
		m3Sprite.setZIndex(10);
		m2Sprite.setZIndex(11);
		m1Sprite.setZIndex(12);
		mBigSplatSprite.setZIndex(13);
		textCenter.setZIndex(14);
		mExitSprite.setZIndex(14);
		mRepeatSprite.setZIndex(14);
		
		//sort screen
		scene.sortChildren();
	}
	
	/**
	 * Signs in if needed and then starts matching. The work is posted to the UI thread, so it may
	 * be called from engine callbacks such as the repeat button's touch; it runs at scene
	 * population and again on each repeat.
	 */
	void loginToGoogle(){
		
		try {			
			this.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Already signed in: the repeat button goes off screen to x = -422. Otherwise
					// a user sign-in begins, and startQuickGame below shows the retry state if the
					// helper still reports no sign-in.
					if (activity.getGameHelper().isSignedIn()) // check if signed in
						mRepeatSprite.setPosition(-422f, 400f); 
					else 
					  activity.getGameHelper().beginUserInitiatedSignIn(); // sign in;				
					mGoogleApiClient = activity.getGameHelper().getApiClient();
					startQuickGame();
	            }

	        });
		} catch (Exception e2) {
			e2.printStackTrace();
		}
				
	}
	
	// Handle the result of the sign-in Intent.
	@Override 
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// Passes the result to the base activity, then connects the API client when a sign-in
		// request with RC_SIGN_IN came back OK; other request codes only reach the base class.
		super.onActivityResult(requestCode, responseCode, intent);		
		switch (requestCode) {
		case RC_SIGN_IN: {
			// if signed in connect api client
			if (responseCode == Activity.RESULT_OK) {
				mGoogleApiClient.connect();
				
		} 
				
		}
		break;
		}
		super.onActivityResult(requestCode, responseCode, intent);
	}
	
	/**
	 * Every room made from this builder reports its messages and room status to this activity.
	 */
	private RoomConfig.Builder makeBasicRoomConfigBuilder() {
	    return RoomConfig.builder(this)
	    .setMessageReceivedListener(this)
	            .setRoomStatusUpdateListener(this);
	}
	
	/**
	 * Runs when the opponent's team message arrives: locks the opponent's men against touches,
	 * sets layer order, starts both teams and plays a 3-2-1 countdown. Each digit waits 1, 2.2 or
	 * 3.4 s, grows from 5 times down to normal size in 0.8 s, shrinks to 0.1 in 0.2 s and leaves
	 * the screen, so play begins as the 1 finishes, about 4.4 s after the call.
	 */
	private void startTheGame(){
		textCenter.setPosition(-300f, -300f);
		//start game rotine
		
		// opponent's players can't be touched
		if(mIAmUpTeam){
			// Only the player's own men stay touch areas, so a tap can select only them.
			scene.unregisterTouchArea(mTeamDown.mManSprite[0]);
			scene.unregisterTouchArea(mTeamDown.mManSprite[1]);					
			scene.unregisterTouchArea(mTeamDown.mManSprite[2]);
			scene.unregisterTouchArea(mTeamDown.mManSprite[3]);
		}
		else {
			scene.unregisterTouchArea(mTeamUp.mManSprite[0]);
			scene.unregisterTouchArea(mTeamUp.mManSprite[1]);					
			scene.unregisterTouchArea(mTeamUp.mManSprite[2]);
			scene.unregisterTouchArea(mTeamUp.mManSprite[3]);
		}
		//fix entities zIndexes
		zIndexes();
		
		// start animation of players
		mTeamUp.startGame();
		mTeamDown.startGame();
		// The search animation and the splat backdrop move far off screen, clearing the field for
		// play.
		this.mSearchSprite.setPosition(-500f, 100f);
		this.mBigSplatSprite.setPosition(-1500f, 100f);
		this.m3Sprite.registerEntityModifier(new SequenceEntityModifier (
					new DelayModifier(1f),
					new ScaleModifier(0.8f,5f, 1f, 5f, 1f, new IEntityModifierListener(){
						
						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
							m3Sprite.setPosition(352f, 155f);
							if(sound)
								sounds.play3();									
						}
						
						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
									
						}
					}, EaseQuartIn.getInstance()								
				),
				new ScaleModifier(0.2f,1f, 0.1f, 1f, 0.1f, new IEntityModifierListener(){
					
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					
					}
					
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						m3Sprite.setPosition(-580f, 195f);						
					}
				}, EaseQuartIn.getInstance()
				)				
			));
			this.m2Sprite.registerEntityModifier(new SequenceEntityModifier (
					new DelayModifier(2.2f),
					new ScaleModifier(0.8f,5f, 1f, 5f, 1f, new IEntityModifierListener(){
						
						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
							m2Sprite.setPosition(352f, 155f);
							if(sound)
								sounds.play2();									
						}
						
						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
									
						}
					}, EaseQuartIn.getInstance()								
				),
				new ScaleModifier(0.2f,1f, 0.1f, 1f, 0.1f, new IEntityModifierListener(){
					
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					
					}
					
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						m2Sprite.setPosition(-580f, 195f);						
					}
				}, EaseQuartIn.getInstance()
				)				
			));
			this.m1Sprite.registerEntityModifier(new SequenceEntityModifier (
					new DelayModifier(3.4f),
					new ScaleModifier(0.8f,5f, 1f, 5f, 1f, new IEntityModifierListener(){
						
						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
							m1Sprite.setPosition(352f, 155f);
							if(sound)
								sounds.play1();									
						}
						
						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
									
						}
					}, EaseQuartIn.getInstance()								
				),
				new ScaleModifier(0.2f,1f, 0.1f, 1f, 0.1f, new IEntityModifierListener(){
					
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					
					}
					
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						m1Sprite.setPosition(-580f, 195f);
						startGame = true;
						// mTeamUp.mGameRun is the flag the down-team win check tests.
						mTeamUp.mGameRun = true;
					}
				}, EaseQuartIn.getInstance()
				)				
			));
	}
	
	/**
	 * Applies one snowman bonus or penalty to one man or a whole team. On the up-team device the
	 * effect is drawn here and broadcast as kind 3; on the down-team device the same values come
	 * from that message, so both apply the same effect. ran picks effect 0 to 5, ran2 0 means man
	 * hmIndex only and 1 every man not down, and isShootUp true picks the up team.
	 */
	public void podarok(int ranArg, int ran2Arg, int hmArg, boolean shootUpArg){
		// A counter of its own: on the down-team device a bonus message runs this beside the
		// engine's quarter-second loops, which count with the field i.
		int i;
		boolean isShootUp = false;
    	int hmIndex = 0;
    	int ran, ran2;
    	// On the up-team device the team and man come from the snowman, isShootUp() and the value
    	// of HM(); on the down-team device they are overwritten with the received values.
    	isShootUp = mSnowMan.isShootUp();
		hmIndex = mSnowMan.HM();
    	if(mIAmUpTeam){
			// Six effects and two scopes, each equally likely, so a whole-team effect comes one
			// time in two.
			ran = r.nextInt(6);
			ran2 = r.nextInt(2);
		} else {
			ran = ranArg;
			ran2 = ran2Arg;
			isShootUp = shootUpArg;
			hmIndex = hmArg;
		}
			
		// A received ran outside 0 to 5 matches no case, so nothing changes.
		switch(ran){
        case 0:		        		        
        		//Health +1
        		//0 - single player
				//1 - all players
				//isShootUp - true = UpSide false = DownSide				
        		if(sound)
        			sounds.playBonus();
        		// Health bonus of 1 for the chosen man if he is not down, or for every man still
        		// up; the single case shows its effect at slot 0, the team case at each man's own
        		// slot.
        		if(isShootUp){
        			if(ran2 == 0){
        				if(!mTeamUp.isKilled[hmIndex]){
        					mTeamUp.changeHealth(1, hmIndex);
	        				mSnowMan.healthUpMan(mTeamUp.mManSprite[hmIndex].getX(), 
	        					mTeamUp.mManSprite[hmIndex].getY(), 0);
        				}
	        		} else {
	        			for(i=0; i<4; i++){
	        				if(!mTeamUp.isKilled[i]){
		        				mSnowMan.healthUpMan(mTeamUp.mManSprite[i].getX(), 
		        	        			mTeamUp.mManSprite[i].getY(), i);
	        					mTeamUp.changeHealth(1, i);
	        				}
	        			}
	        		}
        		} else {
	        		if(ran2 == 0){
	        			if(!mTeamDown.isKilled[hmIndex]){
	        				mTeamDown.changeHealth(1, hmIndex);
		        			mSnowMan.healthUpMan(mTeamDown.mManSprite[hmIndex].getX(), 
	        					mTeamDown.mManSprite[hmIndex].getY(), 0);
	        			}
	        		} else {
	        			for(i=0; i<4; i++){
	        				if(!mTeamDown.isKilled[i]){
	        					mSnowMan.healthUpMan(mTeamDown.mManSprite[i].getX(), 
		        	        			mTeamDown.mManSprite[i].getY(), i);
	        					mTeamDown.changeHealth(1, i);
	        				}
	        			}
	        		}
        		}       		
				break;
        case 1:
        		//RainOfDamage
        		//0 - single player
				//1 - all players
				//isShootUp - true = UpSide false = DownSide
        		// damage -1
        		if(sound)
        			sounds.playRain();
        		if(isShootUp){
        			if(ran2 == 0){
        				if(!mTeamUp.isKilled[hmIndex]){
    	        			mSnowMan.healthDownMan(mTeamUp.mManSprite[hmIndex].getX(), 
    	        					mTeamUp.mManSprite[hmIndex].getY(), 0);
    	        			mTeamUp.changeHealth(-1, hmIndex);
        				}
	        		} else {
	        			for(i=0; i<4; i++){
	        				if(!mTeamUp.isKilled[i]){
	        					mSnowMan.healthDownMan(mTeamUp.mManSprite[i].getX(), 
	        		        			mTeamUp.mManSprite[i].getY(), i);
	        					mTeamUp.changeHealth(-1, i);
	        				}        				
	        			}
	        		}
        		} else {
	        		if(ran2 == 0){
	        			if(!mTeamDown.isKilled[hmIndex]){
	        				mTeamDown.changeHealth(-1, hmIndex);
		        			mSnowMan.healthDownMan(mTeamDown.mManSprite[hmIndex].getX(), 
		                			mTeamDown.mManSprite[hmIndex].getY(), 0);
	        			}
	        		} else {
	        			for(i=0; i<4; i++){
	        				if(!mTeamDown.isKilled[i]){
	        					mSnowMan.healthDownMan(mTeamDown.mManSprite[i].getX(), 
	        		                			mTeamDown.mManSprite[i].getY(), i);
	        					mTeamDown.changeHealth(-1, i);
	        				}
	        			}
	        		}
        		}       		
				break;
        case 2:
        		//ForceUp
        		//0 - single player
				//1 - all players
				//isShootUp - true = UpSide false = DownSide
        		// damage +
        		if(sound)
        			sounds.playBonus();
        		mSnowMan.forceUpIcon(isShootUp);
        		if(isShootUp){
        			if(ran2 == 0){
        				if(!mTeamUp.isKilled[hmIndex]){
	        				mSnowMan.forceUpMan(mTeamUp.mManSprite[hmIndex].getX(), 
		        					mTeamUp.mManSprite[hmIndex].getY(), hmIndex);
		        			// Force up clears the reload bonus and restarts the counter, so the
		        			// man reloads at his base value from a fresh start; counters 4 to 7
		        			// belong to the up team.
		        			mTeamUp.kManReload[hmIndex] = 0;
		        			countToShoot[hmIndex+4] = 0;
        				}
	        		} else {
	        			for(i=0; i<4; i++){
	        				if(!mTeamUp.isKilled[i]){
		        				mSnowMan.forceUpMan(mTeamUp.mManSprite[i].getX(), 
		        	        			mTeamUp.mManSprite[i].getY(), i);
		        				mTeamUp.kManReload[i] = 0;
		        				countToShoot[i+4] = 0;
	        				}        				
	        			}
	        		}
        		} else {
	        		if(ran2 == 0){
	        			if(!mTeamDown.isKilled[hmIndex]){
	        				mSnowMan.forceUpMan(mTeamDown.mManSprite[hmIndex].getX(), 
		                			mTeamDown.mManSprite[hmIndex].getY(), hmIndex);
		                	mTeamDown.kManReload[hmIndex] = 0;
		                	countToShoot[hmIndex] = 0;
	
	        			}
	        		} else {
	        			for(i=0; i<4; i++){
	        				if(!mTeamDown.isKilled[i]){
		        				mSnowMan.forceUpMan(mTeamDown.mManSprite[i].getX(), 
		                			mTeamDown.mManSprite[i].getY(), i);
		                		mTeamDown.kManReload[i] = 0;
		                		countToShoot[i] = 0;
	        				}
	        			}
	        		}
        		}       		
				break;
        case 3:
        		//ForceDown
        		//0 - single player
				//1 - all players
				//isShootUp - true = UpSide false = DownSide
        		// damage -
        		if(sound)
        			sounds.playRain();
        		mSnowMan.forceDownIcon(isShootUp);
        		if(isShootUp){
        			if(ran2 == 0){
        				if(!mTeamUp.isKilled[hmIndex]){
	        				mSnowMan.forceDownMan(mTeamUp.mManSprite[hmIndex].getX(), 
		        					mTeamUp.mManSprite[hmIndex].getY(), hmIndex);
		        			// Force down sets the bonus to twice the base, tripling the reload: a
		        			// base of 4 becomes 4 + 8 = 12, so throws come every 13 ticks instead
		        			// of every 5.
		        			mTeamUp.kManReload[hmIndex] = mTeamUp.mManReload[hmIndex]*2;
		        			countToShoot[hmIndex+4] = 0;
        				}
	        		} else {
	        			for(i=0; i<4; i++){
	        				if(!mTeamUp.isKilled[i]){
		        				mSnowMan.forceDownMan(mTeamUp.mManSprite[i].getX(), 
		        	        			mTeamUp.mManSprite[i].getY(), i);
		        				mTeamUp.kManReload[i] = mTeamUp.mManReload[i]*2;
		        				countToShoot[i+4] = 0;
	        				}
	        			}
	        		}
        		} else {
	        		if(ran2 == 0){
	        			if(!mTeamDown.isKilled[hmIndex]){
		        			mSnowMan.forceDownMan(mTeamDown.mManSprite[hmIndex].getX(), 
		                			mTeamDown.mManSprite[hmIndex].getY(), hmIndex);
		                	mTeamDown.kManReload[hmIndex] = mTeamDown.mManReload[hmIndex]*2;
		                	countToShoot[hmIndex] = 0;
	
	        			}
	        		} else {
	        			for(i=0; i<4; i++){
	        				if(!mTeamDown.isKilled[i]){
		        				mSnowMan.forceDownMan(mTeamDown.mManSprite[i].getX(), 
		                			mTeamDown.mManSprite[i].getY(), i);
		                		mTeamDown.kManReload[i] = mTeamDown.mManReload[i]*2;
		                		countToShoot[i] = 0;
	        				}
	        			}
	        		}
        		}       		
				break;
        case 4:
        		//SpeedUp
        		//0 - single player
				//1 - all players
				//isShootUp - true = UpSide false = DownSide
        		// speed +
        		if(sound)
        			sounds.playBonus();
        		mSnowMan.speedUpIcon(isShootUp);
        		if(isShootUp){
        			if(ran2 == 0){
        				if(!mTeamUp.isKilled[hmIndex]){
	        				mSnowMan.speedUpMan(mTeamUp.mManSprite[hmIndex].getX(), 
		        					mTeamUp.mManSprite[hmIndex].getY(), hmIndex);
		        			// The boost-end step in the quarter-second tick sets this speed bonus
		        			// back to 0.
		        			mTeamUp.kManSpeed[hmIndex] = mTeamUp.mManSpeed[hmIndex];
        				}
	        		} else {
	        			for(i=0; i<4; i++){
	        				if(!mTeamUp.isKilled[i]){
		        				mSnowMan.speedUpMan(mTeamUp.mManSprite[i].getX(), 
		        	        			mTeamUp.mManSprite[i].getY(), i);
		        				mTeamUp.kManSpeed[i] = mTeamUp.mManSpeed[i];
	        				}
	        			}
	        		}
        		} else {
	        		if(ran2 == 0){
	        			if(!mTeamDown.isKilled[hmIndex]){
			        		mSnowMan.speedUpMan(mTeamDown.mManSprite[hmIndex].getX(), 
		                			mTeamDown.mManSprite[hmIndex].getY(), hmIndex);
		        			
				            mTeamDown.kManSpeed[hmIndex] = mTeamDown.mManSpeed[hmIndex];
	        			}
	        		} else {
	        			for(i=0; i<4; i++){
	        				if(!mTeamDown.isKilled[i]){
		        				mSnowMan.speedUpMan(mTeamDown.mManSprite[i].getX(), 
		                			mTeamDown.mManSprite[i].getY(), i);
		                		mTeamDown.kManSpeed[i] = mTeamDown.mManSpeed[i];
	        				}
	        			}
	        		}
        		}       		
				break;
        case 5:
        		//SpeedDown
        		//0 - single player
				//1 - all players
				//isShootUp - true = UpSide false = DownSide
        		// speed -
        		if(sound)
        			sounds.playRain();
        		mSnowMan.speedDownIcon(isShootUp);
        		if(isShootUp){
        			if(ran2 == 0){
        				if(!mTeamUp.isKilled[hmIndex]){
	        				mSnowMan.speedDownMan(mTeamUp.mManSprite[hmIndex].getX(), 
		        					mTeamUp.mManSprite[hmIndex].getY(), hmIndex);
		        			mTeamUp.kManSpeed[hmIndex] = -mTeamUp.mManSpeed[hmIndex]/2;
        				}
	        		} else {
	        			for(i=0; i<4; i++){
	        				if(!mTeamUp.isKilled[i]){
		        				mSnowMan.speedDownMan(mTeamUp.mManSprite[i].getX(), 
		        	        			mTeamUp.mManSprite[i].getY(), i);
		        				mTeamUp.kManSpeed[i] = -mTeamUp.mManSpeed[i]/2;
	        				}
	        			}
	        		}
        		} else {
	        		if(ran2 == 0){
	        			if(!mTeamDown.isKilled[hmIndex]){
		        			mSnowMan.speedDownMan(mTeamDown.mManSprite[hmIndex].getX(), 
		                			mTeamDown.mManSprite[hmIndex].getY(), hmIndex);
		                	mTeamDown.kManSpeed[hmIndex] = -mTeamDown.mManSpeed[hmIndex]/2;
	        			}
	        		} else {
	        			for(i=0; i<4; i++){
	        				if(!mTeamDown.isKilled[i]){
		        				mSnowMan.speedDownMan(mTeamDown.mManSprite[i].getX(), 
		                			mTeamDown.mManSprite[i].getY(), i);
		                		mTeamDown.kManSpeed[i] = -mTeamDown.mManSpeed[i]/2;
	        				}
	        			}
	        		}
        		}       		
				break;
        }
        // Only the deciding device sends: kind 3 with effect, scope, man index and team, where
        // byte 4 is 0 for the up team; the receiver turns 0 back into true.
        if (mIAmUpTeam){
        	mMessege[0] = 3;
			mMessege[1] = (byte)ran;
        	mMessege[2] = (byte)ran2;
        	mMessege[3] = (byte)hmIndex;
        	if(isShootUp)
				mMessege[4] = 0;
        	else mMessege[4] = 1;
        	Games.RealTimeMultiplayer.sendReliableMessage(mGoogleApiClient, null,
	                mMessege, mRoomId, mParticipantId);
        }
	}
	
	/**
	 * Ends the match when the opponent leaves mid-game: shows the message over the splat and
	 * brings in the exit button, which scales up from 0 in 0.5 s. The player earns 2 points only
	 * if at least one opposing man was already down.
	 */
	private void failOpponent(){
		if(startGame){
			// Play ends here, so the second report of the same departure (onPeerLeft and
			// onP2PDisconnected both come) scores nothing more.
			startGame = false;
			this.textCenter.setText("SORRY. OPPONENT\n LEFT THE GAME");
			textCenter.setPosition(300f, 120f);
			this.mBigSplatSprite.setPosition(352f, 155f);
			this.mBigSplatSprite.setScale(3.85f, 2.45f);
			mExitSprite.registerEntityModifier(new ScaleModifier(.5f, 0f, 1f, 0f, 1f, new IEntityModifierListener(){
                
                @Override
                public void onModifierStarted(
                                IModifier<IEntity> pModifier, IEntity pItem) {
                	mExitSprite.setPosition(422f, 400f);                        
                }
                
                @Override
                public void onModifierFinished(
                                IModifier<IEntity> pModifier, IEntity pItem) {
                                                
                }
        }, EaseQuartIn.getInstance()));
			if(mIAmUpTeam){
				if(	mTeamDown.isKilled[0]||
					mTeamDown.isKilled[1]||
					mTeamDown.isKilled[2]||
					mTeamDown.isKilled[3])
				getTrophies(2);
			}
			else {		
				if(	mTeamUp.isKilled[0]||
					mTeamUp.isKilled[1]||
					mTeamUp.isKilled[2]||
					mTeamUp.isKilled[3])
				getTrophies(2);

			}
		}
	}
	
	/**
	 * Adds the round's points to the saved total and submits that total to the leaderboard, only
	 * while signed in. A score above 2, which here means the 3 of a win, also steps each of the
	 * five online-win achievements by one.
	 */
	private void getTrophies(int score) {
        	if(activity.getGameHelper().isSignedIn()) {
			pRecord+=score;
			setPrefs = getPrefs.edit();
			setPrefs.putInt("r", pRecord);
			// commit writes synchronously, so the new total is stored before the leaderboard call.
			setPrefs.commit();
			if (score > 2) {               
	                Games.Achievements.increment(mGoogleApiClient, getResources().getString(R.string.achievement_win_10_online_battles), 1);             
	                Games.Achievements.increment(mGoogleApiClient, getResources().getString(R.string.achievement_win_50_online_battles), 1);
	                Games.Achievements.increment(mGoogleApiClient, getResources().getString(R.string.achievement_win_100_online_battles), 1);             
	                Games.Achievements.increment(mGoogleApiClient, getResources().getString(R.string.achievement_win_200_online_battles), 1);
	                Games.Achievements.increment(mGoogleApiClient, getResources().getString(R.string.achievement_win_300_online_battles), 1);
			}
			// The leaderboard gets the running total, not this round's points: after a win, a loss
			// and a win, 3 + 1 + 3 = 7 is submitted.
			Games.Leaderboards.submitScore(mGoogleApiClient, 
		            getResources().getString(R.string.leaderboard_snowball_fight_leaderboard), pRecord);        
		}
	}

	/**
	 * Scores and shows the result for this device's side, 3 points for a win and 1 for a loss. The
	 * splat grows from half size after 0.5 s over 0.8 s, and at its end play stops and each team's
	 * first man is set in front of it at the top; the text appears at 1.3 s and the exit button at
	 * 2.3 s.
	 */
	private void finishRound(boolean winUpTeam){
		String str;
		if(sound)
			sounds.playWin();
		// winUpTeam is given from the up team's view, so the down-team branch reverses it.
		if(mIAmUpTeam){
			if(winUpTeam) {
				str = "You Win";
				getTrophies(3);
			} else {
				str = "You Lost";
				getTrophies(1);
			}
		} else {
			if(!winUpTeam){
				str = "You Win";
				getTrophies(3);
			} else {
				str = "You Lost";
				getTrophies(1);
			}
		
		}
		textCenter.setText(str);
		this.mBigSplatSprite.registerEntityModifier(new SequenceEntityModifier (
				new DelayModifier(0.5f),
				new ScaleModifier(0.8f,0.5f, 3.85f, 0.5f, 2.45f, new IEntityModifierListener(){
					
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						mBigSplatSprite.setPosition(352f, 155f);
					}
					
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
								// startGame stays true until the splat covers the field, 1.3 s
								// after the win; meanwhile the mGameRun flags the caller cleared
								// keep the win checks from firing again.
								startGame = false;
								
								mTeamUp.mManSprite[0].clearEntityModifiers();
								mTeamUp.mManSprite[0].setPosition(200f, 50f);
								mTeamUp.mManSprite[0].animate(new long[] {400, 100}, 0, 1, true);
								// These two men get z-indices 14 and 15, above the splat's 13, so
								// they stand in front of it as the result picture.
								mTeamUp.mManSprite[0].setZIndex(mBigSplatSprite.getZIndex()+1);
								
								mTeamDown.mManSprite[0].clearEntityModifiers();
								mTeamDown.mManSprite[0].setPosition(630f, 50f);
								mTeamDown.mManSprite[0].animate(new long[] {400, 100}, 0, 1, true);
								mTeamDown.mManSprite[0].setZIndex(mBigSplatSprite.getZIndex()+2);
								
								scene.sortChildren();

					}
				}, EaseQuartIn.getInstance()								
			)			
		));
		textCenter.registerEntityModifier(new SequenceEntityModifier (
				new DelayModifier(1.3f),
				new ScaleModifier(0.5f,0f, 1f, 0f, 1f, new IEntityModifierListener(){
	                
	                @Override
	                public void onModifierStarted(
	                                IModifier<IEntity> pModifier, IEntity pItem) {
	                	textCenter.setPosition(280f, 160f);                        
	                }
	                
	                @Override
	                public void onModifierFinished(
	                                IModifier<IEntity> pModifier, IEntity pItem) {
	                                                
	                }
	        }, EaseQuartIn.getInstance())));
		mExitSprite.registerEntityModifier(new SequenceEntityModifier (
				new DelayModifier(2.3f),
				new ScaleModifier(0.5f,0f, 1f, 0f, 1f, new IEntityModifierListener(){
	                
	                @Override
	                public void onModifierStarted(
	                                IModifier<IEntity> pModifier, IEntity pItem) {
	                	mExitSprite.setPosition(422f, 400f);                        
	                }
	                
	                @Override
	                public void onModifierFinished(
	                                IModifier<IEntity> pModifier, IEntity pItem) {
	                                                
	                }
	        }, EaseQuartIn.getInstance())));	
	}	

	// ===========================================================
    // Methods Game Life Cycle override
    // ===========================================================
	



	@Override
	public void onJoinedRoom(int statusCode, Room room) {		

	}

	@Override
	public void onLeftRoom(int statusCode, String roomId) {
	}	

	/**
	 * No usable room was made or connected, so no opponent will come: says so and offers the way
	 * back to the menu.
	 */
	private void failRoom() {
		textCenter.setText("Connection failed.");
		mSearchSprite.setPosition(-500f, 100f);
		mExitSprite.setPosition(422f, 400f);
	}

	/**
	 * Runs when the room is fully connected: records the room, finds the opponent and sends this
	 * player's team choice as kind 0 from preference "TU", default 1. The opponent starts its game
	 * on receiving it, and this device starts when the opponent's kind 0 arrives.
	 */
	@Override
	public void onRoomConnected(int statusCode, Room room) {
		if (statusCode != GamesStatusCodes.STATUS_OK) {
			failRoom();
			return;
		}
		textCenter.setText("LOADING DATA");
		mRoomId = room.getRoomId();
		
        // find the opponent's participant id
        
        for (Participant p : room.getParticipants()) {
            // In a two-player room one id differs from mMyId, set in onConnectedToRoom, and it
            // becomes the target of every later send.
            if (!p.getParticipantId().equals(mMyId)) {
                mParticipantId = p.getParticipantId();
            }           
        }
		mMessege[0] = 0;
       	mMessege[1] = (byte)getPrefs.getInt("TU", 1);  	                                
       	Games.RealTimeMultiplayer.sendReliableMessage(mGoogleApiClient, null,
                                mMessege, mRoomId, 
                                mParticipantId);

	}
	
	
	
	/**
	 * The room exists but has no opponent yet: loads this player's own team with the "TU" choice
	 * and stands its four men in their corner, up team top-left and down team bottom-right,
	 * looping frames 4 and 5 during the search. The opponent's team loads only when its kind 0
	 * message comes.
	 */
	@Override
	public void onRoomCreated(int statusCode, Room room) {
		if (statusCode != GamesStatusCodes.STATUS_OK) {
			failRoom();
			return;
		}
		textCenter.setText(" SEARCHING FOR \n OPPONENT");
		if(mIAmUpTeam) {
			this.mTeamUp.TeamUpLoadTextures(this, getPrefs.getInt("TU", 1), sound);
			this.mTeamUp.attachMan(scene, this);
			this.mTeamUp.mManSprite[0].setPosition(5f, 25f);
			this.mTeamUp.mManSprite[0].animate(new long[] {200, 200}, 4, 5, true);
			this.mTeamUp.mManSprite[1].setPosition(60f, 30f);
			this.mTeamUp.mManSprite[1].animate(new long[] {200, 200}, 4, 5, true);
			this.mTeamUp.mManSprite[2].setPosition(10f, 40f);
			this.mTeamUp.mManSprite[2].animate(new long[] {200, 200}, 4, 5, true);
			this.mTeamUp.mManSprite[3].setPosition(50f, 50f);				
			this.mTeamUp.mManSprite[3].animate(new long[] {200, 200}, 4, 5, true);
		} else {
			this.mTeamDown.TeamDownLoadTextures(this, getPrefs.getInt("TU", 1),sound);
			this.mTeamDown.attachMan(scene, this);
			this.mTeamDown.mManSprite[0].setPosition(820f, 415f);
			this.mTeamDown.mManSprite[0].animate(new long[] {200, 200}, 4, 5, true);
			this.mTeamDown.mManSprite[1].setPosition(875f, 425f);
			this.mTeamDown.mManSprite[1].animate(new long[] {200, 200}, 4, 5, true);
			this.mTeamDown.mManSprite[2].setPosition(840f, 425f);
			this.mTeamDown.mManSprite[2].animate(new long[] {200, 200}, 4, 5, true);
			this.mTeamDown.mManSprite[3].setPosition(865f, 460f);				
			this.mTeamDown.mManSprite[3].animate(new long[] {200, 200}, 4, 5, true);			
		}
	}
	
	@Override
    public void onPauseGame() {
		// Background music stops whenever the engine pauses.
		sounds.stopBackMusic();
        super.onPauseGame();
    }
	
	@Override
    public void onResumeGame() {
        // The base resume is skipped while the engine is still null; music restarts only if the
        // music preference is on.
        if(mEngine != null) {
            super.onResumeGame();
        }
        if(music)
			sounds.playBackMusic();
        
    }
	//ok lets handle updates coming from other players
	@Override
	public void onRealTimeMessageReceived(RealTimeMessage rtm) {			
		// Applies one message from the opponent by its kind in byte 0. Every kind is read as a
		// ten-byte array, so shorter data is dropped, and each index taken from the message is
		// range-checked before it reaches an array.
		int ti;
			byte[] rcvData = rtm.getMessageData();
			if (rcvData == null || rcvData.length < mMessege.length)
				return;
			
				switch(rcvData[0]){
					case 0:
						//k both players are ready lets start the party
						
						if(mIAmUpTeam){
							// rcvData[1] is the opponent's "TU" choice; its team is loaded for the
							// side this device does not play, then the background starts taking
							// move taps and the countdown begins.
							this.mTeamDown.TeamDownLoadTextures(this, rcvData[1],sound);
							this.mTeamDown.attachMan(scene, this);							
						} else {
							this.mTeamUp.TeamUpLoadTextures(this, rcvData[1],sound);
							this.mTeamUp.attachMan(scene, this);							
						}
						scene.registerTouchArea(mFonSprite);
						startTheGame();
						break;
					
					case 1:
						// snowman action
						switch(rcvData[1]){
							// Snowman walk decided and sent by the up-team device.
							case 1:
								if (sound)
				        			sounds.playSnowManWalk();
								mSnowMan.runSnowMan();							
								break;
							case 2://snowman hit
			    					// Byte 2 is the snowball index and byte 3 the thrower's side,
			    					// 0 for up; bytes are signed, so a value above 127 reads
			    					// negative and fails the range check.
			    					ti = rcvData[2];
			    					if(!isIndexInRange(ti, mSnowBalls.mShoShoot.length))
			    						break;
			    					if(rcvData[3] == 0){
			    						mSnowMan.changeHealth(true, mSnowBalls.mShoShoot[ti]);
			    					}else {
			    						mSnowMan.changeHealth(false, mSnowBalls.mShoShoot[ti]);							
			    					}
								
								break;
							}
						
						break;
					case 2:
						//move players
						if (!isIndexInRange(rcvData[1], mTeamDown.mManSprite.length) ||
								!isIndexInRange(rcvData[1], mTeamUp.mManSprite.length))
							break;
						// The move applies to the team this device does not play. Masking each
						// byte with 0xff undoes Java's signed bytes, so a byte sent as 142 adds
						// 142 rather than -114 to the rebuilt big-endian value.
						if (mIAmUpTeam) {
							mTeamDown.mCurrentMan = rcvData[1];
							mTeamDown.moveMan(
									(rcvData[5] & 0xff)+((rcvData[4] & 0xff)<<8)+
									((rcvData[3] & 0xff)<<16)+((rcvData[2] & 0xff)<<24),
						   	        (rcvData[9] & 0xff)+((rcvData[8] & 0xff)<<8)+
						   	        ((rcvData[7] & 0xff)<<16)+((rcvData[6] & 0xff)<<24));
						} else {
							mTeamUp.mCurrentMan = rcvData[1];
							mTeamUp.moveMan(
									((rcvData[5] & 0xff))+((rcvData[4] & 0xff)<<8) +
									((rcvData[3] & 0xff)<<16)+((rcvData[2] & 0xff)<<24),
						   	        (rcvData[9] & 0xff)+((rcvData[8] & 0xff)<<8)+
						   	        ((rcvData[7] & 0xff)<<16)+((rcvData[6] & 0xff)<<24));				
						}					
						break;
					case 3:
						//bonus
						if (!isIndexInRange(rcvData[3], mTeamUp.isKilled.length) ||
								!isIndexInRange(rcvData[3], mTeamDown.isKilled.length) ||
								!isIndexInRange(rcvData[3], mTeamUp.mManSprite.length) ||
								!isIndexInRange(rcvData[3], mTeamDown.mManSprite.length))
							break;
						// Byte 4 of 0 means the up team, as podarok encodes it; the checks above
						// keep the man index valid for both teams' arrays.
						podarok(rcvData[1], rcvData[2], rcvData[3], (rcvData[4]==0)?true:false);							
						break;
				}			
	}

	/**
	 * Range check used for every index read from a message: true only from 0 up to length minus 1.
	 */
	private static boolean isIndexInRange(int index, int length) {
		return index >= 0 && index < length;
	}

	@Override
	public void onConnectedToRoom(Room room) {
		// Records this player's id in the room so onRoomConnected can tell the opponent apart.
		textCenter.setText("LOADING DATA");
		// get participants and my ID:
        mMyId = room.getParticipantId(Games.Players.getCurrentPlayerId(mGoogleApiClient));
      
	}

	@Override
	public void onDisconnectedFromRoom(Room room) {
	}

	@Override
	public void onP2PConnected(String paricipantId) {
		textCenter.setText("GET READY");
	}

	/**
	 * This and onPeerLeft both report a departure; failOpponent acts only the first time, while
	 * play is running.
	 */
	@Override
	public void onP2PDisconnected(String participant) {
		textCenter.setText("OPPONENT LEFT \n THE GAME");		
		failOpponent();
	}

	@Override
	public void onPeerDeclined(Room room, List<String> peers) {
	}

	@Override
	public void onPeerInvitedToRoom(Room room, List<String> partisap) {
	}

	@Override
	public void onPeerJoined(Room room, List<String> peers) {
	}

	@Override
	public void onPeerLeft(Room room, List<String> peer) {
		this.textCenter.setText("OPPONENT LEFT THE GAME");
		failOpponent();
	}

	@Override
	public void onPeersConnected(Room room, List<String> peers) {
	}

	@Override
	public void onPeersDisconnected(Room room, List<String> peer) {
	}

	@Override
	public void onRoomAutoMatching(Room room) {
	}

	@Override
	public void onRoomConnecting(Room room) {
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
	}
 
	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}
	
	@Override
	public void onConnectionSuspended(int cause) {
	}
	

}
