package unnamed;

/**
 * Tables filled by GameState.loadBoxes from /Box.bin.
 */
public final class BoxData {
	/**
	 * Both tables stay null until GameState.loadBoxes has run.
	 */
	public static int[] intTable = null;
	public static BoxEntry[] bxTable = null;
}
