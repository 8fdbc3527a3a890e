package unnamed;

/**
 * Script variables bound to the game (see Setting): [1] is the money, [3] always reads 0.
 */
public final class SystemVars {
	/**
	 * Positions carry the meanings above; the first three match Strings.settingKeys.
	 */
	public static final String[] names = { "sys0", "money", "choice", "zero" };
}
