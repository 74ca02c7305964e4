package ua.in.gvg.snowballfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ua.in.gvg.snowballfight.Play.field;
import static ua.in.gvg.snowballfight.Play.idle;
import static ua.in.gvg.snowballfight.Play.tap;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Play against the computer: Level1 and Level2 played through two rounds as a player would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class VsComputerTest {

	/** Starts the level as the menu does: the teams in "TD" and "TU", sound off. */
	static <T extends Activity> T level(Class<T> type, int td, int tu) {
		Play.prefs().edit()
				.putInt("TD", td).putInt("TU", tu).putBoolean("checkboxS", false).commit();
		return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	@Test
	public void level1PlayerAtBottomRightPlaysTwoRoundsAndExits() {
		Level1 level = level(Level1.class, 1, 2);
		play(level, level.mTeamDown, level.mTeamUp, level.mSnowBalls, level.mSnowMan, false, 300, 563,
				new float[] { 600, 690, 780, 870 });
	}

	@Test
	public void level2PlayerAtTopLeftPlaysTwoRoundsAndExits() {
		Level2 level = level(Level2.class, 2, 1);
		play(level, level.mTeamUp, level.mTeamDown, level.mSnowBalls, level.mSnowMan, true, 700, 398,
				new float[] { 120, 210, 300, 390 });
	}

	@Test
	public void aRestartPutsTheBarsOfAManStillWalkingBackOverHim() {
		Level1 one = level(Level1.class, 1, 2);
		restartWhileBarsWalk(one, one.mTeamDown, one.mTeamUp, 563, 30);
		restartWhileBarsWalk(one, one.mTeamUp, one.mTeamDown, 318, 459);
		Level2 two = level(Level2.class, 2, 1);
		restartWhileBarsWalk(two, two.mTeamUp, two.mTeamDown, 398, 500);
		restartWhileBarsWalk(two, two.mTeamDown, two.mTeamUp, 563, 30);
	}

	/** Man 0 of the walker sets out, his bars trailing at half his pace, and the other side falls before they arrive. */
	private static void restartWhileBarsWalk(Activity level, Object walker, Object loser, float x, float y) {
		idle(4.5);
		Play.send(walker, 0, x, y);
		// Knocking down all four ends the round while man 0 is still on his way.
		for (int m = 0; m < 4; m++)
			Play.knockDown(loser, m);
		idle(3);
		tap(level, 587, 400);
		idle(3);
		Play.assertBarsOver(walker, 0);
	}

	@Test
	public void aComputerManSentOnAgainMidWalkStopsWhereHeWasLastSent() {
		Level1 one = level(Level1.class, 1, 2);
		sentOnMidWalk(one.mTeamUp, 318, 459, 80, 120);
		Level2 two = level(Level2.class, 2, 2);
		sentOnMidWalk(two.mTeamDown, 563, 30, 850, 480);
	}

	/** As the computer's 10 s timer does when a walk outlasts it: man 0 is sent far off, and half a second later near. */
	private static void sentOnMidWalk(Object team, float farX, float farY, float x, float y) {
		idle(4.5);
		Play.send(team, 0, farX, farY);
		idle(0.5);
		Play.send(team, 0, x, y);
		idle(4.4);
		// After 4.9 s in all, he stands at the second spot, 42 px left of and 75 px above it.
		Play.assertAt(Play.<Sprite[]>field(team, "mManSprite")[0], x - 42, y - 75);
		Play.assertBarsOver(team, 0);
	}

	/** The player's side is up or down; a tap at x sendX is held to x clampX; columns are where he sends his men. */
	private static void play(Activity level, Object mine, Object foe, SnowBalls balls, SnowMan snowMan, boolean playerUp,
			float sendX, float clampX, float[] columns) {
		Sprite[] my = field(mine, "mManSprite"), their = field(foe, "mManSprite");
		boolean[] walking = field(mine, "isWalking");
		float[] myStart = positions(my), theirStart = positions(their);

		// The start flag turns on between 4.3 s and 4.5 s after launch, not before.
		idle(4.3);
		assertFalse(field(level, "startGame"));
		idle(0.2);
		assertTrue(field(level, "startGame"));

		tap(level, columns[1], 300);
		idle(0.5);
		assertEquals(Arrays.toString(myStart), Arrays.toString(positions(my)));

		// A tap inside man 0 selects him. The marker sits 13 px left of and 35 px below his
		// corner.
		tap(level, my[0].getX() + 10, my[0].getY() + 10);
		Sprite marker = field(mine, "mSelectSprite");
		assertEquals(my[0].getX() - 13, marker.getX(), 0.01f);
		assertEquals(my[0].getY() + 35, marker.getY(), 0.01f);
		tap(level, sendX, 300);
		// A man sent to a tap stops 42 px left of and 75 px above it. In Level1 the tap is held to
		// x 563 at y 300, so he stops at 521, 225.
		float x = clampX - 42, y = 225;
		// Walk time in seconds is distance over mManSpeed. Halfway through, he must be walking and
		// within 12 px of the midpoint.
		float seconds = (float) Math.hypot(x - myStart[0], y - myStart[1]) / at(mine, "mManSpeed", 0);
		idle(seconds / 2);
		assertTrue(walking[0]);
		assertEquals((myStart[0] + x) / 2, my[0].getX(), 12);
		idle(seconds / 2 + 0.1);
		assertFalse(walking[0]);
		assertEquals(x, my[0].getX(), 0.01f);
		assertEquals(y, my[0].getY(), 0.01f);

		int ball = -1;
		// This waits up to 30 × 0.25 s = 7.5 s for a ball of the player's side with mShoShoot 0.
		for (int t = 0; t < 30 && ball < 0; t++) {
			idle(0.25);
			for (int k = 0; k < 40; k++)
				if (!balls.isSnowBallFree[k] && balls.isShootUpTeam[k] == playerUp && balls.mShoShoot[k] == 0)
					ball = k;
		}
		assertTrue(ball >= 0);
		assertEquals(y + 30, balls.mSnowBallSprite[ball].getY(), 0.01f);
		Object flight = balls.mSnowBallMoveModifier[ball];
		// This allows at most 30 × 0.05 s = 1.5 s for the ball to be freed or given a new flight.
		for (int t = 0; t < 30 && !balls.isSnowBallFree[ball] && balls.mSnowBallMoveModifier[ball] == flight; t++)
			idle(0.05);
		assertTrue(balls.isSnowBallFree[ball] || balls.mSnowBallMoveModifier[ball] != flight);
		assertFalse(Arrays.toString(theirStart).equals(Arrays.toString(positions(their))));

		String first = fight(level, mine, foe, balls, snowMan, playerUp, columns);
		idle(3);
		Sprite splat = field(level, "mBigSplatSprite");
		assertEquals(352, splat.getX(), 0.01f);
		assertEquals(3.85f, (float) field(splat, "mScaleX"), 0.01f);
		assertEquals(310, ((Sprite) field(level, "mExitSprite")).getX(), 0.01f);
		assertEquals(530, ((Sprite) field(level, "mRepeatSprite")).getX(), 0.01f);

		// This taps the repeat button (x 530). Both sides go back to their starts and a new 4.5 s
		// countdown begins.
		tap(level, 587, 400);
		assertFalse(field(level, "startGame"));
		assertEquals(Arrays.toString(myStart), Arrays.toString(positions(my)));
		assertEquals(Arrays.toString(theirStart), Arrays.toString(positions(their)));
		idle(4.5);
		assertTrue(field(level, "startGame"));
		String second = fight(level, mine, foe, balls, snowMan, playerUp, columns);
		assertTrue(first + " then " + second, second.equals(bump(first, 0)) || second.equals(bump(first, 1)));

		idle(3);
		tap(level, 369, 400);
		assertTrue(level.isFinishing());
	}

	/** Steers the player's men until one side is down; checks the round's end and returns the score shown. */
	private static String fight(Activity level, Object mine, Object foe, SnowBalls balls, SnowMan snowMan, boolean playerUp,
			float[] columns) {
		String before = field(level, "scoreUpTeam") + " : " + field(level, "scoreDownTeam");
		boolean snowManWalked = false;
		// A round gets at most 600 × 0.5 s = 300 s. The loop ends once the score changes.
		for (int t = 0; t < 600 && before.equals(field(level, "scoreUpTeam") + " : " + field(level, "scoreDownTeam")); t++) {
			steer(level, mine, foe, columns);
			idle(0.5);
			int flying = 0;
			for (int k = 0; k < 40; k++)
				flying += balls.isSnowBallFree[k] ? 0 : 1;
			// No more than 16 of the 40 ball slots may be in flight at once.
			assertTrue(flying <= 16);
			snowManWalked |= snowMan.mSnowManSprite.getX() != -500;
			if (snowMan.mSnowManSprite.getX() == 425) {
				// His bars walk with him, 27 px right of and 15 px above him.
				Play.assertAt(snowMan.mHealthLineSprite, 452, snowMan.mSnowManSprite.getY() - 15);
				Play.assertAt(snowMan.mBlankLineSprite, 452, snowMan.mSnowManSprite.getY() - 15);
			}
		}
		assertTrue(snowManWalked);
		assertTrue(down(mine) || down(foe));
		for (Object team : new Object[] { mine, foe }) {
			for (int i = 0; i < 4; i++) {
				float bar = (float) field(((Sprite[]) field(team, "mHealthLineSprite"))[i], "mScaleX");
				// Each bar's width scale is mManHealth over kManHealth, so 30 of 60 gives 0.5.
				assertEquals((float) at(team, "mManHealth", i) / at(team, "kManHealth", i), bar, 0.001f);
			}
		}
		String score = field(field(level, "textCenter"), "mText").toString();
		// The up side is checked first: if both sides fall in one tick, the down side scores.
		assertEquals(bump(before, down(playerUp ? mine : foe) ? 1 : 0), score);
		return score;
	}

	/** The score with one more round won by the up (0) or down (1) side. */
	private static String bump(String score, int side) {
		String[] s = score.split(" : ");
		s[side] = String.valueOf(Integer.parseInt(s[side]) + 1);
		return s[0] + " : " + s[1];
	}

	static int at(Object team, String name, int i) {
		return Play.<int[]>field(team, name)[i];
	}

	private static boolean down(Object team) {
		boolean[] killed = field(team, "isKilled");
		return killed[0] && killed[1] && killed[2] && killed[3];
	}

	private static float[] positions(Sprite[] men) {
		float[] at = new float[8];
		for (int i = 0; i < 4; i++) {
			at[2 * i] = men[i].getX();
			at[2 * i + 1] = men[i].getY();
		}
		return at;
	}

	/** A ball thrown by a man at y flies at y+30..y+45: it hits a man at yFoe, and clears the upper cover from y 80 on. */
	private static boolean lined(float y, float yFoe) {
		// For example, lined(200, 150) is true, since 200 > 105, 200 < 220 and 200 >= 80.
		return y > yFoe - 45 && y < yFoe + 70 && y >= 80;
	}

	/** Each standing man of the player who can hit nobody is sent to the row of a standing enemy. */
	private static void steer(Activity level, Object mine, Object foe, float[] columns) {
		Sprite[] my = field(mine, "mManSprite"), their = field(foe, "mManSprite");
		boolean[] myDead = field(mine, "isKilled"), myWalk = field(mine, "isWalking");
		boolean[] theirDead = field(foe, "isKilled"), theirWalk = field(foe, "isWalking");
		for (int i = 0; i < 4; i++) {
			if (myDead[i] || myWalk[i])
				continue;
			float goal = -1;
			for (int k = 0; k < 4; k++) {
				// Man i looks first at enemy i, so the men spread over different targets.
				int j = (i + k) % 4;
				if (theirDead[j])
					continue;
				if (lined(my[i].getY(), their[j].getY())) {
					goal = -1;
					break;
				}
				// A foe at or below y 80 is aimed at on his own row. One higher up is aimed at
				// from row 80, which lines up only if his y is over 10.
				float y = Math.max(their[j].getY(), 80);
				if (goal < 0 && !theirWalk[j] && lined(y, their[j].getY()))
					goal = y;
			}
			// This finds a touch point on man i that no lower-numbered man covers, so the tap goes
			// to him.
			float[] at = free(my, i, my[i].getX() + 5, my[i].getY() + 5, 70, 90);
			float[] to = null;
			for (int c = 0; c < columns.length && to == null && goal >= 0; c++)
				to = free(my, 4, columns[(i + c) % columns.length], goal + 75, 1, 1);
			if (at != null && to != null) {
				tap(level, at[0], at[1]);
				tap(level, to[0], to[1]);
			}
		}
	}

	/** A point in the box that none of the men before upTo (in touch order) covers, or null. */
	private static float[] free(Sprite[] my, int upTo, float x0, float y0, float w, float h) {
		for (float x = x0; x < x0 + w; x += 10)
			for (float y = y0; y < y0 + h; y += 10) {
				boolean covered = false;
				for (int j = 0; j < upTo; j++)
					covered |= my[j].contains(x, y);
				if (!covered)
					return new float[] { x, y };
			}
		return null;
	}
}
