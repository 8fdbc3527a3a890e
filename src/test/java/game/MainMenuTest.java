/*
 * Drives the title menu by key presses alone and checks the title state after each one, from the
 * first entry (state 2) through continue, more games, the music toggle, help and about, each left
 * with the right soft key. It ends by confirming exit and polling the MIDlet's static instance
 * until it becomes null.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 2: the main menu's entries, and exit through its confirmation. */
public class MainMenuTest {
	@Test
	public void everyEntryOpensItsPageAndExitQuitsTheMidlet() throws Exception {
		final Phone phone = Phone.start();
		phone.toMainMenu();
		assertEquals(2, phone.titleState());
		phone.press(Phone.UP);
		// UP on the first entry wraps to the last, the exit entry, state 8.
		assertEquals("the menu wraps", 8, phone.titleState());
		phone.press(Phone.DOWN);
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		assertEquals("continue lists the slots", 9, phone.titleState());
		phone.press(Phone.RIGHT_SOFT);
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		assertEquals("more games", 18, phone.titleState());
		phone.press(Phone.RIGHT_SOFT);
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		assertEquals("music on", Boolean.TRUE, phone.get("GameState", "isNewGame"));
		phone.press(Phone.FIRE);
		assertEquals("music off", Boolean.FALSE, phone.get("GameState", "isNewGame"));
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		assertEquals("help", 10, phone.titleState());
		int pages = phone.getInt("MenuScreen", "helpPageCount");
		phone.press(Phone.DOWN);
		// With one help page, min(1, 0) expects page 0; with two or more, DOWN turns to page 1.
		assertEquals(Math.min(1, pages - 1), phone.getInt("GameMain", "instance.startScreen.helpPage"));
		phone.press(Phone.RIGHT_SOFT);
		assertEquals(6, phone.titleState());
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		assertEquals("about", 11, phone.titleState());
		phone.press(Phone.RIGHT_SOFT);
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		assertEquals("asks before exit", 12, phone.titleState());
		phone.press(Phone.RIGHT_SOFT);
		// Declining the confirmation returns to the exit entry, so the next two FIREs reopen it
		// and answer yes.
		assertEquals(8, phone.titleState());
		phone.press(Phone.FIRE);
		phone.press(Phone.FIRE);
		// The MIDlet class comes through the game's own class loader, so its static instance is
		// the running one.
		final Class midlet = phone.type("GameMain").getClassLoader().loadClass("cat.platform.j2me.MainLet");
		assertTrue("yes quits the MIDlet", phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				return midlet.getField("instance").get(null) == null;
			}
		}, 5000));
		assertNull(midlet.getField("instance").get(null));
	}
}
