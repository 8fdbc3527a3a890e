/*
 * Plays the same start as the key test, but by tapping screen points and layout boxes, then goes
 * on to a battle and to hiding and showing the canvas. Box positions are read from the live
 * layouts by reflection, so the taps follow the layout data. The steps depend on one another: each
 * tap assumes the screen reached by the previous one.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Jobs 11 and 12: taps on a screen's boxes act as its keys; a hidden canvas pauses until a key. */
public class TouchTest {
	private Phone phone;

	/** Taps the middle of a box of a layout that is placed relative to the screen's centre. */
	private void tapBox(String path, int index) throws Exception {
		Object box = Array.get(phone.get("GameMain", path), index);
		// Layout boxes are centred on a 240x320 screen, so half the screen is added to the box's
		// centre; for a box at x -52, y 60, width 104, height 26 this taps (120, 233).
		int x = Phone.intField(box, "x") + Phone.intField(box, "width") / 2 + 120;
		int y = Phone.intField(box, "y") + Phone.intField(box, "height") / 2 + 160;
		phone.tap(x, y);
	}

	private boolean waitForState(final String path, final int value) throws Exception {
		return phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				return phone.getInt("GameMain", path) == value;
			}
		}, 20000);
	}

	@Test
	public void tapsActAsKeysAndHidingPauses() throws Exception {
		phone = Phone.start();
		phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				return !((Boolean) phone.get("MenuScreen", "showLogo")).booleanValue();
			}
		}, 10000);
		// A point near the bottom right corner of the 240x320 screen, where the right soft key is
		// tapped.
		phone.tap(235, 315);
		assertEquals("the right corner answers no music", Boolean.FALSE, phone.get("GameState", "isNewGame"));
		assertTrue(waitForState("instance.startScreen.state", 1));
		phone.tap(235, 315);
		assertEquals("the right corner skips the story", 2, phone.titleState());
		tapBox("instance.startScreen.menuRegions", 2);
		assertEquals("the right arrow box", 3, phone.titleState());
		tapBox("instance.startScreen.menuRegions", 1);
		assertEquals("the left arrow box", 2, phone.titleState());
		tapBox("instance.startScreen.menuRegions", 0);
		assertTrue("the label box starts a new game", phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				return phone.get("GameMain", "instance.gameState") == phone.get("GameMain", "instance.mapScreen")
						&& phone.getInt("GameMain", "loadProgress") >= 100;
			}
		}, 15000));
		// Each tap pages the dialog once, and the loop stops as soon as soundOn is false, giving
		// up after 12 taps.
		for (int i = 0; i < 12 && ((Boolean) phone.get("GameState", "soundOn")).booleanValue(); i++) {
			phone.tap(120, 300);
		}
		assertEquals("taps page the dialog", Boolean.FALSE, phone.get("GameState", "soundOn"));

		Object map = phone.get("GameMain", "instance.mapScreen");
		// Calls loadLevel by reflection to go straight into a battle, without walking there on the
		// map.
		map.getClass().getMethod("loadLevel", int.class, String.class, String.class).invoke(map, 0, "", "F");
		assertTrue("a battle", waitForState("instance.battleScene.state", 0));
		phone.press(Phone.FIRE);
		assertEquals(1, phone.getInt("GameMain", "instance.battleScene.state"));
		tapBox("instance.battleScene.layoutRects", 1);
		assertEquals("the skill command", 1, phone.getInt("GameMain", "instance.battleScene.selectedIndex"));
		assertEquals("opens the skill list", 4, phone.getInt("GameMain", "instance.battleScene.state"));

		// The canvas is kept so it can be shown again after the Form has hidden it.
		Displayable canvas = (Displayable) Phone.field(phone.midlet(), "canvas");
		phone.show(new Form("call"));
		assertEquals("hidden: the game pauses", Boolean.TRUE, Phone.field(phone.get("GameMain", "instance"), "paused"));
		phone.show(canvas);
		// This press only resumes the game, so the battle state stays 4.
		phone.press(Phone.FIRE);
		assertEquals("a key resumes", Boolean.FALSE, Phone.field(phone.get("GameMain", "instance"), "paused"));
		assertEquals("the resuming key is not passed on", 4, phone.getInt("GameMain", "instance.battleScene.state"));
	}
}
