/*
 * Starts MainActivity from scratch and checks where each menu button sits. It then times the first
 * left fighter's slide: off screen at 0.1 s, partway in at 1.1 s, at x 0 by 2.3 s and back at x
 * -100 by 6.4 s.
 */
package ua.in.gvg.snowballfight;

import static org.junit.Assert.assertTrue;
import static ua.in.gvg.snowballfight.Play.assertAt;
import static ua.in.gvg.snowballfight.Play.field;
import static ua.in.gvg.snowballfight.Play.idle;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start: MainActivity starts from the launcher entry and shows its menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class MenuTest {

	@Test
	public void startShowsTheMenuAndTheFightersSlideInAndOut() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertAt(field(menu, "mPVASprite"), 121, 150);
		assertAt(field(menu, "mPVPSprite"), 357, 150);
		assertAt(field(menu, "mPVWSprite"), 593, 150);
		assertAt(field(menu, "mSettingsSprite"), 250, 260);
		assertAt(field(menu, "mArchivementSprite"), 595, 260);
		assertAt(field(menu, "mLeaderboardSprite"), 710, 260);
		assertAt(field(menu, "mExitSprite"), 420, 320);
		assertAt(field(menu, "mVoteSprite"), 318, 440);

		Sprite leftFighter = Play.<Sprite[]>field(menu, "mT1Sprite")[0];
		idle(0.1);
		// Each wait adds to the one before; the 0.1 s step shows he starts left of -99.
		assertTrue(leftFighter.getX() < -99);
		idle(1.0);
		assertTrue(leftFighter.getX() > -100 && leftFighter.getX() < 0);
		idle(1.2);
		assertAt(leftFighter, 0, 110);
		idle(4.1);
		// By 6.4 s in all, he has slid back out to where he started.
		assertAt(leftFighter, -100, 110);
	}
}
