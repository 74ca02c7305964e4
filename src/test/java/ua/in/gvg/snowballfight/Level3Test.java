/*
 * Drives Level3, the two-players-on-one-device mode, under Robolectric. The test picks both teams
 * in the menu, builds the level from the intent the menu started, and plays two rounds with real
 * two-pointer touch events. twoFingers builds each gesture, lineUp uses it to move one man of each
 * side at once, and playUntilRoundEnds waits on the score fields. Game time passes only when
 * Play.idle runs the main looper forward.
 */
package ua.in.gvg.snowballfight;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.in.gvg.snowballfight.Play.field;
import static ua.in.gvg.snowballfight.Play.idle;
import static ua.in.gvg.snowballfight.Play.tap;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Two players on one device: Level3. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class Level3Test {

	/** Two fingers down at once, (x0, y0) first and (x1, y1) second; the second lifts first. */
	private static void twoFingers(Activity activity, float x0, float y0, float x1, float y1) {
		// Pointer ids 0 and 1 let the engine tell the fingers apart; index p of props and coords
		// describes the same finger.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int p = 0; p < 2; p++) {
			props[p] = new MotionEvent.PointerProperties();
			props[p].id = p;
			props[p].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[p] = new MotionEvent.PointerCoords();
			coords[p].x = p == 0 ? x0 : x1;
			coords[p].y = p == 0 ? y0 : y1;
		}
		// Shifting 1 by ACTION_POINTER_INDEX_SHIFT puts pointer index 1 into the action bits, so
		// POINTER_DOWN and POINTER_UP name the second finger. The second number of each step is
		// the pointer count: 1 for the first down and the last up, 2 in between.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int[][] steps = {{MotionEvent.ACTION_DOWN, 1}, {MotionEvent.ACTION_POINTER_DOWN | second, 2},
				{MotionEvent.ACTION_POINTER_UP | second, 2}, {MotionEvent.ACTION_UP, 1}};
		long t = SystemClock.uptimeMillis();
		for (int[] step : steps) {
			// With a pointer count of 1, obtain reads only the first entry of props and coords, so
			// the outer DOWN and UP carry finger 0 alone. Both down time and event time are t.
			MotionEvent event = MotionEvent.obtain(t, t, step[0], step[1], props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
			activity.getWindow().getDecorView().dispatchTouchEvent(event);
			event.recycle();
			// Runs whatever the dispatch posted before the next step is sent.
			shadowOf(getMainLooper()).idle();
		}
	}

	/** Both players at once pick each of their men in turn and send him along a row: the top team's to y upY, the bottom team's to downY. */
	private static void lineUp(Level3 level, float upY, float downY) {
		// The first gesture touches both men m at once to select them, and the second sends them
		// to their rows. Up men go to x 60, 140, 220, 300 and down men to 640, 720, 800, 880; the
		// 2 s wait comes before the next pair is picked.
		for (int m = 0; m < 4; m++) {
			Sprite up = level.mTeamUp.mManSprite[m], down = level.mTeamDown.mManSprite[m];
			twoFingers(level, up.getX() + 5, up.getY() + 5, down.getX() + 75, down.getY() + 95);
			twoFingers(level, 60 + 80 * m, upY, 640 + 80 * m, downY);
			idle(2);
		}
	}

	private static void playUntilRoundEnds(Level3 level, int rounds) {
		// Bounded at 60 one-second steps, so a round that never ends fails on the score asserts
		// rather than hanging. It stops once the two scores together reach rounds.
		for (int s = 0; s < 60 && (int) field(level, "scoreUpTeam") + (int) field(level, "scoreDownTeam") < rounds; s++) {
			idle(1);
		}
		idle(3);
	}

	@Test
	public void twoPlayersPickTeamsWinARoundEachAndExit() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(menu, 407, 200);
		tap(menu, 610, 200);
		idle(1.5);
		tap(menu, 610, 200);
		idle(4);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		// Robolectric only records the started intent, so the test builds Level3 from it.
		assertEquals(Level3.class.getName(), intent.getComponent().getClassName());
		Level3 level = Robolectric.buildActivity(Level3.class, intent).setup().get();
		TeamUpPlayer up = level.mTeamUp;
		TeamDown down = level.mTeamDown;
		// Both taps at (610, 200) fall on the team-3 button (see TeamPickTest), so each side has
		// mManNumber 3.
		assertEquals(3, up.mManNumber);
		assertEquals(3, down.mManNumber);
		idle(4.5);

		// Two fingers in opposite corners select a man of each side at once. The one-finger tap
		// that follows must leave both men 0 at their start x, 5 and 820.
		twoFingers(level, 10, 30, 895, 510);
		assertTrue(up.selected() && down.selected());
		tap(level, 480, 300);
		idle(1);
		assertEquals(5, up.mManSprite[0].getX(), 0.01f);
		assertEquals(820, down.mManSprite[0].getX(), 0.01f);

		// The bottom team's row lies 50 px above the top team's: only the top team's balls reach.
		lineUp(level, 445, 395);
		playUntilRoundEnds(level, 1);
		// The top team scores first, so the text reads up : down.
		assertEquals("1 : 0", field(level, "scoreText"));
		for (int m = 0; m < 4; m++) {
			assertTrue(down.isKilled[m] && !up.isKilled[m]);
		}

		// This tap starts the next round: every man is back up with health 6.
		tap(level, 587, 400);
		idle(4.5);
		for (int m = 0; m < 4; m++) {
			assertTrue(!up.isKilled[m] && !down.isKilled[m]);
			assertEquals(6, down.mManHealth[m]);
		}
		// Now the other way round: only the bottom team's balls reach.
		lineUp(level, 395, 445);
		playUntilRoundEnds(level, 2);
		assertEquals("1 : 1", field(level, "scoreText"));
		for (int m = 0; m < 4; m++) {
			assertTrue(up.isKilled[m] && !down.isKilled[m]);
		}

		// This tap leaves the level from the end-of-game screen.
		tap(level, 370, 400);
		assertTrue(level.isFinishing());
	}
}
