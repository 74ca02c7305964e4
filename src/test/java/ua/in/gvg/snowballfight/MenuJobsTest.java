/*
 * Checks the menu's own jobs in MainActivity: the settings toggles and their keys checkboxS and
 * checkboxM, the looping music across pause and resume, exit from each screen, the store link,
 * Play games sign-in before achievements and leaderboard, and the banner layout and menu rebuild
 * on return. Taps go through Play.tap, and sprites are read by reflection through Play.field. A
 * restart is simulated by tearing one activity down and building another, which reads the
 * preferences the first one saved.
 */
package ua.in.gvg.snowballfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.in.gvg.snowballfight.Play.assertAt;
import static ua.in.gvg.snowballfight.Play.field;
import static ua.in.gvg.snowballfight.Play.idle;
import static ua.in.gvg.snowballfight.Play.prefs;
import static ua.in.gvg.snowballfight.Play.tap;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.view.RenderSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The menu's own jobs: settings, sound and music, exit, vote, Play games screens, banner and coming back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class MenuJobsTest {

	/**
	 * Reads the toggle's tile index. The tests treat 0 as on and 1 as off: checkboxM true gives
	 * music tile 0, and checkboxS false gives sound tile 1.
	 */
	private static int tile(MainActivity menu, String toggle) {
		return Play.<Integer>field(field(menu, toggle), "mCurrentTileIndex");
	}

	/**
	 * Elsewhere the test places hidden sprites at (-500, -500), so these three positions show the
	 * main menu is up.
	 */
	private static void assertMainMenu(MainActivity menu) {
		assertAt(field(menu, "mPVASprite"), 121, 150);
		assertAt(field(menu, "mSettingsSprite"), 250, 260);
		assertAt(field(menu, "mExitSprite"), 420, 320);
	}

	@Test
	public void settingsShowsBothTogglesAsSaved() {
		// The preferences are written before the activity is built so its setup reads them; commit
		// writes synchronously.
		prefs().edit().putBoolean("checkboxS", false).putBoolean("checkboxM", true).commit();
		// Gives ShadowMediaPlayer media info, a 1000 ms duration with no preparation delay, for
		// any data source the activity sets.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();

		// The tap at (300, 310) opens settings, as the sprite positions checked next show.
		tap(menu, 300, 310);
		assertAt(field(menu, "mMusicSprite"), 200, 100);
		assertAt(field(menu, "mSoundSprite"), 200, 250);
		assertAt(field(menu, "mOnMusicSprite"), 550, 100);
		assertAt(field(menu, "mOnSoundSprite"), 550, 250);
		assertAt(field(menu, "mExitSprite"), 420, 440);
		assertAt(field(menu, "mPVASprite"), -500, -500);
		assertEquals(0, tile(menu, "mOnMusicSprite"));
		assertEquals(1, tile(menu, "mOnSoundSprite"));
	}

	@Test
	public void soundToggleFlipsSavesAndHoldsOnRestart() {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		tap(first.get(), 300, 310);
		// With nothing saved, sound starts on: tile 0.
		assertEquals(0, tile(first.get(), "mOnSoundSprite"));

		tap(first.get(), 600, 300);
		assertEquals(1, tile(first.get(), "mOnSoundSprite"));
		// The default true makes this assert prove that false was actually stored.
		assertFalse(prefs().getBoolean("checkboxS", true));
		// The first activity is destroyed before the second one reads the saved value.
		first.pause().stop().destroy();

		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(again, 300, 310);
		assertEquals(1, tile(again, "mOnSoundSprite"));
		tap(again, 600, 300);
		assertEquals(0, tile(again, "mOnSoundSprite"));
		// The default false here makes this assert prove that true was stored.
		assertTrue(prefs().getBoolean("checkboxS", false));
	}

	/**
	 * Counts the players now playing and requires each of them to loop.
	 */
	private static int playing(List<MediaPlayer> players) {
		int n = 0;
		for (MediaPlayer player : players) {
			if (player.isPlaying()) {
				assertTrue(player.isLooping());
				n++;
			}
		}
		return n;
	}

	@Test
	public void musicToggleStartsAndStopsTheLoopAndPauseStopsIt() {
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Collects every MediaPlayer created in this test, including those of the activity built
		// later.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class).setup();
		tap(run.get(), 300, 310);
		// Opening settings with music off must create no player.
		assertEquals(0, players.size());

		tap(run.get(), 600, 150);
		assertEquals(0, tile(run.get(), "mOnMusicSprite"));
		assertEquals(1, playing(players));
		assertTrue(prefs().getBoolean("checkboxM", false));

		// Pause must stop the loop, and resume must start it again.
		run.pause();
		assertEquals(0, playing(players));
		run.resume();
		assertEquals(1, playing(players));

		tap(run.get(), 300, 310);
		tap(run.get(), 600, 150);
		assertEquals(1, tile(run.get(), "mOnMusicSprite"));
		assertEquals(0, playing(players));
		assertFalse(prefs().getBoolean("checkboxM", true));
		run.pause().stop().destroy();

		// With checkboxM saved as true, the new activity starts music during setup without any
		// tap.
		prefs().edit().putBoolean("checkboxM", true).commit();
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(1, playing(players));
		again.pause();
		assertEquals(0, playing(players));
	}

	@Test
	public void exitGoesBackFromSubScreensAndFinishesOnTheMainMenu() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(menu, 300, 310);
		// Exit on the settings screen returns to the main menu and hides the toggles.
		tap(menu, 470, 490);
		assertMainMenu(menu);
		assertAt(field(menu, "mOnSoundSprite"), -500, -500);

		tap(menu, 171, 200);
		// Exit on the team screen also returns to the main menu without finishing the activity.
		tap(menu, 850, 490);
		assertMainMenu(menu);
		assertAt(field(menu, "mTeam1Sprite"), -500, -500);
		assertFalse(menu.isFinishing());

		// Only exit on the main menu finishes the activity.
		tap(menu, 470, 370);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void voteOpensTheStorePage() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(menu, 368, 490);
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=ua.in.gvg.snowballfight",
				store.getDataString());
	}

	@Test
	public void achievementsAndLeaderboardSignInFirstThenOpenTheirScreens() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first tap only signs in and starts no activity. The second tap, now signed in, opens
		// achievements with request code 0.
		tap(menu, 645, 310);
		assertTrue(menu.getGameHelper().isSignedIn());
		assertNull(shadowOf(menu).getNextStartedActivityForResult());
		tap(menu, 645, 310);
		IntentForResult achievements = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", achievements.intent.getAction());
		assertEquals(0, achievements.requestCode);

		// Signing out makes the leaderboard tap sign in again before its screen opens.
		menu.getGameHelper().signOut();
		tap(menu, 760, 310);
		assertTrue(menu.getGameHelper().isSignedIn());
		assertNull(shadowOf(menu).getNextStartedActivityForResult());
		tap(menu, 760, 310);
		IntentForResult board = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", board.intent.getAction());
		assertEquals(menu.getString(R.string.leaderboard_snowball_fight_leaderboard),
				board.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
		assertEquals(0, board.requestCode);
	}

	@Test
	public void bannerLiesOverTheGameAndComingBackRebuildsTheMenu() {
		ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity menu = run.get();
		// The content view holds one frame: the render surface first, then the AdView added after
		// it, which is drawn over the game.
		ViewGroup frame = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, frame.getChildCount());
		assertTrue(frame.getChildAt(0) instanceof RenderSurfaceView);
		assertTrue(frame.getChildAt(1) instanceof AdView);

		tap(menu, 171, 200);
		tap(menu, 135, 200);
		// After 3.6 s the menu has started Level1 or Level2.
		idle(3.6);
		Intent level = shadowOf(menu).getNextStartedActivity();
		assertTrue(level.getComponent().getClassName().matches(".*\\.Level[12]"));
		// Coming back through pause and resume shows the main menu, with the team and versus
		// sprites parked off screen.
		run.pause().resume();
		assertMainMenu(menu);
		assertAt(field(menu, "mTeam1Sprite"), -500, -500);
		assertAt(field(menu, "mVSSprite"), -500, -500);
		assertAt(field(menu, "mRASprite"), -500, -500);

		tap(menu, 171, 200);
		// The team screen opens again after the rebuild.
		assertAt(field(menu, "mTeam1Sprite"), 85, 150);
	}
}
