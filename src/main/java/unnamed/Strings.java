package unnamed;

/**
 * Names of script variables the game itself reads: [2] holds the answer of a choice menu.
 */
public final class Strings {
	/**
	 * The position carries the meaning: index 2 must stay "choice".
	 */
	public static final String[] settingKeys = { "sys0", "money", "choice" };
}
