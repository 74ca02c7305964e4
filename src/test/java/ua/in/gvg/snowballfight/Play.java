package ua.in.gvg.snowballfight;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;

import org.andengine.entity.sprite.Sprite;
import org.robolectric.RuntimeEnvironment;

/** What a player does in a test: tap the screen (in camera units) and let time pass; and reading the game's state. */
final class Play {
	private Play() {
	}

	static void tap(Activity activity, float x, float y) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
	}

	static void touch(Activity activity, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event with no meta state.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
		// Runs the main looper's queued work, so the touch has taken effect by the time this
		// returns.
		shadowOf(getMainLooper()).idle();
	}

	static void idle(double seconds) {
		// Moves the main looper's clock on. Parts of a millisecond are cut off, so idle(0.0165)
		// advances 16 ms.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static void assertAt(Object sprite, float x, float y) {
		assertEquals(x, ((Sprite) sprite).getX(), 0.01f);
		assertEquals(y, ((Sprite) sprite).getY(), 0.01f);
	}

	/** Sends a side's man toward (x, y) as the level does: he is made the current man, then moveMan. */
	static void send(Object team, int man, float x, float y) {
		try {
			// mCurrentMan is looked up only on the team's own class, while moveMan must be public.
			Field current = team.getClass().getDeclaredField("mCurrentMan");
			current.setAccessible(true);
			current.setInt(team, man);
			team.getClass().getMethod("moveMan", float.class, float.class).invoke(team, x, y);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Hits a side's man with one snowball after another, as a ball landing on him does, until he is down. */
	static void knockDown(Object team, int man) {
		try {
			// Ends only once isKilled[man] has been set.
			while (!Play.<boolean[]>field(team, "isKilled")[man])
				team.getClass().getMethod("changeHealth", int.class, int.class).invoke(team, -1, man);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The man's four bars stand over him: the snowball bar 30 px and the health bar 15 px above, 10 px right. */
	static void assertBarsOver(Object team, int man) {
		Sprite at = Play.<Sprite[]>field(team, "mManSprite")[man];
		Sprite[] blank = field(team, "mBlankLineSprite");
		assertAt(Play.<Sprite[]>field(team, "mSnowBallLineSprite")[man], at.getX() + 10, at.getY() - 30);
		assertAt(blank[man], at.getX() + 10, at.getY() - 30);
		assertAt(Play.<Sprite[]>field(team, "mHealthLineSprite")[man], at.getX() + 10, at.getY() - 15);
		// mBlankLineSprite holds two rows: index man for the snowball bar and man + 4 for the
		// health bar.
		assertAt(blank[man + 4], at.getX() + 10, at.getY() - 15);
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		// Walks up the class chain, so inherited fields are found; the first class that declares
		// the name wins.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				// The cast is unchecked, so a wrong T fails where the caller uses the value, not
				// here.
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}
}
