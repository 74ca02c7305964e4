/*
 * Runs the game's menu screens on AndEngine. A single Scene holds every button and team sprite,
 * and each screen (main menu, settings and the team picker of each mode) is shown by moving the
 * sprites it needs into the 960 by 540 view and parking the rest off screen. The engine calls
 * onCreateEngineOptions, onCreateResources, onCreateScene and onPopulateScene in that order, so
 * textures and the saved sound and music flags exist before sprites are built and the main menu is
 * laid out. Touch handlers change shared flags (pva, pvp, pvw, mMainScene, mTouchBlock) and call
 * the load methods, which animate a versus reveal, write the "TU" and "TD" picks to the default
 * SharedPreferences and then start a level activity. Banner and interstitial ads and Play Games
 * achievements, leaderboard and sign-in are tied into the activity lifecycle methods.
 */
package ua.in.gvg.snowballfight;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;

import java.util.Random;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuartIn;

import ua.in.gvg.snowballfight.google.service.GBaseGameActivity;

/**
 * Inherits the engine lifecycle from GBaseGameActivity, and mEngine, mRenderSurfaceView and
 * getGameHelper() come from that superclass chain. All state lives in instance fields that the
 * anonymous touch handlers and modifier listeners read and write directly, so a change to a flag
 * or to the field i affects every handler that reads it.
 */
public class MainActivity extends GBaseGameActivity {

    // ===========================================================
    // Constants
    // ===========================================================

    private static final int CAMERA_WIDTH = 960;
    /**
     * The camera and the RatioResolutionPolicy both use this 960 by 540 size with CAMERA_WIDTH, so
     * every position below is in these world units on any device. x runs 0 to 960 and y 0 to 540,
     * which is why spots such as -500, -520 or CAMERA_WIDTH itself lie outside the view.
     */
    private static final int CAMERA_HEIGHT = 540;

    // ===========================================================
    // Fields
    // ===========================================================

    private ZoomCamera mCamera;
    /**
     * One 1024 by 1024 atlas holds every image. onCreateResources places each region at a
     * hand-picked pixel offset, so a new image needs a free rectangle that fits inside 1024 by
     * 1024 and overlaps no other region, or it will be drawn over or cut off.
     */
    private BitmapTextureAtlas mTexture;
    /**
     * Plain regions cut from mTexture, one per image file. Each feeds one sprite, or both sprites
     * of a two-element array, in onCreateScene.
     */
    private TextureRegion mTeamVSTextureRegion;
    private TextureRegion mVSTextureRegion;
    private TextureRegion mT1TextureRegion;
    private TextureRegion mT2TextureRegion;
    private TextureRegion mT3TextureRegion;
    private TextureRegion mT4TextureRegion;
    private TextureRegion mSettingsTextureRegion;
    private TextureRegion mArchivementTextureRegion;
    private TextureRegion mLeaderboardTextureRegion;
    private TextureRegion mExitTextureRegion;
    private TextureRegion mSignInTextureRegion;
    private TextureRegion mTeam1TextureRegion;
    private TextureRegion mTeam2TextureRegion;
    private TextureRegion mSoundTextureRegion;
    private TextureRegion mTeam3TextureRegion;
    private TextureRegion mTeam4TextureRegion;
    private TextureRegion mMusicTextureRegion;
    private TextureRegion mRandomTeamTextureRegion;
    private TextureRegion mPVATextureRegion;
    private TextureRegion mPVPTextureRegion;
    private TextureRegion mPVWTextureRegion;
    private TextureRegion mVoteTextureRegion;
    /**
     * Two tiles side by side, 2 columns and 1 row. The settings toggles show tile 0 for on and
     * tile 1 for off.
     */
    private TiledTextureRegion mToggleTextureRegion;

    /**
     * Regions for the mRPSprite pair and for the single mRASprite used in the PVA reveal.
     */
    private TextureRegion mRPTextureRegion;
    private TextureRegion mRATextureRegion;

    /**
     * The arrays have length 2: index 0 is the left-hand copy and index 1 the right-hand copy.
     * onCreateScene flips index 1 of the four team arrays and of mRPSprite so the two sides face
     * each other. The mTeamVSSprite frames are not flipped.
     */
    private Sprite mTeamVSSprite[];
    private Sprite mVSSprite;
    private Sprite mT1Sprite[];
    private Sprite mT2Sprite[];
    private Sprite mT3Sprite[];
    private Sprite mT4Sprite[];
    private Sprite mSettingsSprite;
    private Sprite mArchivementSprite;
    private Sprite mLeaderboardSprite;
    private Sprite mExitSprite;
    private Sprite mSignInSprite;

    /**
     * Settings toggles built from mToggleTextureRegion. Their tile index mirrors the sound and
     * music flags, and each handler sets it again after a change.
     */
    private TiledSprite mOnSoundSprite;
    private TiledSprite mOnMusicSprite;
    /**
     * Text labels for the settings screen; they are never registered as touch areas.
     */
    private Sprite mMusicSprite;
    private Sprite mSoundSprite;

    /**
     * The team buttons call loadPVALevel, loadPVWLevel or loadPVPLevel with 1 to 4.
     * mRandomTeamSprite passes 5, which each of those methods treats as a random pick.
     */
    private Sprite mPVASprite;
    private Sprite mPVPSprite;
    private Sprite mPVWSprite;
    private Sprite mTeam1Sprite;
    private Sprite mTeam2Sprite;
    private Sprite mTeam3Sprite;
    private Sprite mTeam4Sprite;
    private Sprite mRandomTeamSprite;
    /**
     * mRASprite is a single sprite. loadPVALevel places it on whichever side the coin flip leaves
     * free and flips it to match.
     */
    private Sprite mRASprite;
    private Sprite mRPSprite[];
    private Sprite mVoteSprite;
    /**
     * The only Scene. Screens change by moving its children, not by replacing it.
     */
    private Scene scene;

    /**
     * Created in onCreateResources. It supplies the coin flip in loadPVALevel and the random "TU"
     * and "TD" values.
     */
    private Random r;

    /**
     * Shared int that serves as the counter of every for loop here and also as the team chosen in
     * loadPVPLevel and loadPVWLevel. In loadPVPLevel the slide-out listener reads it one second
     * after the tap, so it must still hold the tapped team then; clearBg's loop leaves it at 2.
     */
    private int i = 0;
    /**
     * pvpPlayers counts PVP picks: 0 before the first player has chosen and 1 after. loadMainScene
     * resets it. pvpT1 keeps the first player's pick, 1 to 5, while the second player chooses.
     */
    private int pvpPlayers = 0;
    private int pvpT1 = 0;
    /**
     * While true, the handlers that check it ignore touches. It is set when a PVA or PVW team is
     * picked and on the second PVP pick, and only clearBg clears it. The sign-in, achievements and
     * leaderboard handlers do not check it.
     */
    private boolean mTouchBlock = false;

    /**
     * Stored under "checkboxS" (default true) and "checkboxM" (default false). Both are read in
     * onCreateResources and written by the settings toggles. sound gates every click and versus
     * sound. music decides whether background music starts on populate and on resume.
     */
    private boolean sound;
    private boolean music = false;

    /**
     * True only while the main menu is laid out. The exit button reads it to choose between going
     * back to the main menu and finishing the activity.
     */
    private boolean mMainScene = true;

    /**
     * displayInterstitial sets this just before it shows an interstitial. onResumeGame reads it
     * once to keep the current screen and skip the banner resume, then clears it.
     */
    private boolean mBannerTrouble = false;
    /**
     * getPrefs is the default SharedPreferences. setPrefs is replaced by a fresh Editor before
     * each write, and each write ends with commit(), which saves synchronously before the next
     * statement runs.
     */
    private SharedPreferences getPrefs;
    private SharedPreferences.Editor setPrefs;

    /**
     * Each mode button sets one of these when it opens its team picker, and loadMainScene clears
     * all three. The team buttons read them to decide which level loader to call.
     */
    private boolean pva = false;
    private boolean pvp = false;
    private boolean pvw = false;
    /**
     * Stays true until onCreateScene finishes. onResumeGame checks it so that a resume before the
     * sprites exist does not run clearBg on sprites that are still null.
     */
    private boolean firstLaunch = true;

    /**
     * Final reference to this activity, so the Runnables in the Play Games methods can reach
     * activity methods through a short name.
     */
    final  MainActivity activity = this;

    /**
     * adView is built in onSetContentView and may be null before that, hence the null checks in
     * onPauseGame and onResumeGame. interstitial is built, and its first load started, in
     * onCreate.
     */
    private AdView adView;
    private InterstitialAd interstitial;

    // ==============================================================================================
    // ==============================================================================================
    // ===== INITing ================================================================================
    // ==============================================================================================
    // ==============================================================================================

    @Override
    public EngineOptions onCreateEngineOptions() {
        // Keeps the screen on and removes the title bar before the engine options are returned.
        // requestWindowFeature must run before any content view is set, and onSetContentView sets
        // it later.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // ZoomCamera that covers the whole 960 by 540 world from the origin.
        mCamera = new ZoomCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

        // The ratio policy keeps the camera's aspect ratio on any screen, letterboxing if needed.
        return new EngineOptions(true, ScreenOrientation.LANDSCAPE_SENSOR, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera);
    }

    /**
     * Cuts every image out of the shared atlas, uploads it, then reads the saved sound and music
     * flags. The callback at the end lets the engine go on to onCreateScene, so any new resource
     * has to be created before that call.
     */
    @Override
    public void onCreateResources(
            IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
            throws Exception {
        // Regions are laid out in rows at y 5, 160, 265, 370, 485, 590 and 695. For example, T1 to
        // T4 sit at x 445, 550, 655 and 760, 105 apart, so each image placed in that row must be
        // no wider than 105 pixels.
        mTexture = new BitmapTextureAtlas(this.getTextureManager(), 1024, 1024);
        mTeamVSTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/teamvs.png", 5, 5);
        mVSTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/vs.png", 240, 5);

        mT1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/T1.png", 445, 5);
        mT2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/T2.png", 550, 5);
        mT3TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/T3.png", 655, 5);
        mT4TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/T4.png", 760, 5);

        // The small square buttons share rows with the team images. The settings region at x 865
        // is the last one on the top row and must end before x 1024.
        mSettingsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/settingsbutton.png", 865, 5);
        mArchivementTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/archivementsbutton.png", 445, 160);
        mLeaderboardTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/leaderboardbutton.png", 565, 160);
        mExitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/exitbutton.png", 685, 160);
        mSignInTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/signinbutton.png", 809, 160);

        // Team names and settings labels alternate in rows at x 5, 360 and 715, 355 apart, which
        // bounds their widths in the atlas.
        mTeam1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/team1.png", 5, 265);
        mTeam2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/team2.png", 360, 265);
        mSoundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/sound.png", 715, 265);

        mTeam3TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/team3.png", 5, 370);
        mTeam4TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/team4.png", 360, 370);
        mMusicTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/music.png", 715, 370);

        // The random-team and mode-button images fill the row at y 485. The PVW and vote images
        // start the row at y 590.
        mRandomTeamTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/randomteam.png", 5, 485);
        mPVATextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/pvabutton.png", 360, 485);
        mPVPTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/pvpbutton.png", 610, 485);

        mPVWTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/pvwbutton.png", 5, 590);
        mVoteTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/votebutton.png", 255, 590);
        // Tiled region at (585, 590), split into 2 columns and 1 row, so tile 0 is the left half
        // of the image and tile 1 the right half.
        mToggleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mTexture, this, "gfx/tugglebutton.png", 585, 590, 2, 1);

        // RP and RA images on the last row at y 695, 105 apart like the T images, since their
        // sprites share the 100 by 150 size.
        mRPTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/rp.png", 5, 695);
        mRATextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/ra.png", 110, 695);

        // load() hands the atlas to the texture manager. Regions added after this call would not
        // be part of the upload, so new images belong above it.
        this.mTexture.load();
        r = new Random();

        // The defaults apply when a key has never been written, so a first run starts with music
        // off and sound on.
        getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        music = getPrefs.getBoolean("checkboxM", false);
        sound = getPrefs.getBoolean("checkboxS", true);

        pOnCreateResourcesCallback.onCreateResourcesFinished();
    }

    /**
     * Builds every sprite once, attaches all of them to the single scene off screen and registers
     * the ones that take touches. No screen is laid out here; onPopulateScene does that by calling
     * loadMainScene.
     */
    @Override
    public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
            throws Exception {
        this.scene = new Scene();
        // The background is built from these three float components, each from 0 to 1.
        this.scene.setBackground(new Background(172f / 255f, 212f / 255f, 232f / 255f));

        // Two copies of each: index 0 for the left side and index 1 for the right.
        this.mTeamVSSprite = new Sprite[2];
        this.mT1Sprite = new Sprite[2];
        this.mT2Sprite = new Sprite[2];
        this.mT3Sprite = new Sprite[2];
        this.mT4Sprite = new Sprite[2];
        this.mRPSprite = new Sprite[2];

        for (i = 0; i < 2 ; ++i) {
            // Every sprite starts at (-520, 430), left of the 0 to 960 view, so nothing shows
            // until a load method moves it in. The width and height given here, such as 100 by
            // 150, set the drawn size whatever the image's pixel size.
            this.mT1Sprite[i] = new Sprite(-520, 430, 100, 150,
                    this.mT1TextureRegion, this.mEngine.getVertexBufferObjectManager());
            this.mT2Sprite[i] = new Sprite(-520, 430, 100, 150,
                    this.mT2TextureRegion, this.mEngine.getVertexBufferObjectManager());
            this.mT3Sprite[i] = new Sprite(-520, 430, 100, 150,
                    this.mT3TextureRegion, this.mEngine.getVertexBufferObjectManager());
            this.mT4Sprite[i] = new Sprite(-520, 430, 100, 150,
                    this.mT4TextureRegion, this.mEngine.getVertexBufferObjectManager());
            this.mRPSprite[i] = new Sprite(-520, 430, 100, 150, mRPTextureRegion,
                    this.mEngine.getVertexBufferObjectManager());

            // The team frames are 230 by 230. At (120, 155) a frame spans x 120 to 350 and y 155
            // to 385, and a 100 by 150 team sprite at (180, 195) sits inside it, 60 from its left
            // edge and 40 from its top edge.
            this.mTeamVSSprite[i] = new Sprite(-520, 430, 230, 230,
                    this.mTeamVSTextureRegion, this.mEngine.getVertexBufferObjectManager());
        }

        // Only one mRASprite exists. loadPVALevel flips it at run time to face whichever side it
        // lands on.
        this.mRASprite = new Sprite(-520, 430, 100, 150, mRATextureRegion,
                this.mEngine.getVertexBufferObjectManager());

        // Sound toggle. The click plays before sound is flipped, so switching sound off still
        // clicks and switching it on is silent. Tile 0 means on and tile 1 off, the same mapping
        // loadSettingsScene uses when the screen opens.
        this.mOnSoundSprite = new TiledSprite(-500, 70, this.mToggleTextureRegion, this.mEngine.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Each handler here returns true, so a touch is consumed even when mTouchBlock
                // makes it do nothing. A press enlarges the button to 1.1 times its size, and the
                // release restores it and acts.
                if (!mTouchBlock) {
                    switch(pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            // Press feedback only. The flag and tile change on release, so a
                            // finger that slides off the button before lifting changes nothing.
                            mOnSoundSprite.setScale(1.1f);
                            break;
                        case TouchEvent.ACTION_UP:
                            // Reads the old value of sound, before the flip below.
                            if (sound) {
                                sounds.playPush();
                            }
                            mOnSoundSprite.setScale(1f);
                            sound = !sound;

                            // Keeps the tile in step with the new flag so the screen matches what
                            // is saved.
                            if (sound) {
                                mOnSoundSprite.setCurrentTileIndex(0);
                            } else {
                                mOnSoundSprite.setCurrentTileIndex(1);
                            }

                            // Saves the new value at once under "checkboxS", which
                            // onCreateResources reads on the next start.
                            setPrefs = getPrefs.edit();
                            setPrefs.putBoolean("checkboxS", sound);
                            setPrefs.commit();
                            break;
                    }
                }

                return true;
            }
        };

        // ON MUSIC BUTTON
        this.mOnMusicSprite = new TiledSprite(-500, 70, this.mToggleTextureRegion, this.mEngine.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!mTouchBlock) {
                    switch(pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            mOnMusicSprite.setScale(1.1f);
                            break;
                        case TouchEvent.ACTION_UP:
                            // Music toggle. The click follows sound, not music. After the flip, on
                            // starts background music and off stops it, and the choice is saved
                            // under "checkboxM".
                            if (sound) {
                                sounds.playPush();
                            }
                            mOnMusicSprite.setScale(1f);
                            // One tap both switches the audio and updates the tile, so the music
                            // state and its picture cannot drift apart while this screen is open.
                            music = !music;
                            if (music) {
                                mOnMusicSprite.setCurrentTileIndex(0);
                                sounds.playBackMusic();
                            } else {
                                mOnMusicSprite.setCurrentTileIndex(1);
                                sounds.stopBackMusic();
                            }

                            // Same synchronous save as the sound toggle, under the music key.
                            setPrefs = getPrefs.edit();
                            setPrefs.putBoolean("checkboxM", music);
                            setPrefs.commit();
                            break;
                    }
                }

                return true;
            }
        };

        // The achievements and leaderboard buttons click on press rather than on release and do
        // not check mTouchBlock. The release opens the Play Games screen, or starts sign-in when
        // the user is signed out.
        this.mArchivementSprite = new Sprite(-520, 430, 115, 100, this.mArchivementTextureRegion, this.mEngine.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // The switch handles only ACTION_DOWN and ACTION_UP. Other actions, such as a
                // move, fall through and are still consumed by the return below.
                switch(pSceneTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        mArchivementSprite.setScale(1.1f);
                        if (sound) {
                            sounds.playPush();
                        }
                        break;
                    case TouchEvent.ACTION_UP:
                        mArchivementSprite.setScale(1f);
                        // The press already clicked, so the release only restores the size and
                        // opens the screen.
                        getMyAchievements();
                        break;
                }
                return true;
            }
        };

        this.mLeaderboardSprite = new Sprite(-520, 430, 115, 100, this.mLeaderboardTextureRegion, this.mEngine.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                switch(pSceneTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        mLeaderboardSprite.setScale(1.1f);
                        if (sound) {
                            sounds.playPush();
                        }
                        break;
                    case TouchEvent.ACTION_UP:
                        mLeaderboardSprite.setScale(1f);
                        showMyLeaderboard();
                        break;
                }
                return true;
            }
        };

        // The settings labels need no handler; only the toggles next to them react to touch.
        this.mMusicSprite = new Sprite(-520, 430, 222, 100, this.mMusicTextureRegion, this.mEngine.getVertexBufferObjectManager());
        this.mSoundSprite = new Sprite(-520, 430, 239, 100, this.mSoundTextureRegion, this.mEngine.getVertexBufferObjectManager());
        // Mode buttons. On release the button shows an interstitial if one is loaded, empties the
        // screen with clearBg and lays out the team picker with pva set. displayInterstitial only
        // posts to the UI thread, so the scene change here does not wait for the ad.
        this.mPVASprite = new Sprite(-520, 430, 246, 100, this.mPVATextureRegion, this.mEngine.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!mTouchBlock) {
                    switch(pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            mPVASprite.setScale(1.1f);
                            if (sound) {
                                sounds.playPush();
                            }
                            break;
                        case TouchEvent.ACTION_UP:
                            mPVASprite.setScale(1f);
                            // clearBg and loadPVAScene run right away on this thread, while the
                            // interstitial appears once the UI thread runs the Runnable posted
                            // here.
                            displayInterstitial();
                            clearBg();
                            loadPVAScene();
                            break;
                    }
                }

                return true;
            }
        };

        // Works like the PVA button but sets pvp, so team picks go through the two-step
        // loadPVPLevel.
        this.mPVPSprite = new Sprite(-520, 430, 246, 100, this.mPVPTextureRegion, this.mEngine.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!mTouchBlock) {
                    switch(pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            mPVPSprite.setScale(1.1f);
                            if (sound) {
                                sounds.playPush();
                            }
                            break;
                        case TouchEvent.ACTION_UP:
                            displayInterstitial();
                            mPVPSprite.setScale(1f);
                            clearBg();
                            loadPVPScene();
                            break;
                    }
                }

                return true;
            }
        };
        // Works like the PVA button but sets pvw, so a team pick goes to loadPVWLevel and straight
        // to the shared level.
        this.mPVWSprite = new Sprite(-520, 430, 246, 100, this.mPVWTextureRegion, this.mEngine.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!mTouchBlock) {
                    switch(pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            mPVWSprite.setScale(1.1f);
                            if (sound) {
                                sounds.playPush();
                            }
                            break;
                        case TouchEvent.ACTION_UP:
                            displayInterstitial();
                            mPVWSprite.setScale(1f);
                            clearBg();
                            loadPVWScene();
                            break;
                    }
                }

                return true;
            }
        };
        // The 200 by 200 badge shown between the two sides during a versus reveal. It is not a
        // touch area.
        this.mVSSprite = new Sprite(-520, 430, 200, 200, this.mVSTextureRegion, this.mEngine.getVertexBufferObjectManager());
        // Team buttons pass their number to the loader of whichever mode flag is set. PVA and PVW
        // block touches at once because their loaders end by starting a level. PVP leaves the
        // block to loadPVPLevel, which sets it only on the second pick so the second player can
        // still choose.
        this.mTeam1Sprite = new Sprite(-520, 430, 350, 100, this.mTeam1TextureRegion, this.mEngine.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!mTouchBlock) {
                    switch(pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            mTeam1Sprite.setScale(1.1f);
                            break;
                        case TouchEvent.ACTION_UP:
                            if (sound) {
                                sounds.playPush();
                            }
                            mTeam1Sprite.setScale(1f);
                            // The three checks are independent ifs, so the loader that runs
                            // depends only on which mode flag the mode button set. With none set,
                            // the release only clicks.
                            if (pva) {
                                mTouchBlock = true;
                                loadPVALevel(1);
                            }
                            if (pvw) {
                                mTouchBlock = true;
                                loadPVWLevel(1);
                            }
                            // No block here. loadPVPLevel itself decides from pvpPlayers whether
                            // this is the first or second pick.
                            if (pvp) {
                                loadPVPLevel(1);
                            }
                            break;
                    }
                }
                return true;
            }
        };

        this.mTeam2Sprite = new Sprite(-520, 430, 350, 100, this.mTeam2TextureRegion, this.mEngine.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!mTouchBlock) {
                    switch(pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            mTeam2Sprite.setScale(1.1f);
                            break;
                        case TouchEvent.ACTION_UP:
                            if (sound) {
                                sounds.playPush();
                            }
                            mTeam2Sprite.setScale(1f);
                            if (pva) {
                                mTouchBlock = true;
                                loadPVALevel(2);
                            }
                            if (pvw) {
                                mTouchBlock = true;
                                loadPVWLevel(2);
                            }
                            if (pvp) {
                                loadPVPLevel(2);
                            }
                            break;
                    }
                }
                return true;
            }
        };
        this.mTeam3Sprite = new Sprite(-520, 430, 350, 100, this.mTeam3TextureRegion, this.mEngine.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!mTouchBlock) {
                    switch(pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            mTeam3Sprite.setScale(1.1f);
                            break;
                        case TouchEvent.ACTION_UP:
                            if (sound) {
                                sounds.playPush();
                            }
                            mTeam3Sprite.setScale(1f);
                            if (pva) {
                                mTouchBlock = true;
                                loadPVALevel(3);
                            }
                            if (pvw) {
                                mTouchBlock = true;
                                loadPVWLevel(3);
                            }
                            if (pvp) {
                                loadPVPLevel(3);
                            }
                            break;
                    }
                }
                return true;
            }
        };
        this.mTeam4Sprite = new Sprite(-520, 430, 350, 100, this.mTeam4TextureRegion, this.mEngine.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!mTouchBlock) {
                    switch(pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            mTeam4Sprite.setScale(1.1f);
                            break;
                        case TouchEvent.ACTION_UP:
                            if (sound) {
                                sounds.playPush();
                            }
                            mTeam4Sprite.setScale(1f);
                            if (pva) {
                                mTouchBlock = true;
                                loadPVALevel(4);
                            }
                            if (pvw) {
                                mTouchBlock = true;
                                loadPVWLevel(4);
                            }
                            if (pvp) {
                                loadPVPLevel(4);
                            }
                            break;
                    }
                }
                return true;
            }
        };
        // Passes 5, which each loader turns into a random team when it stores the pick.
        this.mRandomTeamSprite = new Sprite(-520, 430, 350, 100, this.mRandomTeamTextureRegion, this.mEngine.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!mTouchBlock) {
                    switch(pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            mRandomTeamSprite.setScale(1.1f);
                            break;
                        case TouchEvent.ACTION_UP:
                            if (sound) {
                                sounds.playPush();
                            }
                            mRandomTeamSprite.setScale(1f);
                            if (pva) {
                                mTouchBlock = true;
                                loadPVALevel(5);
                            }
                            if (pvw) {
                                mTouchBlock = true;
                                loadPVWLevel(5);
                            }
                            if (pvp) {
                                loadPVPLevel(5);
                            }
                            break;
                    }
                }

                return true;
            }
        };
        // Empties the screen and opens settings, where the toggle tiles are set from the current
        // flags.
        this.mSettingsSprite = new Sprite(-520, 430, 115, 100, this.mSettingsTextureRegion, this.mEngine.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!mTouchBlock) {
                    switch(pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            mSettingsSprite.setScale(1.1f);
                            break;
                        case TouchEvent.ACTION_UP:
                            if (sound) {
                                sounds.playPush();
                            }
                            mSettingsSprite.setScale(1f);
                            clearBg();
                            loadSettingsScene();
                            break;
                    }
                }

                return true;
            }
        };

        // Toggles the sign-in state through loginToGoogle: a signed-in user is signed out,
        // otherwise a user-initiated sign-in starts. Like the other Play Games buttons, it clicks
        // on press and does not check mTouchBlock.
        this.mSignInSprite = new Sprite(-520, 430, 115, 100, this.mSignInTextureRegion, this.mEngine.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                switch(pSceneTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        mSignInSprite.setScale(1.1f);
                        if (sound) {
                            sounds.playPush();
                        }
                        break;
                    case TouchEvent.ACTION_UP:
                        mSignInSprite.setScale(1f);
                        loginToGoogle();
                        break;
                }
                return true;
            }
        };

        // Serves as both back and quit. On any other screen it returns to the main menu; on the
        // main menu it finishes the activity.
        this.mExitSprite = new Sprite(-520, 430, 119, 100, this.mExitTextureRegion, this.mEngine.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!mTouchBlock) {
                    switch(pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            mExitSprite.setScale(1.1f);
                            if (sound) {
                                sounds.playPush();
                            }
                            break;
                        case TouchEvent.ACTION_UP:
                            mExitSprite.setScale(1f);
                            // mMainScene is false on settings and on every team picker, so exit
                            // from those goes back to the main menu with mode state reset.
                            if (!mMainScene) {
                                clearBg();
                                loadMainScene();
                            } else {
                                finish();
                            }
                            break;
                    }
                }

                return true;
            }
        };
        // Opens this package's store page with an ACTION_VIEW intent and lets the system choose
        // the app that handles it.
        this.mVoteSprite = new Sprite(-520, 430, 324, 100, this.mVoteTextureRegion, this.mEngine.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!mTouchBlock) {
                    switch(pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            mVoteSprite.setScale(1.1f);
                            if (sound) {
                                sounds.playPush();
                            }
                            break;
                        case TouchEvent.ACTION_UP:
                            mVoteSprite.setScale(1f);
                            // Inside this handler the local Intent named i hides the int field i,
                            // so the field keeps its value.
                            String url = "https://play.google.com/store/apps/details?id=ua.in.gvg.snowballfight";
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                            break;
                    }
                }
                return true;
            }
        };

        // Attach order is draw order: later children are drawn on top. The team and RP copies
        // therefore lie under the buttons, and mRASprite, attached last, is drawn over everything.
        for (i = 0; i < 2 ; ++i) {
            this.scene.attachChild(this.mTeamVSSprite[i]);
            this.scene.attachChild(this.mT1Sprite[i]);
            this.scene.attachChild(this.mT2Sprite[i]);
            this.scene.attachChild(this.mT3Sprite[i]);
            this.scene.attachChild(this.mT4Sprite[i]);
            this.scene.attachChild(this.mRPSprite[i]);
        }

        this.scene.attachChild(this.mOnSoundSprite);
        this.scene.attachChild(this.mOnMusicSprite);
        this.scene.attachChild(this.mArchivementSprite);
        this.scene.attachChild(this.mLeaderboardSprite);
        this.scene.attachChild(this.mMusicSprite);
        this.scene.attachChild(this.mSoundSprite);

        this.scene.attachChild(this.mPVASprite);
        this.scene.attachChild(this.mPVPSprite);
        this.scene.attachChild(this.mPVWSprite);
        this.scene.attachChild(this.mVSSprite);
        this.scene.attachChild(this.mTeam1Sprite);
        this.scene.attachChild(this.mTeam2Sprite);
        this.scene.attachChild(this.mTeam3Sprite);
        this.scene.attachChild(this.mTeam4Sprite);
        this.scene.attachChild(this.mRandomTeamSprite);
        this.scene.attachChild(this.mSettingsSprite);
        this.scene.attachChild(this.mSignInSprite);

        this.scene.attachChild(this.mExitSprite);
        this.scene.attachChild(this.mVoteSprite);

        // Attached last so it is drawn above the team frames during the PVA reveal.
        this.scene.attachChild(this.mRASprite);

        //FLIP PART
        this.mT1Sprite[1].setFlippedHorizontal(true);
        this.mT2Sprite[1].setFlippedHorizontal(true);
        this.mT3Sprite[1].setFlippedHorizontal(true);
        this.mT4Sprite[1].setFlippedHorizontal(true);
        this.mRPSprite[1].setFlippedHorizontal(true);

        //REGISTER NECESSARY TOUCH
        this.scene.registerTouchArea(this.mSettingsSprite);
        // Only registered sprites receive onAreaTouched. mMusicSprite, mSoundSprite, mVSSprite,
        // the team and RP arrays, mTeamVSSprite and mRASprite are pictures only. Registration does
        // not depend on position, so hidden buttons stay out of reach only because they sit
        // outside the view.
        this.scene.registerTouchArea(this.mVoteSprite);
        this.scene.registerTouchArea(this.mExitSprite);
        this.scene.registerTouchArea(this.mOnSoundSprite);
        this.scene.registerTouchArea(this.mOnMusicSprite);
        this.scene.registerTouchArea(this.mPVASprite);
        this.scene.registerTouchArea(this.mPVPSprite);
        this.scene.registerTouchArea(this.mPVWSprite);

        this.scene.registerTouchArea(this.mTeam1Sprite);
        this.scene.registerTouchArea(this.mTeam2Sprite);
        this.scene.registerTouchArea(this.mTeam3Sprite);
        this.scene.registerTouchArea(this.mTeam4Sprite);
        this.scene.registerTouchArea(this.mRandomTeamSprite);
        this.scene.registerTouchArea(this.mSignInSprite);
        this.scene.registerTouchArea(this.mArchivementSprite);
        this.scene.registerTouchArea(this.mLeaderboardSprite);

        // Marks the scene as built; from now on onResumeGame may reset to the main menu.
        firstLaunch = false;
        pOnCreateSceneCallback.onCreateSceneFinished(this.scene);
    }

    /**
     * Runs after onCreateScene. It lays out the main menu, sets up sounds with this activity
     * through its getInstance() object, then starts background music when the saved flag is on.
     */
    @Override
    public void onPopulateScene(Scene pScene,
                                IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback)
            throws Exception {
        // No clearBg is needed first because no loops are registered yet and every sprite is still
        // at its starting spot.
        loadMainScene();
        sounds s = sounds.getInstance();
        s.initSounds(this);
        if (music) {
            sounds.playBackMusic();
        }
        // Tells the engine that population is done, so it has to stay the last step.
        pOnPopulateSceneCallback.onPopulateSceneFinished();
    }

    /**
     * Empties the screen. It clears the touch block, stops the looping peeks on the four team
     * sprite pairs so loadMainScene can register fresh ones without stacking them, and parks every
     * sprite at (-500, -500). Modifiers on mRPSprite, mRASprite, mVSSprite, mTeamVSSprite and the
     * team buttons stay registered. Each caller follows it with a load method.
     */
    private void clearBg() {
        // Clearing the block here is what re-enables the buttons once the menu is rebuilt after a
        // versus reveal.
        mTouchBlock = false;
        for (i = 0; i < 2 ; ++i) {
            this.mT1Sprite[i].clearEntityModifiers();
            this.mT2Sprite[i].clearEntityModifiers();
            this.mT3Sprite[i].clearEntityModifiers();
            this.mT4Sprite[i].clearEntityModifiers();

            this.mTeamVSSprite[i].setPosition(-500,-500);
            this.mT1Sprite[i].setPosition(-500,-500);
            this.mT2Sprite[i].setPosition(-500,-500);
            this.mT3Sprite[i].setPosition(-500,-500);
            this.mT4Sprite[i].setPosition(-500,-500);
            this.mRPSprite[i].setPosition(-500,-500);
        }

        // The single sprites are parked too. Any of them still animating keeps its modifiers but
        // is drawn outside the view.
        this.mRASprite.setPosition(-500,-500);
        this.mOnSoundSprite.setPosition(-500,-500);
        this.mOnMusicSprite.setPosition(-500,-500);
        this.mArchivementSprite.setPosition(-500,-500);
        this.mLeaderboardSprite.setPosition(-500,-500);
        this.mMusicSprite.setPosition(-500,-500);
        this.mSoundSprite.setPosition(-500,-500);
        this.mPVASprite.setPosition(-500,-500);
        this.mPVPSprite.setPosition(-500,-500);
        this.mPVWSprite.setPosition(-500,-500);
        this.mVSSprite.setPosition(-500,-500);
        this.mTeam1Sprite.setPosition(-500,-500);
        this.mTeam2Sprite.setPosition(-500,-500);
        this.mTeam3Sprite.setPosition(-500,-500);
        this.mTeam4Sprite.setPosition(-500,-500);
        this.mRandomTeamSprite.setPosition(-500,-500);
        this.mSettingsSprite.setPosition(-500,-500);
        this.mSignInSprite.setPosition(-500,-500);
        this.mExitSprite.setPosition(-500,-500);
        this.mVoteSprite.setPosition(-500,-500);
    }

    /**
     * PVA team picker. Four team buttons stand in two columns at x 85 and 525, in rows at y 150
     * and 280, with the random button centred below at (350, 410) and exit at (800, 440). Setting
     * pva sends the team buttons to loadPVALevel.
     */
    private void loadPVAScene () {
        mMainScene = false;
        pva = true;

        this.mTeam1Sprite.setPosition(85, 150);
        this.mTeam2Sprite.setPosition(85, 280);
        this.mTeam3Sprite.setPosition(525, 150);
        this.mTeam4Sprite.setPosition(525, 280);
        this.mRandomTeamSprite.setPosition(350, 410);

        this.mExitSprite.setPosition(800, 440);
    }

    /**
     * Same layout as loadPVAScene; only the flag differs, so the team buttons go to loadPVPLevel.
     */
    private void loadPVPScene () {
        mMainScene = false;
        pvp = true;

        this.mTeam1Sprite.setPosition(85, 150);
        this.mTeam2Sprite.setPosition(85, 280);
        this.mTeam3Sprite.setPosition(525, 150);
        this.mTeam4Sprite.setPosition(525, 280);
        this.mRandomTeamSprite.setPosition(350, 410);

        this.mExitSprite.setPosition(800, 440);
    }

    /**
     * Same layout again, with pvw set so the team buttons go to loadPVWLevel.
     */
    private void loadPVWScene () {
        mMainScene = false;
        pvw = true;

        this.mTeam1Sprite.setPosition(85, 150);
        this.mTeam2Sprite.setPosition(85, 280);
        this.mTeam3Sprite.setPosition(525, 150);
        this.mTeam4Sprite.setPosition(525, 280);
        this.mRandomTeamSprite.setPosition(350, 410);

        this.mExitSprite.setPosition(800, 440);
    }

    /**
     * Places the music and sound labels at x 200 and their toggles at x 550, with music on the y
     * 100 row and sound on the y 250 row. Exit moves to (420, 440).
     */
    private void loadSettingsScene() {
        mMainScene = false;

        this.mMusicSprite.setPosition(200, 100);
        this.mSoundSprite.setPosition(200, 250);
        this.mOnSoundSprite.setPosition(550, 250);
        this.mOnMusicSprite.setPosition(550, 100);

        // Sets each toggle's tile from its flag, so a value read from preferences shows correctly
        // the first time this screen opens.
        if (sound) {
            this.mOnSoundSprite.setCurrentTileIndex(0);
        } else {
            this.mOnSoundSprite.setCurrentTileIndex(1);
        }

        if (music) {
            this.mOnMusicSprite.setCurrentTileIndex(0);
        } else {
            this.mOnMusicSprite.setCurrentTileIndex(1);
        }

        this.mExitSprite.setPosition(420, 440);
    }

    /**
     * Lays out the main menu and clears all mode state (pva, pvp, pvw and pvpPlayers) so a new
     * pick starts clean. It registers new looping modifiers on the team sprites on every call, so
     * it must follow clearBg, which removes the old loops, except on the first call from
     * onPopulateScene, when none exist yet.
     */
    private void loadMainScene() {
        mMainScene = true;
        pva = false;
        pvp = false;
        pvpPlayers = 0;
        pvw = false;

        // Left-side peeks. Each index-0 sprite slides from x -100 to 0 on its own row (y 110, 200,
        // 290 and 380), waits, slides back and waits, without end. The different durations keep
        // the four out of step: T1's cycle is 2.2 + 2 + 2 + 1.2 = 7.4 s and T2's is 1.32 + 2.2 +
        // 2.3 + 1.5 = 7.32 s.
        this.mT1Sprite[0].registerEntityModifier(new LoopEntityModifier(
                new SequenceEntityModifier(
                        new MoveModifier(2.2f, -100f, 0f, 110f, 110f, EaseQuartIn.getInstance()),
                        new DelayModifier(2f),
                        new MoveModifier(2f, 0f, -100f, 110f, 110f, EaseQuartIn.getInstance()),
                        new DelayModifier(1.2f)
                )
        ));
        this.mT2Sprite[0].registerEntityModifier(new LoopEntityModifier(
                new SequenceEntityModifier(
                        new MoveModifier(1.32f, -100f, 0f, 200f, 200f, EaseQuartIn.getInstance()),
                        new DelayModifier(2.2f),
                        new MoveModifier(2.3f, 0f, -100f, 200f, 200f, EaseQuartIn.getInstance()),
                        new DelayModifier(1.5f)
                )
        ));
        this.mT3Sprite[0].registerEntityModifier(new LoopEntityModifier(
                new SequenceEntityModifier(
                        new MoveModifier(1.5f, -100f, 0f, 290f, 290f, EaseQuartIn.getInstance()),
                        new DelayModifier(1.9f),
                        new MoveModifier(1.8f, 0f, -100f, 290f, 290f, EaseQuartIn.getInstance()),
                        new DelayModifier(2.2f)
                )
        ));
        this.mT4Sprite[0].registerEntityModifier(new LoopEntityModifier(
                new SequenceEntityModifier(
                        new MoveModifier(2f, -100f, 0f, 380f, 380f, EaseQuartIn.getInstance()),
                        new DelayModifier(2.1f),
                        new MoveModifier(2.1f, 0f, -100f, 380f, 380f, EaseQuartIn.getInstance()),
                        new DelayModifier(2f)
                )
        ));
        // Right-side peeks mirror the left. The flipped index-1 sprites move between x 960
        // (CAMERA_WIDTH) and 860, and with their width of 100, x 860 puts the right edge exactly
        // on the view's edge. T1's cycle is 1.8 + 1.2 + 1.9 + 1.6 = 6.5 s.
        this.mT1Sprite[1].registerEntityModifier(new LoopEntityModifier(
                new SequenceEntityModifier(
                        new MoveModifier(1.8f, CAMERA_WIDTH, 860f, 110f, 110f, EaseQuartIn.getInstance()),
                        new DelayModifier(1.2f),
                        new MoveModifier(1.9f, 860f, CAMERA_WIDTH, 110f, 110f, EaseQuartIn.getInstance()),
                        new DelayModifier(1.6f)
                )
        ));
        this.mT2Sprite[1].registerEntityModifier(new LoopEntityModifier(
                new SequenceEntityModifier(
                        new MoveModifier(1.9f, CAMERA_WIDTH, 860f, 200f, 200f, EaseQuartIn.getInstance()),
                        new DelayModifier(1.7f),
                        new MoveModifier(1.6f, 860f, CAMERA_WIDTH, 200f, 200f, EaseQuartIn.getInstance()),
                        new DelayModifier(1.8f)
                )
        ));
        this.mT3Sprite[1].registerEntityModifier(new LoopEntityModifier(
                new SequenceEntityModifier(
                        new MoveModifier(2.1f, CAMERA_WIDTH, 860f, 290f, 290f, EaseQuartIn.getInstance()),
                        new DelayModifier(1.5f),
                        new MoveModifier(1.7f, 860f, CAMERA_WIDTH, 290f, 290f, EaseQuartIn.getInstance()),
                        new DelayModifier(1.7f)
                )
        ));
        this.mT4Sprite[1].registerEntityModifier(new LoopEntityModifier(
                new SequenceEntityModifier(
                        new MoveModifier(1.7f, CAMERA_WIDTH, 860f, 380f, 380f, EaseQuartIn.getInstance()),
                        new DelayModifier(1.8f),
                        new MoveModifier(1.5f, 860f, CAMERA_WIDTH, 380f, 380f, EaseQuartIn.getInstance()),
                        new DelayModifier(1.9f)
                )
        ));

        // The three mode buttons share the row at y 150, starting at x 121, 357 and 593.
        this.mPVASprite.setPosition(121, 150);
        this.mPVPSprite.setPosition(357, 150);
        this.mPVWSprite.setPosition(593, 150);

        // Settings sits on the second row, at (250, 260).
        this.mSettingsSprite.setPosition(250, 260);

        // Sign-in, achievements and leaderboard positions are set in one place,
        // placeGoogleButtons.
        placeGoogleButtons();

        // Exit sits at (420, 320) on this screen, at (800, 440) on the pickers and at (420, 440)
        // on settings. Vote sits below it.
        this.mExitSprite.setPosition(420, 320);
        this.mVoteSprite.setPosition(318, 440);
    }

    /**
     * Runs the PVA versus reveal and then starts a level. During the first second the picker
     * buttons slide off. At 1.0 s the vs badge grows from 0.3 to full size over 0.8 s, at 1.2 s
     * the two team frames do the same, and at 2.0 s the chosen team and mRASprite appear. A coin
     * flip decides the sides, which prefs values are random, and whether Level1 or Level2 starts
     * 3.3 s after the call.
     */
    private void loadPVALevel(final int t1) {
        // Exit is hidden at once, so the reveal cannot be left halfway. The caller has already set
        // mTouchBlock for the team buttons.
        this.mExitSprite.setPosition(-500,-500);

        // The buttons slide out in one second: the left column from x 85 to -350 and the right
        // column from 525 to 960. Their starting points are exactly where the picker layout put
        // them, so nothing jumps.
        this.mTeam1Sprite.registerEntityModifier(new MoveModifier(1f, 85, -350, 150, 150, EaseQuartIn.getInstance()));
        this.mTeam2Sprite.registerEntityModifier(new MoveModifier(1f, 85, -350, 280, 280, EaseQuartIn.getInstance()));
        this.mTeam3Sprite.registerEntityModifier(new MoveModifier(1f, 525, CAMERA_WIDTH, 150, 150, EaseQuartIn.getInstance()));
        this.mTeam4Sprite.registerEntityModifier(new MoveModifier(1f, 525, CAMERA_WIDTH, 280, 280, EaseQuartIn.getInstance()));
        // The random button moves down from y 410 to 540 (CAMERA_HEIGHT), the bottom edge, leaving
        // the view downward.
        this.mRandomTeamSprite.registerEntityModifier(new MoveModifier(1f, 350, 350, 410, CAMERA_HEIGHT, EaseQuartIn.getInstance()));

        // The badge moves to (380, 170) only when its scale starts, so it stays hidden during the
        // 1 s delay. When it reaches full size, at 1.0 + 0.8 = 1.8 s, the versus sound plays if
        // sound is on.
        this.mVSSprite.registerEntityModifier(
            new SequenceEntityModifier(
                new DelayModifier(1f),
                new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        mVSSprite.setPosition(380, 170);
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        if (sound) {
                            sounds.playVs();
                        }
                    }
                }, EaseQuartIn.getInstance())
            )
        );

        // The listener of mTeamVSSprite[0] positions both frames, at x 120 and 610 on y 155, so
        // mTeamVSSprite[1] needs no listener of its own. Both frames scale together because their
        // delays and durations match.
        this.mTeamVSSprite[0].registerEntityModifier(
                new SequenceEntityModifier(
                        new DelayModifier(1.2f),
                        new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                mTeamVSSprite[0].setPosition(120, 155);
                                mTeamVSSprite[1].setPosition(610, 155);
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                            }
                        }, EaseQuartIn.getInstance())
                )
        );
        // Same delay and duration as the first frame, so the pair appears and grows together.
        this.mTeamVSSprite[1].registerEntityModifier(
            new SequenceEntityModifier(
                new DelayModifier(1.2f),
                new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1,EaseQuartIn.getInstance())
            )
        );

        // r.nextInt(2) returns 0 or 1 with equal chance. On 0 the chosen team's left copy stands
        // at x 180, mRASprite, flipped, at x 680, and Level2 starts. On 1, mRASprite stands
        // unflipped at x 180, the chosen team's right copy at x 680, and Level1 starts.
        if (r.nextInt(2) == 0) {
            this.mRASprite.setFlippedHorizontal(true);
            // The final 0.5 s delay exists only for its finish listener. It lets the grown sprites
            // show briefly before startActivity fires, 2.0 + 0.8 + 0.5 = 3.3 s after this call.
            this.mRASprite.registerEntityModifier(
                    new SequenceEntityModifier(
                            new DelayModifier(2.0f),
                            new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, EaseQuartIn.getInstance()),
                            new DelayModifier(0.5f, new IEntityModifier.IEntityModifierListener() {
                                @Override
                                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                                }

                                @Override
                                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                    startActivity(new Intent(MainActivity.this, Level2.class));
                                }
                            })
                    )
            );

            // Each case reveals the chosen team's left copy and, when its scale starts at 2.0 s,
            // writes "TD" as r.nextInt(3) + 1 (1, 2 or 3) and "TU" as the team number. Case 5, the
            // random button, makes "TU" random in 1 to 3 as well. A t1 outside 1 to 5 matches no
            // case, so no team shows and no prefs are written, but mRASprite's listener still
            // starts the level.
            switch (t1) {
                case 1:
                    this.mT1Sprite[0].registerEntityModifier(
                            new SequenceEntityModifier(
                                    new DelayModifier(2.0f),
                                    new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                            mTeamVSSprite[0].setPosition(120, 155);
                                            mRASprite.setPosition(680,195);
                                            mT1Sprite[0].setPosition(180,195);

                                            setPrefs = getPrefs.edit();
                                            // The prefs are committed at 2.0 s, 1.3 s before
                                            // mRASprite's listener starts the level activity.
                                            setPrefs.putInt("TD", (r.nextInt(3) + 1));
                                            setPrefs.putInt("TU", 1);
                                            setPrefs.commit();
                                        }

                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                                        }
                                    }, EaseQuartIn.getInstance())
                            )
                    );
                    break;
                case 2:
                    this.mT2Sprite[0].registerEntityModifier(
                            new SequenceEntityModifier(
                                    new DelayModifier(2.0f),
                                    new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                            mTeamVSSprite[0].setPosition(120, 155);
                                            mRASprite.setPosition(680,195);
                                            mT2Sprite[0].setPosition(180,195);

                                            setPrefs = getPrefs.edit();
                                            setPrefs.putInt("TD", (r.nextInt(3) + 1));
                                            setPrefs.putInt("TU", 2);
                                            setPrefs.commit();
                                        }

                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                                        }
                                    }, EaseQuartIn.getInstance())
                            )
                    );
                    break;
                case 3:
                    this.mT3Sprite[0].registerEntityModifier(
                            new SequenceEntityModifier(
                                    new DelayModifier(2.0f),
                                    new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                            mTeamVSSprite[0].setPosition(120, 155);
                                            mRASprite.setPosition(680,195);
                                            mT3Sprite[0].setPosition(180,195);

                                            setPrefs = getPrefs.edit();
                                            setPrefs.putInt("TD", (r.nextInt(3) + 1));
                                            setPrefs.putInt("TU", 3);
                                            setPrefs.commit();
                                        }

                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                                        }
                                    }, EaseQuartIn.getInstance())
                            )
                    );
                    break;
                case 4:
                    this.mT4Sprite[0].registerEntityModifier(
                            new SequenceEntityModifier(
                                    new DelayModifier(2.0f),
                                    new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                            mTeamVSSprite[0].setPosition(120, 155);
                                            mRASprite.setPosition(680,195);
                                            mT4Sprite[0].setPosition(180,195);

                                            setPrefs = getPrefs.edit();
                                            setPrefs.putInt("TD", (r.nextInt(3) + 1));
                                            setPrefs.putInt("TU", 4);
                                            setPrefs.commit();
                                        }

                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                                        }
                                    }, EaseQuartIn.getInstance())
                            )
                    );
                    break;
                case 5:
                    this.mRPSprite[0].registerEntityModifier(
                            new SequenceEntityModifier(
                                    new DelayModifier(2.0f),
                                    new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                            mTeamVSSprite[0].setPosition(120, 155);
                                            mRASprite.setPosition(680,195);
                                            mRPSprite[0].setPosition(180,195);

                                            setPrefs = getPrefs.edit();
                                            // Both values are random here. For example, nextInt(3)
                                            // returning 0 and then 2 stores "TD" = 1 and "TU" = 3.
                                            setPrefs.putInt("TD", (r.nextInt(3) + 1));
                                            setPrefs.putInt("TU", (r.nextInt(3) + 1));
                                            setPrefs.commit();
                                        }

                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                                        }
                                    }, EaseQuartIn.getInstance())
                            )
                    );
                    break;
            }
        } else {
            // Set back to unflipped explicitly, because an earlier reveal may have flipped it and
            // the flip stays on the sprite.
            this.mRASprite.setFlippedHorizontal(false);
            this.mRASprite.registerEntityModifier(
                    new SequenceEntityModifier(
                            new DelayModifier(2.0f),
                            new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, EaseQuartIn.getInstance()),
                            new DelayModifier(0.5f, new IEntityModifier.IEntityModifierListener() {
                                @Override
                                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                                }

                                @Override
                                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                    startActivity(new Intent(MainActivity.this, Level1.class));
                                }
                            })
                    )
            );

            // Mirror of the switch above with the sides swapped. "TD" takes the team number and
            // "TU" a random 1 to 3, and the flipped index-1 copy appears on the right at x 680
            // while mRASprite stands at x 180.
            switch (t1) {
                case 1:
                    this.mT1Sprite[1].registerEntityModifier(
                            new SequenceEntityModifier(
                                    new DelayModifier(2.0f),
                                    new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                            mTeamVSSprite[0].setPosition(120, 155);
                                            mRASprite.setPosition(180,195);
                                            mT1Sprite[1].setPosition(680,195);

                                            setPrefs = getPrefs.edit();
                                            // With the sides swapped the team number goes to "TD";
                                            // team 1 stores 1 here, and the other cases store 2, 3
                                            // and 4.
                                            setPrefs.putInt("TD", 1);
                                            setPrefs.putInt("TU", (r.nextInt(3) + 1));
                                            setPrefs.commit();
                                        }

                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                                        }

                                    }, EaseQuartIn.getInstance())
                            )
                    );
                    break;
                case 2:
                    this.mT2Sprite[1].registerEntityModifier(
                            new SequenceEntityModifier(
                                    new DelayModifier(2.0f),
                                    new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                            mTeamVSSprite[0].setPosition(120, 155);
                                            mRASprite.setPosition(180,195);
                                            mT2Sprite[1].setPosition(680,195);

                                            setPrefs = getPrefs.edit();
                                            setPrefs.putInt("TD", 2);
                                            setPrefs.putInt("TU", (r.nextInt(3) + 1));
                                            setPrefs.commit();
                                        }

                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                                        }

                                    }, EaseQuartIn.getInstance())
                            )
                    );
                    break;
                case 3:
                    this.mT3Sprite[1].registerEntityModifier(
                            new SequenceEntityModifier(
                                    new DelayModifier(2.0f),
                                    new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                            mTeamVSSprite[0].setPosition(120, 155);
                                            mRASprite.setPosition(180,195);
                                            mT3Sprite[1].setPosition(680,195);

                                            setPrefs = getPrefs.edit();
                                            setPrefs.putInt("TD", 3);
                                            setPrefs.putInt("TU", (r.nextInt(3) + 1));
                                            setPrefs.commit();
                                        }

                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                                        }

                                    }, EaseQuartIn.getInstance())
                            )
                    );
                    break;
                case 4:
                    this.mT4Sprite[1].registerEntityModifier(
                            new SequenceEntityModifier(
                                    new DelayModifier(2.0f),
                                    new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                            mTeamVSSprite[0].setPosition(120, 155);
                                            mRASprite.setPosition(180,195);
                                            mT4Sprite[1].setPosition(680,195);

                                            setPrefs = getPrefs.edit();
                                            setPrefs.putInt("TD", 4);
                                            setPrefs.putInt("TU", (r.nextInt(3) + 1));
                                            setPrefs.commit();
                                        }

                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                                        }

                                    }, EaseQuartIn.getInstance())
                            )
                    );
                    break;
                case 5:
                    this.mRPSprite[1].registerEntityModifier(
                            new SequenceEntityModifier(
                                    new DelayModifier(2.0f),
                                    new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                            mTeamVSSprite[0].setPosition(120, 155);
                                            mRASprite.setPosition(180,195);
                                            mRPSprite[1].setPosition(680,195);

                                            setPrefs = getPrefs.edit();
                                            // For the random button both values are random on this
                                            // side too, each 1 to 3.
                                            setPrefs.putInt("TD", (r.nextInt(3) + 1));
                                            setPrefs.putInt("TU", (r.nextInt(3) + 1));
                                            setPrefs.commit();
                                        }

                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                                        }
                                    }, EaseQuartIn.getInstance())
                            )
                    );
                    break;
            }
        }
    }

    /**
     * Handles one PVP pick and is called twice per match. The first call slides the picker out
     * and, when the slide ends, saves the pick as "TU" and puts the buttons back for the second
     * player. The second call blocks touches, slides the picker out again and, when that slide
     * ends, saves "TD" and runs the versus reveal that starts Level3. pvpPlayers, read both here
     * and in the listener, tells the two calls apart.
     */
    private void loadPVPLevel(int tt) {
        // Stores the pick in the shared field i because the listener below reads it only when the
        // one-second slide ends.
        i = tt;
        // Touches stay open after the first pick so the second player can choose. From the second
        // pick on they stay blocked until clearBg runs.
        if (pvpPlayers != 0) {
            mTouchBlock = true;
        }
        this.mExitSprite.setPosition(-500,-500);

        this.mTeam1Sprite.registerEntityModifier(new MoveModifier(1f, 85, -350, 150, 150, EaseQuartIn.getInstance()));
        this.mTeam2Sprite.registerEntityModifier(new MoveModifier(1f, 85, -350, 280, 280, EaseQuartIn.getInstance()));
        this.mTeam3Sprite.registerEntityModifier(new MoveModifier(1f, 525, CAMERA_WIDTH, 150, 150, EaseQuartIn.getInstance()));
        this.mTeam4Sprite.registerEntityModifier(new MoveModifier(1f, 525, CAMERA_WIDTH, 280, 280, EaseQuartIn.getInstance()));
        // The random button's slide carries the listener, so all PVP bookkeeping happens 1 s after
        // the tap, when every button has left the view.
        this.mRandomTeamSprite.registerEntityModifier(new MoveModifier(1f, 350, 350, 410, CAMERA_HEIGHT, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                if (pvpPlayers == 0) {
                    // First player's pick. It is kept in pvpT1 for the later reveal, and
                    // pvpPlayers becomes 1, so the next call takes the other branch.
                    pvpT1 = i;

                    // Positions are set directly with no slide back, so the buttons reappear at
                    // the moment the slide-out ends.
                    mTeam1Sprite.setPosition(85, 150);
                    mTeam2Sprite.setPosition(85, 280);
                    mTeam3Sprite.setPosition(525, 150);
                    mTeam4Sprite.setPosition(525, 280);
                    mRandomTeamSprite.setPosition(350, 410);

                    pvpPlayers++;

                    setPrefs = getPrefs.edit();
                    // The random button stores a team from 1 to 4 here (r.nextInt(4) + 1), whereas
                    // loadPVALevel draws from 1 to 3. For example, nextInt returning 3 stores 4.
                    if (i == 5) {
                        setPrefs.putInt("TU", (r.nextInt(4) + 1));
                    } else {
                        setPrefs.putInt("TU", i);
                    }
                    setPrefs.commit();
                } else {
                    // The second player's pick is saved as "TD" with the same rule that 5 means
                    // random, before the reveal starts.
                    setPrefs = getPrefs.edit();
                    if (i == 5) {
                        setPrefs.putInt("TD", (r.nextInt(4) + 1));
                    } else {
                        setPrefs.putInt("TD", i);
                    }
                    setPrefs.commit();

                    // Same badge and frame timing as loadPVALevel, but counted from the end of the
                    // slide: badge at +1.0 s, frames at +1.2 s and teams at +2.0 s.
                    mVSSprite.registerEntityModifier(
                            new SequenceEntityModifier(
                                    new DelayModifier(1f),
                                    new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                            mVSSprite.setPosition(380, 170);
                                        }

                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                            if (sound) {
                                                sounds.playVs();
                                            }
                                        }
                                    }, EaseQuartIn.getInstance())
                            )
                    );

                    mTeamVSSprite[0].registerEntityModifier(
                            new SequenceEntityModifier(
                                    new DelayModifier(1.2f),
                                    new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                            mTeamVSSprite[0].setPosition(120, 155);
                                            mTeamVSSprite[1].setPosition(610, 155);
                                        }

                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                                        }
                                    }, EaseQuartIn.getInstance())
                            )
                    );

                    mTeamVSSprite[1].registerEntityModifier(
                            new SequenceEntityModifier(
                                    new DelayModifier(1.2f),
                                    new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1,EaseQuartIn.getInstance())
                            )
                    );

                    // Shows the first player's team on the left, chosen by pvpT1. Each case's
                    // finish listener starts Level3 when that sprite reaches full size, 2.0 + 0.8
                    // = 2.8 s after the slide ended, so the left-hand reveal alone starts the
                    // level. A pvpT1 outside 1 to 5 matches no case, and then no Level3 starts.
                    switch (pvpT1) {
                        case 1:
                            mT1Sprite[0].registerEntityModifier(
                                    new SequenceEntityModifier(
                                            new DelayModifier(2.0f),
                                            new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                                                @Override
                                                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                                    mT1Sprite[0].setPosition(180, 195);
                                                }

                                                @Override
                                                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                                    // Each case starts the same Level3; the picks reach
                                                    // it only through the "TU" and "TD" values saved
                                                    // earlier.
                                                    startActivity(new Intent(MainActivity.this, Level3.class));
                                                }
                                            }, EaseQuartIn.getInstance())
                                    )
                            );
                            break;
                        case 2:
                            mT2Sprite[0].registerEntityModifier(
                                    new SequenceEntityModifier(
                                            new DelayModifier(2.0f),
                                            new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                                                @Override
                                                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                                    mT2Sprite[0].setPosition(180, 195);
                                                }

                                                @Override
                                                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                                    startActivity(new Intent(MainActivity.this, Level3.class));
                                                }
                                            }, EaseQuartIn.getInstance())
                                    )
                            );
                            break;
                        case 3:
                            mT3Sprite[0].registerEntityModifier(
                                    new SequenceEntityModifier(
                                            new DelayModifier(2.0f),
                                            new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                                                @Override
                                                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                                    mT3Sprite[0].setPosition(180, 195);
                                                }

                                                @Override
                                                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                                    startActivity(new Intent(MainActivity.this, Level3.class));
                                                }
                                            }, EaseQuartIn.getInstance())
                                    )
                            );
                            break;
                        case 4:
                            mT4Sprite[0].registerEntityModifier(
                                    new SequenceEntityModifier(
                                            new DelayModifier(2.0f),
                                            new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                                                @Override
                                                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                                    mT4Sprite[0].setPosition(180, 195);
                                                }

                                                @Override
                                                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                                    startActivity(new Intent(MainActivity.this, Level3.class));
                                                }
                                            }, EaseQuartIn.getInstance())
                                    )
                            );
                            break;
                        case 5:
                            mRPSprite[0].registerEntityModifier(
                                    new SequenceEntityModifier(
                                            new DelayModifier(2.0f),
                                            new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                                                @Override
                                                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                                    mRPSprite[0].setPosition(180, 195);
                                                }

                                                @Override
                                                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                                    startActivity(new Intent(MainActivity.this, Level3.class));
                                                }
                                            }, EaseQuartIn.getInstance())
                                    )
                            );
                            break;
                    }

                    // The second player's pick, still in i, shows its flipped right-hand copy at x
                    // 680. These listeners do nothing on finish, because the left-hand reveal of
                    // the same length already starts the level.
                    switch (i) {
                        case 1:
                            mT1Sprite[1].registerEntityModifier(
                                    new SequenceEntityModifier(
                                            new DelayModifier(2.0f),
                                            new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                                                @Override
                                                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                                    mT1Sprite[1].setPosition(680, 195);
                                                }

                                                @Override
                                                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                                                }
                                            }, EaseQuartIn.getInstance())
                                    )
                            );
                            break;
                        case 2:
                            mT2Sprite[1].registerEntityModifier(
                                    new SequenceEntityModifier(
                                            new DelayModifier(2.0f),
                                            new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                                                @Override
                                                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                                    mT2Sprite[1].setPosition(680, 195);
                                                }

                                                @Override
                                                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                                                }
                                            }, EaseQuartIn.getInstance())
                                    )
                            );
                            break;
                        case 3:
                            mT3Sprite[1].registerEntityModifier(
                                    new SequenceEntityModifier(
                                            new DelayModifier(2.0f),
                                            new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                                                @Override
                                                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                                    mT3Sprite[1].setPosition(680, 195);
                                                }

                                                @Override
                                                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                                                }
                                            }, EaseQuartIn.getInstance())
                                    )
                            );
                            break;
                        case 4:
                            mT4Sprite[1].registerEntityModifier(
                                    new SequenceEntityModifier(
                                            new DelayModifier(2.0f),
                                            new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                                                @Override
                                                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                                    mT4Sprite[1].setPosition(680, 195);
                                                }

                                                @Override
                                                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                                                }
                                            }, EaseQuartIn.getInstance())
                                    )
                            );
                            break;
                        case 5:
                            mRPSprite[1].registerEntityModifier(
                                    new SequenceEntityModifier(
                                            new DelayModifier(2.0f),
                                            new ScaleModifier(0.8f, 0.3f, 1, 0.3f, 1, new IEntityModifier.IEntityModifierListener() {
                                                @Override
                                                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                                    mRPSprite[1].setPosition(680, 195);
                                                }

                                                @Override
                                                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                                                }
                                            }, EaseQuartIn.getInstance())
                                    )
                            );
                            break;
                    }
                }
            }
        }, EaseQuartIn.getInstance()));

    }

    /**
     * Saves the pick as "TU" at once, with 5 becoming a random 1 to 4, then slides the picker out
     * and starts LevelMultiplayer when the random button's one-second slide finishes. No versus
     * reveal runs and "TD" is not written. The team button has already set mTouchBlock.
     */
    private void loadPVWLevel(int tt) {
        i = tt;
        setPrefs = getPrefs.edit();
        if (i == 5) {
            setPrefs.putInt("TU", (r.nextInt(4) + 1));
        } else {
            setPrefs.putInt("TU", i);
        }
        setPrefs.commit();

        this.mTeam1Sprite.registerEntityModifier(new MoveModifier(1f, 85, -350, 150, 150, EaseQuartIn.getInstance()));
        this.mTeam2Sprite.registerEntityModifier(new MoveModifier(1f, 85, -350, 280, 280, EaseQuartIn.getInstance()));
        this.mTeam3Sprite.registerEntityModifier(new MoveModifier(1f, 525, CAMERA_WIDTH, 150, 150, EaseQuartIn.getInstance()));
        this.mTeam4Sprite.registerEntityModifier(new MoveModifier(1f, 525, CAMERA_WIDTH, 280, 280, EaseQuartIn.getInstance()));
        // The level starts once the buttons are off screen, 1 s after the tap, and by then "TU" is
        // already committed.
        this.mRandomTeamSprite.registerEntityModifier(new MoveModifier(1f, 350, 350, 410, CAMERA_HEIGHT, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                startActivity(new Intent(MainActivity.this, LevelMultiplayer.class));
            }
        }, EaseQuartIn.getInstance()));
    }

    /**
     * Stops background music and pauses the banner when it exists. onResumeGame starts music again
     * when the music flag is on.
     */
    @Override
    public void onPauseGame() {
        sounds.stopBackMusic();
        super.onPauseGame();
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Resumes the engine, banner and music. Unless this is the first launch or the return from an
     * interstitial, it then resets to the main menu, so coming back from a level activity lands on
     * the main menu with mode state and the touch block cleared.
     */
    @Override
    public void onResumeGame() {
        // A resume after an interstitial keeps the screen that the mode button had just opened.
        final boolean afterAd = mBannerTrouble;
        // super.onResumeGame() is called only when mEngine is set.
        if (mEngine != null) {
            super.onResumeGame();
        }
        if (adView != null) {
            // After an interstitial the banner resume is skipped and the flag is cleared instead.
            // The flag is cleared only inside this adView check.
            if (!mBannerTrouble) {
                // AdView is an Android view, so its resume() is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adView.resume();
                    }
                });
            } else {
                mBannerTrouble = false;
            }
        }
        // Restarts music from the flag, since onPauseGame stops it whatever the flag says.
        if (music) {
            sounds.playBackMusic();
        }
        // firstLaunch keeps this reset from running until onCreateScene has built the sprites that
        // clearBg moves.
        if (!firstLaunch && !afterAd) {
            clearBg();
            loadMainScene();
        }
    }

    /**
     * Places sign-in at x -595, where with its width of 115 it spans -595 to -480 and stays out of
     * view. Achievements and leaderboard sit side by side at x 595 and 710 on y 260, 115 apart,
     * which matches their width.
     */
    private void placeGoogleButtons() {
        this.mSignInSprite.setPosition(-595,210);
        this.mArchivementSprite.setPosition(595,260);
        this.mLeaderboardSprite.setPosition(710,260);
    }

    /**
     * Posts its work to the UI thread with runOnUiThread. When signed in, it opens the
     * achievements screen with request code 0; otherwise it starts sign-in through loginToGoogle.
     * The catch covers only posting the Runnable, not what run() does later.
     */
    void getMyAchievements() {
        try {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (activity.getGameHelper().isSignedIn()) {
                        activity.startActivityForResult(
                                Games.Achievements.getAchievementsIntent(
                                        activity.getGameHelper().getApiClient()
                                ), 0);
                    } else {
                        // Not signed in at this point, so loginToGoogle's own check, made in a
                        // second posted Runnable, normally takes its sign-in branch.
                        loginToGoogle();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as getMyAchievements, for the leaderboard whose id comes from the string resource
     * leaderboard_snowball_fight_leaderboard.
     */
    void showMyLeaderboard() {
        try {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (activity.getGameHelper().isSignedIn()) {
                        activity.startActivityForResult(
                                Games.Leaderboards.getLeaderboardIntent(
                                        activity.getGameHelper().getApiClient(),
                                        getResources().getString(R.string.leaderboard_snowball_fight_leaderboard)
                                ), 0);
                    } else {
                        loginToGoogle();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works as a toggle rather than only a sign-in: a signed-in user who reaches this method is
     * signed out.
     */
    void loginToGoogle() {
        try {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (activity.getGameHelper().isSignedIn()) {
                        activity.getGameHelper().signOut();
                    } else {
                        activity.getGameHelper().beginUserInitiatedSignIn();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the interstitial and starts loading it when the activity is created, so one may be
     * ready by the time a mode button calls displayInterstitial. Until it has loaded,
     * displayInterstitial shows nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequesti = new AdRequest.Builder().build();
        // Loading is asynchronous; isLoaded() in displayInterstitial is the only check on whether
        // it finished.
        interstitial.loadAd(adRequesti);
    }

    /**
     * Builds the content view: a FrameLayout stacks the full-screen render surface and, above it,
     * a banner centred at the top. The engine is attached to the surface here as its renderer.
     */
    @Override
    protected void onSetContentView() {
        final FrameLayout frameLayout = new FrameLayout(this);
        final FrameLayout.LayoutParams frameLayoutLayoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);

        // Create the adView.
        this.adView = new AdView(this);
        this.adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        this.adView.setAdSize(AdSize.BANNER);
        // Transparent background so the game scene shows around the banner.
        this.adView.setBackgroundColor(Color.TRANSPARENT);

        // Add the adView.
        final FrameLayout.LayoutParams adViewLayoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP|Gravity.CENTER_HORIZONTAL);

        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner request is sent before the view is attached; it shows whenever loading
        // completes.
        this.adView.loadAd(adRequest);

        // Create the renderSurfaceView.
        this.mRenderSurfaceView = new RenderSurfaceView(this);
        // The engine draws through this surface, so it must get its renderer before it is added to
        // the layout.
        this.mRenderSurfaceView.setRenderer(this.mEngine, this);

        final FrameLayout.LayoutParams surfaceViewLayoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.FILL_PARENT,
                        FrameLayout.LayoutParams.FILL_PARENT);

        // Added after the surface, so the banner is drawn on top of the game.
        frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
        frameLayout.addView(this.adView, adViewLayoutParams);

        this.setContentView(frameLayout, frameLayoutLayoutParams);
    }

    /**
     * Shows the interstitial only when it has finished loading, and does so on the UI thread.
     * mBannerTrouble is set first, so the resume that follows when the ad closes keeps the team
     * picker the mode button just opened.
     */
    public void displayInterstitial() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitial.isLoaded()) {
                    // When nothing is loaded the flag stays unset, so the next resume behaves
                    // normally and resets to the main menu.
                    mBannerTrouble = true;
                    interstitial.show();
                }
            }
        });
    }
}
