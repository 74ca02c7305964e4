package ua.in.gvg.snowballfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ua.in.gvg.snowballfight.Play.field;
import static ua.in.gvg.snowballfight.Play.idle;
import static ua.in.gvg.snowballfight.Play.tap;
import static ua.in.gvg.snowballfight.VsComputerTest.at;
import static ua.in.gvg.snowballfight.VsComputerTest.level;

import android.app.Activity;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A ball's flight time (also checked online, in OnlineBattleTest) and the end of a snowman boost, as the game runs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class BallFlightAndBoostTest {

	@Test
	public void aBallFliesTheRunToTheEdgeOverTheForce() {
		Level1 one = level(Level1.class, 1, 2);
		idle(4.5);
		flightTimes(one.mSnowBalls, one.mTeamUp, true);
		flightTimes(one.mSnowBalls, one.mTeamDown, false);
		Level2 two = level(Level2.class, 2, 1);
		idle(4.5);
		flightTimes(two.mSnowBalls, two.mTeamDown, false);
		flightTimes(two.mSnowBalls, two.mTeamUp, true);
	}

	/** Waits for the side's first throws (its men stand where they started) and checks each ball's flight time. */
	static void flightTimes(SnowBalls balls, Object team, boolean up) {
		int seen = 0;
		// Checks every 0.1 s for up to 8 s, and stops after the first check that saw any ball of
		// this side.
		for (int t = 0; t < 80 && seen == 0; t++) {
			idle(0.1);
			for (int k = 0; k < 40; k++) {
				// A slot counts when it is not free and was thrown by this side.
				if (balls.isSnowBallFree[k] || balls.isShootUpTeam[k] != up)
					continue;
				int man = balls.mShoShoot[k];
				// The run is measured from the thrower's x less 15.
				float x = ((Sprite[]) field(team, "mManSprite"))[man].getX() - 15;
				// Up balls run to x 980 and down balls to x -20. A man at x 200 gives x 185, so a
				// run of 795 up or 205 down.
				float run = up ? 980 - x : x + 20;
				// Flight time is the run over the man's force plus kManForce. A run of 795 with a
				// force of 100 and nothing added takes 7.95 s.
				float expected = run / (at(team, "mManForce", man) + at(team, "kManForce", man));
				assertEquals(expected, (float) field(balls.mSnowBallMoveModifier[k], "mDuration"), 0.001f);
				seen++;
			}
		}
		// Fails if no ball of this side was seen within the 8 s.
		assertTrue(seen > 0);
	}

	@Test
	public void aBoostEndsForTheMenItWasGivenAndLeavesNoFlagSet() {
		Level1 one = level(Level1.class, 1, 2);
		boostEnds(one, one.mSnowMan, one.mTeamDown, false);
		Level2 two = level(Level2.class, 2, 1);
		boostEnds(two, two.mSnowMan, two.mTeamUp, true);
	}

	/**
	 * Man 2 of the side kills the snowman (in the tick he sets out, every 25 s, so no other ball hits him first) until the
	 * gift is a boost for man 2 alone; each boost, for him or his whole side, must end for him and clear its flags.
	 */
	private static void boostEnds(Activity level, SnowMan snowMan, Object team, boolean up) {
		boolean[] flags = snowMan.whoWasBoosted;
		boolean single = false;
		idle(4.5);
		// Up to 40 snowman walks, stopping once a boost for man 2 alone has been seen.
		for (int walk = 0; walk < 40 && !single; walk++) {
			// After the first walk, waits up to 30.4 s (1900 × 0.016) for the snowman to stand at
			// x 425 again.
			for (int t = 0; t < 1900 && walk > 0 && snowMan.mSnowManSprite.getX() != 425; t++)
				idle(0.016);
			int boosted = 0;
			// Tries up to three kills in a walk until a gift turns out to be a boost.
			for (int kill = 0; kill < 3 && boosted == 0; kill++) {
				do
					snowMan.changeHealth(up, 2);
				while ((int) field(snowMan, "mSnowManHealth") > 0);
				idle(1.8);
				// whoWasBoosted is counted from index 1, so flags[3] stands for man 2.
				boosted = (flags[1] ? 1 : 0) + (flags[2] ? 1 : 0) + (flags[3] ? 1 : 0) + (flags[4] ? 1 : 0);
			}
			if (boosted == 0)
				continue;
			single = boosted == 1;
			// A single boost must be man 2's; a side boost sets all four flags.
			assertTrue(single ? flags[3] : flags[1] && flags[2] && flags[3] && flags[4]);
			// Leaves 17 s for the boost to run out.
			idle(17);
			assertFalse(flags[1] || flags[2] || flags[3] || flags[4]);
			assertEquals(0, at(team, "kManSpeed", 2));
			assertEquals(at(team, "mManReload", 2), at(team, "kManReload", 2));
		}
		assertTrue(single);
	}

	@Test
	public void aPlayerManThrowsAgainWhenAForceDownEndsMidCharge() {
		forceDownEndsMidCharge(level(Level2.class, 1, 1));
		forceDownEndsMidCharge(level(Level3.class, 1, 1));
	}

	/** Top man 0 gets a force down as podarok gives it and walks meanwhile; when it ends his charge is past the reload. */
	private static void forceDownEndsMidCharge(Activity level) {
		TeamUpPlayer up = field(level, "mTeamUp");
		SnowMan snowMan = field(level, "mSnowMan");
		int[] charge = field(level, "countToShoot");
		idle(4.5);
		snowMan.forceDownIcon(true);
		snowMan.forceDownMan(up.mManSprite[0].getX(), up.mManSprite[0].getY(), 0);
		// The reload is doubled while the force down runs; once it ends, kManReload must be back
		// to mManReload.
		up.kManReload[0] = up.mManReload[0] * 2;
		charge[4] = 0;
		idle(9.5);
		// Picks man 0 near where he stands and sends him to (200, 100), so he walks while the
		// force down is on.
		tap(level, 10, 30);
		tap(level, 200, 100);
		idle(8);
		assertEquals(up.mManReload[0], up.kManReload[0]);
		// The charge must not run past both reload parts together.
		assertTrue(charge[4] <= up.mManReload[0] + up.kManReload[0]);
	}
}
