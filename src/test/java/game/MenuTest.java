package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 8: the in-game menu's items page equips an item and uses a medicine on a hero; its rules: the
 * level check, the swap of what the column held, 营养剂 only on a fallen hero, and a tab switch
 * closes the item's popup. The equipment and skill pages open on the first hero.
 */
public class MenuTest {
	/**
	 * All the tests share one game and JUnit runs them in no fixed order, so each test sets the
	 * stock and equipment it needs and ends back on the map.
	 */
	private static Phone phone;

	@BeforeClass
	public static void newGame() throws Exception {
		phone = Phone.startNewGame();
	}

	/** The entry of GameState.entries with this name; all the others are set to none held. */
	private static Object stock(String... names) throws Exception {
		Object entries = phone.get("GameState", "entries");
		for (int i = 0; i < Array.getLength(entries); i++) {
			// Zeroing every count first leaves only the named items listed. Each one then sits on
			// the first row of its tab, and applyTo reaches it without scrolling.
			Phone.setField(Array.get(entries, i), "count", 0);
		}
		for (String name : names) {
			Phone.setField(phone.entry(name), "count", 1);
		}
		return entries;
	}

	private static int count(String name) throws Exception {
		return Phone.intField(phone.entry(name), "count");
	}

	private static Object hero(int i) throws Exception {
		return Array.get(phone.get("GameState", "heroStats"), i);
	}

	private static int stat(int hero, String name) throws Exception {
		return ((Integer) Phone.field(hero(hero), name)).intValue();
	}

	private static Object worn(int hero, int column) throws Exception {
		return Array.get(Array.get(phone.get("GameState", "equipGrid"), hero), column);
	}

	private static int attack(int hero) throws Exception {
		Object actor = hero(hero);
		// Stat index 3 is read as the attack. It includes worn equipment, so wielding 木棍 shows as
		// +3.
		return ((Integer) actor.getClass().getMethod("getStat", int.class).invoke(actor, 3)).intValue();
	}

	/** From the map: the left soft key opens the tab bar, the third tab the items page. */
	private static void openItems() throws Exception {
		phone.press(Phone.LEFT_SOFT);
		phone.press(Phone.DOWN);
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		assertEquals("the items page", 2, phone.getInt("GameMain", "instance.gameState.screen"));
	}

	/** Fire on the row, fire on 装备/使用, then the hero (down steps to the next one), fire. */
	private static void applyTo(int hero) throws Exception {
		// The first fire opens the row's popup and the second picks its action; the hero list then
		// starts on hero 0.
		phone.press(Phone.FIRE);
		phone.press(Phone.FIRE);
		for (int i = 0; i < hero; i++) {
			phone.press(Phone.DOWN);
		}
		phone.press(Phone.FIRE);
	}

	/** The tip shown now, then waits until it has gone. */
	private static String tip() throws Exception {
		// The text is empty when no tip shows within one second. Waiting for the tip to go keeps
		// the next key from landing on it.
		String text = phone.waitFor(() -> ((Boolean) phone.get("GameState", "gameOver")).booleanValue(), 1000)
				? String.join("", (String[]) phone.get("GameState", "sceneManager.lines")) : "";
		phone.waitFor(() -> !((Boolean) phone.get("GameState", "gameOver")).booleanValue(), 3000);
		return text;
	}

	/** The description shown on the page, its wrapped lines joined. */
	private static String description() throws Exception {
		return String.join("", (String[]) phone.get("GameMain", "instance.gameState.messageLines"));
	}

	private static void closeMenu() throws Exception {
		phone.press(Phone.RIGHT_SOFT);
		phone.press(Phone.RIGHT_SOFT);
		assertEquals("MapScreen", phone.get("GameMain", "instance.gameState").getClass().getSimpleName());
	}

	@Test
	public void equipAndUseAMedicineFromTheMenu() throws Exception {
		stock("木棍", "小鱼干");
		// An empty column 0 makes this a plain equip with nothing to swap back.
		Array.set(Array.get(phone.get("GameState", "equipGrid"), 0), 0, null);
		// 40 leaves room for the heal to show: 小鱼干 takes it to 90.
		Phone.setField(hero(0), "hpCur", 40);
		int attack = attack(0);
		openItems();
		applyTo(0);
		assertEquals("猫兮 wields it", "木棍", Phone.field(worn(0, 0), "name"));
		assertEquals(0, count("木棍"));
		assertEquals(attack + 3, attack(0));
		// Right moves to the next tab, where 小鱼干 is listed.
		phone.press(Phone.RIGHT);
		applyTo(0);
		assertEquals(90, stat(0, "hpCur"));
		assertEquals(0, count("小鱼干"));
		assertEquals("the spent stack leaves the list", 0,
				((Vector) phone.get("GameMain", "instance.gameState.listItems")).size());
		closeMenu();
	}

	@Test
	public void levelCheckSwapAndRevive() throws Exception {
		stock("铁棒", "营养剂");
		// 木棍 in column 0 gives 铁棒 something to swap out.
		Array.set(Array.get(phone.get("GameState", "equipGrid"), 0), 0, phone.entry("木棍"));
		// Level 1 is below the 3 that 铁棒 needs, so the first try is refused and nothing moves.
		Phone.setField(hero(0), "level", 1);
		openItems();
		applyTo(0);
		assertEquals("铁棒 needs level 3", "等级不符", tip());
		assertEquals("木棍", Phone.field(worn(0, 0), "name"));
		assertEquals(1, count("铁棒"));
		Phone.setField(hero(0), "level", 3);
		applyTo(0);
		assertEquals("铁棒", Phone.field(worn(0, 0), "name"));
		assertEquals(0, count("铁棒"));
		assertEquals("the old weapon goes back to the stock", 1, count("木棍"));

		phone.press(Phone.RIGHT);
		// Hero 0 is alive, so 营养剂 is refused with a tip and its stack is kept.
		int hp = stat(0, "hpCur");
		applyTo(0);
		assertEquals("活着就要节约。。。", tip());
		assertEquals(hp, stat(0, "hpCur"));
		assertEquals(1, count("营养剂"));
		// A fallen hero 1; applyTo(1) steps down once to reach it.
		Phone.setField(hero(1), "hpCur", 0);
		applyTo(1);
		assertTrue("it revives a fallen hero", stat(1, "hpCur") > 0);
		assertEquals(0, count("营养剂"));
		closeMenu();
	}

	@Test
	public void switchingTabsClosesTheItemPopup() throws Exception {
		stock("小鱼干"); // the equipment tab is empty
		openItems();
		// Right goes to the items tab, and fire opens 小鱼干's popup. Left then goes back to the
		// empty equipment tab, where the two fires must find no popup; a count still at 1 shows
		// nothing was used.
		phone.press(Phone.RIGHT);
		phone.press(Phone.FIRE);
		phone.press(Phone.LEFT);
		phone.press(Phone.FIRE);
		phone.press(Phone.FIRE);
		Object page = phone.get("GameMain", "instance.gameState");
		assertFalse("no popup on the empty tab", ((Boolean) Phone.field(page, "itemSelected")).booleanValue()
				|| ((Boolean) Phone.field(page, "subSelecting")).booleanValue());
		assertEquals(1, count("小鱼干"));
		closeMenu();
	}

	@Test
	public void equipmentAndSkillPagesDescribeTheFirstHeroAfterTheHeroPageShowedTheSecond() throws Exception {
		Object grid = phone.get("GameState", "equipGrid");
		// Different weapons on the two heroes let the description show whose page is open.
		Array.set(Array.get(grid, 0), 0, phone.entry("木棍"));
		Array.set(Array.get(grid, 1), 0, phone.entry("铁棒"));
		phone.press(Phone.LEFT_SOFT);
		phone.press(Phone.FIRE);
		phone.press(Phone.RIGHT); // the hero page shows 犬也
		// From the hero page back to the tab bar, then down once to the equipment tab.
		phone.press(Phone.RIGHT_SOFT);
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		assertEquals("the equipment page", 1, phone.getInt("GameMain", "instance.gameState.screen"));
		assertEquals("猫兮's 木棍", Phone.field(phone.entry("木棍"), "equipDesc"), description());

		// Back to the tab bar and up to the hero tab, where right shows 犬也 again. Then out, and
		// three downs to the skill tab.
		phone.press(Phone.RIGHT_SOFT);
		phone.press(Phone.UP);
		phone.press(Phone.FIRE);
		phone.press(Phone.RIGHT);
		phone.press(Phone.RIGHT_SOFT);
		for (int i = 0; i < 3; i++) {
			phone.press(Phone.DOWN);
		}
		phone.press(Phone.FIRE);
		assertEquals("the skill page", 3, phone.getInt("GameMain", "instance.gameState.screen"));
		Vector skills = (Vector) Array.get(phone.get("GameState", "heroSkills"), 0);
		assertEquals("猫兮's first skill", Phone.field(skills.elementAt(0), "description"), description());
		closeMenu();
	}
}
