/*
 * Plays one game through a chest, a save point, the in-game save page and Continue, with each test
 * starting where the previous one left the party. The tests share a single Phone and three static
 * fields. The @BeforeClass method starts the game, and name order runs job5, job6, job8 and job9
 * in sequence. job5 records what the chest gave, and job9 compares those numbers after loading the
 * save. Positions are traced tile by tile, so moving one step in an earlier test shifts every
 * later assertion.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 5, 6, 9 and the save page of job 8, played in order in one game (one emulator a JVM): a
 * chest on map0, the mailbox, the in-game save page, then continue from the title.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {
	/**
	 * One emulator runs per JVM, so every test drives this same instance and inherits the leader's
	 * tile, menus and slots from the test before it.
	 */
	private static Phone phone;
	/** The first reward row of chest 0 (chance 100) and what it gave; the money after the chest. */
	private static int fishIndex, fishCount, money;

	@BeforeClass
	public static void newGame() throws Exception {
		phone = Phone.startNewGame();
	}

	private static void press(int... keys) throws Exception {
		for (int key : keys) {
			phone.press(key);
		}
	}

	private static int tile(String axis) throws Exception {
		// Reads a tile coordinate of heroes[0], not of the leader chosen by mainHeroIndex. The
		// cast requires the field to come back as an Integer.
		return ((Integer) Phone.field(Array.get(phone.get("GameMain", "instance.mapScreen.heroes"), 0), axis)).intValue();
	}

	private static Object at(String className, String array, int index) throws Exception {
		return Array.get(phone.get(className, array), index);
	}

	/**
	 * The index is into GameState.entries, for example fishIndex taken from a reward row's
	 * itemIndex.
	 */
	private static int count(int entry) throws Exception {
		return ((Integer) Phone.field(at("GameState", "entries", entry), "count")).intValue();
	}

	/** Waits for the popup on screen to be of that kind and read that text, then closes it with fire. */
	private static void popup(final String kind, final String text) throws Exception {
		// Holds only when the gameOver flag is up, the scene manager's class has that simple name,
		// and its first line equals text. A null text skips the text check. The assertion fails
		// after 3 s.
		assertTrue(kind + " " + text, phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				Object scene = phone.get("GameState", "sceneManager");
				return ((Boolean) phone.get("GameState", "gameOver")).booleanValue()
						&& scene.getClass().getSimpleName().equals(kind)
						&& (text == null || text.equals(Array.get(Phone.field(scene, "lines"), 0)));
			}
		}, 3000));
		phone.press(Phone.FIRE);
	}

	private static Object menu(String field) throws Exception {
		return phone.get("GameMain", "instance.mainMenu." + field);
	}

	@Test
	public void job5ChestOpensOnceWithItsRewards() throws Exception {
		// Chest 0's first reward row gives the item whose count is checked here and again after
		// loading.
		Object chest = at("GameState", "boxes", 0);
		fishIndex = ((Integer) Phone.field(Array.get(Phone.field(chest, "rewards"), 0), "itemIndex")).intValue();
		int before = phone.getInt("GameState", "money");
		// chest 0 is at (4,3): stand on (3,3) beside it
		press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
		assertEquals(3, tile("tileX"));
		assertEquals(3, tile("tileY"));
		// The last RIGHT leaves the leader facing east, toward the chest on (4,3).
		press(Phone.FIRE);
		popup("RewardPopup", "获得");
		assertEquals(Boolean.TRUE, Phone.field(chest, "opened"));
		fishCount = count(fishIndex);
		money = phone.getInt("GameState", "money");
		assertTrue("2 or 3 of the sure item: " + fishCount, fishCount >= 2 && fishCount <= 3);
		assertTrue("20 to 50 gold: " + (money - before), money - before >= 20 && money - before <= 50);
		// Opening the chest a second time must show only a text popup and leave the count and the
		// money unchanged.
		press(Phone.FIRE);
		popup("TextEvent", "箱子是开着的");
		assertEquals("no second reward", fishCount, count(fishIndex));
		assertEquals(money, phone.getInt("GameState", "money"));
	}

	@Test
	public void job6SavePointLightsNearTheLeaderAndSavesToTheLastSlot() throws Exception {
		Object mailbox = at("GameState", "rmsItems", 0);
		assertEquals("dark while the leader is away", 0, ((Integer) Phone.field(mailbox, "saveFrame")).intValue());
		// the mailbox is at (6,2): walk up to (5,2)
		press(Phone.UP, Phone.RIGHT, Phone.RIGHT);
		assertEquals(5, tile("tileX"));
		assertEquals(2, tile("tileY"));
		assertEquals("lit beside the leader", 1, ((Integer) Phone.field(mailbox, "saveFrame")).intValue());
		assertEquals(Boolean.FALSE, at("GameState", "slotExists", 2));
		press(Phone.FIRE);
		popup("TipEvent", "存档成功");
		assertEquals(Boolean.TRUE, at("GameState", "slotExists", 2));
		assertEquals("小镇", at("GameState", "slotNames", 2));
	}

	@Test
	public void job8SavePageSavesToAllButTheLastSlotAndRefusesAnEmptyOne() throws Exception {
		// Steps from (5,2) to (5,3), so the save made on the page differs from the mailbox save;
		// job9 expects (5,3) after loading.
		press(Phone.DOWN);
		press(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertEquals("the save/load page", 4, ((Integer) menu("screen")).intValue());
		assertEquals("save mode", 0, ((Integer) menu("storeMode")).intValue());
		// In save mode the slots wrap within 0 and 1, so UP from slot 0 lands on slot 1.
		press(Phone.UP);
		assertEquals("up from the first slot skips the last", 1, ((Integer) menu("slotIndex")).intValue());
		press(Phone.DOWN);
		assertEquals(0, ((Integer) menu("slotIndex")).intValue());
		// RIGHT switches to load mode, where the wrap includes slot 2: UP from 0 gives 2.
		press(Phone.RIGHT, Phone.UP);
		assertEquals("load mode reaches the last slot", 2, ((Integer) menu("slotIndex")).intValue());
		// DOWN wraps from 2 to 0. Loading the empty slot 0 shows a tip instead of opening a
		// dialog.
		press(Phone.DOWN, Phone.FIRE);
		assertEquals(Boolean.FALSE, menu("dialogOpen"));
		popup("TipEvent", "无存档");
		// LEFT returns to save mode, and DOWN from slot 0 selects slot 1.
		press(Phone.LEFT, Phone.DOWN, Phone.FIRE);
		assertEquals("an empty slot is saved at once", Boolean.TRUE, at("GameState", "slotExists", 1));
		press(Phone.FIRE);
		assertEquals("a used slot asks first", Boolean.TRUE, menu("dialogOpen"));
		press(Phone.RIGHT_SOFT);
		assertEquals(Boolean.FALSE, menu("dialogOpen"));
	}

	@Test
	public void job9ContinueListsTheSlotsAndLoadsTheMapSave() throws Exception {
		// back to the title through the system page, after the game moved on from the save
		press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.FIRE, Phone.FIRE, Phone.FIRE);
		assertEquals(2, phone.titleState());
		// The money is spoiled here so that the equality check after loading proves it came from
		// the save.
		phone.set("GameState", "money", new Integer(1));
		press(Phone.DOWN, Phone.FIRE);
		assertEquals("the slot list", 9, phone.titleState());
		assertEquals("小镇", at("GameState", "slotNames", 1));
		// The slot info is built from the level and the money saved in job8, which is still the
		// amount after the chest. For example, 130 gold reads " Lv1 $130".
		assertEquals(" Lv1 $" + money, at("GameState", "slotInfos", 1));
		// The first row, slot 0, is empty, so the player stays on the list.
		press(Phone.FIRE);
		popup("TipEvent", "无存档");
		assertEquals(9, phone.titleState());
		press(Phone.DOWN, Phone.FIRE);
		assertTrue("the saved map loads", phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				return phone.get("GameMain", "instance.gameState") == phone.get("GameMain", "instance.mapScreen")
						&& phone.getInt("GameMain", "loadProgress") >= 100;
			}
		}, 15000));
		assertEquals("map0", phone.get("GameMain", "instance.mapScreen.world.mapName"));
		// The tile saved in job8 is (5,3), not the mailbox's (5,2).
		assertEquals(5, tile("tileX"));
		assertEquals(3, tile("tileY"));
		assertEquals(money, phone.getInt("GameState", "money"));
		assertEquals(fishCount, count(fishIndex));
		assertEquals("the chest stays open", Boolean.TRUE, Phone.field(at("GameState", "boxes", 0), "opened"));
		// Moving down to (5,4) shows that input works on the loaded map.
		press(Phone.DOWN);
		assertEquals("and walks on", 4, tile("tileY"));
	}
}
