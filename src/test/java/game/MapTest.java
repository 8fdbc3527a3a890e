package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;

import org.junit.Test;

/**
 * Job 3: a new game lands on map0 behind the loading bar; the leader walks one tile a step, a wall
 * stops it, the follower takes the leader's old tile, the camera follows, `*` shows the mission
 * and the left soft key opens the in-game menu.
 */
public class MapTest {
	private Phone phone;

	/**
	 * Hero 0 is the leader and hero 1 the follower.
	 */
	private int tile(int hero, String axis) throws Exception {
		Object role = Array.get(phone.get("GameMain", "instance.mapScreen.heroes"), hero);
		return ((Integer) Phone.field(role, axis)).intValue();
	}

	@Test
	public void newGameWalksFollowsAndOpensTheMenu() throws Exception {
		phone = Phone.startNewGame();
		assertEquals("map0", phone.get("GameMain", "instance.mapScreen.world.mapName"));
		// the party starts at the home door (0,0); (1,0) is a wall
		assertEquals(0, tile(0, "tileX"));
		assertEquals(0, tile(0, "tileY"));
		// The press into the wall still settles, since the leader never leaves its tile and its
		// offsets stay 0.
		phone.press(Phone.RIGHT);
		assertEquals("a wall stops the leader", 0, tile(0, "tileX"));
		phone.press(Phone.DOWN);
		assertEquals("one tile a step", 1, tile(0, "tileY"));
		phone.press(Phone.DOWN);
		phone.press(Phone.DOWN);
		assertEquals(3, tile(0, "tileY"));
		assertEquals("the follower takes the leader's old tile", 2, tile(1, "tileY"));
		// Turning right from (0,3) moves the leader to (1,3) and puts the follower on (0,3), the
		// tile the leader left.
		phone.press(Phone.RIGHT);
		assertEquals(1, tile(0, "tileX"));
		assertEquals(0, tile(1, "tileX"));
		assertEquals(3, tile(1, "tileY"));
		// Ten more steps down take the leader to y 13, far enough that the camera has left the
		// top.
		for (int i = 0; i < 10; i++) {
			phone.press(Phone.DOWN);
		}
		assertTrue("the camera follows", phone.getInt("GameMain", "instance.mapScreen.world.cameraY") > 0);
		phone.press(Phone.STAR);
		assertEquals("the mission shows", Boolean.TRUE, phone.get("GameState", "gameOver"));
		// Fire closes the mission view before the soft key opens the menu.
		phone.press(Phone.FIRE);
		phone.press(Phone.LEFT_SOFT);
		assertEquals("MainMenuScreen", phone.get("GameMain", "instance.gameState").getClass().getSimpleName());
		phone.press(Phone.RIGHT_SOFT);
		assertEquals("MapScreen", phone.get("GameMain", "instance.gameState").getClass().getSimpleName());
	}
}
