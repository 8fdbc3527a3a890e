package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 4, played in order in one game: the triggers of map0 (the beggar's paged dialog and choice,
 * the village entrance), the door to map1 behind the loading bar, and the ending on map1. Its
 * rules: variables and the system variable $money (GameState.money), if and jumps to
 * labels, and waiting: a script stops at a dialog, a menu, the loading bar, a timed wait and the
 * credits, and goes on when they close.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScriptTest {
	/**
	 * Tests run in name order, map0_ before map1_; map1_ starts where map0_ left the party, at the
	 * beggar.
	 */
	private static Phone phone;

	@BeforeClass
	public static void newGame() throws Exception {
		phone = Phone.startNewGame();
	}

	private static void walk(int key, int steps) throws Exception {
		for (int i = 0; i < steps; i++) {
			phone.press(key);
		}
	}

	private static boolean talking() throws Exception {
		// GameState.soundOn is read as a dialog being open.
		return ((Boolean) phone.get("GameState", "soundOn")).booleanValue();
	}

	/** Waits for the dialog of that speaker (index into /Npc.bin). */
	private static void waitForSpeaker(int speaker) throws Exception {
		assertTrue("speaker " + speaker, phone.waitFor(
				() -> talking() && phone.getInt("GameState", "speakerIndex") == speaker, 5000));
	}

	private static Object scriptVar(String name) throws Exception {
		Vector vars = (Vector) phone.get("ScriptLoader", "vars");
		for (int i = 0; i < vars.size(); i++) {
			if (name.equals(Phone.field(vars.elementAt(i), "name"))) {
				return vars.elementAt(i);
			}
		}
		throw new AssertionError("no variable " + name);
	}

	private static int var(String name) throws Exception {
		Object var = scriptVar(name);
		return ((Integer) var.getClass().getMethod("getValue").invoke(var)).intValue();
	}

	private static int running() throws Exception {
		// 0 when no script is running, whether it finished or jumped to its end.
		return ((Vector) phone.get("ScriptLoader", "running")).size();
	}

	private static int mission(int index) throws Exception {
		return ((Integer) Phone.field(Array.get(phone.get("GameState", "skillDefs"), index), "state")).intValue();
	}

	private static int effect() throws Exception {
		return phone.getInt("GameMain", "instance.mapScreen.effectType");
	}

	/**
	 * Walks from the village square into the beggar's trigger and closes his first words, whose
	 * pages are two lines again after the choice menu.
	 */
	private static void visitBeggar() throws Exception {
		// Left then right steps out of the beggar's trigger and back in, so it fires again.
		phone.press(Phone.LEFT);
		phone.press(Phone.RIGHT);
		waitForSpeaker(5);
		// The first fire shows the whole page and the second turns it; after the choice menu a
		// page is two lines.
		phone.press(Phone.FIRE);
		phone.press(Phone.FIRE);
		assertEquals("a page is two lines after the menu", 2, phone.getInt("GameMain", "instance.lineStart"));
		for (int i = 0; i < 6 && talking(); i++) {
			phone.press(Phone.FIRE);
		}
	}

	@Test
	public void map0_theBeggarsDialogPagesAndHisAnswerLandsInItsVariable() throws Exception {
		assertEquals("set $money writes the money", 100, phone.getInt("GameState", "money"));
		assertEquals(1, mission(0));
		// From the door at (0,0) to the beggar's trigger.
		walk(Phone.DOWN, 9);
		walk(Phone.RIGHT, 13);
		waitForSpeaker(5);
		String[] lines = (String[]) phone.get("GameState", "recordNames");
		assertTrue("his words take two pages", lines.length > 2);
		// The text is typed out: fewer characters are shown than the first line holds.
		assertTrue("the text is typed out", phone.getInt("GameMain", "charsShown") < lines[0].length());
		phone.press(Phone.FIRE);
		assertEquals("fire shows the whole page", 0, phone.getInt("GameMain", "instance.lineStart"));
		// The whole page is the first two lines.
		assertTrue(phone.getInt("GameMain", "charsShown") >= lines[0].length() + lines[1].length());
		phone.press(Phone.FIRE);
		assertEquals("fire turns the page", 2, phone.getInt("GameMain", "instance.lineStart"));
		phone.closeDialogs();
		assertFalse(talking());
		// With $step still 0 the script jumps to its end, leaving no script running and no choice
		// menu.
		assertEquals("$step < 1 jumps to the end: no question yet", 0, running());
		assertFalse(((Boolean) phone.get("GameState", "paused")).booleanValue());

		// the village entrance: fog, and the script waits at each dialog
		walk(Phone.LEFT, 3);
		// Left 3 and down 12 from the beggar lead to the village entrance.
		walk(Phone.DOWN, 12);
		waitForSpeaker(0);
		assertEquals("fog", 3, effect());
		// $step stays 0 while the dialogs are open, since the script waits at each one.
		assertEquals("the script waits at the dialog", 0, var("step"));
		phone.press(Phone.FIRE);
		phone.press(Phone.FIRE);
		waitForSpeaker(1);
		assertEquals(0, var("step"));
		phone.closeDialogs();
		assertTrue(phone.waitFor(() -> running() == 0, 2000));
		assertEquals("it goes on when the dialogs close", 1, var("step"));
		assertEquals(2, mission(0));
		assertEquals(1, mission(1));

		// now the beggar asks; no: the answer 1 lands in $choice and jumps to the refusal
		walk(Phone.UP, 12);
		// Back up 12 and right 3 to the beggar.
		walk(Phone.RIGHT, 3);
		waitForSpeaker(5);
		phone.closeDialogs();
		assertTrue("the choice menu", ((Boolean) phone.get("GameState", "paused")).booleanValue());
		assertEquals(0, var("choice"));
		// There are two answers, 0 yes and 1 no. Down from 0 gives 1, down again wraps to 0, and
		// up wraps back to 1.
		phone.press(Phone.DOWN);
		assertEquals(1, var("choice"));
		phone.press(Phone.DOWN);
		assertEquals("the menu wraps", 0, var("choice"));
		phone.press(Phone.UP);
		phone.press(Phone.FIRE);
		assertFalse(((Boolean) phone.get("GameState", "paused")).booleanValue());
		assertEquals(1, var("choice"));
		waitForSpeaker(5);
		assertEquals("小气鬼……", ((String[]) phone.get("GameState", "recordNames"))[0]);
		phone.closeDialogs();
		assertEquals(1, var("step"));
		assertEquals(100, phone.getInt("GameState", "money"));

		// yes, with 5 in the purse: $money reads the money, too little
		phone.set("GameState", "money", 5);
		// 5 is too little, so the yes branch refuses.
		visitBeggar();
		// Fire on the first entry answers yes.
		phone.press(Phone.FIRE);
		assertEquals(0, var("choice"));
		waitForSpeaker(0);
		assertEquals("我们的钱不够……", ((String[]) phone.get("GameState", "recordNames"))[0]);
		phone.closeDialogs();
		assertEquals(1, var("step"));

		// yes, with 100: add $money -10 pays him, the missions move on
		phone.set("GameState", "money", 100);
		visitBeggar();
		phone.press(Phone.FIRE);
		waitForSpeaker(5);
		// 100 - 10 = 90.
		assertEquals("add $money writes the money", 90, phone.getInt("GameState", "money"));
		phone.closeDialogs();
		assertTrue(phone.waitFor(() -> running() == 0, 2000));
		assertEquals(2, var("step"));
		assertEquals(2, mission(1));
		assertEquals(1, mission(2));
	}

	@Test
	public void map1_theDoorWaitsForTheLoadingBarAndTheEndingForItsEffects() throws Exception {
		// the door east: the weather changes only once the map is loaded
		walk(Phone.UP, 1);
		// From the beggar, up 1 and right 6 onto the door east.
		walk(Phone.RIGHT, 6);
		assertTrue(phone.waitFor(() -> "map1".equals(phone.get("GameMain", "instance.mapScreen.world.mapName")), 3000));
		// The new map's name is set while its loading bar still runs.
		assertTrue("the loading bar", phone.getInt("GameMain", "loadProgress") < 100);
		// Map0's fog stays until loading ends and the script sets rain.
		assertEquals("the script waits behind the loading bar", 3, effect());
		assertTrue(phone.waitFor(() -> effect() == 1, 10000));
		assertEquals("rain", 1, effect());
		Object leader = Array.get(phone.get("GameMain", "instance.mapScreen.heroes"), 0);
		assertEquals("the leader is placed", 1, Phone.field(leader, "tileX"));
		assertEquals(7, Phone.field(leader, "tileY"));
		assertTrue("then the transition", phone.waitFor(() -> running() == 0
				&& !((Boolean) phone.get("GameMain", "instance.transitionActive")).booleanValue(), 3000));

		// the ending (Jess beaten: $step 3), around the boss's trigger into Huhu's
		Object step = scriptVar("step");
		// $step 3 is set directly, as after the fight.
		step.getClass().getMethod("setValue", int.class).invoke(step, 3);
		walk(Phone.DOWN, 2);
		walk(Phone.RIGHT, 15);
		walk(Phone.UP, 4);
		walk(Phone.RIGHT, 1);
		waitForSpeaker(2);
		assertEquals("the curtain closes in", 40, phone.getInt("GameMain", "instance.topEdgeTarget"));
		phone.closeDialogs();
		assertEquals("snow", 2, effect());
		assertTrue("flash and shake", phone.getInt("GameMain", "flashFrames") > 0
				|| phone.getInt("GameMain", "transitionFrames") > 0);
		// GameState.needsRedraw is read as the credits showing; it stays false during the 1.5 s
		// wait.
		assertFalse("the script waits 1.5 s", ((Boolean) phone.get("GameState", "needsRedraw")).booleanValue());
		assertTrue("then the credits", phone.waitFor(() -> ((Boolean) phone.get("GameState", "needsRedraw")), 3000));
		assertEquals(0, phone.getInt("GameMain", "instance.topEdgeTarget"));
		assertEquals(3, var("step"));
		// The right soft key ends the credits and the script goes on: $step becomes 4 and the
		// weather clears.
		phone.press(Phone.RIGHT_SOFT);
		assertFalse("the right soft key ends them", ((Boolean) phone.get("GameState", "needsRedraw")).booleanValue());
		assertTrue(phone.waitFor(() -> running() == 0, 2000));
		assertEquals(4, var("step"));
		assertEquals("the weather clears", 0, effect());
	}
}
