package unnamed;

/**
 * Tables filled by GameState.initGame from /player0.bin: the level table of hero 0 (the cat).
 */
public final class PlayerData {
	/**
	 * Both stay null until the game is initialised.
	 */
	public static int[] intTable = null;
	public static PlayerRecord[] plTable = null;
}
