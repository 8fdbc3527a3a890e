package unnamed;

/**
 * Tables filled by GameState.loadMagicData from /Magic.bin.
 */
public final class MagicData {
	/**
	 * Both stay null until the magic data has been loaded.
	 */
	public static int[] intTable = null;
	public static DataRecord[] chTable = null;
}
