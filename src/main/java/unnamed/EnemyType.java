package unnamed;

/**
 * What an enemy kind is worth (MapLoader.rewards): boss 1 marks a boss, gold is the gold it drops
 * and drops its drop rows for Parser ("n,entry,chance,min,max;...").
 */
public final class EnemyType {
	public int boss;
	public int gold;
	/**
	 * Same row format as BoxEntry.rewards, with one row per ';'.
	 */
	public String drops;
}
