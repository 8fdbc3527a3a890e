package unnamed;

/**
 * One entry of the shared inventory table GameState.entries (equipment first, then items) and how
 * many of it the party holds.
 */
public class Holding {
	/** index in GameState.entries **/
	public int index;
	public String name;
	/** 持有数量 **/
	public int count;

	/**
	 * Counts are not checked here; a count above 0 is what makes an entry held.
	 */
	public final void consume(int amount) {
		this.count -= amount;
	}

	public final void addCount(int amount) {
		this.count += amount;
	}
}
