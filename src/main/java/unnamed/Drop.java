package unnamed;

/**
 * One drop row of an enemy: entry itemId of GameState.entries, dropped with chance percent, minCount
 * to maxCount of it; amount is the last roll.
 */
public final class Drop {
	public int itemId;
	public int chance;
	public int minCount;
	public int maxCount;
	/**
	 * amount holds only the last roll, not a total.
	 */
	public int amount;
}
