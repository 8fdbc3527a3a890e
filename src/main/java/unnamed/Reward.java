package unnamed;

/**
 * One reward row of a chest: entry itemIndex of GameState.entries, won with chance percent, min to
 * max of it; amount is the last roll.
 */
public final class Reward {
	public int itemIndex;
	public int chance;
	public int min;
	public int max;
	public int amount;

	/**
	 * The box is not kept; the caller fills the fields.
	 */
	public Reward(Box box) {
	}
}
