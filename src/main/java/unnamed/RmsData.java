/*
 * Static holders for the two tables GameState.loadRmsData reads from Rms.bin.
 */
package unnamed;

public final class RmsData {
	public static int[] intTable = null;
	public static RmsRecord[] rmTable = null;
}
