/*
 * Reaches the shopkeeper from a new game, then drives the shop's menu phases with keys and checks
 * the money and item counts. Before each press, the test sets those counts and the money by
 * reflection. The test order is not fixed, so each test opens the shop itself and leaves it with
 * leave(). That returns the game to the map so the other test can step into the trigger again.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 10: the shopkeeper's script opens the shop (GameMain.animation); buy, sell and leave move the
 * money (GameState.money) and the stock; a buy the money does not cover is refused.
 */
public class ShopTest {
	/**
	 * Both tests share this one game and the leader's position.
	 */
	private static Phone phone;

	/** A new game, the party walked to (4,13), one step west of the shopkeeper's trigger. */
	@BeforeClass
	public static void newGame() throws Exception {
		phone = Phone.startNewGame();
		// Thirteen DOWN presses and four RIGHT presses leave the party on (4,13).
		for (int i = 0; i < 13; i++) {
			phone.press(Phone.DOWN);
		}
		for (int i = 0; i < 4; i++) {
			phone.press(Phone.RIGHT);
		}
	}

	/**
	 * The shop object. openShop compares it by identity with the current game state.
	 */
	private static Object shop() throws Exception {
		return phone.get("GameMain", "instance.animation");
	}

	/** Steps into the trigger; fire pages the greeting and answers 确定 to the question. */
	private static void openShop() throws Exception {
		Object leader = Array.get(phone.get("GameMain", "instance.mapScreen.heroes"), 0);
		// After an earlier visit the leader stands on the trigger at x=5. Stepping left first
		// makes the RIGHT press enter the trigger again.
		if (((Integer) Phone.field(leader, "tileX")).intValue() == 5) {
			phone.press(Phone.LEFT);
		}
		phone.press(Phone.RIGHT);
		assertTrue("the greeting", phone.waitFor(() -> ((Boolean) phone.get("GameState", "soundOn")).booleanValue(), 3000));
		// Up to six FIRE presses page the greeting until the shop becomes the current state.
		for (int i = 0; i < 6 && phone.get("GameMain", "instance.gameState") != shop(); i++) {
			phone.press(Phone.FIRE);
		}
		assertEquals("Animation", phone.get("GameMain", "instance.gameState").getClass().getSimpleName());
		assertEquals(0, phone.getInt("GameMain", "instance.animation.phase"));
	}

	private static int count(String name) throws Exception {
		return Phone.intField(phone.entry(name), "count");
	}

	private static void setCount(String name, int count) throws Exception {
		Phone.setField(phone.entry(name), "count", count);
	}

	private static int money() throws Exception {
		return phone.getInt("GameState", "money");
	}

	private static void leave() throws Exception {
		phone.press(Phone.RIGHT_SOFT);
		assertEquals(0, phone.getInt("GameMain", "instance.animation.phase"));
		// The loop has no bound: it presses DOWN until the third row, index 2, is highlighted.
		while (phone.getInt("GameMain", "instance.animation.selectedIndex") != 2) {
			phone.press(Phone.DOWN);
		}
		phone.press(Phone.FIRE);
		assertEquals("离开 goes back to the map", "MapScreen",
				phone.get("GameMain", "instance.gameState").getClass().getSimpleName());
	}

	@Test
	public void buyAMedicineAndSellItBack() throws Exception {
		openShop();
		// The money is set to a known amount so the cost can be traced; for example, a price of 10
		// leaves 90.
		phone.set("GameState", "money", Integer.valueOf(100));
		setCount("小鱼干", 0);
		phone.press(Phone.FIRE);
		assertEquals("购买 lists the goods", 1, phone.getInt("GameMain", "instance.animation.phase"));
		int price = ((Integer) Phone.field(phone.entry("小鱼干"), "price")).intValue();
		// listIndex indexes listItems, so this presses DOWN, at most 15 times, until the
		// highlighted row carries that name.
		for (int i = 0; i < 15 && !"小鱼干".equals(selected()); i++) {
			phone.press(Phone.DOWN);
		}
		assertEquals("小鱼干", selected());
		phone.press(Phone.FIRE);
		// Phase 3 asks before buying, and the left soft key confirms.
		assertEquals("asks first", 3, phone.getInt("GameMain", "instance.animation.phase"));
		phone.press(Phone.LEFT_SOFT);
		assertEquals(100 - price, money());
		assertEquals(1, count("小鱼干"));

		// These presses return to phase 0 and move the highlight to the second row, index 1.
		phone.press(Phone.RIGHT_SOFT);
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		assertEquals("出售 lists what the party holds", 2, phone.getInt("GameMain", "instance.animation.phase"));
		assertEquals("小鱼干", selected());
		phone.press(Phone.FIRE);
		assertEquals(4, phone.getInt("GameMain", "instance.animation.phase"));
		phone.press(Phone.LEFT_SOFT);
		// The money returns to 100, so this sale paid back exactly the buying price.
		assertEquals(100, money());
		assertEquals(0, count("小鱼干"));
		leave();
	}

	@Test
	public void aBuyTheMoneyDoesNotCoverIsRefused() throws Exception {
		openShop();
		phone.set("GameState", "money", Integer.valueOf(10));
		setCount("木棍", 0);
		phone.press(Phone.FIRE);
		// A fresh buy list highlights this item at the top.
		assertEquals("木棍", selected());
		phone.press(Phone.FIRE);
		phone.press(Phone.LEFT_SOFT);
		// The refusal appears as the gameOver flag with its text in the scene manager's lines.
		assertTrue(phone.waitFor(() -> ((Boolean) phone.get("GameState", "gameOver")).booleanValue(), 1000));
		assertEquals("金钱不足", String.join("", (String[]) phone.get("GameState", "sceneManager.lines")));
		assertEquals(10, money());
		assertEquals(0, count("木棍"));
		// The result is ignored; the wait only lets the popup close before leave().
		phone.waitFor(() -> !((Boolean) phone.get("GameState", "gameOver")).booleanValue(), 3000);
		leave();
	}

	/** The name on the highlighted row of the list. */
	private static Object selected() throws Exception {
		Vector list = (Vector) phone.get("GameMain", "instance.animation.listItems");
		return Phone.field(list.elementAt(phone.getInt("GameMain", "instance.animation.listIndex")), "name");
	}
}
