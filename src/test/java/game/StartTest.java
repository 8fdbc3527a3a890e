/*
 * Starts the game through the Phone harness and walks it from the logo to the title menu. Each
 * step polls a game field with waitFor under a time limit before the next key is sent, so a key
 * always reaches the screen the test expects.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: logo, music prompt, logo animation, loading, the story pages, the main menu. */
public class StartTest {
	@Test
	public void startsOnTheLogoAsksAboutMusicAndReachesTheMenuThroughTheStory() throws Exception {
		final Phone phone = Phone.start();
		assertEquals(0, phone.titleState());
		assertTrue("sound prompt", phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				return !((Boolean) phone.get("MenuScreen", "showLogo")).booleanValue();
			}
		}, 10000));
		phone.press(Phone.FIRE);
		assertEquals(Boolean.TRUE, phone.get("GameState", "isNewGame"));
		assertTrue("story pages after loading", phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				return phone.titleState() == 1;
			}
		}, 20000));
		assertNotNull("the tables were loaded", phone.get("GameState", "entries"));
		assertTrue("second story page", phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				return phone.getInt("GameMain", "instance.startScreen.pageIndex") == 1;
			}
		}, 20000));
		// The right soft key skips the remaining story pages, so the test expects title state 2
		// straight after the press, without a wait.
		phone.press(Phone.RIGHT_SOFT);
		assertEquals(2, phone.titleState());
	}
}
