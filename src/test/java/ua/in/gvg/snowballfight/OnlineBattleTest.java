package ua.in.gvg.snowballfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.in.gvg.snowballfight.Play.field;
import static ua.in.gvg.snowballfight.Play.idle;
import static ua.in.gvg.snowballfight.Play.prefs;
import static ua.in.gvg.snowballfight.Play.tap;

import com.google.android.gms.games.Games;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.andengine.entity.sprite.Sprite;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Two players on this device fight an online battle through the Play services stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class OnlineBattleTest {
	private static final String SEARCHING = " SEARCHING FOR \n OPPONENT";
	/**
	 * Every opened level is torn down after each test, so its client disconnects and the peer sees
	 * it leave.
	 */
	private final List<ActivityController<LevelMultiplayer>> open = new ArrayList<>();

	@After
	public void leave() {
		for (ActivityController<LevelMultiplayer> c : open)
			c.pause().stop().destroy();
	}

	/** A new player picks ONLINE and TEAM 3 in the menu, which starts LevelMultiplayer. */
	private LevelMultiplayer player() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		// (643, 200) is ONLINE and (575, 200) is TEAM 3.
		tap(menu, 643, 200);
		tap(menu, 575, 200);
		idle(1.1);
		open.add(Robolectric.buildActivity(LevelMultiplayer.class, shadowOf(menu).getNextStartedActivity()).setup());
		// Gives the level 0.1 s to ask for its match.
		idle(0.1);
		return open.get(open.size() - 1).get();
	}

	private void quit(LevelMultiplayer p) {
		for (ActivityController<LevelMultiplayer> c : open)
			if (c.get() == p) {
				c.pause().stop().destroy();
				// Returns at once after removing, so the loop never goes on over the changed list.
				open.remove(c);
				return;
			}
	}

	private static String text(LevelMultiplayer p) {
		return field(field(p, "textCenter"), "mText").toString();
	}

	private static boolean up(LevelMultiplayer p) {
		return field(p, "mIAmUpTeam");
	}

	private static void assertAt(Sprite sprite, float x, float y) {
		assertEquals(x, sprite.getX(), 0.5f);
		assertEquals(y, sprite.getY(), 0.5f);
	}

	/** A asks for a quick match; players of A's role wait and are sent away; returns {up, down} once play starts. */
	private LevelMultiplayer[] pair() {
		LevelMultiplayer a = player();
		assertEquals(SEARCHING, text(a));
		// Before a match only the player's own side is built; the other side's sprites stay null.
		if (up(a)) {
			assertAt(a.mTeamUp.mManSprite[0], 5, 25);
			assertNull(a.mTeamDown.mManSprite);
		} else {
			assertAt(a.mTeamDown.mManSprite[0], 820, 415);
			assertNull(a.mTeamUp.mManSprite);
		}
		LevelMultiplayer b;
		// Each new player with A's role leaves again until one gets the other role, and every
		// waiting screen keeps saying SEARCHING.
		while (up(b = player()) == up(a)) {
			assertEquals(SEARCHING, text(b));
			assertEquals(SEARCHING, text(a));
			quit(b);
		}
		LevelMultiplayer[] ud = up(a) ? new LevelMultiplayer[] {a, b} : new LevelMultiplayer[] {b, a};
		// After 1.5 s both screens show m3Sprite at (352, 155) and play has not started; 3.5 s
		// later it has on both.
		idle(1.5);
		for (LevelMultiplayer p : ud) {
			assertEquals(3, p.mTeamUp.mManNumber);
			assertEquals(3, p.mTeamDown.mManNumber);
			assertAt(field(p, "m3Sprite"), 352, 155);
			assertFalse(field(p, "startGame"));
		}
		idle(3.5);
		for (LevelMultiplayer p : ud)
			assertTrue(field(p, "startGame"));
		return ud;
	}

	@Test
	public void aRoomThatFailsToConnectSaysSoAndOffersTheWayOut() {
		LevelMultiplayer a = player();
		// Any status other than OK: the room could not be connected, and no room comes with it.
		a.onRoomConnected(7000, null);
		assertEquals("Connection failed.", text(a));
		assertAt(field(a, "mExitSprite"), 422, 400);
		tap(a, 480, 450);
		assertTrue(a.isFinishing());
	}

	/** Where the snowman's bonuses left their marks on the field. */
	private static String bonusMarks(LevelMultiplayer p) {
		StringBuilder marks = new StringBuilder();
		for (String name : new String[] {"mHealthUpSprite", "mHealthDownSprite", "mRainSprite",
				"mTornadoUpForceSprite", "mTornadoUpSpeedSprite"})
			for (Sprite s : Play.<Sprite[]>field(p.mSnowMan, name))
				if (s.getX() > -100)
					marks.append(name).append(s.getX()).append(',').append(s.getY()).append(' ');
		return marks.toString();
	}

	@Test
	public void twoPlayersFightAnOnlineBattleToTheEnd() {
		// Both players read r = 10 at start, so the winner ends at 13 and the loser at 11.
		prefs().edit().putInt("r", 10).commit();
		LevelMultiplayer[] ud = pair();
		LevelMultiplayer u = ud[0], d = ud[1];
		// Tapping a man of the other side must not pick him.
		tap(d, 45, 75);
		assertFalse(d.mTeamUp.selected());
		tap(u, 860, 465);
		assertFalse(u.mTeamDown.selected());

		// Down men sent to y 85 throw over the cover at the up men, whose own throws all hit the cover.
		// Man 0 is first sent far off and turned back half a second later: both screens see him where he was last sent.
		tap(d, 830, 420);
		tap(d, 563, 30);
		idle(0.5);
		tap(d, d.mTeamDown.mManSprite[0].getX() + 15, d.mTeamDown.mManSprite[0].getY() + 20);
		tap(d, 700, 160);
		idle(3.5);
		// A tap at (700, 160) leaves the man's sprite at (658, 85), which is 42 px left of the tap
		// and 75 px above it.
		for (LevelMultiplayer p : ud)
			assertAt(p.mTeamDown.mManSprite[0], 658, 85);

		// Waits up to 30 s (600 × 0.05) for the snowman to leave x -450.
		for (int s = 0; s < 600 && u.mSnowMan.mSnowManSprite.getX() == -450; s++)
			idle(0.05);
		idle(0.1);
		// Both screens show the same snowman: walking, or already hit down by balls thrown as he set out.
		assertTrue(u.mSnowMan.mSnowManSprite.getX() == 425 || u.mSnowMan.mSnowManSprite.getX() == -200);
		assertEquals(u.mSnowMan.mSnowManSprite.getX(), d.mSnowMan.mSnowManSprite.getX(), 0);
		// Along y the two screens may differ by 2 px; along x they must match exactly.
		assertEquals(u.mSnowMan.mSnowManSprite.getY(), d.mSnowMan.mSnowManSprite.getY(), 2);
		// The other three join him as the snowman walks into their line.
		tap(d, 930, 440);
		tap(d, 760, 160);
		tap(d, 850, 440);
		tap(d, 820, 160);
		tap(d, 900, 535);
		tap(d, 880, 160);
		// Waits up to 20 s for the snowman's health to reach 0.
		for (int s = 0; s < 80 && (int) field(u.mSnowMan, "mSnowManHealth") > 0; s++)
			idle(0.25);
		assertEquals(0, (int) field(u.mSnowMan, "mSnowManHealth"));
		assertEquals(0, (int) field(d.mSnowMan, "mSnowManHealth"));
		idle(2);
		assertFalse(bonusMarks(u).isEmpty());
		// Both screens must show the same bonus marks.
		assertEquals(bonusMarks(u), bonusMarks(d));

		// Waits up to 90 s for both screens to show a result.
		for (int s = 0; s < 90 && !(text(u).startsWith("You") && text(d).startsWith("You")); s++)
			idle(1);
		assertEquals("You Win", text(d));
		assertEquals("You Lost", text(u));
		assertEquals(13, (int) field(d, "pRecord"));
		assertEquals(11, (int) field(u, "pRecord"));
		List<String> log = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Games"))
			log.add(item.msg);
		String board = d.getString(R.string.leaderboard_snowball_fight_leaderboard);
		assertTrue(log.contains("Leaderboards.submitScore id=" + board + " score=13"));
		assertTrue(log.contains("Leaderboards.submitScore id=" + board + " score=11"));
		int[] wins = {R.string.achievement_win_10_online_battles, R.string.achievement_win_50_online_battles,
				R.string.achievement_win_100_online_battles, R.string.achievement_win_200_online_battles,
				R.string.achievement_win_300_online_battles};
		for (int id : wins)
			assertEquals(1, Collections.frequency(log, "Achievements.increment id=" + d.getString(id) + " steps=1"));
		// Only the five win increments are logged, so no other achievement call is made.
		assertEquals(wins.length, log.stream().filter(m -> m.startsWith("Achievements")).count());

		idle(3);
		for (LevelMultiplayer p : ud) {
			tap(p, 480, 450);
			assertTrue(p.isFinishing());
		}
	}

	@Test
	public void whenTheOpponentLeavesMidRoundTheOtherSideScoresTwoForADownedMan() {
		LevelMultiplayer[] ud = pair();
		LevelMultiplayer u = ud[0], d = ud[1];
		// The first throws must also fly for the run over the force in an online battle.
		BallFlightAndBoostTest.flightTimes(d.mSnowBalls, d.mTeamDown, false);
		BallFlightAndBoostTest.flightTimes(u.mSnowBalls, u.mTeamUp, true);
		tap(d, 830, 420);
		tap(d, 700, 160);
		tap(d, 930, 440);
		tap(d, 760, 160);
		boolean[] downed = d.mTeamUp.isKilled;
		// Waits up to 20 s for any up man to go down.
		for (int s = 0; s < 40 && !(downed[0] || downed[1] || downed[2] || downed[3]); s++)
			idle(0.5);
		assertTrue(downed[0] || downed[1] || downed[2] || downed[3]);

		// A message shorter than 10 bytes (a 2-byte "move man 3") is dropped and play goes on.
		Games.RealTimeMultiplayer.sendReliableMessage(u.getGameHelper().getApiClient(), null, new byte[] {2, 3},
				field(u, "mRoomId"), field(u, "mParticipantId"));
		idle(0.5);
		assertTrue(field(d, "startGame"));
		// Down man 3 stays at (865, 460), so the short message did not move him.
		assertAt(d.mTeamDown.mManSprite[3], 865, 460);

		quit(u);
		idle(1);
		assertEquals("SORRY. OPPONENT\n LEFT THE GAME", text(d));
		// The side that stays is given 2 points, saved under r.
		assertEquals(2, prefs().getInt("r", 0));
		// Play services also reports the lost peer-to-peer link; the two points are not given again.
		d.onP2PDisconnected(field(u, "mMyId"));
		assertEquals(2, prefs().getInt("r", 0));
		assertAt(field(d, "mExitSprite"), 422, 400);
		tap(d, 480, 450);
		assertTrue(d.isFinishing());
	}
}
