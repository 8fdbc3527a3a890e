package unnamed;

/**
 * Tables filled by GameState.initGame from /Equip.bin.
 */
public final class EquipData {
	public static int[] intTable = null;
	/**
	 * Both tables stay null until GameState.initGame has run.
	 */
	public static EquipDef[] egTable = null;
}
