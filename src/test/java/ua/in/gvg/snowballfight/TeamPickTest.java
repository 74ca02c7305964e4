/*
 * Exercises the team-pick screen reached from each of the three mode buttons. Each test checks the
 * button layout, the slide-out, the versus layout, the TU and TD preferences and which level the
 * menu starts. started pops the next started intent, so a null from a second call shows a level
 * was started once only.
 */
package ua.in.gvg.snowballfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.in.gvg.snowballfight.Play.assertAt;
import static ua.in.gvg.snowballfight.Play.field;
import static ua.in.gvg.snowballfight.Play.idle;
import static ua.in.gvg.snowballfight.Play.prefs;
import static ua.in.gvg.snowballfight.Play.tap;

import android.content.Intent;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The three team-pick screens: vs computer, two players on one device, online. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class TeamPickTest {

	/**
	 * The team screen layout; the mode button parked at (-500, -500) shows the main menu has gone.
	 */
	private static void assertTeamScreen(MainActivity menu) {
		assertAt(field(menu, "mTeam1Sprite"), 85, 150);
		assertAt(field(menu, "mTeam2Sprite"), 85, 280);
		assertAt(field(menu, "mTeam3Sprite"), 525, 150);
		assertAt(field(menu, "mTeam4Sprite"), 525, 280);
		assertAt(field(menu, "mRandomTeamSprite"), 350, 410);
		assertAt(field(menu, "mPVASprite"), -500, -500);
	}

	/**
	 * After a pick the team buttons leave past the left and right edges, and the random button
	 * drops to y 540.
	 */
	private static void assertSlidOut(MainActivity menu) {
		assertAt(field(menu, "mTeam1Sprite"), -350, 150);
		assertAt(field(menu, "mTeam4Sprite"), 960, 280);
		assertAt(field(menu, "mRandomTeamSprite"), 350, 540);
	}

	/**
	 * The versus layout: the left side's fighter at (180, 195) and the right side's at (680, 195).
	 */
	private static void assertVersus(MainActivity menu, Object left, Object right) {
		assertAt(field(menu, "mVSSprite"), 380, 170);
		assertAt(Play.<Sprite[]>field(menu, "mTeamVSSprite")[0], 120, 155);
		assertAt(Play.<Sprite[]>field(menu, "mTeamVSSprite")[1], 610, 155);
		assertAt(left, 180, 195);
		assertAt(right, 680, 195);
	}

	/**
	 * Puts the team number in the failure message.
	 */
	private static void assertTeam(int team, int from, int to) {
		assertTrue("team " + team, team >= from && team <= to);
	}

	private static String started(MainActivity menu) {
		Intent next = shadowOf(menu).getNextStartedActivity();
		return next == null ? null : next.getComponent().getShortClassName();
	}

	@Test
	public void vsComputerPickShowsVersusWritesTeamsAndStartsTheLevelOnce() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(menu, 171, 200);
		assertTeamScreen(menu);
		assertAt(field(menu, "mExitSprite"), 800, 440);

		// Team 3 is tapped, then again after 0.5 s, then the (135, 330) button. The later taps
		// must not change the pick or start a second level: the player's side still gets 3 and the
		// computer's side 1 to 3.
		tap(menu, 575, 200);
		idle(0.5);
		tap(menu, 575, 200);
		tap(menu, 135, 330);
		idle(2.5);
		// At 3 s the buttons are out but no level has started yet.
		assertNull(started(menu));
		assertSlidOut(menu);

		idle(0.6);
		String level = started(menu);
		assertNull(started(menu));
		Sprite[] t3 = field(menu, "mT3Sprite");
		int tu = prefs().getInt("TU", 0), td = prefs().getInt("TD", 0);
		// Level2 means the player is the top team: TU is 3 and his fighter stands left. Level1
		// means he is the bottom team, with TD 3 and his fighter right.
		if (".Level2".equals(level)) {
			assertVersus(menu, t3[0], field(menu, "mRASprite"));
			assertEquals(3, tu);
			assertTeam(td, 1, 3);
		} else {
			assertEquals(".Level1", level);
			assertVersus(menu, field(menu, "mRASprite"), t3[1]);
			assertEquals(3, td);
			assertTeam(tu, 1, 3);
		}
	}

	@Test
	public void vsComputerRandomTeamDrawsBothTeams() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(menu, 171, 200);
		// The random-team button draws a team in 1 to 3 for both sides.
		tap(menu, 400, 460);
		idle(3.6);
		String level = started(menu);
		Sprite[] rp = field(menu, "mRPSprite");
		if (".Level2".equals(level)) {
			assertVersus(menu, rp[0], field(menu, "mRASprite"));
		} else {
			assertEquals(".Level1", level);
			assertVersus(menu, field(menu, "mRASprite"), rp[1]);
		}
		assertTeam(prefs().getInt("TU", 0), 1, 3);
		assertTeam(prefs().getInt("TD", 0), 1, 3);
	}

	@Test
	public void twoPlayersPickInTurnThenLevel3Starts() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(menu, 407, 200);
		assertTeamScreen(menu);

		// The first player's random pick writes TU in 1 to 4 and brings the team screen back for
		// the second player, with no versus shown yet.
		tap(menu, 400, 460);
		idle(1.1);
		assertTeamScreen(menu);
		assertTeam(prefs().getInt("TU", 0), 1, 4);
		assertAt(field(menu, "mVSSprite"), -500, -500);

		// The second player's tap at (575, 330) picks team 4 and writes TD 4. The versus then
		// shows the random fighter left and team 4 right, and Level3 starts only after a further
		// 0.6 s.
		tap(menu, 575, 330);
		idle(3.5);
		assertNull(started(menu));
		assertEquals(4, prefs().getInt("TD", 0));
		assertVersus(menu, Play.<Sprite[]>field(menu, "mRPSprite")[0], Play.<Sprite[]>field(menu, "mT4Sprite")[1]);
		idle(0.6);
		assertEquals(".Level3", started(menu));
	}

	@Test
	public void onlinePickWritesTheTeamAndStartsMultiplayerWhenTheButtonsAreOut() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(menu, 643, 200);
		assertTeamScreen(menu);

		// Online needs only one pick, which writes TU.
		tap(menu, 400, 460);
		assertTeam(prefs().getInt("TU", 0), 1, 4);
		idle(0.7);
		// At 0.7 s nothing has started; by 1.3 s the buttons are out and LevelMultiplayer is
		// started.
		assertNull(started(menu));
		idle(0.6);
		assertSlidOut(menu);
		assertEquals(".LevelMultiplayer", started(menu));
	}
}
