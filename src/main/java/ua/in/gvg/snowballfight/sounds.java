/*
 * Plays sound effects and looping background music for the game, all through static state shared
 * by every caller. initSounds must run first: it keeps the context, builds a SoundPool that can
 * mix up to 20 streams on the music stream, and loads every raw clip, storing each returned sample
 * ID in a field. Each play method then plays one clip, usually chosen at random from its variants
 * with the shared Random. Background music uses its own MediaPlayer, built from the stored
 * context, and cleanup releases the pool so that initSounds is needed again before more effects.
 */
package ua.in.gvg.snowballfight;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.Random;

/**
 * All working members are static; getInstance only hands out a single instance that carries no
 * fields of its own.
 */
public class sounds {
	private sounds() {
	}

	/**
	 * Created lazily by getInstance and cleared by cleanup.
	 */
	private static sounds _instance;
	/**
	 * Null until initSounds runs and again after cleanup; every play method other than the music
	 * ones dereferences it.
	 */
	private static SoundPool sp;
	/**
	 * Holds the sample ID from SoundPool.load. It stays 0 until initSounds replaces it, like every
	 * other sound field below.
	 */
	private static int sound1 = 0;
	private static int sound2 = 0;
	private static int sound3 = 0;
	private static int soundBonus1 = 0;
	private static int soundBonus2 = 0;
	private static int soundbonusTickin = 0;
	private static int soundKick1 = 0;
	private static int soundKick2 = 0;
	private static int soundKick3 = 0;
	private static int soundKick4 = 0;
	private static int soundKill1 = 0;
	private static int soundKill2 = 0;
	private static int soundKill3 = 0;
	private static int soundKill4 = 0;
	private static int soundKillSnowMan = 0;
	private static int soundLaugh1 = 0;
	private static int soundLaugh2 = 0;
	private static int soundLaugh3 = 0;
	private static int soundPush1 = 0;
	private static int soundRain1 = 0;
	private static int soundRain2 = 0;
	private static int soundRain3 = 0;
	private static int soundScream1 = 0;
	private static int soundScream2 = 0;
	private static int soundScream3 = 0;
	private static int soundSnowManWalk = 0;
	private static int soundThrow1 = 0;
	private static int soundThrow2 = 0;
	private static int soundThrow3 = 0;
	private static int soundThrow4 = 0;
	private static int soundVs1 = 0;
	private static int soundVs2 = 0;
	private static int soundWalk1 = 0;
	private static int soundWalk2 = 0;
	private static int soundWalk3 = 0;
	private static int soundWalk4 = 0;
	/**
	 * Filled from the yes1 resource, not a walk clip, yet playWalk picks it as its fifth variant.
	 */
	private static int soundWalk5 = 0;
	private static int soundWhat1 = 0;
	private static int soundWhat2 = 0;
	private static int soundWhat3 = 0;
	private static int soundWhat4 = 0;
	private static int soundWin1 = 0;
	private static int soundWin2 = 0;
	private static int soundWin3 = 0;
	private static int soundWin4 = 0;
	/**
	 * Set only by initSounds; playBackMusic passes it to MediaPlayer.create, so music needs
	 * initSounds first.
	 */
	static private Context mContext;
	/**
	 * One generator shared by all variant picks and by the music track choice.
	 */
	private static Random r = new Random();
	/**
	 * Null whenever no track is loaded, which is how pauseBackMusic and stopBackMusic detect that
	 * there is nothing to act on.
	 */
	private static MediaPlayer backMusic = null;

	/**
	 * Synchronized so that two threads making the first call still share one instance; the static
	 * play methods have no such lock.
	 */
	static public synchronized sounds getInstance() {
		if (null == _instance) {
			_instance = new sounds();
		}
		return _instance;
	}

	// Picks one of the background tracks at random and loops it, in place of any track still playing
	public static void playBackMusic() {
		// Releasing the old player first keeps two loops from overlapping and frees its resources
		// before a new one is made.
		stopBackMusic();
		// nextInt(3) returns 0, 1 or 2, and each has a case, so backMusic is always assigned
		// before setLooping.
		switch (r.nextInt(3)) {
		case 0:
			backMusic = MediaPlayer.create(mContext, R.raw.back1);
			break;
		case 1:
			backMusic = MediaPlayer.create(mContext, R.raw.back2);
			break;
		case 2:
			backMusic = MediaPlayer.create(mContext, R.raw.back3);
			break;
		}
		backMusic.setLooping(true);
		backMusic.start();
	}

	/**
	 * The paused player is kept, but playBackMusic does not resume it: it stops it and starts a
	 * freshly chosen track.
	 */
	public static void pauseBackMusic() {
		if (null != backMusic)
			backMusic.pause();
	}

	/**
	 * The stopped player is released. Clearing the reference makes a later pauseBackMusic a no-op.
	 * The next playBackMusic then creates a fresh player.
	 */
	public static void stopBackMusic() {
		if (null != backMusic) {
			backMusic.stop();
			backMusic.release();
			backMusic = null;
		}
	}

	public static void initSounds(Context context) {
		mContext = context;
		// SoundPool.load returns at once and decodes in the background, so a play call made right
		// after this may be silent until its sample is ready.
		sp = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		// The last argument is the load priority, 1 for every clip.
		sound1 = sp.load(context, R.raw.one, 1);
		sound2 = sp.load(context, R.raw.two, 1);
		sound3 = sp.load(context, R.raw.three, 1);
		soundBonus1 = sp.load(context, R.raw.bonus, 1);
		soundBonus2 = sp.load(context, R.raw.bonus2, 1);
		soundbonusTickin = sp.load(context, R.raw.bonustickin, 1);
		soundKick1 = sp.load(context, R.raw.kick1, 1);
		soundKick2 = sp.load(context, R.raw.kick2, 1);
		soundKick3 = sp.load(context, R.raw.kick3, 1);
		soundKick4 = sp.load(context, R.raw.kick4, 1);
		soundKill1 = sp.load(context, R.raw.kill1, 1);
		soundKill2 = sp.load(context, R.raw.kill2, 1);
		soundKill3 = sp.load(context, R.raw.kill3, 1);
		soundKill4 = sp.load(context, R.raw.kill4, 1);
		soundKillSnowMan = sp.load(context, R.raw.killsnowman, 1);
		soundLaugh1 = sp.load(context, R.raw.laugh1, 1);
		soundLaugh2 = sp.load(context, R.raw.laugh2, 1);
		soundLaugh3 = sp.load(context, R.raw.laugh3, 1);
		soundPush1 = sp.load(context, R.raw.push1, 1);
		soundRain1 = sp.load(context, R.raw.rain1, 1);
		soundRain2 = sp.load(context, R.raw.rain2, 1);
		soundRain3 = sp.load(context, R.raw.rain3, 1);
		soundScream1 = sp.load(context, R.raw.scream1, 1);
		soundScream2 = sp.load(context, R.raw.scream2, 1);
		soundScream3 = sp.load(context, R.raw.scream3, 1);
		soundSnowManWalk = sp.load(context, R.raw.snowmanwalk, 1);
		soundThrow1 = sp.load(context, R.raw.throw1, 1);
		soundThrow2 = sp.load(context, R.raw.throw2, 1);
		soundThrow3 = sp.load(context, R.raw.throw3, 1);
		soundThrow4 = sp.load(context, R.raw.throw4, 1);
		soundVs1 = sp.load(context, R.raw.vs, 1);
		soundVs2 = sp.load(context, R.raw.vs2, 1);
		soundWalk1 = sp.load(context, R.raw.walk1, 1);
		soundWalk2 = sp.load(context, R.raw.walk2, 1);
		soundWalk3 = sp.load(context, R.raw.walk3, 1);
		soundWalk4 = sp.load(context, R.raw.walk4, 1);
		soundWalk5 = sp.load(context, R.raw.yes1, 1);
		soundWhat1 = sp.load(context, R.raw.whot, 1);
		soundWhat2 = sp.load(context, R.raw.whot2, 1);
		soundWhat3 = sp.load(context, R.raw.whot3, 1);
		soundWhat4 = sp.load(context, R.raw.whot4, 1);
		soundWin1 = sp.load(context, R.raw.win1, 1);
		soundWin2 = sp.load(context, R.raw.win2, 1);
		soundWin3 = sp.load(context, R.raw.win3, 1);
		soundWin4 = sp.load(context, R.raw.win4, 1);
	}

	/**
	 * The play arguments are left and right volume 1, stream priority 0, loop 0 (play once) and
	 * rate 1 (normal speed); every effect below uses these values.
	 */
	public static void playPush() {
		sp.play(soundPush1, 1, 1, 0, 0, 1);
	}

	public static void playVs() {
		// nextInt(2) gives 0 or 1, so each of the two variants has an even chance.
		if (r.nextInt(2) == 0) {
			sp.play(soundVs1, 1, 1, 0, 0, 1);
		} else {
			sp.play(soundVs2, 1, 1, 0, 0, 1);
		}
	}

	public static void playSnowManWalk() {
		sp.play(soundSnowManWalk, 1, 1, 0, 0, 1);
	}

	public static void playSnowManKill() {
		sp.play(soundKillSnowMan, 1, 1, 0, 0, 1);
	}

	public static void playBonusTickin() {
		sp.play(soundbonusTickin, 1, 1, 0, 0, 1);
	}

	public static void play1() {
		sp.play(sound1, 1, 1, 0, 0, 1);
	}

	public static void play2() {
		sp.play(sound2, 1, 1, 0, 0, 1);
	}

	public static void play3() {
		sp.play(sound3, 1, 1, 0, 0, 1);
	}

	public static void playWalk() {
		// nextInt(5) gives 0 to 4, one case per variant; for example, 3 plays soundWalk4.
		switch (r.nextInt(5)) {
		case 0:
			sp.play(soundWalk1, 1, 1, 0, 0, 1);
			break;
		case 1:
			sp.play(soundWalk2, 1, 1, 0, 0, 1);
			break;
		case 2:
			sp.play(soundWalk3, 1, 1, 0, 0, 1);
			break;
		case 3:
			sp.play(soundWalk4, 1, 1, 0, 0, 1);
			break;
		case 4:
			sp.play(soundWalk5, 1, 1, 0, 0, 1);
			break;
		}
	}

	public static void playWhat() {
		// The four cases match nextInt(4), which returns 0 to 3; the kill, win, throw and kick
		// methods follow the same pattern.
		switch (r.nextInt(4)) {
		case 0:
			sp.play(soundWhat1, 1, 1, 0, 0, 1);
			break;
		case 1:
			sp.play(soundWhat2, 1, 1, 0, 0, 1);
			break;
		case 2:
			sp.play(soundWhat3, 1, 1, 0, 0, 1);
			break;
		case 3:
			sp.play(soundWhat4, 1, 1, 0, 0, 1);
			break;
		}
	}

	public static void playKill() {
		switch (r.nextInt(4)) {
		case 0:
			sp.play(soundKill1, 1, 1, 0, 0, 1);
			break;
		case 1:
			sp.play(soundKill2, 1, 1, 0, 0, 1);
			break;
		case 2:
			sp.play(soundKill3, 1, 1, 0, 0, 1);
			break;
		case 3:
			sp.play(soundKill4, 1, 1, 0, 0, 1);
			break;
		}
	}

	public static void playWin() {
		switch (r.nextInt(4)) {
		case 0:
			sp.play(soundWin1, 1, 1, 0, 0, 1);
			break;
		case 1:
			sp.play(soundWin2, 1, 1, 0, 0, 1);
			break;
		case 2:
			sp.play(soundWin3, 1, 1, 0, 0, 1);
			break;
		case 3:
			sp.play(soundWin4, 1, 1, 0, 0, 1);
			break;
		}
	}

	public static void playShoot() {
		switch (r.nextInt(4)) {
		case 0:
			sp.play(soundThrow1, 1, 1, 0, 0, 1);
			break;
		case 1:
			sp.play(soundThrow2, 1, 1, 0, 0, 1);
			break;
		case 2:
			sp.play(soundThrow3, 1, 1, 0, 0, 1);
			break;
		case 3:
			sp.play(soundThrow4, 1, 1, 0, 0, 1);
			break;
		}
	}

	public static void playBonus() {
		if (r.nextInt(2) == 0) {
			sp.play(soundBonus1, 1, 1, 0, 0, 1);
		} else {
			sp.play(soundBonus2, 1, 1, 0, 0, 1);
		}
	}

	public static void playRain() {
		// nextInt(3) picks one of the three rain clips with equal odds; playLaught does the same
		// for its laughs.
		switch (r.nextInt(3)) {
		case 0:
			sp.play(soundRain1, 1, 1, 0, 0, 1);
			break;
		case 1:
			sp.play(soundRain2, 1, 1, 0, 0, 1);
			break;
		case 2:
			sp.play(soundRain3, 1, 1, 0, 0, 1);
			break;
		}
	}

	public static void playLaught() {
		switch (r.nextInt(3)) {
		case 0:
			sp.play(soundLaugh1, 1, 1, 0, 0, 1);
			break;
		case 1:
			sp.play(soundLaugh2, 1, 1, 0, 0, 1);
			break;
		case 2:
			sp.play(soundLaugh3, 1, 1, 0, 0, 1);
			break;
		}
	}

	public static void playKick() {
		switch (r.nextInt(4)) {
		case 0:
			sp.play(soundKick1, 1, 1, 0, 0, 1);
			break;
		case 1:
			sp.play(soundKick2, 1, 1, 0, 0, 1);
			break;
		case 2:
			sp.play(soundKick3, 1, 1, 0, 0, 1);
			break;
		case 3:
			sp.play(soundKick4, 1, 1, 0, 0, 1);
			break;
		}
	}

	/**
	 * Frees all loaded samples but leaves background music alone, so stopBackMusic must be called
	 * separately to end it.
	 */
	public static void cleanup() {
		sp.release();
		// After this, effect methods cannot run until initSounds creates a new pool and reloads
		// every clip.
		sp = null;
		// Clearing the instance makes the next getInstance build a new one.
		_instance = null;
	}

}
