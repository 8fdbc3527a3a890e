package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * Job 7: walking into the script ball on map0 starts a random battle, won with attacks: experience,
 * level-up, drops and gold land in the heroes and the money, and the party is back on the map. On the
 * way, the battle's rules: damage is attack minus defence, a critical doubles it, a dodge takes none;
 * a skill is refused when short of mana or rage and charges its cost when used; flee is refused in a
 * boss battle; 营养剂 goes only on a fallen hero, other items only on a living one; a hero under 30%
 * of her hp takes the low-hp pose; worn equipment counts once after a level-up. The second ball
 * gives a lost battle: the first defeat heals the party and returns it to the map.
 */
public class BattleTest {
	private Phone phone;

	@Test
	public void randomBattleIsWonAndItsRulesHold() throws Exception {
		phone = Phone.startNewGame();
		int fish = entry("小鱼干"), revive = entry("营养剂");
		// Known counts of 2 fish and 1 营养剂, so the refusals can be shown to use nothing.
		Phone.setField(Array.get(phone.get("GameState", "entries"), fish), "count", 2);
		Phone.setField(Array.get(phone.get("GameState", "entries"), revive), "count", 1);
		// down the west edge from the home door (0,0) to the script ball at (3,18)
		for (int i = 0; i < 18; i++) {
			phone.press(Phone.DOWN);
		}
		phone.press(Phone.RIGHT);
		phone.press(Phone.RIGHT);
		assertTrue("the ball starts a battle", waitBattle());
		Object battle = battle();
		assertFalse("a random battle is no boss battle", bool(battle, "bossBattle"));
		Object cat = list("allyList").get(0), dog = list("allyList").get(1);
		List<Object> enemies = list("enemyList");
		assertTrue(enemies.size() >= 2 && enemies.size() <= 3);
		Object e0 = enemies.get(0);
		for (Object e : enemies) {
			Phone.setField(stats(e), "luckBase", -1); // never dodges
			Phone.setField(stats(e), "atkBase", 0); // hits for the least, 1
			// 500 hp keeps every enemy alive through the damage checks until the end drops them to
			// 1.
			Phone.setField(stats(e), "hpCur", 500);
		}
		Phone.setField(stats(cat), "critChance", -1); // the cat never hits critically
		Phone.setField(stats(dog), "critChance", 100); // the dog always does

		// round 1: attack = attack power - defence; a critical doubles it
		turnOf(cat);
		// Set before the attack so she takes the low-hp pose when it is done, then restored.
		Phone.setField(stats(cat), "hpCur", 10); // under 30% of her 100
		phone.press(Phone.FIRE);
		phone.press(Phone.FIRE);
		phone.press(Phone.FIRE);
		int hurt = power(cat) - defence(e0);
		assertTrue("the cat's attack lands", phone.waitFor(() -> hp(e0) < 500, 3000));
		// A critChance of -1 rules out a critical, so this is exactly attack minus defence.
		assertEquals("attack minus defence", 500 - hurt, hp(e0));
		assertTrue("her attack done, she takes the low-hp pose", phone.waitFor(() -> state(cat) == 3, 3000));
		Phone.setField(stats(cat), "hpCur", 100);
		turnOf(dog);
		phone.press(Phone.FIRE);
		phone.press(Phone.FIRE);
		phone.press(Phone.FIRE);
		int before = 500 - hurt;
		assertTrue(phone.waitFor(() -> hp(e0) < before, 3000));
		assertTrue("critical", bool(dog, "critical"));
		// A critChance of 100 makes the dog's hit critical: twice attack minus defence.
		assertEquals("a critical doubles the damage", before - 2 * (power(dog) - defence(e0)), hp(e0));

		// round 2: refusals that keep the turn, then a dodged attack
		turnOf(cat);
		phone.press(Phone.FIRE);
		// Set only for the flee press; the refusal leaves the battle in state 1, still her turn.
		Phone.setField(battle, "bossBattle", true);
		phone.press(Phone.UP);
		phone.press(Phone.FIRE);
		assertEquals("flee is refused in a boss battle", "boss战不能逃跑", tip());
		assertEquals(1, state());
		Phone.setField(battle, "bossBattle", false);
		phone.press(Phone.DOWN);
		phone.press(Phone.DOWN);
		// 2 mana and 50 rage fall short of skill 0 (5 mana) and skill 3 (100 rage).
		Phone.setField(stats(cat), "mp", 2);
		Phone.setField(stats(cat), "rage", 50);
		phone.press(Phone.FIRE);
		assertEquals(4, state());
		phone.press(Phone.FIRE);
		assertEquals("skill 0 costs 5 mana", "法力不足", tip());
		phone.press(Phone.DOWN);
		phone.press(Phone.DOWN);
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		assertEquals("skill 3 costs 100 rage", "怒气不足", tip());
		assertEquals(4, state());
		// Refused skills charge nothing.
		assertEquals(2, Phone.intField(stats(cat), "mp"));
		assertEquals(50, Phone.intField(stats(cat), "rage"));
		phone.press(Phone.RIGHT_SOFT);
		phone.press(Phone.DOWN);
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		assertEquals("the item list", 6, state());
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		assertEquals(cat, Phone.field(battle, "targetActor"));
		phone.press(Phone.FIRE);
		assertEquals("营养剂 not on a living hero", "活着就要节约。。。", tip());
		// A refused item is not used up.
		assertEquals(1, count(revive));
		phone.press(Phone.RIGHT_SOFT);
		phone.press(Phone.FIRE);
		// luckBase 100 makes e0 dodge this one attack; it is reset to -1 after.
		Phone.setField(stats(e0), "luckBase", 100); // always dodges
		int hp0 = hp(e0);
		phone.press(Phone.FIRE);
		assertTrue(phone.waitFor(() -> bool(cat, "ready"), 3000));
		assertTrue("a dodge", bool(e0, "evaded"));
		assertEquals("a dodge takes no damage", hp0, hp(e0));
		Phone.setField(stats(e0), "luckBase", -1);
		// the dog finds the cat fallen: food is refused, 营养剂 revives her with 30% of her hp
		turnOf(dog);
		// The cat is made fallen by hand, both hp and the dead flag, before the dog chooses.
		Phone.setField(stats(cat), "hpCur", 0);
		Phone.setField(cat, "dead", true);
		phone.press(Phone.FIRE);
		phone.press(Phone.DOWN);
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		phone.press(Phone.FIRE);
		targetAlly(cat);
		phone.press(Phone.FIRE);
		assertEquals("food not on a fallen hero", "此人已昏死，吃喝不进，请撒营养剂", tip());
		assertEquals(2, count(fish));
		phone.press(Phone.RIGHT_SOFT);
		phone.press(Phone.DOWN);
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		targetAlly(cat);
		phone.press(Phone.FIRE);
		assertFalse("营养剂 revives", bool(cat, "dead"));
		// 30% of hpBase, rounded down: 100 gives 30.
		assertEquals(Phone.intField(stats(cat), "hpBase") * 30 / 100, hp(cat));
		assertEquals(0, count(revive));

		// round 3: a mana skill and the rage skill charge their costs
		turnOf(cat);
		Phone.setField(stats(cat), "mp", 30);
		int hp1 = hp(e0);
		phone.press(Phone.FIRE);
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		phone.press(Phone.FIRE);
		phone.press(Phone.FIRE);
		// 30 - 5 = 25.
		assertEquals("5 mana", 25, Phone.intField(stats(cat), "mp"));
		assertTrue(phone.waitFor(() -> hp(e0) < hp1, 3000));
		// 130% is rounded down before defence: power 20 gives 26 minus defence.
		assertEquals("130% of the attack", hp1 - (power(cat) * 130 / 100 - defence(e0)), hp(e0));
		turnOf(dog);
		Phone.setField(stats(dog), "rage", 100);
		int hp2 = hp(e0);
		phone.press(Phone.FIRE);
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		phone.press(Phone.DOWN);
		phone.press(Phone.DOWN);
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		phone.press(Phone.FIRE);
		assertTrue(phone.waitFor(() -> hp(e0) < hp2, 3000));
		// 100 rage is spent down to 0, then 5 is gained for acting.
		assertEquals("100 rage, then 5 for acting", 5, Phone.intField(stats(dog), "rage"));
		// The shift doubles the damage when the dog's hit was critical.
		int rage = (power(dog) * 300 / 100 - defence(e0)) << (bool(dog, "critical") ? 1 : 0);
		assertEquals("300% of the attack", hp2 - rage, hp(e0));

		// the job: won with attacks, experience, level-up, drops and gold, back on the map
		int exp = 0, gold = 0;
		for (Object e : enemies) {
			// 1 hp lets any hit finish each enemy; only e0 gives experience.
			Phone.setField(stats(e), "hpCur", 1);
			Phone.setField(e, "exp", e == e0 ? 95 : 0); // the experience it gives: two levels from 29
			exp += Phone.intField(e, "exp");
			gold += Phone.intField(e, "gold");
		}
		Phone.setField(stats(cat), "exp", 29); // one short of level 2
		Array.set(Array.get(phone.get("GameState", "equipGrid"), 0), 0, phone.entry("木棍")); // attack +3
		int money = phone.getInt("GameState", "money");
		int items = totalItems();
		// Up to four rounds: whenever it is a hero's turn and she is not yet ready, she attacks;
		// it stops at state 13, the results page.
		for (int i = 0; i < 4 && state() != 13; i++) {
			phone.waitFor(() -> state() == 13 || state() == 0 && !bool(Phone.field(battle, "activeActor"), "ready"), 15000);
			if (state() == 0) {
				phone.press(Phone.FIRE);
				phone.press(Phone.FIRE);
				phone.press(Phone.FIRE);
				phone.waitFor(() -> state() != 3, 3000);
			}
		}
		assertTrue("victory", phone.waitFor(() -> state() == 13, 5000));
		List<String> page = lines();
		// Each hero gets the whole experience, not a share.
		assertTrue(page.toString(), page.contains("猫兮经验 +" + exp));
		assertTrue(page.toString(), page.contains("犬也经验 +" + exp));
		// each level asks for its own row's experience (/player0.bin), the rest carries over
		int level = 1, left = 29 + exp;
		// 29 + exp; each level's nextExp is taken off until what is left falls short of the next.
		while (left >= next(level)) {
			left -= next(level);
			level++;
		}
		assertTrue(level >= 2);
		assertEquals("level-up", level, Phone.intField(stats(cat), "level"));
		assertEquals("the experience carried over", left, Phone.intField(stats(cat), "exp"));
		assertTrue(page.toString(), page.contains("猫兮升到" + level + "级"));
		// Row level - 1 holds the new level's base attack; the 木棍 adds 3 exactly once.
		Object row = Array.get(phone.get("PlayerData", "plTable"), level - 1);
		assertEquals("the worn 木棍 counts once", Phone.intField(row, "attack") + 3, power(cat));
		phone.press(Phone.FIRE);
		page = lines();
		assertTrue(page.toString(), page.contains("金钱 x" + gold));
		assertEquals("gold", money + gold, phone.getInt("GameState", "money"));
		// Every line but the gold one ends in " x" and a dropped item's count.
		int dropped = 0;
		for (String line : page) {
			if (!line.startsWith("金钱")) {
				dropped += Integer.parseInt(line.substring(line.indexOf(" x") + 2));
			}
		}
		assertEquals("drops", items + dropped, totalItems());
		phone.press(Phone.FIRE);
		assertTrue("back on the map", phone.waitFor(() -> scene().equals("MapScreen"), 3000));
		assertEquals(0, phone.getInt("GameMain", "instance.mapScreen.state"));

		// the second ball, at (15,17): the party falls; the first defeat heals it, back to the map
		for (int i = 0; i < 12; i++) {
			phone.press(Phone.RIGHT);
		}
		assertTrue("the second ball", waitBattle());
		Object cat2 = list("allyList").get(0), dog2 = list("allyList").get(1);
		turnOf(cat2);
		// atkBase 999 ends the cat at 1 hp in one hit; with the dog already down the party falls.
		for (Object e : list("enemyList")) {
			Phone.setField(stats(e), "atkBase", 999);
		}
		Phone.setField(stats(dog2), "hpCur", 0);
		Phone.setField(dog2, "dead", true);
		Phone.setField(stats(cat2), "hpCur", 1);
		Phone.setField(stats(cat2), "dodgeChance", -1); // never dodges
		// Rage above 0, so the defeat can be seen emptying it.
		Phone.setField(stats(cat2), "rage", 40);
		phone.press(Phone.FIRE);
		phone.press(Phone.FIRE);
		phone.press(Phone.FIRE);
		assertTrue("defeat, back on the map", phone.waitFor(() -> scene().equals("MapScreen"), 15000));
		for (int i = 0; i < 2; i++) {
			Object hero = Array.get(phone.get("GameState", "heroStats"), i);
			assertEquals("healed", Phone.intField(hero, "hpBase"), Phone.intField(hero, "hpCur"));
			assertEquals("mana refilled", Phone.intField(hero, "mpBase"), Phone.intField(hero, "mp"));
			assertEquals("rage emptied", 0, Phone.intField(hero, "rage"));
		}
	}

	private String scene() throws Exception {
		return phone.get("GameMain", "instance.gameState").getClass().getSimpleName();
	}

	/** Waits until the battle has its heroes and enemies. */
	private boolean waitBattle() throws Exception {
		return phone.waitFor(() -> scene().equals("BattleScene") && list("allyList").size() == 2
				&& list("enemyList").size() >= 2, 3000);
	}

	private Object battle() throws Exception {
		return phone.get("GameMain", "instance.battleScene");
	}

	/**
	 * Battle states as used here: 0 choosing, 1 the command menu, 4 skill list, 6 item list, 7
	 * item target, 13 results.
	 */
	private int state() throws Exception {
		return Phone.intField(battle(), "state");
	}

	/** A fighter's pose: 3 is the low-hp pose. */
	private static int state(Object actor) throws Exception {
		return Phone.intField(actor, "state");
	}

	@SuppressWarnings("unchecked")
	private List<Object> list(String name) throws Exception {
		return (Vector<Object>) Phone.field(battle(), name);
	}

	private static Object stats(Object actor) throws Exception {
		return Phone.field(actor, "stats");
	}

	private static int hp(Object actor) throws Exception {
		return Phone.intField(stats(actor), "hpCur");
	}

	private static int power(Object actor) {
		return ((Integer) Phone.invoke(actor, "attackPower")).intValue();
	}

	private static int defence(Object actor) {
		return ((Integer) Phone.invoke(actor, "defensePower")).intValue();
	}

	private static boolean bool(Object target, String name) throws Exception {
		return ((Boolean) Phone.field(target, name)).booleanValue();
	}

	/** Waits until it is this hero's turn to choose (state 0). */
	private void turnOf(Object hero) throws Exception {
		assertTrue("the turn of " + Phone.field(stats(hero), "name"), phone.waitFor(
				() -> state() == 0 && Phone.field(battle(), "activeActor") == hero, 15000));
	}

	/** In the item target choice (state 7), moves the cursor onto the hero. */
	private void targetAlly(Object hero) throws Exception {
		assertEquals(7, state());
		// At most three moves; the assert below fails if the hero was not reached.
		for (int i = 0; i < 3 && Phone.field(battle(), "targetActor") != hero; i++) {
			phone.press(Phone.DOWN);
		}
		assertEquals(hero, Phone.field(battle(), "targetActor"));
	}

	/** The blocking tip on screen, closed with fire. */
	private String tip() throws Exception {
		// The text is read from its first line before fire closes the tip.
		assertTrue("a tip shows", ((Boolean) phone.get("GameState", "gameOver")).booleanValue());
		Object scene = phone.get("GameState", "sceneManager");
		String text = (String) Array.get(Phone.field(scene, "lines"), 0);
		phone.press(Phone.FIRE);
		return text;
	}

	private List<String> lines() throws Exception {
		Object lines = Phone.field(battle(), "textLines");
		assertNotNull(lines);
		return Arrays.asList((String[]) lines);
	}

	private int entry(String name) throws Exception {
		Object entries = phone.get("GameState", "entries");
		for (int i = 0; i < Array.getLength(entries); i++) {
			if (name.equals(Phone.field(Array.get(entries, i), "name"))) {
				return i;
			}
		}
		// An unknown name fails the test with that name.
		throw new AssertionError(name);
	}

	/** The experience that takes a hero of this level to the next. */
	private int next(int level) throws Exception {
		// Row level of plTable holds the experience taking that level to the next.
		return Phone.intField(Array.get(phone.get("PlayerData", "plTable"), level), "nextExp");
	}

	private int count(int entry) throws Exception {
		return Phone.intField(Array.get(phone.get("GameState", "entries"), entry), "count");
	}

	/**
	 * Sum over all entries, compared before and after the drops.
	 */
	private int totalItems() throws Exception {
		int sum = 0;
		for (int i = 0; i < Array.getLength(phone.get("GameState", "entries")); i++) {
			sum += count(i);
		}
		return sum;
	}
}
